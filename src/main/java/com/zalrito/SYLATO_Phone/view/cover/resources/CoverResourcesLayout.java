package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalrito.SYLATO_Phone.R;
import com.sylato.support.imerssive.SystemCompat;

/**
 * Hosts the cover resources (video, gif, gdt) and arranges them with a ConstraintSet.
 */
public final class CoverResourcesLayout extends ConstraintLayout {

    // constraints cloned from the inflated layout
    @NonNull
    final ConstraintSet constraintSet = new ConstraintSet();

    // Cover Resource type
    private int resourceType = -1;

    // logo gravity, top start by default
    private int logoGravity = Gravity.TOP | Gravity.START;

    // skip button and tip gravity, top end by default
    private int skipAndTipGravity = Gravity.TOP | Gravity.END;

    // Mute Btn, GONE by default
    private int muteBtnVisibility = View.GONE;

    // Preloaded Tip (source tip), GONE by default
    private int preloadedTipVisibility = View.GONE;

    // whether the child layout has been inflated
    private boolean inflated = false;

    /**
     * Touch Helper
     */
    private CoverTouchHelper touchHelper;

    public CoverResourcesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverResourcesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the touch helper consume the event first.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the touch helper consumes the event, super is never called, so the children get no
        // part of that event.
        boolean isTouch = touchHelper != null && touchHelper.onTouchEvent(ev);
        return isTouch || super.dispatchTouchEvent(ev);
    }

    /**
     * Inflates the child layout once and clones its constraints.
     */
    public void ensureInflated() {
        // Guarded so the layout is added only once; a second inflate would add a second copy of
        // every child.
        if (!inflated) {
            inflate(getContext(), R.layout.cover_video_layout, this);
            // The clone must follow the inflate, because it copies the constraints of the children
            // now present. Every later change is made on this set and pushed back with applyTo.
            constraintSet.clone(this);
            inflated = true;
        }
    }

    /**
     * Touch View set
     */
    public void setTouchHelper(CoverTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Sets the resource type and lays out the children for it.
     *
     * @param loadGif whether the gif player is shown along with the video
     */
    public void setResourceType(int resourceType,
                                boolean loadGif) {
        // set type
        this.resourceType = resourceType;

        // do inflate layout
        this.setResourcesLayout(loadGif);
    }

    public boolean isInflated() {
        return inflated;
    }

    public void setMuteBtnVisibility(int visibility) {
        // Values other than VISIBLE, INVISIBLE or GONE, and the value already held, are ignored,
        // so no layout pass runs for them.
        if (isValidVisibility(visibility) &&
                visibility != this.muteBtnVisibility) {
            this.muteBtnVisibility = visibility;
            this.applyButtonVisibility();
        }
    }


    public void setPreloadedTipVisibility(int visibility) {
        // Same rule as the mute button. The separator depends on both values, so visibility is
        // re-applied as a whole.
        if (isValidVisibility(visibility) &&
                visibility != this.preloadedTipVisibility) {
            this.preloadedTipVisibility = visibility;
            this.applyButtonVisibility();
        }
    }

    public void setSkipAndTipGravity(int gravity) {
        // Layout goes before visibility. NO_GRAVITY takes the default end-chain layout and then
        // hides the skip button.
        if (isValidGravity(gravity)
                && gravity != this.skipAndTipGravity) {
            // set a proper gravity value
            this.skipAndTipGravity = gravity;
            // apply layout
            this.applyButtonLayout();
            // apply visibility
            this.applyButtonVisibility();
        }
    }

    public void setLogoGravity(int gravity) {
        // Only no gravity and the four corner gravities are accepted; NO_GRAVITY hides the logo.
        if (isValidGravity(gravity) &&
                gravity != this.logoGravity) {
            // set a proper logo gravity value.
            this.logoGravity = gravity;
            // apply
            this.applyLogoLayout();
        }
    }

    public void notifyTouchHelper() {
        if (this.touchHelper != null) {
            this.touchHelper.reset();
        }
    }

    /**
     * Lays out the children for the current resource type.
     *
     * @param loadGif whether the gif player is shown along with the video
     */
    private void setResourcesLayout(boolean loadGif) {
        // The shared layout runs first, so the type-specific layouts below decide the final
        // visibility of the mute button and the players.
        applyLogoLayout();
        applyButtonLayout();
        applyButtonVisibility();

        switch (resourceType) {
            case 2:
                // gif
                setGifLayout();
                CoverResourceLoader.log("ensureChildVisibilityForGif------->");
                break;

            case 3:
                // video
                CoverResourceLoader.log("ensureChildVisibilityForVideo------->");
                // Sets the mute button VISIBLE and stores that value, so a later
                // setMuteBtnVisibility call with another value applies it.
                setVideoLayout(loadGif);
                break;

            case 4:
                // gdt
                CoverResourceLoader.log("ensureChildVisibilityForGdt ---> ");
                setGdtLayout();
                break;

            // Only logs, so every player keeps the visibility left by the previous type.
            case 5:
                // dsp
                CoverResourceLoader.log("setResourcesLayout dsp ---> ");
                break;

            // Also reached by the initial value -1, where only the logo and buttons are laid out.
            default:
                break;
        }
    }

    /**
     * GDT layout
     */
    private void setGdtLayout() {
        // video
        constraintSet.setVisibility(R.id.cover_video_player, View.GONE);
        // shutter
        constraintSet.setVisibility(R.id.cover_video_shutter, View.GONE);
        // mute
        constraintSet.setVisibility(R.id.cover_video_mute_btn, View.GONE);
        // gif
        constraintSet.setVisibility(R.id.cover_gif_player, View.GONE);

        // gdt layout
        constraintSet.setVisibility(R.id.cover_gdt_container, View.VISIBLE);
        constraintSet.setVisibility(R.id.cover_gdt_bottom_logo, View.VISIBLE);
        constraintSet.applyTo(this);
    }

    /**
     * Video layout, optionally with the gif player
     */
    private void setVideoLayout(boolean setupGifThumb) {
        // video
        constraintSet.setVisibility(R.id.cover_video_player, View.VISIBLE);
        // shutter
        constraintSet.setVisibility(R.id.cover_video_shutter, View.VISIBLE);
        constraintSet.setVisibility(R.id.cover_video_mute_btn, View.VISIBLE);
        muteBtnVisibility = View.VISIBLE;
        // gif
        constraintSet.setVisibility(R.id.cover_gif_player, setupGifThumb ? View.VISIBLE : View.GONE);

        // gdt layout
        constraintSet.setVisibility(R.id.cover_gdt_container, View.GONE);
        constraintSet.setVisibility(R.id.cover_gdt_bottom_logo, View.GONE);
        constraintSet.applyTo(this);
    }

    /**
     * GIF layout
     */
    private void setGifLayout() {
        // video
        constraintSet.setVisibility(R.id.cover_video_player, View.GONE);
        // shutter
        constraintSet.setVisibility(R.id.cover_video_shutter, View.GONE);
        constraintSet.setVisibility(R.id.cover_video_mute_btn, View.GONE);
        // gdt layout
        constraintSet.setVisibility(R.id.cover_gdt_container, View.GONE);
        constraintSet.setVisibility(R.id.cover_gdt_bottom_logo, View.GONE);

        // gif
        constraintSet.setVisibility(R.id.cover_gif_player, View.VISIBLE);
        constraintSet.applyTo(this);
    }

    /**
     * Positions the cover logo
     */
    private void applyLogoLayout() {
        float horizontalBias = 0.0f;
        float verticalBias = 0.0f;

        // TOP|START has no case and keeps both biases at 0, which is the top start corner.
        switch (logoGravity) {
            case Gravity.NO_GRAVITY:
                break;

            case Gravity.TOP | Gravity.END:
                horizontalBias = 1.0f;
                verticalBias = 0.0f;
                break;

            case Gravity.BOTTOM | Gravity.START:
                horizontalBias = 0.0f;
                verticalBias = 1.0f;
                break;

            case Gravity.BOTTOM | Gravity.END:
                horizontalBias = 1.0f;
                verticalBias = 1.0f;
                break;
        }

        // Biases are still written below when the logo is hidden, so a later visible gravity
        // starts from a consistent state.
        if (logoGravity == Gravity.NO_GRAVITY) {
            // gone
            constraintSet.setVisibility(R.id.cover_video_logo, View.GONE);
        } else {
            // visible
            constraintSet.setVisibility(R.id.cover_video_logo, View.VISIBLE);
            // top margin includes the inset at the top of the screen
            final int topInset = SystemCompat.getDisplayCutoutAreaHeight(getContext());
            int topMargin = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_top);
            // The cutout height is added to the dimension, e.g. a 12px margin and an 80px cutout
            // give a 92px top margin.
            constraintSet.setMargin(R.id.cover_video_logo, ConstraintSet.TOP, topMargin + topInset);
        }

        // set biases
        constraintSet.setHorizontalBias(R.id.cover_video_logo, horizontalBias);
        constraintSet.setVerticalBias(R.id.cover_video_logo, verticalBias);
        // apply to
        constraintSet.applyTo(this);
    }

    /**
     * Applies the visibility of the skip button, mute button, tip and separator
     */
    private void applyButtonVisibility() {
        final int skipBtnVisibility =
                skipAndTipGravity == Gravity.NO_GRAVITY ? View.GONE : View.VISIBLE;

        // skip button
        constraintSet.setVisibility(R.id.cover_video_skip_btn, skipBtnVisibility);
        // mute button
        constraintSet.setVisibility(R.id.cover_video_mute_btn, muteBtnVisibility);
        // preloaded tip
        constraintSet.setVisibility(R.id.cover_video_source_tip, preloadedTipVisibility);

        // INVISIBLE counts as showing here: the separator is GONE only when the mute button or the
        // tip is GONE.
        boolean tipShowing = (muteBtnVisibility != View.GONE) && (preloadedTipVisibility != View.GONE);
        constraintSet.setVisibility(R.id.cover_video_separator, tipShowing ? View.VISIBLE : View.GONE);

        constraintSet.applyTo(this);
    }

    /**
     * Positions the skip button, mute button and tip chain
     */
    private void applyButtonLayout() {
        final int marginEnd = getResources()
                .getDimensionPixelOffset(R.dimen.cover_button_content_margin_right);
        final int contentGapSpace = getResources()
                .getDimensionPixelOffset(R.dimen.cover_button_content_space);

        // These defaults are the BOTTOM|START values; the cases below change only what differs.
        float verticalBias = 1.0f;
        float horizontalBias = 0.0f;

        // start chain: margins on the left side
        int skipBtnMarginLeft = marginEnd;
        // Start chain: the skip button takes the edge margin on its left and the mute button the
        // gap on its left. The end cases mirror this on the right.
        int skipBtnGoneMarginRight = 0;
        int muteBtnMarginLeft = contentGapSpace;
        int muteBtnMarginRight = 0;

        switch (skipAndTipGravity) {
            case Gravity.TOP | Gravity.START:
                applyStartChainLayout();
                verticalBias = 0.0f;
                break;

            case Gravity.BOTTOM | Gravity.START:
                applyStartChainLayout();
                break;

            case Gravity.BOTTOM | Gravity.END:
                applyEndChainLayout();
                horizontalBias = 1.0f;
                skipBtnMarginLeft = 0;
                skipBtnGoneMarginRight = marginEnd;
                muteBtnMarginLeft = 0;
                muteBtnMarginRight = contentGapSpace;
                break;

            // Covers TOP|END and NO_GRAVITY; with NO_GRAVITY the skip button is hidden afterwards,
            // but the chain stays in end form.
            default:
                applyEndChainLayout();
                horizontalBias = 1.0f;
                verticalBias = 0.0f;
                skipBtnMarginLeft = 0;
                skipBtnGoneMarginRight = marginEnd;
                muteBtnMarginLeft = 0;
                muteBtnMarginRight = contentGapSpace;
                break;
        }

        // skip btn margin
        constraintSet.setMargin(R.id.cover_video_skip_btn, ConstraintSet.LEFT, skipBtnMarginLeft);
        // skip btn goneMargin
        constraintSet.setGoneMargin(R.id.cover_video_skip_btn, ConstraintSet.RIGHT, skipBtnGoneMarginRight);
        // top margin
        final int topInset = SystemCompat.getDisplayCutoutAreaHeight(getContext());
        int topMargin = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_top);
        // Same top offset as the logo, so buttons and logo stay below the cutout at one height.
        constraintSet.setMargin(R.id.cover_video_skip_btn, ConstraintSet.TOP, topMargin + topInset);
        // mute btn margins
        constraintSet.setMargin(R.id.cover_video_mute_btn, ConstraintSet.LEFT, muteBtnMarginLeft);
        constraintSet.setMargin(R.id.cover_video_mute_btn, ConstraintSet.RIGHT, muteBtnMarginRight);

        // skip btn bias
        constraintSet.setHorizontalBias(R.id.cover_video_skip_btn, horizontalBias);
        constraintSet.setVerticalBias(R.id.cover_video_skip_btn, verticalBias);

        // apply chain change
        constraintSet.applyTo(this);
    }

    /**
     * Only edits the set; the caller applies it. LEFT and RIGHT are used, so the chain is not
     * mirrored in right-to-left layouts.
     */
    private void applyEndChainLayout() {
        // mute btn
        constraintSet.connect(R.id.cover_video_mute_btn, ConstraintSet.LEFT, R.id.cover_video_separator, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_mute_btn, ConstraintSet.RIGHT, R.id.cover_video_skip_btn, ConstraintSet.LEFT);
        // separator
        constraintSet.connect(R.id.cover_video_separator, ConstraintSet.LEFT, R.id.cover_video_source_tip, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_separator, ConstraintSet.RIGHT, R.id.cover_video_mute_btn, ConstraintSet.LEFT);
        // source tip
        constraintSet.connect(R.id.cover_video_source_tip, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(R.id.cover_video_source_tip, ConstraintSet.RIGHT, R.id.cover_video_separator, ConstraintSet.LEFT);
        // The source tip is the chain head, so chain style and bias go on it; bias 1 packs tip,
        // separator and mute button against the right.
        constraintSet.setHorizontalChainStyle(R.id.cover_video_source_tip, ConstraintSet.CHAIN_PACKED);
        constraintSet.setHorizontalBias(R.id.cover_video_source_tip, 1.0f);
    }

    private void applyStartChainLayout() {
        // mute btn
        constraintSet.connect(R.id.cover_video_mute_btn, ConstraintSet.LEFT, R.id.cover_video_skip_btn, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_mute_btn, ConstraintSet.RIGHT, R.id.cover_video_separator, ConstraintSet.LEFT);
        // separator
        constraintSet.connect(R.id.cover_video_separator, ConstraintSet.LEFT, R.id.cover_video_mute_btn, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_separator, ConstraintSet.RIGHT, R.id.cover_video_source_tip, ConstraintSet.LEFT);
        // source tip
        constraintSet.connect(R.id.cover_video_source_tip, ConstraintSet.LEFT, R.id.cover_video_separator, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_source_tip, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        // Here the mute button is the head; bias 0 packs the chain against the left, next to the
        // skip button.
        constraintSet.setHorizontalChainStyle(R.id.cover_video_mute_btn, ConstraintSet.CHAIN_PACKED);
        constraintSet.setHorizontalBias(R.id.cover_video_mute_btn, 0.0f);
    }

    /**
     * Accepts VISIBLE, INVISIBLE and GONE.
     *
     * @param visibility visibility
     * @return valid
     */
    private boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE
                || visibility == View.INVISIBLE
                || visibility == View.GONE;
    }

    /**
     * Accepts no gravity and the four corner gravities.
     *
     * @param gravity gravity
     * @return valid
     */
    private boolean isValidGravity(int gravity) {
        // Exact match only: TOP|LEFT is not equal to TOP|START and is rejected.
        return gravity == Gravity.NO_GRAVITY
                || gravity == (Gravity.TOP | Gravity.START)
                || gravity == (Gravity.TOP | Gravity.END)
                || gravity == (Gravity.BOTTOM | Gravity.START)
                || gravity == (Gravity.BOTTOM | Gravity.END);
    }
}
