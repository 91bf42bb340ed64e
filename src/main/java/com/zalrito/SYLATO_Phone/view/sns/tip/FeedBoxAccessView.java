package com.zalrito.SYLATO_Phone.view.sns.tip;

import android.content.Context;
import android.view.Gravity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageResult;

public class FeedBoxAccessView extends LinearLayout {

    private TextView primaryView;
    private TextView secondaryView;
    private String text = null;
    private boolean visible = true;

    private TipPopupWindow popup ; // 提示popup
    private int offsetX = 0;
    private int offsetY = 0;

    public FeedBoxAccessView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private SnsMessageResult message;
    private int unreadNum = 0;

    /**
     * 回到没有消息的状态：未读数清零，提示收起。
     */
    public void reset() {
        message = null;
        unreadNum = 0;
        text = null;
        hideTips();
    }

    /**
     * 建好入口的两行文字（入口名和未读数），按当前的未读状态显示。
     */
    public void refreshState() {
        if (primaryView == null) {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            primaryView = new TextView(getContext());
            primaryView.setText(R.string.sns_dynamic_header);
            secondaryView = new TextView(getContext());
            secondaryView.setTextColor(ContextCompat.getColor(getContext(), R.color.sns_tip_bg_color));
            addView(primaryView);
            addView(secondaryView);
        }
        primaryView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        refreshUnread();
    }

    public void setTipOffset(int offset) {
        this.offsetY = offset;
    }

    public void setMessage(SnsMessageResult message, int unreadNum) {
        this.message = message;
        this.unreadNum = unreadNum;
        refreshUnread();
    }

    /**
     * 显示未读数；服务端要求在格子上提示时，弹出"新消息"提示。
     */
    public void refreshUnread() {
        if (secondaryView != null) {
            secondaryView.setText(unreadNum > 0 ? String.valueOf(unreadNum) : "");
            secondaryView.setVisibility(unreadNum > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (message != null && message.getGridPosUnreader() != null) {
            text = getContext().getString(R.string.pull_message_title);
            if (popup == null) {
                popup = new TipPopupWindow(getContext(), text);
            }
            if (!popup.isShowing()) {
                popup.show(this, offsetX, -offsetY);
            }
        }
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * 隐藏提示
     */
    public void hideTips(){
        if(primaryView != null){
            // INVISIBLE keeps the tips' layout space, so hiding them does not move the surrounding
            // views.
            primaryView.setVisibility(View.INVISIBLE);
        }
        if(secondaryView != null){
            secondaryView.setVisibility(View.INVISIBLE);
        }

        if(popup != null){
            // Errors from dismissing the popup are swallowed, so hiding tips never throws.
            try{
                popup.dismiss();
            }catch(Exception e){
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 视图布局消失，隐藏当前popup
        this.hideTips();
    }

}
