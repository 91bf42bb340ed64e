/*
 * Handles deep links of two schemes while showing the launch loading layout, then hands the user
 * over to BoxViewActivity. Once the base launcher calls onLaunchReady, parseForwardParams splits
 * the intent's data into a scheme and a path, and dispatchForward routes them. The app scheme
 * starts an OpenInfoTask whose result returns through onOpenInfoReady, while the third-party
 * scheme goes straight to AdLinkRouter. onOpenInfoReady brings BoxView up, finishes this activity
 * and opens the returned item by type in openItem. onDestroy cancels any lookup still pending.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.AppLaunchBaseActivity;
import com.zalrito.SYLATO_Phone.launcher.HotStartInvigilator;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.CycleLoadingView;

public class ForwardOpenModelActivity extends AppLaunchBaseActivity implements OpenInfoTask.OpenInfoListener {

    private OpenInfoTask openInfoTask;

    private CycleLoadingView mCycleLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_loading);
    }

    @Override
    public void onLaunchReady() {
        // Passes this component's name with the once-only ban flag set, before the base launch
        // step runs.
        HotStartInvigilator.setBanForOnceEnable(true, this.getComponentName().toString());
        super.onLaunchReady();
        Intent intent = getIntent();
        if (intent != null) {
            // When BoxView is not in front, the incoming intent gets can_show_usub_key. This
            // happens before the recents check, so a relaunch from recents is tagged too.
            if (!BoxViewActivity.isForeground) {
                intent.putExtra("can_show_usub_key", true);
            }
        }

        // A null intent or a launch from recents only restores BoxView and finishes. Nothing is
        // parsed or dispatched in that case.
        if ((intent == null || SystemUtils2.isLaunchFromRecents(this, intent))) {
            startBoxView();
            finishWithoutAnimation();
            return;
        }

        ForwardParams forwardParams = parseForwardParams(intent);
        dispatchForward(forwardParams);

    }

    // 分发跳转
    private void dispatchForward(@Nullable ForwardParams forwardParams) {
        // A null here means the intent carried no usable data, and nothing is dispatched.
        if (forwardParams == null) {
            return;
        }

        // Scheme matching is exact and case-sensitive; any other scheme falls through with no
        // action.
        switch (forwardParams.scheme) {
            case "zakeriphone": {
                String realUrl = "https://applink.newsapp.example/app/openinfo.php?" + forwardParams.forwardPath;
                realUrl = UrlHelper.convertUrlByEnv(realUrl);
                // The task keeps only the application context, and it is stored in a field so
                // onDestroy can cancel it.
                openInfoTask = new OpenInfoTask(getApplicationContext());
                openInfoTask.setListener(this);
                // The task uses only the first array element.
                openInfoTask.execute(new String[]{realUrl});
                break;
            }

            case "zkopenthirdapp": {
                AdLinkRouter router = new AdLinkRouter(this);
                router.parseAdOpenUrl(forwardParams.forwardPath, null);
                break;
            }
        }
    }

    @Nullable
    private ForwardParams parseForwardParams(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        String url = intent.getDataString();
        // Both the Uri and its string form must be present; otherwise the result is null and
        // nothing is forwarded.
        if (data == null || TextUtils.isEmpty(url)) {
            return null;
        }

        String scheme = data.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        String path = url.replace("zakeriphone://", "");
        return new ForwardParams(scheme, path);
    }

    /**
     * @param item 当前zakeriphone 跳转路径解析后对应的实体
     */
    @Override
    public void onOpenInfoReady(@Nullable RecommendItemModel item) {
        // BoxView is brought up and this activity finished before any item is opened, for a found
        // item and for null alike.
        startBoxView();
        finishWithoutAnimation();
        if (item != null) {
            // When BoxView is not in front, openItem waits 600 ms before opening the item; a null
            // item only restores BoxView.
            boolean needDelayTime = !BoxViewActivity.isForeground;
            openItem(item, needDelayTime);
        }
    }

    private void startBoxView() {
        // Skipped when BoxView is already in front; otherwise BoxView is started in a new task
        // with args_open_from_push set.
        if (!BoxViewActivity.isForeground) {
            Intent intent = new Intent();
            intent.putExtra("args_open_from_push", true);
            intent.setClass(this, BoxViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void finishWithoutAnimation() {
        finish();
        // Zero enter and exit animations make the finish show no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a lookup still in flight and drops the reference to it.
        if (openInfoTask != null) {
            openInfoTask.cancel(true);
            openInfoTask = null;
        }
        if (mCycleLoadingView != null) {
            mCycleLoadingView.stopAnimation();
            mCycleLoadingView = null;
        }
        // Clears the window background drawable as the activity goes away.
        getWindow().setBackgroundDrawable(null);

    }


    private void openItem(@NonNull RecommendItemModel item, boolean needDelayTime) {
        // The sleep blocks the calling thread. An interrupt is only printed, and the item still
        // opens.
        if (needDelayTime) {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String type = item.getType();
        // An item without a type is dropped, and unknown types also fall through the switch
        // without opening anything.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        switch (type) {
            case "web": {
                RecommendItemRouter.openWeb(item, this);
                break;
            }
            case "block": {
                RecommendItemRouter.openBlock(item, this, OpenBlockType.OpenDefault);
                break;
            }
            case "article": {
                RecommendItemRouter.openArticle(this,item,null,null,null);
                // Only articles also set the count-article-content setting after opening.
                AppSettings2.getInstance(this).setCountArticleContent(true);
                break;
            }
            case "topic": {
                RecommendItemRouter.openTopic(item, this);
                break;
            }
            case "live": {
                RecommendItemRouter.openLive(item,this,null,null);
                break;
            }
            case "weekend": {
                RecommendItemRouter.openWeekend(item, this);
                break;
            }
            case "post": {
                RecommendItemRouter.openPost(item, this, null, null);
                break;
            }
            case "post_label": {
                RecommendItemRouter.openPostLabel(item, this);
                break;
            }
            case "discussion": {
                    RecommendItemRouter.openDiscussion(item, this);
                break;
            }

        }
    }




    /**
     * 解析后的跳转参数
     */
    private static class ForwardParams{

        /**
         * Non-empty by construction, because parseForwardParams rejects an empty scheme before
         * building this.
         */
        @NonNull  final String scheme;

        @NonNull  final String forwardPath;

        private ForwardParams(@NonNull String scheme, @NonNull String forwardPath) {
            this.scheme = scheme;
            this.forwardPath = forwardPath;
        }

        @Override
        public String toString() {
            // Debug text showing both fields.
            return "ForwardParams{" +
                    "mScheme='" + scheme + '\'' +
                    ", mForwardPath='" + forwardPath + '\'' +
                    '}';
        }
    }

}
