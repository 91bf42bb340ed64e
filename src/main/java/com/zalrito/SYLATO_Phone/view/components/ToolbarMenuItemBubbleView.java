/*
 * Shows a toolbar menu icon with an optional badge that is either a dot or a short text, chosen
 * from a MessageBubbleModel. Both the constructor and onFinishInflate find the child views and
 * apply the theme. setTabMessageBubbleModel records the tab type and redraws only when
 * isBubbleChanged reports a difference. updateBubble clears both badges and resets the width, then
 * shows the dot, or the text with a widened layout, or nothing. removeBubble tells
 * MessageBubbleManager2 that the current tab's bubbles were shown, then hides them. In night mode
 * applyTheme swaps in night icons and a tinted dot that is built once and cached.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.bubble.BubbleDisplayType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;

import java.util.HashMap;

public class ToolbarMenuItemBubbleView extends RelativeLayout {

    private ImageView iconView;
    private ImageView bubbleView;
    private BubbleTextView bubbleText;
    private View itemLayout;
    /**
     * Starts as unknown and changes only in setTabMessageBubbleModel, so removeBubble reports
     * unknown until a tab model has arrived.
     */
    private TabType bubbleType = TabType.unknown;
    /**
     * Set on the first night-mode call to getBubbleBitmap and returned on every later call.
     */
    private Bitmap bubbleBitmap;
    /**
     * Stays null until setTabMessageBubbleModel finds a change; while it is null, isBubbleChanged
     * reports every model as changed.
     */
    private HashMap<TabType,MessageBubbleModel> bubbleModels;

    public ToolbarMenuItemBubbleView(Context context, AttributeSet attr) {
        super(context, attr);
        inflate(context, R.layout.toolbar_menu_item_bubble_layout, this);
        initViews();
    }

    @Override
    protected void onFinishInflate (){
        super.onFinishInflate();
        // Looks the child views up again and re-applies the theme once XML inflation has added the
        // children.
        initViews();

    }

    private void initViews(){
        itemLayout = findViewById(R.id.toolbar_menu_item_rl);
        bubbleText = (BubbleTextView) findViewById(R.id.toolbar_menu_item_bubble_tv);
        iconView = (ImageView)findViewById(R.id.toolbar_menu_item_bubble_icon_iv);
        bubbleView = (ImageView)findViewById(R.id.toolbar_menu_item_bubble_iv);
        applyTheme();
    }

    public void setIconRes(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void removeBubble(){
        // Uses the tab type from the last setTabMessageBubbleModel call, so the manager marks that
        // tab's bubbles as shown before the badge is cleared here.
        MessageBubbleManager2.getInstance(getContext()).markTabBubblesShown(this.bubbleType);
        hideBubble();
    }

    public void setMessageBubbleModel(MessageBubbleModel messageBubbleModel) {
        if(messageBubbleModel == null){
            return;
        }
        updateBubble(messageBubbleModel);
    }

    public void setTabMessageBubbleModel(MessageBubbleModel messageBubbleModel) {
        if(messageBubbleModel == null){
            return;
        }
        // The tab type is stored before the change check, so removeBubble targets this tab even
        // when the model is unchanged and nothing is redrawn.
        this.bubbleType = TabType.fromKey(messageBubbleModel.getType());
        if(!isBubbleChanged(messageBubbleModel)){
            return;
        }else if (bubbleModels == null){
            bubbleModels = new HashMap<>();
        }
        updateBubble(messageBubbleModel);
    }

    private void updateBubble(MessageBubbleModel messageBubbleModel) {

        String bubbleText = "";
        BubbleDisplayType displayType = BubbleDisplayType.fromCodes(messageBubbleModel.getShow_type(),messageBubbleModel.getTop_show_type());
        // Both badges are cleared and the width is reset to the base dimension first, so switching
        // from a dot to a number, or the reverse, never leaves the old badge visible.
        hideBubble();
        updateBubbleWidth(bubbleText);

        switch (displayType){
            case isPoint:
                showPointBubble();
                break;
            case isNumber:
                // Information from the top-show type wins; the plain show-type info is used only
                // when the top one is null, and if both are null no badge appears.
                MessageBubbleInfoModel bubbleInfoModel = messageBubbleModel.getTop_show_type_info();
                if(bubbleInfoModel == null){
                    bubbleInfoModel = messageBubbleModel.getShow_type_info();
                }
                if(bubbleInfoModel != null){
                    bubbleText = bubbleInfoModel.getText();
                    showBubbleText(bubbleText);
                    updateBubbleWidth(bubbleText);
                }
                break;
            case isNothing:
                hideBubble();
                break;
        }
    }

    private void updateBubbleWidth(String bubbleText){
        // Empty or one-character text keeps the base width. Longer text adds its measured width,
        // so "99" measuring 30 px with a 24 px base gives 54 px.
        if( !TextUtils.isEmpty(bubbleText) && bubbleText.length() > 1){
            int width = (int)this.bubbleText.getPaint().measureText(bubbleText);
            itemLayout.getLayoutParams().width = width + (int)getResources().getDimension(R.dimen.toolbar_menu_item_bubble_width);
        }else {
            itemLayout.getLayoutParams().width = (int)getResources().getDimension(R.dimen.toolbar_menu_item_bubble_width);
        }
    }

    /**
     * Null returns false. A null map or no stored model for this tab returns true. Otherwise the
     * model counts as changed when its pk, read flag or top-show type differs from the stored one.
     */
    private boolean isBubbleChanged(MessageBubbleModel messageBubbleModel) {
        boolean ischanged = false;
        if(messageBubbleModel == null){
            return false;
        }else if(this.bubbleModels == null){
            return true;
        }

        TabType tabType = TabType.fromKey(messageBubbleModel.getType());
        MessageBubbleModel oldBubbleModel = this.bubbleModels.get(tabType);
        if(oldBubbleModel == null){
            ischanged = true;
        }else if(!messageBubbleModel.getPk().equals(oldBubbleModel.getPk()) ||
                messageBubbleModel.isReaded() != oldBubbleModel.isReaded() ||
                !messageBubbleModel.getTop_show_type().equals(oldBubbleModel.getTop_show_type())){
            ischanged = true;
        }

        return ischanged;
    }

    /**
     * 展示红点提示
     * */
    private void showPointBubble(){
        this.bubbleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置提示文字
     * */
    private void showBubbleText(String bubbleText){
        this.bubbleText.setText(bubbleText);
        this.bubbleText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置提示红点消失
     * */
    private void hideBubble(){
        this.bubbleText.setText("");
        this.bubbleText.setVisibility(View.GONE);
        this.bubbleView.setVisibility(View.GONE);
    }

    public void applyTheme(){

        int[] attrs = new int[]{R.attr.bubbleTipBackground};
        Context context = getContext();
        // The styled array is obtained for the bubble-tip background attribute and recycled right
        // after bubbleText.init(). The null check covers a call that comes before initViews has
        // found the text view.
        TypedArray a = context.obtainStyledAttributes(ThemeManager.getThemeStyle(), attrs);
        if(bubbleText != null){
            bubbleText.init();
        }
        a.recycle();

        // Night mode uses a pressed/normal state drawable for the icon and a dot tinted with the
        // night tip colour. Day mode uses the plain resources.
        if(PersonalizeSettings.isNightMode(getContext())){
            this.iconView.setImageDrawable(DrawableFactory.createStateDrawable(getContext(), R.drawable.ic_personal_night_normal, R.drawable.ic_personal_night_pressed));
            this.bubbleView.setImageBitmap(this.getBubbleBitmap(R.color.newboxview_tip_night,R.drawable.toolbar_menu_item_point_bubble));
        }else {
            this.iconView.setImageResource(R.drawable.personal_center_header_selector);
            this.bubbleView.setImageResource(R.drawable.toolbar_menu_item_point_bubble);
        }
    }

    private Bitmap getBubbleBitmap(@ColorRes int colorId,@DrawableRes int pointDrawableId){
        if(bubbleBitmap != null){
            return bubbleBitmap;
        }
        Resources resources = this.getResources();
        int tipColor = resources.getColor(colorId);
        // Only the red, green and blue channels of the tip colour are passed to the tint, so any
        // alpha in that colour resource is not applied.
        Bitmap bubblePointBitmap = BitmapUtils.tintBitmap(AdBitmapUtils.drawableToBitmap(resources.getDrawable(pointDrawableId)),Color.red(tipColor), Color.green(tipColor), Color.blue(tipColor));
        bubbleBitmap = bubblePointBitmap;
        return bubblePointBitmap;
    }
}
