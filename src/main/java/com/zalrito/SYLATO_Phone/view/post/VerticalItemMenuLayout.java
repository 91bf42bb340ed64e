/*
 * Builds a vertical menu at runtime from parallel arrays of labels and enum names. Each entry
 * becomes an inflated text row, and rows are separated by 1-pixel dividers colored for day or
 * night mode. A tap finds the VerticalMenuItem whose constant name equals the row's name string
 * and passes it to the listener with a null DialogBuilder. Both add methods share the same layout
 * loop and differ only in where the labels come from.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;

import java.util.ArrayList;

public class VerticalItemMenuLayout extends LinearLayout {

    private OnVerticalMenuItemClickListener menuListener;
    private ArrayList<View> menuItemViews;

    /**
     * Strings passed as menuItemNames must match these constant names exactly, because clicks
     * resolve them with valueOf, which throws IllegalArgumentException for an unknown name.
     */
    public enum VerticalMenuItem {
        Post_ReEdit,
        Post_ReSend,
        Post_CancelSend,
        Discussion_Message_Read_Post ,
        Discussion_Message_Reply ,
        Discussion_Message_GoTo_Comment,
        Discussion_Message_Report,
        Mine_Message_Read_Article,
        Mine_Message_Reply,
        Mine_Message_Report,
        Mine_Message_Delete,

        Post_Last_Create,
        Post_Last_Replay,

        Post_Cancel_Attention ,
        Is_Post_Delete ,
        Is_Post_Inform ,
        Is_Delete_Post_Comment ,
        Is_Article_Inform ,
        Is_Article_Delete ,
        Is_Article_Reply ,
        Is_Article_Object ,
        Is_Cancel_Attention ,
        Is_Hot_Or_All ,
        Is_Post_Reply_Time,
        Is_Menu_Cancle,
        Is_Article_Comment_Copy,
        Sns_Is_Comment_Delete,

        WebView_Long_Click_Share_Picture,
        WebView_Long_Click_Save_Picture,
        WebView_Long_Click_Scan_Picture,
        Comment_Copy ,
        Comment_Infom ,
        Comment_Shield ,
        Comment_Delete,


    }
    public interface OnVerticalMenuItemClickListener {
        void onVerticalMenuItemClick(DialogBuilder dialog,VerticalMenuItem item);
    }

    public VerticalItemMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }
    private void initLayout(Context context){
        this.setOrientation(LinearLayout.VERTICAL);
        menuItemViews = new ArrayList<>();
    }
    public void setVerticalItemMenuListener(OnVerticalMenuItemClickListener listener){
        this.menuListener = listener;
    }
    /**
     * Labels come from a string-array resource; if its length differs from menuItemNames, nothing
     * is added. Both arrays need at least one entry, since the last one is read at index length-1.
     * With three entries the children are row, divider, row, divider, row, hidden divider, six in
     * all.
     */
    public void addMenuItemsFromResource(int labels,String[] menuItemNames,int gravity){
        // Runs first so dividerRes holds a real color before any divider uses it.
        updateDividerColor();
        String[] menuItems = this.getResources().getStringArray(labels);
        if(menuItems.length==menuItemNames.length){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            int i=0;
            int len=menuItems.length-1;
            while(i<len){

                addMenuItem(menuItems[i],menuItemNames[i],gravity);
                View divider = new View(getContext());
                divider.setBackgroundResource(dividerRes);
                this.addView(divider, params);
                i++;
            }
            addMenuItem(menuItems[len], menuItemNames[len], gravity);
            // the last divider only keeps the spacing and stays hidden
            View divider = new View(getContext());
            divider.setBackgroundResource(dividerRes);
            divider.setVisibility(View.INVISIBLE);
            this.addView(divider, params);
        }
    }

    /**
     * Stays -1 until updateDividerColor runs.
     */
    int dividerRes=-1;

    /**
     * Same layout as addMenuItemsFromResource, but the labels are given directly.
     */
    public void addMenuItems(String[] menuItems,String[] menuItemNames,int gravity){
        updateDividerColor();
        if(menuItems.length == menuItemNames.length){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            int i=0;
            int len=menuItems.length-1;
            while(i<len){
                addMenuItem(menuItems[i],menuItemNames[i],gravity);
                View divider = new View(getContext());
                divider.setBackgroundResource(dividerRes);
                this.addView(divider, params);
                i++;
            }
            addMenuItem(menuItems[len], menuItemNames[len], gravity);
            View divider = new View(getContext());
            divider.setBackgroundResource(dividerRes);
            divider.setVisibility(View.INVISIBLE);
            this.addView(divider, params);
        }
    }

    /**
     * Checked on each add call, so a menu built after a theme switch uses the new color, while
     * dividers already added keep theirs.
     */
    void updateDividerColor(){
        if(PersonalizeSettings.isNightMode(getContext()))
            dividerRes=R.color.sylato_list_divider_color_night;
        else
            dividerRes=R.color.sylato_list_divider_color;
    }

    /**
     * Inflating against this view without attaching gives the row this layout's params; gravity is
     * then applied to the label inside the row.
     */
    private void addMenuItem(String label,final String menuItemName,int gravity){
        View menuItem = LayoutInflater.from(getContext()).inflate(R.layout.vertical_menu_item,this,false);
        TextView textView = (TextView) menuItem.findViewById(R.id.vertical_menu_item_tv);
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.gravity = gravity;
        textView.setText(label);
        menuItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(menuListener !=null){
                    // The enum is looked up at click time, so a bad name fails only when that row
                    // is tapped.
                    VerticalMenuItem menuItem = VerticalMenuItem.valueOf(menuItemName);
                    menuListener.onVerticalMenuItemClick(null, menuItem);
                }
            }
        });
        this.addView(menuItem);
        menuItemViews.add(menuItem);
    }
}
