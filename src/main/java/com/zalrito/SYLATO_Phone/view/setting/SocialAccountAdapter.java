/*
 * Supplies rows built from a list of SocialAccountItem to an AdapterView, recolouring each row
 * from a BoxViewStyle theme. getView inflates a row only when no recycled view is offered, then
 * bindItem fills the icon, title, summary, action button and dividers from the item at that
 * position. The action button shows a spinning loading image while the item is changing, and
 * otherwise bind or unbind text coloured by the bound state; a touch listener forwards a tap to
 * the registered OnSocialActionListener. The adapter keeps the caller's list itself, and release
 * clears that list and drops every reference the adapter holds.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;

import java.util.List;

/**
 * List adapter for social accounts. Rows are coloured from BoxViewStyle, and each row's action
 * button reports taps through OnSocialActionListener.
 */
public class SocialAccountAdapter extends BaseAdapter {

    /**
     * Obtained from the context in the constructor and used by getView to inflate rows; set to
     * null by release.
     */
    LayoutInflater inflater;
    /**
     * The caller's list, not a copy, so changes made by the caller show through getCount, getItem
     * and bindItem; release clears it, which also empties the caller's list.
     */
    List<SocialAccountItem> items;

    // val for view bind : skin color
    protected BoxViewStyle theme = null;

    public interface OnSocialActionListener{
        /**
         * Called with the row's item and the position captured when the row was bound; the adapter
         * ignores the returned boolean.
         */
        public boolean onAction(SocialAccountItem item, int position);
    }

    private Context context = null;

    // action for button and item
    private OnSocialActionListener actionListener = null;

    /**
     * The theme must be non-null, since every bind reads colours and drawables from it, and items
     * must be non-null because getCount and getItem read it directly.
     */
    public SocialAccountAdapter(Context context, List<SocialAccountItem> items, BoxViewStyle theme){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.theme = theme;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the row slot rather than the
        // account when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; because only one layout is ever inflated, any
        // convertView has the children bindItem looks up.
        View view = convertView;
        if(view == null){
            view = inflater.inflate(R.layout.setting_social_item3, parent, false);
        }
        // Binding runs on every call, fresh or recycled, so the row's texts, colours and
        // visibilities come from this item rather than from whatever the view showed before.
        bindItem(view, position);
        return view;
    }

    public void setOnSocialActionListener(OnSocialActionListener listener){
        this.actionListener = listener;
    }

    private void bindItem(View view, int position){
       // items.get throws for a position outside the list, so the list must not shrink between
       // getCount and getView.
       final SocialAccountItem item = items.get(position);
       
       // icon
       View iconView = view.findViewById(R.id.social_item_icon);
       bindIcon(iconView, item);

       TextView title = (TextView)view.findViewById(R.id.social_item_name);
       title.setText(item.getTitle());
       // The title colour comes from the theme on each bind, so a theme change shows up on the
       // next getView.
       title.setTextColor(theme.weiboContentColor);

       TextView summaryView = (TextView)view.findViewById(R.id.social_item_summary);
       // The summary's text and visibility depend on the bound state; its colour is set afterwards
       // whether or not it is visible.
       bindSummary(summaryView, item);
       summaryView.setTextColor(theme.channelItemNameSelectedColor);

       // btn
       View btn = view.findViewById(R.id.social_item_btn);
       // Wires the touch handling and the loading or text state; this must run on each bind
       // because both depend on the item's current changing and bound flags.
       bindActionButton(btn, item, position);

       // split-line
       ImageView splitLine = (ImageView)view.findViewById(R.id.social_split_line);
       splitLine.setImageResource(theme.verticalDividingDrawable);
       // Both the split line and the button are forced visible on each bind.
       splitLine.setVisibility(View.VISIBLE);
       btn.setVisibility(View.VISIBLE);
       
       view.findViewById(R.id.social_item_content).setBackgroundColor(theme.articleItemBackgroundColor);
       //分割线
       view.findViewById(R.id.divider).setBackgroundColor(theme.listDividerColor);
    }
    //绑定点击
    void bindActionButton(View btn, final SocialAccountItem item, final int position) {
        // A new listener is attached on every bind so it captures this row's item and position.
        // Returning true from onTouch consumes the whole gesture, so the button gets no click
        // events and the text colour for pressed and released states is set here by hand.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                    switch(action){
                    // Pressing only recolours the text; the action waits for the finger to lift.
                    case MotionEvent.ACTION_DOWN:
                        applyPressedColor(v);
                        break;
                    // A cancelled gesture, for example when the list starts scrolling, restores
                    // the colour and never triggers the action.
                    case MotionEvent.ACTION_CANCEL:
                        applyReleasedColor(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 回调
                        applyReleasedColor(v);
                        // Taps are ignored while a bind or unbind is in progress. ACTION_UP
                        // arrives even if the finger slid off the button, so the lift position
                        // is checked and lifting outside does not trigger the action.
                        float x = event.getX();
                        float y = event.getY();
                        // Coordinates are relative to the button: on a 100 by 40 button, lifting
                        // at (120, 10) gives x not less than the width, so inside is false and
                        // nothing fires.
                        boolean inside = x >= 0 && y >= 0 && x < v.getWidth() && y < v.getHeight();
                        if(inside && actionListener != null && !item.isChanging()){
                            actionListener.onAction(item, position);
                        }
                        break;
                }

                return true;
            }

            // The pressed colour matches the action the button offers: unbind colours for a bound
            // item, bind colours otherwise.
            void applyPressedColor(View button){
            	TextView  tx = (TextView) button.findViewById(R.id.social_action_txt);
                if(item.isBound()){
                	tx.setTextColor(theme.socialUnbindTextPressColor3);
                }
                else{
                	tx.setTextColor(theme.socialBindTextPressColor3);
                }
            }

            // Restores the resting colour for the item's bound state; it is called on both up and
            // cancel so the pressed colour never stays on.
            void applyReleasedColor(View button){
                if(item.isBound()){
                	TextView  tx = (TextView) button.findViewById(R.id.social_action_txt);
                    tx.setTextColor(theme.socialUnbindTextColor3);
                }
                else{
                	TextView  tx = (TextView) button.findViewById(R.id.social_action_txt);
                    tx.setTextColor(theme.socialBindTextColor3);
                }
            }
        });

        // bind action-loading view
        ImageView loadingView = (ImageView)btn.findViewById(R.id.social_action_loading);
        TextView textView = (TextView)btn.findViewById(R.id.social_action_txt);
       
        // While a bind or unbind runs, the text is hidden and a spinner replaces it; the touch
        // handler also refuses taps in this state.
        if(item.isChanging()){
            textView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
           
            loadingView.setImageResource(R.drawable.social_action_changing);
            // Pivots at the centre of the image (0.5 relative to itself) and turns 360 degrees
            // every 800 ms; a repeat count of -1 repeats without end, and fillAfter keeps the last
            // frame.
            RotateAnimation rotate = new RotateAnimation(
            		0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);
            rotate.setDuration(800);
            rotate.setRepeatCount(-1);
            rotate.setFillAfter(true);
            loadingView.startAnimation(rotate);
        }
        else{
        	// Stops any spin left on this image view, such as one from a recycled row or from the
        	// item's earlier changing state, before hiding it.
        	loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // A bound item offers to unbind and an unbound one offers to bind, with the colours
            // that applyReleasedColor also uses.
            if(item.isBound()){
                textView.setText(R.string.social_unbind_action_text);
                textView.setTextColor(theme.socialUnbindTextColor3);
            }
            else{
            	textView.setText(R.string.social_bind_action_text);
            	textView.setTextColor(theme.socialBindTextColor3);
            }
        }
    }

    /**
     * Only bound accounts show a summary; for the evernote type it shows the alias sTitle, and for
     * every other type the account name.
     */
    private void bindSummary(final TextView summaryView, final SocialAccountItem item){
        if(item.isBound()){
            summaryView.setVisibility(View.VISIBLE);
            if("evernote".equals(item.getType())){
            	summaryView.setText(item.getSTitle());
            }
            else{
            	summaryView.setText(item.getName());
            }
        }
        else{
            // GONE rather than INVISIBLE, so unbound rows take no space for the summary line.
            summaryView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the theme icon from the item type, with separate bound and unbound sets; a type
     * matching none of the branches sets no image.
     */
    private void bindIcon(View iconView, SocialAccountItem item){
        if(item == null) return;

        // If the view with that id is not an ImageView, no icon is set.
        if (iconView instanceof ImageView){
            ImageView imageView = (ImageView) iconView;
            // CENTER_INSIDE scales a large drawable down to fit and leaves a smaller one at its
            // own size, centred.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if(item.isBound()){
                if("sina".equals(item.getType())){
                    imageView.setImageResource(theme.sinaBindIcon);    // sina icon
                }
                else if("qq".equals(item.getType())){
                    imageView.setImageResource(theme.tencentBindIcon);    // qq icon
                }
                else if("sohu".equals(item.getType())){
                    imageView.setImageResource(theme.sohoBindIcon);    // sohu icon
                }
                else if("renren".equals(item.getType())){
                    imageView.setImageResource(theme.renrenBindIcon);    // renren icon
                }
                else if("qqzone".equals(item.getType())){
                    imageView.setImageResource(theme.qzoneBindIcon);    // qqzone icon
                }
                else if("kaixin".equals(item.getType())){
                    imageView.setImageResource(theme.kaixinBindIcon);    // kaixin icon
                }
                else if("googlereader".equals(item.getType())){
                    imageView.setImageResource(theme.googleReadBindIcon);    // googleread icon
                }
                else if("evernote".equals(item.getType())){
                    imageView.setImageResource(theme.evernoteBindIcon);    // evernote icon
                }else if("pocket".equals(item.getType())){
                    imageView.setImageResource(theme.pocketBindIcon);    // pocket icon
                }else if("kindle".equals(item.getType())){
                    imageView.setImageResource(theme.kindleBindIcon);    // kindle icon
                }else if("sylato_email".equals(item.getType())){
                    imageView.setImageResource(theme.messageBindIcon);    // message icon
                }else if ("qqconnect".equals(item.getType())) {
					imageView.setImageResource(theme.qqShareBindIcon);    // qq share icon
				}
            }
            else{
                if("sina".equals(item.getType())){
                    imageView.setImageResource(theme.sinaUnbindIcon);    // sina icon
                }
                else if("qq".equals(item.getType())){
                    imageView.setImageResource(theme.tencentUnbindIcon);    // qq icon
                }
                else if("sohu".equals(item.getType())){
                    imageView.setImageResource(theme.sohoUnbindIcon);    // sohu icon
                }
                else if("renren".equals(item.getType())){
                    imageView.setImageResource(theme.renrenUnbindIcon);    // renren icon
                }
                else if("qqzone".equals(item.getType())){
                    imageView.setImageResource(theme.qzoneUnbindIcon);    // qqzone icon
                }
                else if("kaixin".equals(item.getType())){
                    imageView.setImageResource(theme.kaixinUnbindIcon);    // kaixin icon
                }
                else if("googlereader".equals(item.getType())){
                    imageView.setImageResource(theme.googleReadUnbindIcon);    // googleReader icon
                }
                else if("evernote".equals(item.getType())){
                    imageView.setImageResource(theme.evernoteUnbindIcon);    // evernote icon
                }else if("pocket".equals(item.getType())){
                    imageView.setImageResource(theme.pocketUnbindIcon);    // pocket icon
                }else if("kindle".equals(item.getType())){
                    imageView.setImageResource(theme.kindleUnbindIcon);    // kindle icon
                }else if("sylato_email".equals(item.getType())){
                    imageView.setImageResource(theme.messageUnbindIcon);    // message icon
                }else if ("qqconnect".equals(item.getType())) {
					imageView.setImageResource(theme.qqShareUnbindIcon);    // qq share icon
				}
            }
        }
    }

    /**
     * After this the adapter must not be asked for rows again: items is null, so getCount would
     * throw. Clearing the list also empties the list the caller passed in.
     */
    public void release(){
        this.inflater = null;
        this.actionListener = null;
        this.theme = null;
        if(this.items != null){
            this.items.clear();
            this.items = null;
        }
        this.context = null;
    }
}
