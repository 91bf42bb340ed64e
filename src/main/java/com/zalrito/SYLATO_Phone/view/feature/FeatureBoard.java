/*
 * A swipeable board of feature banners built on ViewFlipper. addItems inflates one page per
 * FeatureItem, fills in its image and introduction, and tags the page with that item. A
 * GestureDetector turns horizontal drags into flips and taps into a click callback carrying the
 * current item's link info. Every flip through showNext or showPrevious reports the new child
 * index to the page-change listener. An attached flag mirrors window attachment and can also be
 * cleared by hand.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.SYLATOImage;
import com.zalrito.SYLATO_Phone.view.olympic.OlympicFlags;

import java.util.List;

public class FeatureBoard extends ViewFlipper implements GestureDetector.OnGestureListener {
    GestureDetector gestureDetector = null;

    /**
     * Set once a drag has flipped a page and cleared on each new touch-down, so one gesture flips
     * at most once.
     */
    boolean scrolling = false;
    PageChangeListener pageChangeListener = null;
    BoardClickListener boardClickListener;
    private boolean attached = false;

    @Override
    public boolean onDown(MotionEvent e) {
        scrolling = false;
        OlympicFlags.touchDown = true;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View current = getCurrentView();
        if (current == null) {
            return false;
        }
        // Each page's tag is set to its FeatureItem in addItems, which is what this cast reads
        // back.
        FeatureItem itemInfo = (FeatureItem) current.getTag();
        Toast.makeText(getContext(), "当前页为" + itemInfo.getPage(), Toast.LENGTH_SHORT).show();
        if (boardClickListener != null) {
            boardClickListener.onBoardClick(itemInfo.getLinkInfo());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if(scrolling){
            return false;
        }
        // Example: a drag from x=200 to x=150 gives a difference of 50, above 30, so the board
        // moves to the next page. Dragging the other way by more than 30 goes back.
        if (e1.getX()-e2.getX()>30) {
            scrolling = true;
            flipToNext();
            return true;
        }else if (e1.getX()-e2.getX()<-30) {
            scrolling = true;
            flipToPrevious();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    public FeatureBoard(Context context, AttributeSet attris) {
        super(context, attris);
        gestureDetector = new GestureDetector(context, this);
        setDefaultAnimations();
        setAutoStart(false);
        // Auto start is off. When flipping is started, pages change every 3000 ms.
        setFlipInterval(3 * 1000);
    }

    private void setDefaultAnimations() {
        Animation leftInAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.feature_push_left_in);
        Animation leftOutAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.feature_push_left_out);
        this.setOutAnimation(leftOutAnim);
        this.setInAnimation(leftInAnim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture, the move and up events, coming
        // to the detector.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A fling is ignored after a drag has already flipped, or while auto flipping runs. A
        // fling shorter than 30 px still returns true.
        if (scrolling || isFlipping()) {
            return false;
        }
        if (e1.getX() - e2.getX() > 30) {
            flipToNext();
            return true;
        } else if (e1.getX() - e2.getX() < -30) {
            flipToPrevious();
            return true;
        }
        return true;
    }

    @Override
    public void showNext() {
        // Overridden so that flips from any source, including ViewFlipper's own timed ones, notify
        // the listener.
        super.showNext();
        notifyPageChanged();
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        notifyPageChanged();
    }
    
    private void flipToNext(){
        setInAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.feature_push_left_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.feature_push_left_out));
        showNext();
        // The defaults are restored after each manual flip, so later flips slide left again.
        setDefaultAnimations();
    }
    
    private void flipToPrevious(){
        // Going back uses the right-push animations so the page enters from the other side.
        setInAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.feature_push_right_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.feature_push_right_out));
        showPrevious();
        setDefaultAnimations();
    }

    private void notifyPageChanged() {
        if (pageChangeListener != null) {
            View touch = getCurrentView();
            // Reports the position among the children, not the item's own page value.
            int index = indexOfChild(touch);
            pageChangeListener.onPageChanged(index);
        }
    }


    public final void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public final void addItems(List<FeatureItem> array) {
        for (int i = 0; i < array.size(); i++) {
            FeatureItem item = array.get(i);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; addView below attaches it, so pages appear in list order.
            View v = inflater.inflate(R.layout.feature_sub_board, null);
            SYLATOImage image = (SYLATOImage) v.findViewById(R.id.feature_board_img);
            TextView textView = (TextView) v.findViewById(R.id.feature_board_introduction);
            

            String imageUrlStr = item.getImageUrl();
            image.setImageScaleType(ImageView.ScaleType.FIT_XY);
            image.loadImage(imageUrlStr,true);

            // The dark shadow keeps the white introduction text readable over the image.
            textView.setShadowLayer(1, 2, 2, Color.rgb(0, 0, 0));
            textView.setTextColor(Color.WHITE);
            textView.setText(item.getIntroduction());
            v.setTag(item);
            addView(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        attached = false;
    }

    /**
     * True between onAttachedToWindow and onDetachedFromWindow, unless markDetached cleared it
     * first.
     */
    public final boolean isAttached() {
        return attached;
    }

	public final void markDetached() {
        attached = false;
	}

    public final void setClickListener(BoardClickListener listener) {
        boardClickListener = listener;
    }

}
