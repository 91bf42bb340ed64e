/*
 * Builds ChannelListHeaderView instances in two ways: as a single image banner, or as rows of
 * recommended items laid out against a given width with a uniform padding read from resources.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.List;

public class ChannelListHeaderViewFactory {

    /**
     * Creates a fresh view and returns whatever addImageHeader returns, which may be a different
     * object than the one created.
     */
    public static ChannelListHeaderView createHeaderView(Context context, String imageUrl, String actionUrl, int width, int height, boolean isEssence){
    	ChannelListHeaderView headView = new ChannelListHeaderView(context);
    	return headView.addImageHeader(context, imageUrl, actionUrl, width, height, isEssence);
    }


    public static ChannelListHeaderView createHeaderViewForList(int width, List<List<RecommendItemModel>> items, Context context){
    	// Rows cannot be laid out without a width, so a zero width builds nothing and the caller
    	// gets null.
    	if(width == 0){
    		return null;
    	}
    	
    	int padding = context.getResources().getDimensionPixelSize(R.dimen.channellist_header_padding);
    	ChannelListHeaderView headView = new ChannelListHeaderView(context);
    	// The one padding value is passed for all five spacing arguments of layoutRows.
    	return headView.layoutRows(width, padding, padding, padding, padding, padding, items, context);
    }
}
