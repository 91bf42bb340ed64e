/*
 * Shows a full-screen popup holding one help image, at most once per drawable id as recorded in
 * AppSettings. The constructor inflates help_layout, sets the image, and wires both the close
 * button and the back key to cancel(). show() checks whether the id is already stored under
 * AlreadyShowedIdKey; if not, it displays the popup and stores the id.
 */
package com.zalrito.SYLATO_Phone.Helper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.R;

public class HelpView extends PopupWindow {
    /**
     * Settings key whose stored values are the drawable ids, as strings, of help images already
     * shown.
     */
    public static final String AlreadyShowedIdKey = "already_show_help_tip";
    private int mDrawableId;
    private Context mCxt;
    private View mAnchorView;
    private ImageView mCloseBtn;

    public HelpView(View aLayout, int aDrawableId) {
        super(aLayout);

        // With a null layout the constructor stops here, leaving no content, anchor or context
        // set.
        if (aLayout == null) {
            return;
        }

        mDrawableId = aDrawableId;

        LayoutInflater inflater = (LayoutInflater) aLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.help_layout, null);

        ImageView imgView = (ImageView) layout.findViewById(R.id.help_layout_img);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageResource(mDrawableId);

        setContentView(layout);

        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancel();
                }

                // Returning false leaves the key event unconsumed, so other handlers still receive
                // it.
                return false;
            }
        });

        mCloseBtn = (ImageView) layout.findViewById(R.id.help_layout_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }

        });

        mAnchorView = aLayout;

        mCxt = mAnchorView.getContext();

        // Covers the full screen using DisplayConfig sizes read at construction time.
        setWidth(DisplayConfig.screenWidth);
        setHeight(DisplayConfig.screenHeight);

        update();

        setFocusable(true);
        // A background plus focus lets the popup receive key events such as the back key handled
        // above.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void cancel() {
        if (isShowing()) {
            dismiss();
        }
    }


    public void show() {
        if (!isShowing()) {
            String drawableIdStr = String.valueOf(mDrawableId);
            AppSettings appSettings = AppSettings.getInstance(mCxt);
            // 每张帮助图只显示一次
            if (!appSettings.containsValue(AlreadyShowedIdKey, drawableIdStr)) {
                update();

                showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);

                // The id is recorded only after showing, and cancel() never clears it, so a
                // dismissed tip stays hidden on later calls.
                appSettings.addValue(AlreadyShowedIdKey, drawableIdStr);
            }
        }
    }
}
