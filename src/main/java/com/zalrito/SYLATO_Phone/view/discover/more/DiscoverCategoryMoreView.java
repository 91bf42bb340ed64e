/*
 * Panel that lists discover categories in a three-column grid below a search bar, a title and a
 * cancel button. Construction inflates the layout, wires the search bar and applies the day or
 * night theme. bindData then installs the grid, the adapter, the spacing and a
 * CategoryTouchTracker. Each dispatched touch goes to the children first and is then passed to the
 * tracker, which adds the delayed pressed highlight. Item and search clicks share one
 * CategoryItemCallback. The adapter receives it at bindData time, while the search bar reads the
 * field at click time, so the callback must be set before bindData for cells to see it.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.discover.event.DiscoverEventTracker;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.util.ArrayList;

public class DiscoverCategoryMoreView extends ConstraintLayout {
    private TextView searchTextView;
    private ImageView cancelImageView;
    private RecyclerView recyclerView;
    private DiscoverCategoryMoreAdapter adapter;

    private OnClickListener cancelClickListener;
    private DiscoverCategoryMoreItemHolder.CategoryItemCallback itemClickCallback;
    private TextView titleTextView;
    /**
     * Null until bindData runs, so touches before binding get no pressed highlighting.
     */
    private CategoryTouchTracker touchTracker;

    public DiscoverCategoryMoreView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DiscoverCategoryMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public DiscoverCategoryMoreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so the children are looked up and themed before any public
     * setter runs.
     */
    private void initView() {
        inflate(getContext(), R.layout.discover_category_more_view_layout, this);

        searchTextView = findViewById(R.id.discover_category_more_search_tv);
        searchTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is tracked even when no callback is set.
                DiscoverEventTracker.trackEvent(getContext(), "DiscoverySearchBarClick");
                if (itemClickCallback != null){
                    itemClickCallback.onSearchClick();
                }
            }
        });

        cancelImageView = findViewById(R.id.discover_category_more_cancel_iv);
        recyclerView = findViewById(R.id.discover_category_more_lst);
        titleTextView = findViewById(R.id.discover_category_more_title);
        // cancelClickListener is still null at this point, so the cancel button gets a null
        // listener until setOnCancelClickListener is called with a real one.
        setOnCancelClickListener(cancelClickListener);
        applyTheme();
    }

    public void bindData(ArrayList<DiscoverCategoryModel> categories, String currentCategoryId, String searchPlaceHolder) {
        // The span count of three must match the column count hard-coded in
        // DiscoverMoreItemItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DiscoverCategoryMoreAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DiscoverMoreItemItemDecoration(getContext()));
        adapter.setCategories(categories);
        adapter.setSelectingCategoryId(currentCategoryId);
        // The adapter keeps the callback held at this moment; a later
        // setCategoryMoreItemClickCallback does not reach it.
        adapter.setItemClickCallback(itemClickCallback);
        adapter.notifyDataSetChanged();
        // An empty or null placeholder leaves the search bar's current text in place.
        if (!TextUtils.isEmpty(searchPlaceHolder)) {
            searchTextView.setText(searchPlaceHolder);
        }

        // Created after the adapter is installed; each call replaces the tracker with a new one
        // that has no pending timers or pressed cell.
        touchTracker = new CategoryTouchTracker(recyclerView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children handle the event first; the tracker only observes it and passes back the
        // same result.
        boolean touchRes = super.dispatchTouchEvent(ev);

        if (touchTracker != null)
            return touchTracker.onTouchEvent(ev, touchRes);

        return touchRes;
    }

    /**
     * The listener is stored in a field as well as applied. The null check skips applying it when
     * the cancel view was not found.
     */
    public void setOnCancelClickListener(OnClickListener clickListener) {
        this.cancelClickListener = clickListener;
        if (cancelImageView != null)
            cancelImageView.setOnClickListener(this.cancelClickListener);
    }

    public void setCategoryMoreItemClickCallback(@Nullable DiscoverCategoryMoreItemHolder.CategoryItemCallback callback) {
        itemClickCallback = callback;
    }

    /**
     * Reads the night-mode setting on each call and switches the search-bar background, the search
     * and title text colours, and the cancel icon together.
     */
    public void applyTheme() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            setBackgroundFromRes(searchTextView, R.drawable.discover_tab_more_search_night);
            setTextColorFromRes(searchTextView, R.color.discover_night_text_color);
            setTextColorFromRes(titleTextView, R.color.discover_night_text_color);

            setCancelImageResource(true);
        } else {
            setBackgroundFromRes(searchTextView, R.drawable.search_edit_text_shape_with_left);
            setTextColorFromRes(searchTextView, R.color.discover_tab_layout_title_normal_color);
            setTextColorFromRes(titleTextView, R.color.discover_tab_layout_title_normal_color);

            setCancelImageResource(false);
        }
    }

    /**
     * The null checks here and below let theming skip views that were not found in the layout.
     */
    private void setTextColorFromRes(TextView view, @ColorRes int colorId) {
        if (view == null) {
            return;
        }

        view.setTextColor(getResources().getColor(colorId));
    }

    private void setBackgroundFromRes(View view, @DrawableRes int backgroundId) {
        if (view == null) {
            return;
        }

        view.setBackground(getResources().getDrawable(backgroundId));
    }

    private void setCancelImageResource(boolean isNight) {
        if (cancelImageView == null) {
            return;
        }

        int resId = isNight ? R.drawable.ic_discover_more_night_cancel : R.drawable.ic_discover_more_cancel;
        cancelImageView.setImageResource(resId);
    }
}
