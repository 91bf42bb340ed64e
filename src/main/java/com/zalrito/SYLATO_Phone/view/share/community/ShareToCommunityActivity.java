/*
 * Shows a list of discussion topics, either to share an article into a topic or, in tag-list mode,
 * to pick a topic for a new post. The is_tag_list extra picks the mode: it sets the toolbar title,
 * decides how LoadTopicsTask fetches topics and decides what a topic click opens. The task fetches
 * up to two topic results into a SparseArray keyed 12 and 13. onLoadFinished copies them into the
 * activity's topicResults array, which the adapter reads, then hides the loading view or shows the
 * network error with retry. In share mode, text written in ShareToWriteActivity comes back through
 * onActivityResult and is passed to the next write screen.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CheckedEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.post.AppTopicResult;
import com.zalrito.SYLATO_Phone.view.post.DiscussionPostRepository;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ShareToCommunityActivity extends BaseToolbarActivity implements TopicListAdapter.OnTopicClickListener {
    private String shareContent;
    private SparseArray<AppTopicResult> topicResults;
    private TopicListAdapter adapter;
    private ListView listView;
    private GlobalLoadingView loadingView;
    private ArticleModel articleModel;
    private LoadTopicsTask loadTask;
    /**
     * Request code for ShareToWriteActivity; onActivityResult's parameter of the same name shadows
     * it, hence this.requestCode there.
     */
    private final int requestCode = 111;
    private boolean isTagList;

    /**
     * Sets no is_tag_list extra, so intents from here open share mode, where articleModel must be
     * non-null.
     */
    public static Intent createIntent(Context context, ArticleModel articleModel, ArticleFullContentModel contentModel) {
        Intent intent = new Intent(context, ShareToCommunityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("articleModel", articleModel);
        bundle.putSerializable("articlefullmodel", contentModel);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shareto_community_layout);
        articleModel = getIntent().getParcelableExtra("articleModel");
        isTagList = getIntent().getBooleanExtra("is_tag_list", false);
        if (isTagList) {
            mToolbar.setTitle(R.string.write_post_label_title);
        }else {
            mToolbar.setTitle(R.string.shareto_community_title);
        }
        initViews();
        if (isTagList) {
            loadTopicsForTag();
        }else {
            // Dereferences articleModel, so share mode needs the articleModel extra.
            loadTopics(articleModel.getPk());
        }
    }

    private void initViews() {
        listView = findViewById(R.id.shareto_community_listview);
        // This array instance is shared with the adapter; the load task fills it in place, so the
        // adapter sees new data after notifyDataSetChanged.
        topicResults = new SparseArray<>();
        adapter = new TopicListAdapter(getApplicationContext(), topicResults,isTagList);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        loadingView = (GlobalLoadingView) findViewById(R.id.shareto_loading);
        // Retry repeats the same mode's load as onCreate.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTagList) {
                    loadTopicsForTag();
                }else {
                    loadTopics(articleModel.getPk());
                }
            }
        });
        this.switchAppSkin();
    }


    public void loadTopics(String articlePk) {
        // Each load replaces loadTask; the article pk becomes the task's first parameter.
        loadTask = new LoadTopicsTask(this,isTagList);
        loadTask.execute(new String[]{articlePk});
    }
    public void loadTopicsForTag() {
        loadTask = new LoadTopicsTask(this,isTagList);
        // Tag mode sends no parameter, since its requests need no article id.
        loadTask.execute(new String[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the text written on the write screen so the next topic opened starts with it.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            if (data != null) {
                shareContent = data.getStringExtra("content");
            }
        }
    }

    @Override
    public void onTopicClick(TopicModel model, int position) {
        if (isTagList) {
            openWritePost(model);
        }else {
            if (model != null) {
                // Passes the kept text, the article and the full content model from this
                // activity's own extras, plus the clicked topic.
                startActivityForResult(ShareToWriteActivity.createIntent(this, shareContent, articleModel,
                        (ArticleFullContentModel) getIntent().getSerializableExtra("articlefullmodel"), model), requestCode);
                ActivityTransitions.applyPushLeftIn(this);
            }
        }
    }

    private void openWritePost(TopicModel model){
        Intent writePostIntent = new Intent();
        writePostIntent.setClass(this, WritePostActivity.class);
        // The cast needs TopicModel to be Parcelable for the extra to be stored.
        writePostIntent.putExtra("KEY_BLOCK_INFO", (Parcelable) model);
        writePostIntent.putExtra("key_isfromlabel", isTagList);
        startActivity(writePostIntent);
        finish();
        ActivityTransitions.applyPushLeftIn(this);
    }

    /**
     * Any CheckedEvent with checked true closes this screen.
     */
    public void onEventMainThread(CheckedEvent event) {
        if (event.checked) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Nulling loadTask makes isActivityGone true, so a task still running stops touching
            // the views being cleared below.
            loadTask.cancel(true);
            loadTask = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView.destroyDrawingCache();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        adapter = null;
        shareContent = null;
        listView = null;
        loadingView = null;
        articleModel = null;
    }

    /**
     * Static nested class, so the task does not hold the activity through an implicit outer
     * reference.
     */
    private static class LoadTopicsTask extends BaseAsyncTask {
        private ShareToCommunityActivity activity;
        private boolean isTagList;

        public LoadTopicsTask(ShareToCommunityActivity activity,boolean isTagList) {
            this.activity = new WeakReference<>(activity).get();
            this.isTagList = isTagList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips showing the loader if the activity has already been torn down.
            if (isActivityGone()) return;
            activity.loadingView.showLoading();
        }

        @Override
        protected SparseArray<AppTopicResult> doInBackground(Object... params) {
            // Copies the Object array into a String array; a non-String parameter would throw
            // ArrayStoreException here.
            return loadTopics(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        protected SparseArray<AppTopicResult> loadTopics(String... params) {
            // Returns null when the activity is gone; onLoadFinished then exits early too.
            if (isActivityGone()) {
                return null;
            }
            String content = null;
            if (params != null && params.length > 0) {
                content = params[0];
            }
            SparseArray<AppTopicResult> topicResults = new SparseArray<>(2);
            AppTopicResult subscribed = null;
            // Tag mode stores subscribed topics under 13 and all discussions under 12, and skips
            // either one that comes back null.
            if (isTagList) {
                String subUrl = (SnsApiService.getInstance().getCommonApiResult()).getInfo().getSubscribeDiscussionUrl();
                subscribed = (new DiscussionPostRepository(activity)).fetchSubscribedTopics(subUrl, true);
                if (subscribed != null) {
                    topicResults.put(13, subscribed);
                }
                String moreDiscussionUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getMoreDiscussionUrl();
                AppTopicResult allResult = (new DiscussionPostRepository(activity)).fetchTopics(moreDiscussionUrl, false, true);
                if (allResult != null) {
                    topicResults.put(12, allResult);
                }
            }else {
                // An empty article pk returns null, which leads to the error toast and the retry
                // view.
                if (TextUtils.isEmpty(content)) {
                    return null;
                }
                String subUrl = (SnsApiService.getInstance().getCommonApiResult()).getInfo().getSubscribeDiscussionUrl();
                subscribed = (new DiscussionPostRepository(activity)).fetchSubscribedTopics(subUrl, false);
                // Share mode stores the article search result under 12 and the subscribed topics
                // under 13.
                AppTopicResult searchResult = this.loadSearchResult(content);
                if (searchResult != null) {
                    topicResults.put(12, searchResult);
                }
                if (subscribed != null) {
                    topicResults.put(13, subscribed);
                }
            }
            return topicResults;
        }

        /**
         * Adds the article id to the default API parameters; a result that is not normal becomes
         * null, so its key is left out.
         */
        private AppTopicResult loadSearchResult(String content) {

            HashMap<String, String> params = ApiParamsUtils.getDefaultParams(activity);
            params.put("article_id", content);
            ApiResult result = ApiClient.getInstance().fetchWithParams("https://discussion.example/api/list_discussion.php?act=article_share", params);
            AppTopicResult topicResult = AppBasicProResult.convertFromWebResult(new AppTopicResult(), result);
            return AppBasicProResult.isNormal(topicResult) ? topicResult : null;
        }

        @Override
        protected void onPostExecute(Object topicResults) {
            onLoadFinished((SparseArray<AppTopicResult>) topicResults);
        }

        protected void onLoadFinished(SparseArray<AppTopicResult> result) {
            // Runs the base post-execute step before checking whether the activity still exists.
            super.onPostExecute(result);
            if (isActivityGone()) {
                return;
            }
            // A null or empty result shows a toast and the net-error view with the retry button.
            if (result == null || result.size() <= 0) {
                DialogUtils.showToastResId(R.string.webservice_network_exception, Gravity.BOTTOM, this.activity);
                if (activity.loadingView != null) {
                    activity.loadingView.showNetError();
                }
                return;
            }
            GlobalLoadingView loadingView = activity.loadingView;
            if (loadingView == null) {
                return;
            }
            // Copies into the adapter's own array in place. get on a missing key returns null, so
            // example: search failed and subscribed succeeded gives 12 → null and 13 → subscribed.
            SparseArray<AppTopicResult> oldTopics = activity.topicResults;
            if (activity.adapter != null) {
                if (oldTopics != null) {
                    oldTopics.clear();
                    oldTopics.put(12, result.get(12));
                    oldTopics.put(13, result.get(13));
                }
                activity.adapter.notifyDataSetChanged();
            }
            if (oldTopics == null) {
                loadingView.showNetError();
            } else {
                // Shows the list if key 12 has topic arrays, otherwise if key 13 does; in the
                // example above 12 is null, so 13's arrays hide the loader.
                AppTopicResult allTopics = oldTopics.get(12);
                if (allTopics != null && allTopics.getTopicArrays() != null) {
                    loadingView.hideWithAnimation();
                } else {
                    AppTopicResult searchResult = oldTopics.get(13);
                    if (searchResult != null && searchResult.getTopicArrays() != null) {
                        loadingView.hideWithAnimation();
                    } else {
                        loadingView.showNetError();
                    }
                }
            }
        }

        /**
         * True once onDestroy has cleared loadTask, or when no activity was given.
         */
        private boolean isActivityGone() {
            return activity == null || activity.loadTask == null;
        }
    }
}
