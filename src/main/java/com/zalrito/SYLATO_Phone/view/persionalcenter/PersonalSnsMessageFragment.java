/*
 * Shows the signed-in user's SNS message timeline in a pull-to-refresh list with a paged "load
 * more" footer. All loading goes through MessageLoadTask. refreshMessages starts an initial or
 * update load, while loadNextPage and the scroll listener start a next-page load from nextUrl. The
 * task writes results back into the messages list that the adapter displays. The flags
 * isRequesting, isLoadingNext and firstLoad are state the task and fragment share to block
 * overlapping requests and to pick the loading UI. The user and context come from onAttach, which
 * runs before onCreateView builds the adapter and click handler.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageTimelineResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.FeedMessageItemView;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsLoadState;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * SNS消息告诉界面
 */
public class PersonalSnsMessageFragment extends BaseTabFragment {

    /**
     * Footer row appended to the list; clicking it loads the next page, and updateFooter switches
     * it between its text and its spinner.
     */
    private View footerView;
    private BaseTextView footerText;
    private View dividerView;

    private ListView listView;

    /**
     * The same list instance is handed to the adapter, so the task's clear/addAll followed by
     * notifyDataSetChanged is what changes the screen.
     */
    private List<SnsMessageModel> messages;
    private SnsMessageAdapter messageAdapter;

    private GlobalLoadingView loadingView;
    private SwipeRefreshLayout refreshView;
    private GlobalTipText tipText;
    private final String TAG = "PersonalSnsMessageFragment";

    private Context context;

    /**
     * Most recently started task; each task checks that this is non-null to tell whether onDetach
     * has already run, since onDetach nulls it.
     */
    private MessageLoadTask loadTask;
    /**
     * Paging URL taken from the last successful response; null or empty means there is no further
     * page.
     */
    private String nextUrl = null;
    /**
     * Optional URL from the "data_url" argument; for init and update loads it replaces the default
     * timeline URL.
     */
    private String dataUrl = null;
    private SnsUserModel user;
    /**
     * Set in onPreExecute and cleared when a task finishes or is cancelled; a task that starts
     * while this is true cancels itself.
     */
    private boolean isRequesting = false;
    /**
     * Guards loadNextPage so that repeated scroll events near the end don't start a second
     * next-page task.
     */
    private boolean isLoadingNext = false;

    /**
     * Creates the fragment with empty arguments, so dataUrl stays null and the default timeline
     * URL is used.
     */
    public static PersonalSnsMessageFragment newInstance() {
        PersonalSnsMessageFragment fragment = new PersonalSnsMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 新的uri实例
     */
    public static PersonalSnsMessageFragment newInstanceWithUrl(String dataUrl) {
        // Stores the URL under "data_url", which parseArguments reads back in onCreateView.
        PersonalSnsMessageFragment fragment = new PersonalSnsMessageFragment();
        Bundle args = new Bundle();
        args.putString("data_url", dataUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public View getRefreshView() {
        return refreshView;
    }
    /**
     * True until the first successful response; it chooses isLoadInit over isLoadUpdate and
     * decides whether the full-screen loading view is shown.
     */
    boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must run before refreshMessages below, so that the first load already sees dataUrl.
        parseArguments();

        View layoutView = inflater.inflate(R.layout.personal_message_item_layout, container, false);

        loadingView = (GlobalLoadingView) layoutView.findViewById(R.id.progress_loading);
        // The retry button on the error view reruns the same init-or-update refresh.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshMessages();
            }
        });

        listView = (ListView) layoutView.findViewById(R.id.personal_message_content);
        ViewUtils.disableOverScroll(listView);
        refreshView = (SwipeRefreshLayout) layoutView.findViewById(R.id.personal_message_swipe_container);
        messages = new ArrayList<SnsMessageModel>();
        // context was set in onAttach, which runs before onCreateView.
        messageAdapter = new SnsMessageAdapter(messages, context, this);
        SnsMessageActionHandler clickListener = new SnsMessageActionHandler(context, user, getFragmentManager(), this);
        messageAdapter.setFeedMessageClickListener(clickListener);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(messageAdapter);

        //下拉刷新的效果
        refreshView.setColorSchemeResources(ThemeManager.getRedThemeColors());
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessages();
            }
        });

        footerView = inflater.inflate(R.layout.list_footer, listView, false);
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });

        // Stays hidden until updateFooter finds a next page.
        footerView.setVisibility(View.GONE);
        dividerView = footerView.findViewById(R.id.divider_linev);
        footerText = (BaseTextView) footerView.findViewById(R.id.footer_tv);
        applyFooterTheme();

        listView.addFooterView(footerView);
        //开始加载数据
        refreshMessages();

        tipText = (GlobalTipText) layoutView.findViewById(R.id.stateTopTip);

        return layoutView;
    }

    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            dataUrl = args.getString("data_url");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Decides from scroll positions when the end of the list is near; it is fed each received
     * page's message count through updateThreshold.
     */
    private final LoadMoreTracker scrollDetector = new LoadMoreTracker();


    /**
     * Only onScroll matters here; every scroll event is passed on to onScrolled.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Returns true only when a next-page task was started, and false while one is running or when
     * nextUrl is empty. The flag is set here before execute, so a second scroll event is already
     * blocked before the task's callbacks run.
     */
    boolean loadNextPage() {
        if (!isLoadingNext && hasNextPage()) {
            isLoadingNext = true;
            loadTask = new MessageLoadTask(this, SnsLoadState.isLoadNext);
            loadTask.execute();
            return true;
        }
        return false;
    }

    /**
     * Uses isLoadInit before the first success and isLoadUpdate after it, and both pass dataUrl as
     * the override. Nothing blocks a refresh here; a task started while another request is running
     * cancels itself in onPreExecute.
     */
    void refreshMessages(){
        loadTask = new MessageLoadTask(this, firstLoad ? SnsLoadState.isLoadInit : SnsLoadState.isLoadUpdate, dataUrl);
        loadTask.execute();
    }

    /**
     * 更新footer显示
     */
    protected void updateFooter(int visibility){
        //是否有下一页可以加载
        if(hasNextPage()){
            footerView.setVisibility(View.VISIBLE);
            //显示text,隐藏loading
            TextView footerTextView = (TextView) footerView.findViewById(R.id.footer_tv);
            SylatoLoading footerLoading = (SylatoLoading) footerView.findViewById(R.id.footer_loadingv);
            if(visibility == View.GONE){
                footerTextView.setVisibility(View.VISIBLE);
                footerLoading.setVisibility(View.GONE);
                footerLoading.stopAnimation();
            }else{//隐藏text,显示loading
                footerTextView.setVisibility(View.GONE);
                footerLoading.setVisibility(View.VISIBLE);
                footerLoading.startAnimation();
            }
        }else{
            footerView.setVisibility(View.GONE);
            SylatoLoading footerLoading = (SylatoLoading) footerView.findViewById(R.id.footer_loadingv);
            footerLoading.stopAnimation();
        }
    }

    /**
     * Loads one page of messages off the main thread. It holds the fragment only weakly, so a
     * pending request doesn't keep a destroyed fragment alive; loadType selects the URL and how
     * the result is merged.
     */
    static final class MessageLoadTask extends AsyncTask<Void, Integer, SnsMessageTimelineResult> {
        private final WeakReference<PersonalSnsMessageFragment> fragmentRef;
        /**
         * True only if this task set isRequesting, so only that task clears the flag on finish or
         * cancel.
         */
        private boolean requestStarted;
        SnsLoadState loadType;
        /**
         * Used only for init and update loads; next-page loads use the fragment's nextUrl.
         */
        String urlOverride;

        public MessageLoadTask(PersonalSnsMessageFragment fragment,
                        SnsLoadState type) {
            this.fragmentRef = new WeakReference<>(fragment);
            loadType = type;
        }
        public MessageLoadTask(PersonalSnsMessageFragment fragment,
                        SnsLoadState type, String urlOverride) {
            this.fragmentRef = new WeakReference<>(fragment);
            loadType = type;
            this.urlOverride = urlOverride;
        }

        /**
         * Cancelled tasks skip onPostExecute, so the flags must be reset here or later loads would
         * stay blocked.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            PersonalSnsMessageFragment fragment = fragmentRef.get();
            if (fragment != null && requestStarted) {
                fragment.isRequesting = false;
            }
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (loadType) {
                case isLoadNext:
                    fragment.isLoadingNext = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PersonalSnsMessageFragment fragment = fragmentRef.get();
            // A null loadTask means onDetach already ran.
            if (fragment == null || fragment.loadTask == null
                    || fragment.getActivity() == null) {
                return;
            }
            // Allows one request at a time: a second task cancels itself, although the UI steps
            // below still run for it.
            if (fragment.isRequesting) {
                cancel(true);
            } else {
                fragment.isRequesting = true;
                requestStarted = true;
            }

            // Resets the footer to its text first; next-page loads then switch it to the spinner.
            fragment.updateFooter(View.GONE);
            switch (loadType) {
                case isLoadInit:
                case isLoadUpdate:
                    // After the first success, refreshes rely on the swipe indicator instead of
                    // the full-screen loading view.
                    if (fragment.firstLoad) {
                        fragment.loadingView.showLoading();
                    }
                    break;
                case isLoadNext:
                    fragment.isLoadingNext = true;
                    fragment.updateFooter(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        protected SnsMessageTimelineResult doInBackground(Void... params) {
            PersonalSnsMessageFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.loadTask == null
                    || fragment.getActivity() == null) {
                return null;
            }
            SnsMessageTimelineResult rets = null;
            // With no SNS user nothing is requested and null is returned, which onPostExecute
            // treats as a failure.
            if (fragment.user != null) {
                String fuid=fragment.user.getUid();
                String nextUrl = fragment.nextUrl;
                // The needed values are copied into locals and the reference dropped, so the
                // fragment isn't held during the blocking network calls.
                fragment = null;
                //下拉刷新地址
                String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_messages_timeline_url();
                // A non-empty override replaces the default timeline URL; null or "" keeps the
                // default.
                if (!TextUtils.isEmpty(urlOverride))
                    url = urlOverride;
                switch (loadType) {
                    case isLoadUpdate:{
                        rets = SnsApiService.getInstance().getMessageTimeline(url, fuid);
                        break;
                    }
                    case isLoadNext:{
                        rets = SnsApiService.getInstance().getMessageTimeline(nextUrl, fuid);
                        break;
                    }
                    // The initial load also marks the newest (first) message as read by sending
                    // its id to the read URL, but only when the page is non-empty.
                    case isLoadInit: {
                        rets = SnsApiService.getInstance().getMessageTimeline(url, fuid);
                        if (rets != null && !rets.getMsgs().isEmpty()) {
                            //标记消息已读
                            String readUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_message_read_url();
                            String msgid=rets.getMsgs().get(0).getId();
                            SnsApiService.getInstance().requestMessageAction(readUrl,fuid,msgid,true);
                        }
                        break;
                    }
                    default: break;
                }
            }
            return rets;
        }

        @Override
        protected void onPostExecute(SnsMessageTimelineResult rets) {
            super.onPostExecute(rets);
            PersonalSnsMessageFragment fragment = fragmentRef.get();
            // Cleared before the detach check, so the flag doesn't stay set when the fragment is
            // gone.
            if (fragment != null && requestStarted) {
                fragment.isRequesting = false;
            }
            if (fragment == null || fragment.loadTask == null
                    || fragment.getActivity() == null) {
                return;
            }

            // A null result or null message list counts as a failure and the messages already
            // shown are kept. The error view appears only when nothing is shown yet, and update or
            // next-page loads also check connectivity to show the offline tip.
            if (rets == null || rets.getMsgs()==null) {
                if(fragment.messages.isEmpty()){
                    fragment.loadingView.showNetError();
                }
                switch (loadType) {
                    case isLoadUpdate:
                    case isLoadNext:
                        fragment.checkNetworkWithTip();
                        break;
                    default:
                        break;
                }
            }else{
                //清空数据
                switch (loadType) {
                    // Init and update replace the list: they clear it and fall through to the
                    // isLoadNext case, so every successful load resets isLoadingNext. Next-page
                    // results are appended to the existing list.
                    case isLoadUpdate:
                    case isLoadInit:{
                        fragment.messages.clear();
                    }
                    case isLoadNext: {
                        fragment.isLoadingNext = false;
                        break;
                    }
                    default:
                        break;
                }
                fragment.messages.addAll(rets.getMsgs());
                fragment.scrollDetector.updateThreshold(rets.getMsgs().size());
                // Replaces nextUrl; a null or empty next_url ends paging through hasNextPage, so
                // the footer is then hidden.
                fragment.nextUrl = rets.getInfo().getNext_url();

                // An empty result after a clear shows the empty state; otherwise the footer is
                // refreshed and the loading view hidden.
                if(fragment.messages == null || fragment.messages.isEmpty()){
                    fragment.messageAdapter.notifyDataSetChanged();
                    fragment.loadingView.showEmpty();
                }else {
                    fragment.updateFooter(View.INVISIBLE);
                    fragment.messageAdapter.notifyDataSetChanged();
                    fragment.loadingView.hideWithAnimation();
                }

                // After any success, later refreshes use isLoadUpdate and skip the full-screen
                // loading view.
                fragment.firstLoad = false;
            }

            //请求结束
            fragment.isRequesting = false;
            // Reached on both success and failure: the footer goes back to its text, the next-page
            // flag is cleared and the swipe spinner stops.
            fragment.updateFooter(View.GONE);
            fragment.isLoadingNext = false;
            fragment.refreshView.setRefreshing(false);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Reads the SNS user on each attach; a null user makes every load return null.
        user = SnsUserStore.getSnsUser(context);
    }

    /**
     * Forwards the scroll positions to the tracker and starts a next-page load when it reports the
     * end is near; loadNextPage itself ignores the request while a load runs or no page remains.
     */
    private void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollDetector.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)){
            loadNextPage();
        }
    }

    /**
     * Example: nextUrl null or "" gives false, so the footer hides and scrolling loads nothing
     * more.
     */
    boolean hasNextPage() {
        return nextUrl != null && !"".equals(nextUrl);
    }




    /**
     * Returns false without any UI when the fragment is no longer added or is detached, returns
     * false after showing a tip when offline, and otherwise returns true.
     */
    private boolean checkNetworkWithTip(){
        if (!isAdded()|| isDetached()) {//界面已销毁
            return false;
        }
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            tipText.showText(0, getActivity().getResources().getString(R.string.post_cancle_follow_fail));
            return  false;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the arguments, including data_url, in the saved state.
        outState.putAll(getArguments());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling and nulling the task makes any still-running callbacks stop at their loadTask
        // null check.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (mSylatoProgressLoading != null){
            mSylatoProgressLoading.dismiss();
        }
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        if (listView != null) {
            // Maps each list position to a child index; getChildAt returns null outside the
            // attached children, so only item views currently on screen are recycled.
            for (int i = 0; i < listView.getCount(); i++) {
                View v = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (v != null && v instanceof FeedMessageItemView) {
                    ((FeedMessageItemView) v).recycle();
                }
            }

        }
        if (messages != null) {
            messages.clear();
        }
        if (tipText != null) {
            tipText.clearText();
        }
        if (refreshView != null) {
            refreshView.removeAllViews();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }

    }

    /**
     * Night mode uses the night background and the theme's subtext color for the text. Day mode
     * uses the item background with the night color as text color. The divider takes the theme
     * color in both modes.
     */
    private void applyFooterTheme() {
        PersonalCenterTheme theme = new PersonalCenterTheme(getActivity());
        if (footerView != null) {
            if(PersonalizeSettings.isNightMode(getContext())){
                footerView.setBackgroundColor(getResources().getColor(R.color.sylato_main_background_night));
                dividerView.setBackgroundColor(theme.listDividerColor);
                footerText.setTextColor(theme.subtextColor);
            }else {
                footerView.setBackgroundColor(getResources().getColor(R.color.sns_share_item_bg));
                dividerView.setBackgroundColor(theme.listDividerColor);
                footerText.setTextColor(getResources().getColor(R.color.sylato_main_background_night));
            }
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        applyFooterTheme();

        if (refreshView != null) {
            refreshView.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
    }

    /**
     * 回退
     */
    public void goBack(){
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
