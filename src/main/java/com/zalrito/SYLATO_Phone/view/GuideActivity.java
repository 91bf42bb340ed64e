/*
 * Onboarding screen where the user picks tags from a grid and is then sent on to the Intent passed
 * to createIntent. Tags and the current selection live in the GuideTagManager singleton. This
 * activity only redraws the grid and rechecks the OK button when a tag is toggled, on resume, or
 * when a GuideEvent of type 1234 reaches onEvent. OK needs a network connection and forwards with
 * needSubmitTags true. Skip forwards with false and resets the manager's guide flags and data.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.GuideEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tagCountLimit is the number of selected tags that enables OK; see updateOkButtonState.
     */
    private final int tagCountLimit = 3, tagCountThreshold = 3;
    GuideTagManager tagManager;
    GuideTagAdapter tagsAdapter;
    GridView tagsGrid;
    private TextView okButton;
    private View skipButton;
    private Intent nextPageIntent;
    View dividerTop;

    /**
     * nextIntent travels as the "nextPage" extra and must be non-null, because jumpToNextPage puts
     * extras into it and starts it.
     */
    public static Intent createIntent(Context context, Intent nextIntent) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra("nextPage", nextIntent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity_layout);

        // The same Intent object is handed to the manager and later used by jumpToNextPage.
        nextPageIntent = (Intent) getIntent().getParcelableExtra("nextPage");
        tagManager = GuideTagManager.getInstance();
        tagManager.setNextPage(nextPageIntent);

        // initViews runs before loadTags, so tagsAdapter and okButton already exist when onEvent
        // redraws them.
        initViews();
        tagManager.loadTags(this);
        // The guiding flag stays true until Skip clears it; OK and Back leave it as set here.
        GuideTagManager.setGuiding(getApplicationContext(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume, since the selection lives in the singleton rather than in this
        // activity.
        updateOkButtonState();
        AnalyticsManager.getInstance().trackPageStart(this, "GuideView");

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this, "GuideView");

    }

    private void initViews() {
        dividerTop = findViewById(R.id.guide_divider_top);
        tagsGrid = (GridView) findViewById(R.id.guide_tags_gv);
        tagsGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The divider shows once the first visible position is 6 or more. Below that, it
                // shows when the child at index 3 - firstVisibleItem has scrolled above the grid's
                // top. For example, firstVisibleItem 0 checks child 3, and firstVisibleItem 3
                // checks child 0.
                if (firstVisibleItem >= 6) {
                    dividerTop.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem < 6) {
                    View firstChild = tagsGrid.getChildAt(6 - firstVisibleItem - 3);
                    // The null check hides the divider when that index has no attached child.
                    if (firstChild != null && firstChild.getTop() < 0) {
                        dividerTop.setVisibility(View.VISIBLE);
                    } else {
                        dividerTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        okButton = (TextView) findViewById(R.id.guide_tags_ok);
        skipButton = findViewById(R.id.guide_tags_skip);
        okButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        tagsAdapter = new GuideTagAdapter(this);
        tagsGrid.setAdapter(tagsAdapter);
    }

    public void onEvent(GuideEvent guideEvent) {
        // The grid is redrawn now and once more 200 ms later through the grid's message queue.
        if (guideEvent.type == 1234) {
            tagsAdapter.notifyDataSetChanged();
            updateOkButtonState();
            tagsGrid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tagsAdapter.notifyDataSetChanged();
                }
            }, 200);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_tag_iv:
                // The clicked tag image must carry its tag key as a String view tag, or this cast
                // throws ClassCastException.
                String tagPk = (String) v.getTag();
                tagManager.toggleTag(tagPk);
                updateOkButtonState();
                tagsAdapter.notifyDataSetChanged();
                break;

            case R.id.guide_tags_ok:
                // When offline, OK only shows a toast and the user stays on this screen.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    jumpToNextPage(true);
                } else {
                    DialogUtils.showToastResId(R.string.webservice_network_exception, Gravity.BOTTOM, getApplicationContext());
                }
                break;

            case R.id.guide_tags_skip:
                // Forwards without tag submission, then turns off both the need-guide and guiding
                // flags and empties the singleton.
                jumpToNextPage(false);
                AnalyticsManager.getInstance().trackEvent(getApplicationContext(), "GuideSkip", "");
                GuideTagManager.setNeedGuide(getApplicationContext(), false);
                GuideTagManager.setGuiding(getApplicationContext(), false);
                GuideTagManager.getInstance().clear();
                break;

            default:
                break;
        }
    }

    private void updateOkButtonState() {
        // OK is enabled when at least 3 tags are selected, or when fewer than 3 tags exist and at
        // least one is selected. With 2 tags and 1 selected it is enabled; with 10 tags and 2
        // selected it is disabled.
        boolean buttonCondition = (tagManager.getSelectedTags().size() >= tagCountLimit || (tagManager.getTags().size() < tagCountLimit && tagManager.getSelectedTags().size() > 0));
        if (buttonCondition) {
            // The isEnabled checks skip re-setting the colour when the state is already right.
            if (!okButton.isEnabled()) {
                okButton.setEnabled(true);
                okButton.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            if (okButton.isEnabled()) {
                okButton.setEnabled(false);
                okButton.setTextColor(getResources().getColor(R.color.guide_tag_image_border_color));
            }
        }
    }

    private void jumpToNextPage(boolean needSubmitTags) {
        // Writes into the caller's intent in place before starting it.
        nextPageIntent.putExtra("isShowCover", false);
        nextPageIntent.putExtra("needSubmitTags", needSubmitTags);
        startActivity(nextPageIntent);
        finish();
        // Called right after finish, so the scale animations replace the default transition
        // between this screen and the next.
        overridePendingTransition(R.anim.guide_activity_scale_in, R.anim.guide_activity_scale_out);
    }

    @Override
    public void onBackPressed() {
        // Back closes the guide without starting the next page.
        super.onBackPressed();
        finish();
    }

    @Override
    protected int getThemeId() {
        return R.style.Theme_AppCompat_Translucent_NoTitleBar_FullScreen;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tagsGrid != null) {
            tagsGrid.destroyDrawingCache();
        }
    }
}
