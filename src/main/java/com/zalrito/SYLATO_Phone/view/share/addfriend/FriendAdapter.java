/*
 * A list adapter whose rows are the recent friends first and then the lettered friends, with a
 * label drawn above the first row of each group. Positions below headerCount map to recentFriends
 * and the rest map to friends shifted by headerCount, which is how AddFriendWindow's letter index
 * lines up with rows. Check icons come from the window's public selectedFriends, and a row tap
 * goes to the FriendSelectListener, which is the window itself in multi-select mode.
 * setRecentFriends only changes the header, so a setFriends or notifyDataSetChanged call must
 * follow it for the list to redraw.
 */
package com.zalrito.SYLATO_Phone.view.share.addfriend;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherDimens;
import com.zalrito.SYLATO_Phone.view.share.ShareThemeStyle;

import java.util.List;

public class FriendAdapter extends BaseAdapter {

    /**
     * Holder of the row currently being bound. applyDimens reads it, so that method only works
     * after getView has set it.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    private AddFriendWindow parentWindow = null;
    private FriendSelectListener listener = null;
    private List<FriendModel> friends = null;//微博好友列表
    private ShareThemeStyle themeConfig = null;
    /**
     * Number of leading recent rows, which is 0 when no recent list is set.
     */
    private int headerCount = 0;
    private boolean singleSelect = false;
    private List<FriendModel> recentFriends = null;//上次选中过的好友


    public FriendAdapter(Context context, ShareThemeStyle themeConfig, List<FriendModel> friends, AddFriendWindow parentWindow,
                         FriendSelectListener listener){
        this.inflater = LayoutInflater.from(context);
        this.friends = friends;
        this.parentWindow = parentWindow;
        this.listener = listener;
        this.themeConfig = themeConfig;
    }
   public void  setSingleSelect(boolean singleSelect){
	   this.singleSelect = singleSelect;
   }
   public void setRecentFriends(List<FriendModel> recentFriends){
	   this.recentFriends = recentFriends;
	   if(recentFriends != null){
		  headerCount  =  recentFriends.size();
	   }else{
		  headerCount = 0;
	   }
   }
    public void setFriends(List<FriendModel> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 2 recent and 30 friends give 32 rows, and position 2 is friends.get(0).
        return friends.size()+headerCount;
    }

    @Override
    public Object getItem(int position) {
        if(position < headerCount){
        	return recentFriends.get(position);
        }
    	return friends.get(position-headerCount);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final FriendModel friend = (FriendModel) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.addfrienditem, null);
            holder = new ViewHolder();
            holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
            holder.alphaText.setBackgroundColor(themeConfig.friendItemAlphaBgColor);
            holder.alphaText.setTextColor(themeConfig.friendItemAlphaTextColor);
            holder.divider = convertView.findViewById(R.id.friend_divider);
            holder.divider.setBackgroundColor(themeConfig.friendItemDividerColor);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.messagebuj);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected_at);
            holder.titleText.setTextColor(themeConfig.bodyTextColor);
            holder.messageLayout.setBackgroundResource(themeConfig.itemBgRes);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.title_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Re-applied on every bind, including recycled views, once holder points at this row.
        applyDimens();

        // The icon is recomputed from selectedFriends on each bind, so a recycled view never keeps
        // another row's check.
        if (parentWindow.selectedFriends != null && parentWindow.selectedFriends.contains(friend)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        
        final ImageView selectedIcon = holder.selectedIcon;
        holder.titleText.setText(friend.getName());
        String letter = friend.getLetter();
        if(position < headerCount){
        	// Among recent rows, only the first shows the recent-friends label.
        	if(position == 0){
        		holder.alphaText.setVisibility(View.VISIBLE);
        		holder.alphaText.setText(R.string.weibo_latest_at_friend);
        	}else{
        		holder.alphaText.setVisibility(View.GONE);
        	}
        }else{
        	 // The first friend row compares with "", so it always shows its letter. Later rows
        	 // show a letter only when it differs from the row above.
        	 String lastLetter = position - 1 >= headerCount ?  ((FriendModel) getItem(position-1)).getLetter()
                      : "";
        	 if (!lastLetter.equals(letter)) {// 过滤掉相同的首字母
                 holder.alphaText.setVisibility(View.VISIBLE);
                 holder.alphaText.setText(letter);
	         } else {
	             holder.alphaText.setVisibility(View.GONE);
	         }  
        }     
        
       holder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                	// In multi-select mode the icon flips at once to match the toggle the listener
                	// makes. In single-select mode the listener closes the window, so the icon is
                	// left alone.
                	if (!singleSelect) {
                	    if (selectedIcon.getVisibility() != View.VISIBLE) {
                            selectedIcon.setVisibility(View.VISIBLE);
                        } else {
                            selectedIcon.setVisibility(View.GONE);
                        }
                	}
         
                    listener.onFriendSelected(friend);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {

        TextView alphaText = null;
        TextView titleText = null;
        RelativeLayout messageLayout = null;
        ImageView selectedIcon = null;
        RelativeLayout titleLayout = null;
        View divider = null;
    }

    public void applyDimens() {

        holder.alphaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherDimens.cityTextSize);
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherDimens.cityTextSizeLarge);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleLayout.getLayoutParams();
        params.height = WeatherDimens.cityTitleHeight;
        params = (RelativeLayout.LayoutParams) holder.alphaText.getLayoutParams();
        params.height = WeatherDimens.cityMinHeight;

        params = (RelativeLayout.LayoutParams) holder.selectedIcon.getLayoutParams();
        params.height = WeatherDimens.arrowSize;
        params.width = WeatherDimens.arrowSize;
        params.rightMargin = WeatherDimens.arrowRightMargin;
    }
}
