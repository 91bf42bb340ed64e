/*
 * Shows a drill-down list of channels under a title bar and a search bar, with one ListView per
 * level kept in levelViews and indexed by currentLevel, and a matching title per level in
 * titleStack. loadChannels starts ChannelLoadTask, and showRootChannels builds level 0 from the
 * root channels in dataSource. removeAllChildViews then rebuilds the title, the search bar and the
 * current list inside container. Clicking a channel can push its children as a new level, show a
 * tip, send a web add request, or mark it added. A search pushes a sectioned result level, goBack
 * pops one level, and each push or pop slides the two lists sideways over 300 ms.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.Helper.Utils;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAllChannelResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.BoxViews.adapter.ChannelListAdapter;
import com.zalrito.SYLATO_Phone.Views.BoxViews.adapter.ChannelSectionAdapter;
import com.zalrito.SYLATO_Phone.Views.BoxViews.helper.BoxViewUtils;
import com.zalrito.SYLATO_Phone.Views.BoxViews.subview.list.ChannelListTitleView;
import com.zalrito.SYLATO_Phone.Views.BoxViews.subview.list.ListCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ChannelListView extends BoxBasicView{
	
	/**
	 * Index of the visible level; pushes keep it equal to levelViews.size() - 1 and
	 * titleStack.size() - 1, because a title is inserted at exactly currentLevel right after it is
	 * raised.
	 */
	int currentLevel = 0;
	ChannelSelectListener selectListener = null;
	Handler handler = null;
	
	AppGetAllChannelResult dataSource = null;
	
	/**
	 * Title for each level, with the root title at index 0; Vector.add(index, ...) throws if index
	 * exceeds the size, so every push relies on the stack holding exactly currentLevel entries.
	 */
	private Vector titleStack;
	private ChannelModel pendingChannel;
	
	private ViewGroup container;
	private int titleHeight;
	private ChannelListTitleView titleView;
	private int searchHeight;
	LinearLayout searchLayout;
	EditText searchInput;
	/**
	 * One ListView per level, root first; drill-down and search append to it and goBack removes
	 * the top entry.
	 */
	ArrayList levelViews;
	ProgressDialog loadingDialog;
	
	/**
	 * 频道已添加时，把该项标记为已添加
	 */
	private boolean markChannelAdded(AppGetBlockResult channelItem, View view) {
		// Only the select listener decides whether the channel is added; with no listener the row
		// is left as it is and false is returned.
		boolean result = false;
		if ( (this.selectListener != null) && this.selectListener.isChannelAdded(channelItem) ) {
			ImageView image = (ImageView) view.findViewById(R.id.messagelist_endicon);
			TextView textView = (TextView)view.findViewById(R.id.messagelist_title);
			textView.setTextColor(0xFFAAAAAA);
			image.setImageResource(R.drawable.rootblock_add_cell_setok);
			// 0 is View.VISIBLE, so the check icon appears next to the grayed title.
			image.setVisibility(0);
			return true;
		}else{
			return result;
		}
	}
	
	/**
	 * Places a level list below the search bar, sized to the content width and to the content
	 * height minus the title and search heights. It reads searchLayout, so removeAllChildViews
	 * must have run before any level is added.
	 */
	void addLevelView(View view) {
		
		container.addView(view);

		view.measure( contentBounds.right - contentBounds.left , 
				contentBounds.bottom-contentBounds.top-titleHeight-searchHeight);
		view.layout(getLeft(), searchLayout.getBottom(), getRight(), getHeight());
	}

	/**
	 * Rebuilds everything: container is emptied and re-added, the title covers the top titleHeight
	 * pixels of contentBounds, and a newly inflated search bar goes right under it. Only the list
	 * at currentLevel is attached again, so older levels are not re-attached.
	 */
	@Override
	final public void removeAllChildViews() {

		if (container != null)
			container.removeAllViews();
		
		removeAllViews();
		int width = contentBounds.right - contentBounds.left;
		addView(container);
		container.measure(getWidth(), getHeight());
		container.layout(getLeft(), getTop(), getRight(), getBottom());
		// set title view
		titleView.measure(width, titleHeight);
		titleView.layout(contentBounds.left, contentBounds.top, 
				contentBounds.right, contentBounds.top + titleHeight);
		container.addView(titleView);
		titleView.removeAllChildViews();
		// set search view
		LinearLayout searcher = (LinearLayout)LayoutInflater.from(this.getContext()).inflate(R.layout.messagelist_search_3, null);

		searcher.setAlwaysDrawnWithCacheEnabled(false);
	    searcher.setAnimationCacheEnabled(false);
	    searcher.setBackgroundResource(R.drawable.rootblock_add_search_bg);
		
		EditText inputField = (EditText)searcher.findViewById(R.id.message_search_inputfield_2);
		Button searchBtn = (Button)searcher.findViewById(R.id.message_search_btn_2);
		// The button width is parsed as a plain integer from a string resource and the input takes
		// the rest; a 480-pixel view with a button width of 80 leaves 400 for the input.
		int btWidth = Integer.valueOf(getContext().getString(R.string.channellist_search_btn_width));
		int etWidth = getWidth() - btWidth ;
		inputField.setWidth(etWidth);
		// Replaced on every rebuild; addLevelView places lists at searchLayout.getBottom().
		searchLayout = searcher;
		searchInput = inputField;
		searcher.setGravity(Gravity.CENTER_VERTICAL);
		inputField.setGravity(Gravity.CENTER_VERTICAL);
		searchBtn.setOnClickListener(new SearchClickListener(this));
		searchLayout.measure(getWidth(), searchHeight);
		searchLayout.setGravity(Gravity.CENTER_VERTICAL);
		searchLayout.layout(titleView.getLeft(), titleView.getBottom(), titleView.getRight(), titleView.getBottom()+searchHeight);

		container.addView(searchLayout);
		// set title listener
		titleView.setListener(new TitleClickListener(this));
		
		// Before showRootChannels has run there is no level, so nothing is attached.
		if (!levelViews.isEmpty()) {
			ListView listView = (ListView) levelViews.get(currentLevel);
			addLevelView(listView);
		}
	}

	/**
	 * Search results become a new level like a drill-down; each map key names a section, and key
	 * "0" is shown under the fixed name "Nimbus".
	 */
	public final void showSearchResults(String query) {
		
		Map<String, List<ChannelModel>> results = dataSource.searchChannelByTitleKey(query);
		/**
		 * 用sectionAdapter把搜索结果分区，每个分区加入子adapter
		 */
		ChannelSectionAdapter adapter = new ChannelSearchAdapter(this);
		Iterator iter = results.entrySet().iterator();
		while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next(); 
		    Object key = entry.getKey(); 
		    Object val = entry.getValue(); 
		    if (((String)key).equals("0"))
		    	adapter.addSection("Nimbus", new ChannelListAdapter(this.getContext(), (List<ChannelModel>)val));
		    else
		    	adapter.addSection((String)key, new ChannelListAdapter(this.getContext(), (List<ChannelModel>)val));
		}
		// The list is attached and animated before it is pushed, because slideForward takes the
		// outgoing list from levelViews.get(currentLevel).
		ListView listView = createListView();
		listView.setAdapter(adapter);
		addLevelView(listView);
		slideForward((View)levelViews.get(currentLevel), listView);
		// Push order matters: append the list, raise currentLevel, then insert the title at the
		// new index, so both stacks stay the same length.
		levelViews.add(listView);
		String title = "\u641c\u7d22-\""+query+"\"";
		currentLevel++;
		titleStack.add(currentLevel, title);
		// Level is passed as the constant 1, which only has to be non-zero so the forward marker
		// shows and the stack is not reset.
		updateTitle(title, 1, ChannelListTitleView.minMargin);
	}

	/**
	 * 点击频道：有子频道时进入下一级，已添加时提示，需要网络的频道发送添加请求，否则标记为已添加。
	 * @param itemView
	 * @param position
	 */
	final public void onChannelClick(View itemView, int position) {
		// position indexes the adapter of the visible level, and the item is cast to ChannelModel
		// in every branch.
		ListView listview = (ListView) levelViews.get(currentLevel);
		Object object = listview.getAdapter().getItem(position);
		
		AppGetBlockResult selectedChannelItem = new AppGetBlockResult((ChannelModel)object);
		
		ChannelModel channelModel = selectedChannelItem.getmChannel();
		// Branches are tested in order, so a channel with children always opens a new level, even
		// if it also requires the web.
		if ( channelModel.isExitChildChannel() ) {
			/*****
			 * 有子频道，进入下一级。
			 */
			List<ChannelModel> children = this.dataSource.getCertainSonsChannel( channelModel.getPk(),
					channelModel.getTitle() );
			ListView adapterView = this.createListView();
			adapterView.setAdapter( new ChannelListAdapter(this.getContext(), children) );
			this.addLevelView(adapterView);
			// 从当前层滑到子层，旧的隐藏，新的显示。
			this.slideForward((View)levelViews.get(currentLevel), adapterView);
			levelViews.add(adapterView);
			this.currentLevel++;
			this.titleStack.add(currentLevel, channelModel.getTitle());
			String title = channelModel.getTitle();
			this.updateTitle(title, currentLevel, ChannelListTitleView.defaultMargin);
		}else if( itemView.findViewById(R.id.messagelist_endicon)
				.getVisibility() != View.INVISIBLE && ((ChannelModel)object).isRequireWeb() ){
			/***
			 * 选择的频道已经添加
			 */
			runCacheTask(this.getContext().getString(
					R.string.channel_list_already_exist_tip_first)+channelModel.getTitle()+this.getContext().getString(
							R.string.channel_list_already_exist_tip_end));
			// Reached when the row's end icon is anything but INVISIBLE (VISIBLE or GONE) and the
			// channel requires the web; the tip puts the channel title between two string
			// resources.
			pendingChannel = channelModel;
		}else if (((ChannelModel)object).isRequireWeb()) {
			/*****
			 * 在频道连接请求之前先判断网络是否可用。
			 */
			if (!NetworkUtils.isNetworkConnected(this.getContext())) {
				// With no connection only a message is shown and no request is sent.
				runCacheTask(this.getContext().getString(R.string.webservice_network_exception));
			}else {
				/***
				 * 发送添加请求
				 */
				ChannelModel clickedChannel = (ChannelModel)object;
				String url = clickedChannel.getWeb_url();
				url = Utils.textEncoder(url);
				// The request is attached to container, and WebChannelCallback is given the
				// wrapped item, the clicked row and this ListCallback.
				ListCallback getter = new ListCallback(this.container, url);
				getter.setCallback( new WebChannelCallback(this, selectedChannelItem, itemView, getter) );
				getter.show();
			}
		}else {
			// A channel with no children and no web requirement is only marked, and only if the
			// select listener reports it as added.
			this.markChannelAdded(selectedChannelItem, itemView);
		}
	}

	public final void setSelectListener(ChannelSelectListener listener) {
		selectListener = listener;
	}

	public ChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// titleHeight is parsed as a raw integer, while searchHeight goes through
		// BoxViewUtils.getPixelSize.
		titleHeight = 
				Integer.valueOf( context.getString(R.string.channellist_title_height) );
		searchHeight = BoxViewUtils.getPixelSize(context, R.string.channellist_search_height);
		this.setFocusable(true);
		titleView = new ChannelListTitleView(this.getContext(), null);
		levelViews = new ArrayList();
		
		this.container = new ChannelListContainer(this, context);
		
		titleStack = new Vector();
		
		this.dataSource = new AppGetAllChannelResult();
		this.handler = new ChannelListHandler(this);
		this.loadingDialog = new ProgressDialog(context);
		this.loadingDialog.setMessage(context.getString(R.string.offlinedowload_loading));
	}
	
	/**
	 * The parent moves from 0 to minus the view width while the child comes in from plus the width
	 * to 0; in a 480-pixel view the old list ends at x = -480 and the new one starts at x = 480.
	 * Only the outgoing animation carries the SlideInListener.
	 */
	private void slideForward(View parent, View child) {
		SlideInListener listener = new SlideInListener(this, parent, child);
		float length = 0 - this.getWidth();
		Animation slideout = new TranslateAnimation(0, length, 0, 0);
		slideout.setDuration(300);
		slideout.setAnimationListener(listener);
		
		Animation slideIn = new TranslateAnimation(0 - length, 0, 0, 0);
		slideIn.setDuration(300);
		
		parent.startAnimation(slideout);
		child.startAnimation(slideIn);
	}
	
	/**
	 * The dialog is shown only if it is not already showing, so a repeated call does not stack
	 * dialogs; ChannelLoadTask is then handed to ThreadUtils.
	 */
	public final void loadChannels() {
		if( !this.loadingDialog.isShowing() )
			this.loadingDialog.show();
		Runnable task = new ChannelLoadTask(this);
		ThreadUtils.getInstance().getThread(task);
	}

	/**
	 * Builds level 0 from every channel flagged as root, in dataSource order. The list is pushed
	 * here but not attached; removeAllChildViews attaches the entry at currentLevel.
	 */
	final void showRootChannels() {
		List<ChannelModel> channels = new ArrayList<ChannelModel>();
		Iterator it = dataSource.getAllChannelResult().iterator();
		while (it.hasNext()) {
			ChannelModel channel = (ChannelModel) it.next();
			if (channel.isRootChannel())
				channels.add(channel);
		}
		ChannelListAdapter adapter = new ChannelListAdapter(this.getContext(), channels);
		ListView listView = createListView();
		listView.setAdapter(adapter);
		this.levelViews.add(listView);
		this.titleStack.add(currentLevel, ChannelListTitleView.defaultTitle);
	}
	/**
	 * Level 0 resets titleStack to the default title alone and hides the forward marker. Any other
	 * level shows the default title and the given title joined by a hyphen, so a child titled
	 * Sports appears as the default title followed by "-Sports".
	 */
	private void updateTitle(String title, int level, int margin) {
		if (level == 0) {
			titleView.setForwardVisibility(View.INVISIBLE);
			titleView.setTitle(ChannelListTitleView.defaultTitle);
			titleStack.clear();
			titleStack.add(0, ChannelListTitleView.defaultTitle);
		} else {
			titleView.setForwardVisibility(View.VISIBLE);
			titleView.setTitle(ChannelListTitleView.defaultTitle + "-" + title);
		}
		titleView.setMargin(margin);
	}
	
	/**
	 * Every level list is built here, so all share the white background, the 1-pixel divider and a
	 * ChannelItemClickListener bound to this view.
	 */
	private ListView createListView() {
		ListView listView = new ListView(this.getContext(), null);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setClickable(true);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener( new ChannelItemClickListener(this) );
		listView.setHeaderDividersEnabled(false);
		listView.setAddStatesFromChildren(true);
		listView.setScrollingCacheEnabled(false);
		listView.setAnimationCacheEnabled(false);
		listView.setDrawingCacheEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.honeydew)));
		listView.setDividerHeight(1);
		return listView;
	}

	/**
	 * Returns false at level 0 and changes nothing; otherwise it pops one level and returns true.
	 */
	public final boolean goBack() {
		boolean gone = false;

		if (currentLevel > 0) {
			View childView = (View) levelViews.get(currentLevel); 
			View parentView = (View) levelViews.get(currentLevel - 1); 

			SlideOutListener listener = new SlideOutListener(this, childView, parentView);
			// The mirror of slideForward: in a 480-pixel view the child moves from 0 to 480 and
			// the parent comes in from -480 to 0.
			float length = 0 - this.getWidth();
			Animation slideout = new TranslateAnimation(0, 0 - length, 0, 0);
			slideout.setDuration(300);
			slideout.setAnimationListener(listener);
			
			Animation slideIn = new TranslateAnimation(0 + length, 0, 0, 0);
			slideIn.setDuration(300);
			
			childView.startAnimation(slideout);
			parentView.startAnimation(slideIn);
			// Both stacks drop their top entry at once, before the animations end; the child view
			// itself goes to SlideOutListener.
			this.levelViews.remove(currentLevel);
			this.titleStack.remove(currentLevel);
			currentLevel--;
			// Going back from level 2 removes index 2, sets currentLevel to 1 and shows the title
			// at index 1; returning to 0 makes updateTitle reset the stack.
			String title = (String)this.titleStack.get(currentLevel);
			updateTitle(title, currentLevel, ChannelListTitleView.defaultMargin);

			gone = true;
		}

		return gone;
	}

	@Override
	public final void onDetach() {		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
}
