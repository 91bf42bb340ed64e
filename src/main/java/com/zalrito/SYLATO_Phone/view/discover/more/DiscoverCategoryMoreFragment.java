/*
 * A bottom-sheet style dialog fragment that lists discover categories. Selecting one, or tapping
 * the search entry, leaves the panel. newInstance packs the categories, the selected id and the
 * search hint into arguments. onCreateView inflates the layout, sets up the sheet behavior in the
 * collapsed state, paints the rounded background and binds the argument data to the view. onStart
 * anchors the window to the bottom, and onResume posts a delayed expand. After that, collapsing
 * the sheet dismisses the fragment. An item click posts a DiscoverCategoryEvent through EventBus,
 * and a search click opens DiscoverSearchActivity. Both then dismiss.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.discover.DiscoverCategoryEvent;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.discover.search.DiscoverSearchActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DiscoverCategoryMoreFragment extends FixedDialogFragment implements DiscoverCategoryMoreItemHolder.CategoryItemCallback {

    private DiscoverCategoryMoreView moreView;
    private View rootView;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Stays false while setupBottomSheet forces the collapsed state, so that start does not close
     * the dialog. scheduleExpand sets it to true just before it queues the expand.
     */
    private boolean dismissOnCollapse = false;
    /**
     * Kept so that a later scheduleExpand or onDestroy can cancel the pending expand before it
     * runs.
     */
    private Runnable expandRunnable = null;
    private NestedScrollView nestedScrollView;
    private String searchBoxText;

    public static DiscoverCategoryMoreFragment newInstance(
            @Nullable ArrayList<DiscoverCategoryModel> categories,
            String selectingCategoryId, int contentViewHeight, String searchBoxText) {
        DiscoverCategoryMoreFragment fragment = new DiscoverCategoryMoreFragment();
        Bundle bundle = new Bundle();
        // With a null or empty list the bundle stays empty: no id, height or hint is stored, and
        // applyArguments binds nothing.
        if (categories != null && !categories.isEmpty()) {
            bundle.putParcelableArrayList("category_more_list", categories);
            bundle.putString("selecting_category_id", selectingCategoryId);
            bundle.putInt("more_view_height", contentViewHeight);
            bundle.putString("search_box_text", searchBoxText);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int styleRes = R.style.CustomBottomSheetDialogTheme;
        // STYLE_NO_TITLE removes the dialog title area, and the custom bottom sheet theme supplies
        // the rest of the dialog styling.
        setStyle(DialogFragment.STYLE_NO_TITLE, styleRes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass result is discarded. This fragment returns its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_discover_category_more_layout, container, false);
        moreView = (DiscoverCategoryMoreView) contentView.findViewById(R.id.discover_category_more_v);
        rootView = contentView;
        // Order matters. setupBottomSheet needs the inflated root, and applyArguments needs
        // moreView to be assigned already.
        setupBottomSheet(rootView);
        updateBackground();
        applyArguments();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its background and gravity can be changed here.
        updateWindowLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. scheduleExpand itself does nothing when the sheet is already
        // expanded.
        scheduleExpand();
    }

    public void applyArguments() {
        if (getArguments() == null) {
            return;
        }
        Bundle arguments = getArguments();
        ArrayList<DiscoverCategoryModel> categoryModels = arguments.getParcelableArrayList("category_more_list");
        String selectingCategoryId = arguments.getString("selecting_category_id");
        // The search hint is stored before the empty check, so onSearchClick has it even when no
        // categories are bound.
        this.searchBoxText = arguments.getString("search_box_text");
        // Without categories, no click callbacks or cancel listener get wired, and the view stays
        // as inflated.
        if (categoryModels == null || categoryModels.isEmpty()) {
            return;
        }
        moreView.setCategoryMoreItemClickCallback(this);
        moreView.bindData(categoryModels, selectingCategoryId, this.searchBoxText);
        moreView.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSelf();
            }
        });

        // Painting the background again after binding keeps the rounded background on moreView
        // once its data is set.
        updateBackground();
    }

    @Override
    public void onItemClick(@NonNull DiscoverCategoryModel data) {
        // Any subscriber on the default EventBus receives the picked category. The dialog closes
        // right after posting.
        EventBus.getDefault().post(new DiscoverCategoryEvent(data, 0));
        dismissSelf();
    }

    @Override
    public void onSearchClick() {
        // Opens search with the same hint that was passed through the arguments.
        DiscoverSearchActivity.start(getContext(), this.searchBoxText);
        dismissSelf();
    }

    public void updateBackground() {
        if (moreView != null) {
            int radius = getResources().getDimensionPixelOffset(R.dimen.discover_more_bg_round_radius);
            // Eight values, given as x/y pairs per corner in Android's corner-radius order. The
            // first four round the two top corners and the bottom stays square. For example, a 12
            // px radius gives {12,12,12,12,0,0,0,0}.
            float[] radiusArray = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            Drawable tabBg;
            // The fill color follows the app's night-mode setting, not only the system theme.
            if (PersonalizeSettings.isNightMode(getContext())) {
                tabBg = DrawableFactory.createRoundRectDrawable(radiusArray, ContextCompat.getColor(getContext(), R.color.channel_list_search_bar_bg_night), Paint.Style.FILL);
            } else {
                tabBg = DrawableFactory.createRoundRectDrawable(radiusArray, ContextCompat.getColor(getContext(), R.color.white), Paint.Style.FILL);
            }
            moreView.setBackground(tabBg);
        }
    }

    private void scheduleExpand() {
        if (moreView == null || bottomSheetBehavior == null) {
            return;
        }
        // Only queued when the sheet is not yet expanded. Setting the flag here means that any
        // later collapse, such as the user dragging the sheet down, dismisses the fragment.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            dismissOnCollapse = true;
            // Drops an earlier pending expand, so repeated resumes leave just one queued runnable.
            if (expandRunnable != null) {
                moreView.removeCallbacks(expandRunnable);
            }
            expandRunnable = new Runnable() {
                @Override
                public void run() {
                    // Re-checked at run time because dismissSelf may have cleared the behavior
                    // during the 100 ms wait.
                    if (bottomSheetBehavior != null) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            };
            // Queued on moreView, which is also where onDestroy removes it.
            moreView.postDelayed(expandRunnable, 100);
        }
    }

    private void setupBottomSheet(@NonNull View rootView) {
        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        // BottomSheetBehavior.from throws IllegalArgumentException unless nested_scroll_view is a
        // CoordinatorLayout child with a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(nestedScrollView);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A collapse counts as a close only after scheduleExpand has armed the flag. The
                // first, forced collapse is ignored.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED && dismissOnCollapse) {
                    dismissSelf();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // Starts collapsed so that the delayed expand from onResume can open the sheet.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        nestedScrollView.setNestedScrollingEnabled(false);
    }

    private void updateWindowLayout() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // The transparent window background lets moreView's rounded top corners show instead of a
        // rectangular dialog background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
        }
        // Full width, content height and bottom gravity pin the panel to the screen bottom.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void dismissSelf() {
        // Clearing the behavior turns any still-pending expand into a no-op.
        // dismissAllowingStateLoss also works after the host has saved its state.
        bottomSheetBehavior = null;
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Removes the queued expand so it cannot run after the fragment is destroyed.
        if (expandRunnable != null && moreView != null) {
            moreView.removeCallbacks(expandRunnable);
            expandRunnable = null;
        }
        super.onDestroy();
    }
}
