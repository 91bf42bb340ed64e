/*
 * Hosts one NewChannelListFragment in R.id.container and hands it the launching intent's extras as
 * arguments. The two static factories build those intents: one carries a starting tab index and
 * the other carries a keyword model and a search-open string. The fragment reads these to choose
 * between the tab pager and the hot-words panel. The activity forwards permission results and back
 * presses to the fragment, hides the soft keyboard during swipe-back, reports page start and end
 * to analytics, and lets QrScanResultHandler take activity results before the superclass does.
 */
package com.zalrito.SYLATO_Phone.view.channellist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.qrcode.QrScanResultHandler;
import com.sylato.support.swipeback.SwipeBackCallback2;
import com.sylato.support.swipeback.SwipeBackUtils;
import com.sylato.support.util.KeyboardUtils;

public class ChannelListActivity extends BaseActivity {

    NewChannelListFragment contentFragment;

    /**
     * Only builds the intent; the caller starts it. The fragment moves only to an index below the
     * adapter's page count of 2, so index 5 leaves the default page.
     */
    public static Intent startWithIndex(Context context, int index) {
        Intent intent = new Intent(context, ChannelListActivity.class);
        intent.putExtra("target_index_key", index);
        return intent;
    }

    /**
     * 打开搜索页面
     */
    public static Intent startWithSearch(Context context, DefaultKeywordModel keywordModel, String openSearchType) {
        Intent intent = new Intent(context, ChannelListActivity.class);
        // The cast picks the Parcelable overload of putExtra, so DefaultKeywordModel must
        // implement Parcelable or this throws ClassCastException.
        intent.putExtra("search_content_key", (Parcelable) keywordModel);
        // Any non-null value here makes the fragment open on the hot-words panel instead of the
        // tabs.
        intent.putExtra("search_open_key", openSearchType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        // getExtras may be null; newInstance then substitutes an empty Bundle.
        Bundle bundle = getIntent().getExtras();
        contentFragment = NewChannelListFragment.newInstance(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.container,contentFragment).commit();

        final View containerView = findViewById(R.id.container);
        SwipeBackUtils.enableSwipeBack(this);
        // mSwipeBackPresent is not declared here and may be null, in which case no keyboard hiding
        // is attached to the swipe.
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.setSwipeBackCallback(new SwipeBackCallback2() {
                @Override
                public void onSwipeOffsetChanged(int mCurrentIndex) {
                    super.onSwipeOffsetChanged(mCurrentIndex);
                    // Runs on every offset change, so the check avoids repeated hide calls once
                    // the keyboard is down.
                    if(KeyboardUtils.isKeyboardShowing(ChannelListActivity.this)){
                        KeyboardUtils.hideSoftInput(ChannelListActivity.this,containerView);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackPageStart(this,"DiscoveryView");
    }


    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this,"DiscoveryView");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        contentFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onBackPressed() {
        // The shown handleBack always finishes the activity and returns false, so this branch also
        // runs super.onBackPressed and the push-right-out transition.
        if(contentFragment != null){
            boolean isHandled = contentFragment.handleBack();
            if(!isHandled){
                // A Throwable from the superclass back handling is printed and dropped so the exit
                // transition still runs.
                try {
                    super.onBackPressed();
                }catch (Throwable t){
                    t.printStackTrace();
                }
                ActivityTransitions.applyPushRightOut(this);
            }
        }else{
            super.onBackPressed();
            ActivityTransitions.applyPushLeftIn(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan handler sees every result first; only results it reports as unhandled reach the
        // superclass and, through it, the fragments.
        boolean ret = QrScanResultHandler.handleScanResult(this, requestCode, resultCode, data);
        if(!ret){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
