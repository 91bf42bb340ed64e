/*
 * Shows a small floating box near an anchor view by adding a full-screen overlay to the Activity's
 * content root, and removes it on a tap outside the box or through dismiss. The constructor does
 * all the work. It needs an Activity with a window and decor view, places the box from the
 * anchor's on-screen location, adds the overlay, and applies night or day backgrounds and text
 * colour. When any of these is missing it returns early, leaving the overlay and box null, so
 * dismiss and setOnClickListener then do nothing. A handler that holds the popup weakly also
 * dismisses it on two message codes.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import java.lang.ref.WeakReference;

public class RecommendPopup {
    /**
     * Full-screen overlay added to the content root; null when the constructor returned early.
     */
    private FrameLayout popupView;
    /**
     * The box inside the overlay, looked up by id and positioned through its margins.
     */
    private LinearLayout contentView;

    public RecommendPopup(Context context
            , View view
            ) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) return;
        // Stored only after the window checks pass; the inflater below uses it.
        this.context = context;

        View root = decorView.findViewById(android.R.id.content);
        if (root instanceof ViewGroup) {

            // The overlay fills the content root, so a tap anywhere outside
            // the box dismisses it.
            this.popupView = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.recommend_popup_float, null);
            // Created only together with the overlay, so a handler exists only when a popup was
            // built.
            handler = new RecommendPopupHandler(this);
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The anchor's screen position minus the root's gives coordinates relative to the
            // content root.
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            int[] rootLoc = new int[2];
            root.getLocationOnScreen(rootLoc);
            loc[0] -= rootLoc[0];
            loc[1] -= rootLoc[1];

            contentView = (LinearLayout) popupView.findViewById(R.id.recommend_windows);
            FrameLayout.LayoutParams windowParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            // Places the box 92 dp left of and 6 dp below the anchor's position within the content
            // root, which the margins are relative to.
            windowParams.leftMargin = loc[0] - BitmapUtils.dpToPx(contentView.getContext(), 92.0F);
            windowParams.topMargin = loc[1] + BitmapUtils.dpToPx(contentView.getContext(), 6.0F);


            if (clickListener!=null) {
                contentView.setOnClickListener(clickListener);
            }
            ((ViewGroup) root).addView(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            SkinHelper skinHelper = new SkinHelper(popupView);
            // Resources are chosen once, at creation; a later theme change does not restyle an
            // open popup.
            if (ThemeManager.NightModeHelper.isNightMode()) {
                skinHelper.setBackgroundRes(R.id.recommend_windows, R.drawable.hot_recommend_delete_bg_night);
                skinHelper.setBackgroundRes(R.id.hot_recommend_delete, R.drawable.hot_recommend_delete_night);
                skinHelper.setTextColorRes(R.id.hot_recommend_delete_tv, R.color.text_emotion_msg_night);
            } else {
                skinHelper.setBackgroundRes(R.id.recommend_windows, R.drawable.hot_recommend_delete_bg);
                skinHelper.setBackgroundRes(R.id.hot_recommend_delete, R.drawable.hot_recommend_delete);
                skinHelper.setTextColorRes(R.id.hot_recommend_delete_tv, R.color.text_emotion_msg);
            }
        }

    }

    private Context context;
    private View.OnClickListener clickListener;
    public static final String TAG = "com.zalrito.SYLATO_Phone.view.recommend.w";

    private RecommendPopupHandler handler;

    /**
     * Removes the overlay from whatever parent holds it; once it is removed, further calls find no
     * parent and do nothing.
     */
    public void dismiss() {
        if (popupView == null) return;
        ViewParent parent = popupView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(popupView);
        }
    }


    /**
     * Holds only a weak reference, so a queued message does not keep the popup alive; if the popup
     * was collected, the message is ignored.
     */
    private static class RecommendPopupHandler extends Handler {
        WeakReference<RecommendPopup> popupReference;

        RecommendPopupHandler(RecommendPopup popup) {
            this.popupReference = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            if (popupReference == null) return;
            if (popupReference.get() == null) return;
            RecommendPopup popup = this.popupReference.get();
            // Both handled codes dismiss the popup; any other message is ignored.
            switch (msg.what) {
                case 1911:
                    popup.dismiss();
                    break;
                case 39321:
                    popup.dismiss();
                    break;
            }
        }
    }

    /**
     * Replaces the box's click listener, so taps inside the box go to it instead of the overlay's
     * dismiss; does nothing if no box was built.
     */
    public void setOnClickListener(View.OnClickListener r) {
        if (contentView == null ) return;
        contentView.setOnClickListener(r);
    }

}
