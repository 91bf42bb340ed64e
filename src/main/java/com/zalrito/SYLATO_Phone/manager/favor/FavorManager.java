package com.zalrito.SYLATO_Phone.manager.favor;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

/**
 * The reader's favourites channel in the box.
 */
public class FavorManager {

	/**
	 * Puts the favourites channel into the reader's box unless it is there already.
	 */
	public static void addFavor(Context context, ChannelModel channel, View view) {
		if (!BlockManager.getInstance().isBlocked(channel.getPk())) {
			BlockManager.getInstance().addBlock(context, "hand_add", new AppGetBlockResult(channel));
		}
	}
}
