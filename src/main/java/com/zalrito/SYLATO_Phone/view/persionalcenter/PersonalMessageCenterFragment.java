/*
 * Shows the signed-in user's message timeline in a list that pages on demand, with
 * pull-to-refresh, a tappable "load more" footer and scroll-triggered loading of the next page.
 * Every load goes through a fresh MessageLoadTask: refreshMessages or loadNextPage create it, its
 * background step fetches a page from SnsApiService, and its main-thread callbacks merge the page
 * into the shared messages list, store the next-page URL and update the loading view and footer.
 * The flags loadingNext, cancelRequested and firstLoad, plus the loadTask field, coordinate
 * overlapping loads. onDetach nulls loadTask, which makes callbacks of a task still in flight
 * return early.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ProResultEvent;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageTimelineResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.FeedMessageItemView;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsLoadState;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;

import java.util.ArrayList;
import java.util.List;

public class PersonalMessageCenterFragment extends BaseTabFragment {
    /**
     * Doubles as the action string that ExtrasEvent must carry for this fragment to react, and is
     * passed on to the phone-binding flow.
     */
    private final String tag = "PersonalMessageCenterFragment";

    private BaseTextView footerText;
    private View footerDivider, footerView;

    private GlobalLoadingView loadingView;
    private SnsUserModel user;
    private PhoneBindingController guideHelper;
    private GlobalTipText tipText;
    private ListView listView;
    private SnsMessageAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private List<SnsMessageModel> messages;


    /**
     * 下一页地址，为空则代表没有更多消息
     */
    private String nextUrl = null;


    private Context context;
    private View contentView;
    /**
     * True from the end of a task's background work until its onPostExecute runs; a task whose
     * onPreExecute sees it set cancels itself.
     */
    private boolean cancelRequested = false;
    /**
     * Set while a next-page load is pending so that scrolling or footer taps cannot start a second
     * one.
     */
    private boolean loadingNext = false;
    /**
     * Chooses between an initial load, which shows the full-screen loading view and marks messages
     * read, and a plain refresh; cleared after the first non-null result.
     */
    boolean firstLoad = true;
    private MessageLoadTask loadTask;


    /**
     * The arguments bundle is empty; it exists only so setArguments has been called.
     */
    public static PersonalMessageCenterFragment newInstance() {
        PersonalMessageCenterFragment fragment = new PersonalMessageCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onAttach, so context and user are already set when the adapter and action
        // handler below are built.
        View rootView = inflater.inflate(R.layout.personal_message_item_layout, container, false);
        contentView = rootView.findViewById(R.id.personal_message_main_content);
        switchViewSkin(contentView);
        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.progress_loading);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMessages();
            }
        });


        listView = (ListView) rootView.findViewById(R.id.personal_message_content);
        ViewUtils.disableOverScroll(listView);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.personal_message_swipe_container);

        messages = new ArrayList<>();
        adapter = new SnsMessageAdapter(messages, context, this);


        // Row clicks go to this handler, which gets the user captured in onAttach.
        SnsMessageActionHandler actionHandler = new SnsMessageActionHandler(context, user, getFragmentManager(), this);
        adapter.setFeedMessageClickListener(actionHandler);


        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessages();
            }
        });

        // The footer starts hidden; setFooterState shows it only when a next-page URL exists, and
        // tapping it asks for the next page.
        footerView = inflater.inflate(R.layout.list_footer, listView, false);
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        footerView.setVisibility(View.GONE);
        footerDivider = footerView.findViewById(R.id.divider_linev);
        footerText = (BaseTextView) footerView.findViewById(R.id.footer_tv);
        applyFooterSkin();
        listView.addFooterView(footerView);

        // 加载数据到Adapter
        refreshMessages();
        // The load started above delivers its result on the main thread only after this method
        // returns, so tipText and guideHelper are assigned before any callback can use them.
        tipText = (GlobalTipText) rootView.findViewById(R.id.stateTopTip);
        guideHelper = new PhoneBindingController();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * One instance per load; loadType picks which URL is fetched and whether existing messages are
     * replaced or extended.
     */
    final class MessageLoadTask extends AsyncTask<Void, Integer, SnsMessageTimelineResult> {


        SnsLoadState loadType;

        public MessageLoadTask(SnsLoadState loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // loadTask is null only after onDetach, so no state is touched once the fragment has
            // left its activity.
            if (null == loadTask) {
                return;
            }
            switch (loadType) {
                case isLoadNext:
                    loadingNext = false;
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null == loadTask) {
                return;
            }
            if (cancelRequested) {
                // Another task's result is still waiting to be delivered; cancelling routes this
                // task to onCancelled instead of onPostExecute.
                cancel(true);
            }
            // 8 is View.GONE, so the footer first shows its text (or hides when there is no next
            // page); a next-page load then switches it to the spinner with 0, View.VISIBLE.
            setFooterState(8);
            switch (loadType) {
                case isLoadNext:
                    loadingNext = true;
                    setFooterState(0);
                    break;
                case isLoadInit:
                case isLoadUpdate:
                    if (firstLoad) {
                        loadingView.showLoading();
                    }
                    break;
            }
        }

        @Override
        protected SnsMessageTimelineResult doInBackground(Void... params) {
            // Returns null when the view was never created, which onPostExecute treats like a
            // failed request.
            if (listView == null) {
                return null;

            }
            SnsMessageTimelineResult result = null;
            // Without a stored user no request is made and the null result leads to the error
            // path.
            if (null != user) {
                String userId = user.getUid();
                String message_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_messages_timeline_url();
                switch (loadType) {
                    case isLoadInit:
                        //初始化
                    case isLoadUpdate:
                        //刷新
                    case isLoadNext:
                        // All three load types share this branch: the next page uses the stored
                        // nextUrl, while an initial load or a refresh starts again from the
                        // timeline URL in the common API result.
                        if (loadType == SnsLoadState.isLoadNext) {
                            result = SnsApiService.getInstance().getMessageTimeline(nextUrl, userId);
                        } else {
                            result = SnsApiService.getInstance().getMessageTimeline(message_url, userId);
                        }
                        // Only on the initial load, and only when the page is non-empty, the id of
                        // the first message is sent to the read URL so the server can mark
                        // messages read.
                        if (loadType == SnsLoadState.isLoadInit && result != null && !result.getMsgs().isEmpty()) {
                            String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_message_read_url();
                            String id = result.getMsgs().get(0).getId();
                            SnsApiService.getInstance().requestMessageAction(url, userId, id, true);
                        }
                        break;
                }
            }

            cancelRequested = true;
            return result;

        }


        @Override
        protected void onPostExecute(SnsMessageTimelineResult result) {
            super.onPostExecute(result);
            if (null == loadTask) {
                return;
            }
            if (null != result) {
                // Initial and update loads clear the list and then fall through, so every
                // successful page is appended; next-page results only extend the list.
                switch (loadType) {
                    case isLoadInit:
                    case isLoadUpdate:
                        messages.clear();
                    case isLoadNext:
                        loadingNext = false;
                        break;
                }
                messages.addAll(result.getMsgs());
                // The tracker gets the page size so its load-more decision can scale with it.
                scrollHelper.updateThreshold(result.getMsgs().size());
                // An empty or null next_url ends paging: hasMore turns false and the footer is
                // hidden.
                nextUrl = result.getInfo().getNext_url();
                if (null != messages && !messages.isEmpty()) {
                    setFooterState(4);
                    adapter.notifyDataSetChanged();
                    loadingView.hideWithAnimation();
                } else {
                    adapter.notifyDataSetChanged();
                    loadingView.showEmpty();
                }
                firstLoad = false;
            } else {
                // The error view replaces the list only when nothing is shown yet; with messages
                // already visible they stay on screen.
                if (messages.isEmpty()) {
                    loadingView.showNetError();
                }
                // Refresh and next-page failures also check connectivity and show an offline tip
                // at the top; initial loads rely on the error view.
                switch (loadType) {
                    case isLoadNext:
                    case isLoadUpdate:
                        checkNetworkAvailable();
                        break;
                }

            }
            cancelRequested = false;
            // The footer ends in its text state, or hidden when no next page exists, whatever the
            // branch above set.
            setFooterState(8);
            loadingNext = false;
            refreshLayout.setRefreshing(false);
        }

    }


    /**
     * Returns true only when a new next-page task was started; false when one is pending or no
     * next page exists.
     */
    boolean loadNextPage() {
        if (loadingNext || !hasMore())
            return false;
        loadingNext = true;
        loadTask = new MessageLoadTask(SnsLoadState.isLoadNext);
        loadTask.execute();
        return true;
    }

    void refreshMessages() {
        // Nothing stops a refresh while another task runs; a refresh started while another task's
        // result is still pending cancels itself in onPreExecute.
        loadTask = new MessageLoadTask(firstLoad ? SnsLoadState.isLoadInit : SnsLoadState.isLoadUpdate);
        // 加载数据到Adapter
        loadTask.execute();
    }


    boolean hasMore() {
        return null != this.nextUrl && !"".equals(this.nextUrl);
    }


    /**
     * state follows View visibility codes: View.GONE (8) shows the "load more" text, any other
     * value such as 0 or 4 shows the animated spinner.
     */
    protected void setFooterState(int state) {
        // With no next page the footer is hidden whatever state is passed, and its animation is
        // stopped.
        if (!hasMore()) {
            footerView.setVisibility(View.GONE);
            ((SylatoLoading) footerView.findViewById(R.id.footer_loadingv)).stopAnimation();
            return;
        }

        footerView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) footerView
                .findViewById(R.id.footer_tv);
        SylatoLoading sylatoLoading = (SylatoLoading) footerView
                .findViewById(R.id.footer_loadingv);
        // GONE 时显示“加载更多”文字，其余状态显示加载动画
        if (state == View.GONE) {
            textView.setVisibility(View.VISIBLE);
            sylatoLoading.setVisibility(View.GONE);
            sylatoLoading.stopAnimation();
        } else {
            textView.setVisibility(View.GONE);
            sylatoLoading.setVisibility(View.VISIBLE);
            sylatoLoading.startAnimation();
        }

    }

    private final LoadMoreTracker scrollHelper = new LoadMoreTracker();

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int visibleStartIndex, int visibleItemCount, int totalItemCount) {

            onListScroll(visibleStartIndex, visibleItemCount, totalItemCount);

        }
    };


    /**
     * Called on every scroll callback; the tracker decides from the visible range and item count
     * (the footer included) whether to ask for the next page, and loadNextPage drops repeat
     * requests.
     */
    private void onListScroll(int visibleStartIndex, int visibleItemCount, int totalItemCount) {

        if (scrollHelper.shouldLoadMore(visibleStartIndex, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EmoticonRefreshTask.startRefresh(getActivity(), false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context and user are read here, before onCreateView, because the adapter and action
        // handler take them as constructor arguments.
        this.context = activity;
        user = SnsUserStore.getSnsUser(context);
    }

    private boolean checkNetworkAvailable() {
        // Guards against showing a tip after the fragment has left its activity, since getActivity
        // would then give no resources.
        if (!this.isAdded() || this.isDetached()) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(this.getActivity())) {
            tipText.showText(0, this.getActivity().getResources().getString(R.string.post_cancle_follow_fail));
            return false;
        }
        return true;
    }

    /**
     * Colours the footer for the current day or night mode; the divider colour comes from the
     * personal-center theme in both modes.
     */
    private void applyFooterSkin() {
        PersonalCenterTheme mPersonalCenterTheme = new PersonalCenterTheme(this.getActivity());
        if (footerView != null) {
            if (PersonalizeSettings.isNightMode(getContext())) {
                footerView.setBackgroundColor(this.getResources().getColor(R.color.sylato_main_background_night));
                footerDivider.setBackgroundColor(mPersonalCenterTheme.dividerColor);
                footerText.setTextColor(mPersonalCenterTheme.textColor);
            } else {
                footerView.setBackgroundColor(this.getResources().getColor(R.color.sns_share_item_bg));
                footerDivider.setBackgroundColor(mPersonalCenterTheme.dividerColor);
                footerText.setTextColor(this.getResources().getColor(R.color.sylato_main_background_night));
            }
        }
    }


    /**
     * Repaints rows through the adapter and recolours the footer and refresh spinner when the app
     * skin changes.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        applyFooterSkin();
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
    }

    /**
     * Pops this fragment off the back stack if it is on one; otherwise it closes the hosting
     * activity.
     */
    public void closeFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    /**
     * Handles the result of a message deletion: offline or missing results show a toast, and a
     * normal result removes the message whose id travels in event.subtitle.
     */
    public void onEventMainThread(ProResultEvent event) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            DialogUtils.showToastResId(R.string.personal_message_delete_network_error, Gravity.BOTTOM, getContext());
            return;
        }
        if(event.result == null){
            DialogUtils.showToastResId(R.string.personal_message_delete_failed, Gravity.BOTTOM, getContext());
            return;
        }

        if (AppBasicProResult.isNormal(event.result)) {
            adapter.removeMessageById(event.subtitle);
            adapter.notifyDataSetChanged();
        }
        // Any message text from the server is shown as well, whether the deletion worked or not.
        if (!TextUtils.isEmpty(event.result.getMsg())) {
            DialogUtils.showToast(event.result.getMsg(), Gravity.BOTTOM, getContext());
        }
    }

    /**
     * Starts phone binding only for events addressed to this fragment by its tag; events without
     * extras are ignored.
     */
    public void onEventMainThread(ExtrasEvent event) {
        if (event == null|| null == event.extras) {
            return;
        }
        if (this.tag.equals(event.action)) {
            this.guideHelper.startPhoneBinding(getContext(), event.extras, null, tag);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Nulling loadTask after cancelling makes any callback of the running task return early.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (listView != null) {
            int count = listView.getCount();
            View view = null;
            // Positions are turned into child indexes relative to the first visible row; for
            // example, with first visible position 5, i = 5 maps to child 0, and positions off
            // screen give null and are skipped, so only attached FeedMessageItemView rows are
            // recycled.
            for (int i = 0; i < count; i++) {
                view = listView.getChildAt(i - listView
                        .getFirstVisiblePosition());
                if (view == null)
                    continue;
                if (view instanceof FeedMessageItemView) {
                    ((FeedMessageItemView) view).recycle();
                }
            }
        }
        if (messages != null) {
            messages.clear();
        }
        if(tipText != null){
            tipText.clearText();
        }

        // Removing the refresh layout's children detaches the list from the view tree after the
        // list data above has been cleared.
        if(refreshLayout!=null){
            refreshLayout.removeAllViews();
        }
        if(loadingView!= null){
            loadingView.hideWithAnimation();
        }
        if(guideHelper!= null){
            guideHelper.release();
        }
    }

}
