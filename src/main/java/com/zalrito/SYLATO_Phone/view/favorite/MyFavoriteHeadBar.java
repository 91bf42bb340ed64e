/*
 * Favorites toolbar that swaps between a plain bar (back button, search icon, edit label) and a
 * search bar with a text field. showSearchBar and hideSearchBar set the searching flag, animate
 * the search bar's width from the right edge and move the keyboard. The shared onAnimationEnd
 * reads that flag to finish either direction, so the flag must be set before the animation starts.
 * initViews must run once the child views are inflated, since several methods use those views
 * without a null check.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListSkin;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchEditText;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class MyFavoriteHeadBar extends RelativeLayout implements
        TextView.OnEditorActionListener, Animator.AnimatorListener {
    private ImageView searchBackButton;
    private ImageView cleanButton;
    private ImageView searchIcon;
    private SearchEditText searchEditText;
    private ImageView backButton;
    private View divider;
    private View searchBar;
    private TextView editBar;
    /**
     * True from showSearchBar until hideSearchBar; it decides both back handling and how an
     * animation end is finished.
     */
    private boolean searching = false;

    public MyFavoriteHeadBar(Context context) {
        super(context);
    }

    public MyFavoriteHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the child views by id; it must be called before the methods here that touch them
     * directly, such as showSearchBar, setEditText or the visibility setters.
     */
    public void initViews() {
        //左侧返回按钮
        backButton = (ImageView) findViewById(R.id.actionbar_back);
        //搜索ICON
        searchIcon = (ImageView) findViewById(R.id.search_image);

        // The search icon starts hidden until setSearchViewVisible(true) is called.
        searchIcon.setVisibility(View.GONE);

        //搜索输入框
        searchEditText = (SearchEditText) findViewById(R.id.search_field);
        cleanButton = (ImageView) findViewById(R.id.search_clean_button);
        searchBar = findViewById(R.id.search_bar);
        searchBackButton = (ImageView) findViewById(R.id.searcb_bar_back);
        divider = findViewById(R.id.base_toolbar_divider);
        editBar = (TextView) findViewById(R.id.edit_bar);
    }

    /**
     * Returns false when back was used to close the search bar, and true when the caller should
     * handle back itself.
     */
    public boolean handleBackPressed() {
        if (this.searching) {
            hideSearchBar();
            return false;
        } else {
            return true;
        }
    }

    public void setSearchViewVisible(boolean visible) {
        if (visible) {
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            searchIcon.setVisibility(View.GONE);
        }
    }

    public void setEditViewVisible(boolean visible) {
        if (visible) {
            editBar.setVisibility(View.VISIBLE);
        } else {
            editBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each view is null-checked, so the skin can be applied before initViews has found them; those
     * views are then skipped.
     */
    public void applySkin() {
        setBackgroundColor(ThemeColors.backgroundColor);
        ChannelListSkin skin = new ChannelListSkin(getContext());
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setImageResource(ThemeColors.backIcon);
            backButton.setEnabled(true);
        }
        if (searchIcon != null) {
            searchIcon.setImageResource(skin.findIcon);
        }
        if (divider != null) {
            divider.setBackgroundColor(ThemeColors.dividerColor);
        }
        if (this.searchEditText != null) {
            this.searchEditText.setBackgroundResource(R.drawable.search_edit_text_shape_with_left);
        }
    }

    // 动画需要 API 14 及以上
    private boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag reflects the last show or hide call. After showing, the search icon under the
        // bar is hidden. After hiding, the icon fades back in over 250 ms and the bar leaves the
        // layout.
        if (this.searching) {
            this.searchIcon.setVisibility(View.GONE);
        } else {
            ViewHelper.setAlpha(this.searchIcon, 0.0F);
            ViewPropertyAnimator.animate(this.searchIcon).alpha(1.0F).setDuration(250L);
            this.searchBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    public void showSearchBar() {
        this.searching = true;
        this.searchEditText.setText("");
        if (this.isAnimationSupported()) {
            // A pivot at the measured width makes the bar grow out of the right edge. Scale and
            // alpha start at zero, and onAnimationEnd hides the search icon when the growth ends.
            ViewHelper.setPivotX(this.searchBar, this.getMeasuredWidth());
            ViewHelper.setScaleX(this.searchBar, 0.0F);
            ViewHelper.setAlpha(this.searchBar, 0.0F);
            ViewPropertyAnimator.animate(this.searchBar).scaleX(1.0F).alpha(1.0F).setDuration(250L).setListener(this);
        } else {
            // Without animation the icon is hidden at once, since onAnimationEnd will not run.
            this.searchIcon.setVisibility(View.GONE);
        }

        // Visible is set in both branches, so the bar shows at once without animation and is
        // present while it scales in with it.
        this.searchBar.setVisibility(View.VISIBLE);
        this.showSoftInput();
    }

    public void hideSearchBar() {
        this.searching = false;
        if (this.isAnimationSupported()) {
            ViewHelper.setPivotX(this.searchBar, this.getMeasuredWidth());
            ViewHelper.setScaleX(this.searchBar, 1.0F);
            // The bar shrinks back into the right edge; it stays VISIBLE until onAnimationEnd sets
            // it GONE.
            ViewPropertyAnimator.animate(this.searchBar).scaleX(0.0F).alpha(0.0F).setDuration(250L).setListener(this);
        } else {
            this.searchBar.setVisibility(View.GONE);
            this.searchIcon.setVisibility(View.VISIBLE);
        }

        this.hideSoftInput();
    }

    public void hideSoftInput() {
        // Focus is cleared before the keyboard is hidden against this view's window token.
        this.searchEditText.clearFocus();
        ((InputMethodManager) this.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean showSoftInput() {
        if (this.searchEditText != null) {
            ((InputMethodManager) this.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
            return this.searchEditText.requestFocus();
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = true;
        // Only the keyboard's search action is consumed, and the keyboard is hidden only when the
        // field holds text. Any other action returns false so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //键盘上的搜索键
            if (!TextUtils.isEmpty(this.searchEditText.getText().toString())) {
                this.hideSoftInput();
            }
        } else {
            flag = false;
        }
        return flag;
    }

    public void setSearchEditText(String s) {
        if (this.searchEditText != null) {
            this.searchEditText.setText(s);
        }
    }

    /**
     * Returns null before initViews rather than an empty string.
     */
    public String getSearchEditText() {
        if (this.searchEditText != null) {
            return this.searchEditText.getText().toString();
        } else {
            return null;
        }
    }

    public void setCleanButtonVisibility(boolean status) {
        //设置删除按钮可见状态
        if (cleanButton == null) {
            return;
        }

        if (status) {
            //设置可见
            cleanButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.GONE);
        }
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        if (searchEditText != null) {
            // addTextChangedListener adds rather than replaces, so each call registers one more
            // watcher.
            searchEditText.addTextChangedListener(textWatcher);
        }
    }

    public void setSearchEditOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(editorActionListener);
        }
    }

    public void setBackIcon(Drawable backIcon) {
        if (backButton != null) {
            backButton.setImageDrawable(backIcon);
        }
    }

    public void setSearchBackIcon(Drawable backIcon) {
        if (searchBackButton != null) {
            searchBackButton.setImageDrawable(backIcon);
        }
    }

    public void setSearchIcon(Drawable backIcon) {
        if (searchIcon != null) {
            searchIcon.setImageDrawable(backIcon);
        }
    }

    /**
     * The bar shows no title text; the title names the bar for accessibility.
     */
    public void setTitle(String title) {
        setContentDescription(title);
    }

    public void setEditText(String text) {
        // Requires initViews, as editBar is not null-checked.
        editBar.setText(text);
    }
}
