package com.zalrito.SYLATO_Phone.Views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.PageStack;
import com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting.SettingControl;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.boxview.BoxActivityController;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主视图<br>
 * The old home's page stack: contents are the pages it opens, the first being the subscribed
 * channels (a tap opens one); the page on top of PageStack is the one shown.
 */
public class MainView extends FrameLayout {

	public final List<View> contents = new ArrayList<View>();

	private final List<AppGetBlockResult> channels = new ArrayList<AppGetBlockResult>();

	private ArrayAdapter<String> channelTitles;

	private final BroadcastReceiver blockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// State 3: the subscribed channels are loaded.
			if (intent.getIntExtra("INTENT_BLOCK_INIT_ACTION_STATE", 4) == 3) {
				showTop();
			}
		}
	};

	public MainView(Context context) {
		super(context);
		setBackgroundColor(0xffffffff);
	}

	/**
	 * Builds the first content and shows it as the root of a new stack.
	 */
	public void init() {
		PageStack.clear();
		ListView channelList = new ListView(getContext());
		channelTitles = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
		channelList.setAdapter(channelTitles);
		channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new BoxActivityController((Activity) getContext()).openChannel(channels.get(position).getmChannel());
			}
		});
		contents.add(channelList);
		contentsItemOnTouch(channelList);
	}

	/**
	 * Opens a content: back to it where it is on the stack, else on top of the stack.
	 */
	public void contentsItemOnTouch(View content) {
		while (PageStack.contains(content) && PageStack.peek() != content) {
			PageStack.pop();
		}
		if (!PageStack.contains(content)) {
			PageStack.push(content);
		}
		showTop();
	}

	/**
	 * Forgets the pages kept on the stack, so that the next content opened is its root.
	 */
	public void clearKeys() {
		PageStack.clear();
	}

	public void goBack() {
		if (PageStack.getCount() > 1) {
			PageStack.pop();
			showTop();
		}
	}

	/**
	 * The menu key opens the old box's settings.
	 */
	public void onMenuKey() {
		getContext().startActivity(new Intent(getContext(), SettingControl.class));
	}

	/**
	 * Back from another screen: the shown page is read again (subscriptions may have changed).
	 */
	public void onActivityReturn() {
		showTop();
	}

	private void showTop() {
		View top = PageStack.peek();
		if (top == null) {
			return;
		}
		if (top == contents.get(0)) {
			channels.clear();
			channels.addAll(BlockManager.getInstance().getBlockResults());
			channelTitles.clear();
			for (AppGetBlockResult channel : channels) {
				channelTitles.add(channel.getmChannel().getTitle());
			}
		}
		if (getChildCount() != 1 || getChildAt(0) != top) {
			removeAllViews();
			addView(top);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(blockReceiver, new IntentFilter("INTENT_BLOCK_INIT_ACTION"));
	}

	@Override
	protected void onDetachedFromWindow() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(blockReceiver);
		super.onDetachedFromWindow();
	}
}
