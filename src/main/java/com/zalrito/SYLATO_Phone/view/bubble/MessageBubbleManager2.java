/*
 * Keeps one process-wide map from bubble type to the latest bubble model, fills it from a local
 * cache or from background fetches, and pushes visible bubbles to registered filters. Each fetch
 * entry point first builds a FetchPlan from the should-request checks. It then either dispatches
 * what is already held or starts a FetchTask, whose background step merges results into the map
 * and whose main-thread step dispatches them. The mark methods change read and shown state on the
 * held models in place and can post a per-tab dispatch to the main looper. The fetching flag keeps
 * the entry points from starting a new task while one is running, and reset clears the map and the
 * launch state.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppMessageBubbleResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageItemRecorder;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.DebugSettings;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.components.CallbackList;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLog;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageBubbleManager2 {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile MessageBubbleManager2 instance = null;
    private Context context;
    private MessageBubbleManager apiClient;
    private AppSettings2 userSettings;
    private AppSettings messageSettings;
    /**
     * Keyed by the type resolved from each model's type key, so each type holds one bubble, and
     * mergeResult replaces it when a message with another pk arrives.
     */
    private ConcurrentHashMap<MessageBubbleType, MessageBubbleModel> bubbles = null;
    /**
     * Set by mergeResult even when the result is null or abnormal, so getBubble stops reading the
     * cache after its first attempt until reset.
     */
    private boolean loaded = false;
    private boolean fetching = false;
    /**
     * Stays true until the first shouldRequestGlobal call after construction or reset, and that
     * call forces a global fetch.
     */
    private boolean firstLaunch = true;
    private CallbackList<MessageBubbleFilter> listeners = new CallbackList<>();

    private MessageBubbleManager2(Context context) {
        // Keeps the application context so the singleton does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.userSettings = AppSettings2.getInstance(this.context);
        this.messageSettings = AppSettings.getInstance(this.context);
        this.apiClient = new MessageBubbleManager(context);
        this.bubbles = new ConcurrentHashMap<>();
        this.loaded = false;
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static MessageBubbleManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageBubbleManager2.class) {
                if (instance == null) {
                    instance = new MessageBubbleManager2(context);
                }
            }
        }
        return instance;
    }

    /**
     * Merges the cached result lazily on first access, so a caller can read a bubble before any
     * fetch has finished. Returns null when the type has no bubble.
     */
    public MessageBubbleModel getBubble(MessageBubbleType type) {
        if (!loaded) {
            mergeResult(apiClient.loadCachedBubbles());
        }
        return bubbles.get(type);
    }

    /**
     * Returns false and notifies no one for a null or hidden model, or when there is no context.
     * Otherwise it resolves the type from the model's type key, calls the listener method mapped
     * to that type on every registered filter, and returns true, even for types mapped to no
     * method. dispatchAll uses the return value to decide which bubbles count toward the tab
     * summary.
     */
    private boolean dispatchModel(MessageBubbleModel model) {
        if (model == null || isHidden(model) || context == null) return false;
        MessageBubbleType pattern = MessageBubbleType.fromModel(model);
        switch (pattern) {
            case TAB_HOT_DAILY:
                break;
            case HD_PROMOTION:
                break;
            case HD_PROMOTION_API:
                break;
            case HD_RECOMMEND:
                for (MessageBubbleFilter listener : listeners) listener.isVisible(model);
                break;
            case TAB_MY_SUBSCRIPTION:
                break;
            case MS_PROMOTION:
                for (MessageBubbleFilter listener : listeners) listener.isRead(model);
                break;
            case MS_PROMOTION_API:
                break;
            case TAB_SUBSCRIPTION_CENTER:
                break;
            case SC_CATEGORY:
                for (MessageBubbleFilter listener : listeners) listener.isDeleted(model);
                break;
            case SC_FIND:
                for (MessageBubbleFilter listener : listeners) listener.isPinned(model);
                break;
            case SC_PROMOTION:
                for (MessageBubbleFilter listener : listeners) listener.isExpired(model);
                break;
            case SC_CATEGORY_API:
                break;
            case TAB_PERSONAL_CENTER:
                break;
            case PC_FRIEND_FEED:
                for (MessageBubbleFilter listener : listeners) listener.isSent(model);
                break;
            case PC_FRIEND_GROUP:
                // Each filter notified of a friend-group bubble also causes one listener log entry
                // to be written, so three filters give three entries for the same model.
                for (MessageBubbleFilter listener : listeners) {
                    listener.isReceived(model);
                    FeedLog log = new FeedLog.FeedLogBuilder(FeedLog.FeedLogType.isListener, context)
                            .build();
                    FeedLogWriter.getInstance(context).write(log, model);
                }
                break;
            case PC_DISCUSSION_FEED:
                for (MessageBubbleFilter listener : listeners) listener.isBlocked(model);
                break;
            case PC_FRIEND_MESSAGE:
                for (MessageBubbleFilter listener : listeners) listener.isRevoked(model);
                break;
            case PC_PROMOTION:
                for (MessageBubbleFilter listener : listeners) listener.isTop(model);
                break;
            case PC_RECOMMENDATION:
                for (MessageBubbleFilter listener : listeners) listener.isUnread(model);
                break;
            case PC_CREDIT_MALL:
                for (MessageBubbleFilter listener : listeners) listener.isSelected(model);
                break;
            case PC_SYLATO_CLUB:
                for (MessageBubbleFilter listener : listeners) listener.isHidden(model);
                break;
            case PC_ACCOUNT_NAME_CHANGE:
                for (MessageBubbleFilter listener : listeners) listener.isFavorite(model);
                break;
            case PC_FEEDBACK:
                for (MessageBubbleFilter listener : listeners) listener.isReplied(model);
                break;
            case PC_SIGN_IN:
                break;
            case PT_DISCUSSION_CENTER:
                for (MessageBubbleFilter listener : listeners) listener.isForwarded(model);
                break;
            case PT_DISCUSSION_INTERACTION:
                for (MessageBubbleFilter listener : listeners) listener.isEdited(model);
                break;
            case PT_DISCUSSION_FOLLOWING:
                for (MessageBubbleFilter listener : listeners) listener.isReported(model);
                break;
            case WC_WEEKEND_CENTER:
                break;
            case PT_LOCAL_CENTER:
                break;
            case PT_VIDEO_TAB:
                for (MessageBubbleFilter listener : listeners) listener.isReported(model);
            case TAB_TOPIC_MOVE:
                break;
            case UNKNOWN:
                break;
        }
        return true;
    }

    /**
     * If the bubble stored under exactly this type is unread and carries the same pk, it is only
     * marked read: it is not marked shown and nothing is dispatched. In every other case,
     * including a null pk, a missing bubble or an already read bubble, markReadAndShown takes
     * over.
     */
    public void markReadIfMatches(MessageBubbleType type, String pk) {
        if (bubbles == null) return;
        boolean fallback = true;
        MessageBubbleModel bubble = bubbles.get(type);
        if (bubble != null && !bubble.isReaded()
                && pk != null && pk.equals(bubble.getPk())) {
            bubble.setReaded();
            bubbles.put(type, bubble);
            fallback = false;
        }
        if (fallback) {
            markReadAndShown(type);
        }
    }

    /**
     * Works on two entries. The bubble under type is marked shown and read through markShown,
     * which also redispatches its tab, and then the bubble under the resolved root is marked read.
     * Example: HD_PROMOTION resolves to HD_PROMOTION_API, so both entries change while the API
     * bubble is unread. Nothing happens when the root has no bubble or is already read.
     */
    public void markReadAndShown(MessageBubbleType type) {
        if (bubbles == null) return;
        int priority = type.getPriority();
        MessageBubbleType rootType = MessageBubbleType.resolveRoot(type);
        // 未读
        MessageBubbleModel bubble = bubbles.get(rootType);
        if (bubble == null || bubble.isReaded()) return;

        markShown(type);
        bubble.setReaded();
        bubbles.put(rootType, bubble);
    }

    /**
     * Acts only on an unread bubble: it sets both shown and read, then posts dispatchToTab to the
     * main looper, so the filters learn the tab's new top bubble on the UI thread after this
     * change.
     */
    public void markShown(MessageBubbleType type) {
        if (bubbles == null) return;
        int priority = type.getPriority();
        // 未读
        MessageBubbleModel bubble = bubbles.get(type);
        if (bubble == null || bubble.isReaded()) return;

        bubble.setShown();
        bubble.setReaded();
        bubbles.put(type, bubble);

        // The tab comes from the bubble model's own type key, not from the enum constant's group.
        final TabType tab = TabType.fromKey(bubble.getType());
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchToTab(tab);
            }
        });
    }

    /**
     * Sets the tab-shown flag whether or not the bubble is read, and dispatches nothing.
     */
    public void markTabShown(MessageBubbleType type) {
        if (bubbles == null) return;
        MessageBubbleModel bubble = bubbles.get(type);
        if (bubble != null) {
            bubble.setTabShown();
            bubbles.put(type, bubble);
        }
    }

    /**
     * Marks every bubble type the tab lists. A tab with a null or empty key list leaves the map
     * unchanged.
     */
    public void markTabBubblesShown(TabType tabType) {
        if (bubbles == null) return;
        MessageBubbleType[] bubbleTypes = tabType.getKeys();
        if (bubbleTypes == null || bubbleTypes.length < 1) return;

        for (MessageBubbleType msgType : bubbleTypes)
            markTabShown(msgType);

        bubbles.size();
    }

    /**
     * Among the bubbles in this tab that are not hidden, picks the one whose model priority string
     * parses highest. On a tie the first one met in map iteration stays, and an unparsable
     * priority counts as -1. Filters always get a call, with null when the tab has no visible
     * bubble. Example: priorities "200" and "150" in the same tab give the "200" bubble.
     */
    synchronized
    void dispatchToTab(TabType tab) {
        if (bubbles == null || tab == TabType.unknown) return;
        HashMap<TabType, MessageBubbleModel> tabBubbles = new HashMap<>();
        for (Map.Entry<MessageBubbleType, MessageBubbleModel> entry : bubbles.entrySet()) {
            MessageBubbleModel bubble = entry.getValue();
            if (entry.getKey() == MessageBubbleType.UNKNOWN
                    || bubble == null || isHidden(bubble)) continue;
            TabType bubbleTab = TabType.fromKey(bubble.getType());
            if (bubbleTab != tab) continue;

            MessageBubbleModel existed = tabBubbles.get(bubbleTab);
            if (existed == null) {
                tabBubbles.put(bubbleTab, bubble);
            } else {
                int thisLevel = parseInt(bubble.getPriority());
                int curLevel = parseInt(existed.getPriority());
                if (thisLevel > curLevel) { // 以优先级更高为准
                    tabBubbles.put(bubbleTab, bubble);
                }
            }
        }

        for (MessageBubbleFilter listener : listeners) {
            listener.isVisibleIn(tab, tabBubbles.get(tab));
        }
    }

    /**
     * Unlike dispatchToTab, this runs each bubble through dispatchModel, so the per-type filter
     * methods fire as a side effect. It then collects the top bubble of every known tab by the
     * same priority rule, and filters get the summary only when at least one tab has a bubble.
     */
    synchronized
    void dispatchAll() {
        if (bubbles == null) return;

        HashMap<TabType, MessageBubbleModel> tabBubbles = new HashMap<>();
        TabType current = TabType.unknown;
        for (Map.Entry<MessageBubbleType, MessageBubbleModel> entry : bubbles.entrySet()) {
            MessageBubbleModel bubble = entry.getValue();
            if (!MessageBubbleType.UNKNOWN.equals(entry.getKey()) && dispatchModel(bubble)) {
                TabType bubbleTab = TabType.fromKey(bubble.getType());
                if (TabType.unknown == bubbleTab) continue;

                MessageBubbleModel existed = tabBubbles.get(bubbleTab);
                if (existed == null) {
                    tabBubbles.put(bubbleTab, bubble);
                } else {
                    int thisLevel = parseInt(bubble.getPriority());
                    int curLevel = parseInt(existed.getPriority());
                    if (thisLevel > curLevel) { // 以优先级更高为准
                        tabBubbles.put(bubbleTab, bubble);
                    }
                }
            }
        }
        if (!tabBubbles.isEmpty()) {
            for (MessageBubbleFilter listener : listeners) listener.hasVisibleBubbles(tabBubbles);
        }
    }

    /**
     * The checks run in this order. A missing context or missing settings means visible; a null
     * bubble is hidden; the global disabled setting hides everything; login-dependent types stay
     * hidden while no login uid is stored. A show key equal to the recorder's hides a bubble
     * already acted on, an expired time hides, and otherwise the read flag decides.
     */
    public boolean isHidden(MessageBubbleModel bubble) {
        if (context == null || messageSettings == null) return false;

        // fromModel returns UNKNOWN for null, so this call can safely come before the null check.
        MessageBubbleType bubbleType = MessageBubbleType.fromModel(bubble);
        if (bubble == null) return true; // 空白默认隐藏
        if (AppSettings2.getInstance(context).isDisabledByDefault()) return true;
        if ((bubbleType == MessageBubbleType.PC_FRIEND_FEED
                || bubbleType == MessageBubbleType.PC_FRIEND_GROUP
                || bubbleType == MessageBubbleType.PC_FRIEND_MESSAGE
                || bubbleType == MessageBubbleType.PT_DISCUSSION_FOLLOWING
                || bubbleType == MessageBubbleType.PT_DISCUSSION_INTERACTION
                || bubbleType == MessageBubbleType.PC_ACCOUNT_NAME_CHANGE)
                && !messageSettings.hasLoginUid()) {
            return true; // 未登录账号下隐藏这些气泡
        }

        MessageItemRecorder recorder
                = MessageRecorderManager.getInstance().getRecorder(bubbleType, context);
        if (recorder != null) {
            String key = bubble.getShow_key();
            if (key != null && !"".equals(key) && key.equals(recorder.getShow_key())) {
                return true; // 已操作过的，不用再显示
            }
        }

        if (isExpired(bubble.getExpired_time())) return true;

        return bubble.isReaded();
    }

    /**
     * One minute in milliseconds, the unit for every should-request interval.
     */
    static final long MINUTE = 60 * 1000;

    public void fetchBubbles() {
        fetchBubbles(buildFetchPlan());
    }

    /**
     * When no source is due, this merges the cache only if the plan asks for it and then
     * dispatches at once. Otherwise it dispatches what is held now and starts a task unless one is
     * already running, so a second call during a fetch only redispatches.
     */
    private void fetchBubbles(FetchPlan plan) {
        if (plan.getRefreshAll()) {
            if (plan.getUseCache()) mergeResult(apiClient.loadCachedBubbles());
            dispatchAll();
        } else {
            dispatchAll();
            if (!fetching) {
                new FetchTask(plan).execute();
                // Cleared again on the main thread in onPostExecute or onCancelled.
                fetching = true;
            }
        }
    }

    /**
     * With tryRefresh set and a source due, the held bubbles are dispatched here and again inside
     * fetchBubbles before the task starts.
     */
    public void refreshBubbles(boolean tryRefresh) {
        FetchPlan plan = buildFetchPlan();
        if (tryRefresh && !plan.getRefreshAll()) {
            dispatchAll();
        }
        fetchBubbles(plan);
    }

    /**
     * Uses the same plan as fetchBubbles, but a successful task dispatches only the target bubble.
     * Nothing is dispatched when the task starts, and nothing happens at all while another task
     * runs.
     */
    public void fetchBubbleFor(MessageBubbleType target) {
        FetchPlan plan = buildFetchPlan();
        if (plan.getRefreshAll()) {
            if (plan.getUseCache()) mergeResult(apiClient.loadCachedBubbles());
            dispatchAll();
        } else if (!fetching){
            FetchTask task = new FetchTask(plan);
            task.setTarget(target);
            task.execute();
            fetching = true;
        }
    }

    /**
     * Builds its plan with buildPlanFor instead of the should-request checks, so no access time,
     * try counter or firstLaunch state is touched.
     */
    public void fetchTabFor(MessageBubbleType target) {
        FetchPlan plan = buildPlanFor(target);
        if (plan.getRefreshAll()) {
            dispatchAll();
        } else if (!fetching){
            FetchTask task = new FetchTask(plan);
            task.setTarget(target);
            task.execute();
            fetching = true;
        }
    }

    /**
     * Calls the filter method mapped to this type if the bubble exists and is visible; no tab
     * summary is sent.
     */
    public void dispatchBubble(MessageBubbleType bubbleType) {
        if (bubbles != null) {
            MessageBubbleModel bubble = bubbles.get(bubbleType);
            if (bubble != null) dispatchModel(bubble);
        }
    }

    /**
     * Runs the merge work off the main thread. onPostExecute and onCancelled run on the main
     * thread, where the fetching flag is cleared.
     */
    class FetchTask extends AsyncTask<Void, Void, Boolean> {
        FetchPlan plan;
        private Callback callback;
        MessageBubbleType target = MessageBubbleType.UNKNOWN;

        public FetchTask(FetchPlan plan) {
            this.plan = plan;
        }

        public void setTarget(MessageBubbleType bubbleType) {
            this.target = bubbleType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (plan == null || apiClient == null || userSettings == null) {
                return false;
            }

            boolean result = false;
            if (plan.getUseCache()) {
                AppMessageBubbleResult bubbleResult = apiClient.loadCachedBubbles();
                result = mergeResult(bubbleResult);
            } else {
                AppCommonApiModel commonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
                if (plan.getFetchGlobal()) {
                    AppMessageBubbleResult bubbleResult = apiClient.getBubbles(commonApiModel.getGlobal_message_url(), false);
                    // The access time is saved only for a normal response, so a failed global
                    // request keeps the old time and a later check can request again.
                    if (bubbleResult != null && bubbleResult.isNormal()) {
                        userSettings.saveGlobalAccessTime();
                    }
                    result = mergeResult(bubbleResult);
                }
                if (plan.getFetchPersonal()) {
                    AppMessageBubbleResult bubbleResult = apiClient.getBubbles(commonApiModel.getPersonal_message_url(), true);
                    if (bubbleResult != null && bubbleResult.isNormal()) {
                        userSettings.savePersonalAccessTime();
                    }
                    result = mergeResult(bubbleResult);
                }
                if (plan.getFetchCenter()) {
                    AppMessageBubbleResult bubbleResult = apiClient.getBubbles(commonApiModel.getCenter_message_url(), true);
                    if (bubbleResult != null && bubbleResult.isNormal()) {
                        userSettings.saveDiscussionAccessTime();
                    }
                    result = mergeResult(bubbleResult);
                }
                if (plan.getFetchTab()) {
                    AppMessageBubbleResult bubbleResult = apiClient.loadLocalBubbles();
                    // The local access time is saved whatever the result, so the next local load
                    // waits the full ten minutes even after an empty result.
                    userSettings.saveLocalAccessTime();
                    result = mergeResult(bubbleResult);
                }
            }
            return result;
        }

        /**
         * On success with a target it dispatches just that bubble and returns before the callback.
         * On success without a target it dispatches everything. On failure nothing is dispatched
         * and only the callback runs.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            fetching = false;
            if (result) {
                if (target != MessageBubbleType.UNKNOWN) {
                    dispatchBubble(target);
                    return;
                } else {
                    dispatchAll();
                }
            }
            if (callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            fetching = false;
        }
    }

    /**
     * Returns -1 for null, empty or non-numeric text, such as "abc", so such a priority loses to
     * any non-negative one.
     */
    int parseInt(String value) {
        int result = -1;
        if (value != null && !"".equals(value)) {
            try {
                result = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * Takes an epoch time in seconds and compares it in milliseconds with the clock. A blank value
     * never expires, and text that does not parse leaves pastPoint at 0, which counts as expired.
     * Example: "1000" becomes 1,000,000 ms, which is already past.
     */
    boolean isExpired(String pastSeconds) {
        if (pastSeconds != null && !"".equals(pastSeconds)) {
            long pastPoint = 0;
            try {
                pastPoint = 1000 * Long.valueOf(pastSeconds);
            } catch (NumberFormatException e) {
                // do nothing
            }
            return System.currentTimeMillis() > pastPoint;
        }
        return false;
    }

    /**
     * The first call after construction or reset always asks for global bubbles. Later calls ask
     * when countGlobalTryAccess(false) is below 1, or when the last global access is over two
     * minutes old or lies in the future after a clock change. Example: a last access three minutes
     * ago gives 3 > 2, so the result is true.
     */
    boolean shouldRequestGlobal() {
        if (firstLaunch) {
            firstLaunch = false;
            userSettings.countGlobalTryAccess(false);
            return true;
        }
        int forceTries = userSettings.countGlobalTryAccess(false);
        if (forceTries < 1)
            return true;

        final long last = userSettings.getGlobalAccessTime();
        if (last < System.currentTimeMillis() - 2 * MINUTE || last > System.currentTimeMillis()) {
            userSettings.countGlobalTryAccess(true);
            return true;
        }
        return false;
    }

    /**
     * The debug test flag forces a request. A try count below 1 records the access time and skips
     * this round, so the first request comes one interval later. The interval is five minutes
     * while the count is exactly 1 and fourteen minutes otherwise: with a count of 2 and a last
     * access ten minutes ago, 10 < 14, so no request is made.
     */
    boolean shouldRequestPersonal() {
        if (context == null || userSettings == null) return false;
        if (DebugSettings.getInstance(context).isTestMessageEnable())
            return true;

        int tries = userSettings.countPersonalTryAccess(false);
        if (tries < 1) {
            userSettings.savePersonalAccessTime();
            return false;
        }
        final long last = userSettings.getPersonalAccessTime();
        int interval = 5; // 分钟
        long mills = (userSettings.countPersonalTryAccess(false) == 1) ?
                (interval * MINUTE) : (14 * MINUTE);
        if (last < System.currentTimeMillis() - mills) {
            userSettings.countPersonalTryAccess(true);
            return true;
        }
        return false;
    }

    /**
     * Asks when the last discussion access is over three minutes old. Unlike the global check, an
     * access time in the future does not trigger a request.
     */
    boolean shouldRequestCenter() {
        if (context == null || userSettings == null) return false;
        if (DebugSettings.getInstance(context).isTestMessageEnable())
            return true;
        final long last = userSettings.getDiscussionAccessTime();
        int mills = 3; // 分钟
        if (last < System.currentTimeMillis() - mills * MINUTE) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same rule as shouldRequestCenter, with a ten-minute interval on the local access
     * time.
     */
    boolean shouldRequestTab() {
        if (context == null || userSettings == null) return false;
        if (DebugSettings.getInstance(context).isTestMessageEnable())
            return true;
        final long last = userSettings.getLocalAccessTime();
        int mills = 10; // 分钟
        if (last < System.currentTimeMillis() - mills * MINUTE) {
            return true;
        }
        return false;
    }

    /**
     * All four checks run on every call, because they update launch and counter state. refreshAll
     * depends on the personal check and not on the tablet flag, so on a tablet a plan can carry
     * fetchPersonal and refreshAll together, and callers then take the refresh branch. useCache is
     * added only when the map was never loaded or is empty.
     */
    private FetchPlan buildFetchPlan() {
        boolean global = shouldRequestGlobal();
        boolean personal = shouldRequestPersonal();
        boolean center = shouldRequestCenter();
        boolean tabs = shouldRequestTab();

        FetchPlan plan = new FetchPlan();
        if (global) plan.setFetchGlobal(true);
        if (SYLATOApplication.isTabletDevice || personal) plan.setFetchPersonal(true);
        if (center) plan.setFetchCenter(true);
        if (tabs) plan.setFetchTab(true);

        if (!global && !personal && !center && !tabs) {
            if (!loaded || bubbles.isEmpty()) plan.setUseCache(true);
            plan.setRefreshAll(true);
        }
        return plan;
    }

    /**
     * Can set only the discussion-only flag, never a fetch flag or the cache flag.
     */
    private FetchPlan buildPlanFor(MessageBubbleType target) {
        FetchPlan plan = new FetchPlan();
        if (target == MessageBubbleType.PT_DISCUSSION_INTERACTION) {
            plan.setDiscussionOnly(true);
        }
        return plan;
    }

    /**
     * Writes all held model objects, with their current read and shown changes, through the API
     * client. An empty map writes nothing, so the older cache stays as it was.
     */
    public void saveMessages() {
        if (bubbles == null || bubbles.size() == 0 || apiClient == null) return;
        AppMessageBubbleResult result = new AppMessageBubbleResult();
        result.setState(1);
        result.setMessages(new ArrayList<>(bubbles.values()));
        apiClient.saveBubbleResult(result);
    }

    /**
     * Merges a result into the map and reports whether that result was normal. Bubbles of unknown
     * type are logged and skipped. A bubble replaces the held one only when its pk differs, so a
     * repeat of the same message keeps the held object and its read state. A new unread, unexpired
     * category-API bubble also sets the setting that forces the channel list to refresh.
     */
    private boolean mergeResult(AppMessageBubbleResult bubbleResult) {
        if (bubbles == null || context == null) return false;
        loaded = true;

        if (bubbleResult == null || !bubbleResult.isNormal()) return false;
        // 过滤未知类型及重复的消息
        ArrayList<MessageBubbleModel> messageList = bubbleResult.getMessages();

        MessageBubbleType bubbleType = MessageBubbleType.UNKNOWN;
        for (int i = 0; messageList != null && i < messageList.size(); i++) {
            MessageBubbleModel bubble = messageList.get(i);
            bubbleType = MessageBubbleType.fromModel(bubble);

            if (bubbleType == MessageBubbleType.UNKNOWN) {
                FeedLog logUnknown = new FeedLog.FeedLogBuilder(FeedLog.FeedLogType.isFilter, context)
                        .setMessage(context.getString(R.string.feed_log_filtered) + bubble)
                        .build();
                FeedLogWriter.getInstance(context)
                        .write(logUnknown, bubble);
                continue;
            }

            MessageBubbleModel existed = bubbles.get(bubbleType);
            if (existed == null || !existed.getPk().equals(bubble.getPk())) {
                bubbles.put(bubbleType, bubble);
                if (bubbleType == MessageBubbleType.SC_CATEGORY_API
                        && !bubble.isReaded() && !isExpired(bubble.getExpired_time())) {
                    userSettings.setForceRefreshChannelList(true);
                }
            }
        }
        return true;
    }

    /**
     * A null listener is ignored, and both methods return this so that calls can be chained.
     */
    public MessageBubbleManager2 addListener(MessageBubbleFilter listener) {
        if (listener != null) {
            listeners.addCallback(listener);
        }
        return this;
    }

    public MessageBubbleManager2 removeListener(MessageBubbleFilter listener) {
        if (listener != null) {
            listeners.removeCallback(listener);
        }
        return this;
    }

    /**
     * Keeps the listeners and the fetching flag. Restoring firstLaunch makes the next plan request
     * global bubbles again.
     */
    public void reset() {
        if (bubbles != null) bubbles.clear();
        loaded = false;
        firstLaunch = true;
    }

    /**
     * Receives the task's merge result from onPostExecute.
     */
    public interface Callback {
        void onResult(boolean result);
    }
}
