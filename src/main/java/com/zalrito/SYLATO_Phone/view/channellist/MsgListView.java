/*
 * A channel-browsing screen made of a title bar with back and finish buttons, a search box, a
 * paged channel list, and loading and error views. initViews must run first: it looks up every
 * child by id, then applies the theme, whose page index colour later page additions read.
 * showChannels fills the first page with the root channels and enables search. A channel with
 * children opens a new page and pushes its title. Back clears an active search, or pops a title
 * and a page, and finishes through the listener when there is no earlier page. Adding goes through
 * the ChannelFilter, other actions through the ChannelListener, and searches run on
 * ThreadPoolManager with this view as their data listener.
 */
package com.zalrito.SYLATO_Phone.view.channellist;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.common.util.TypefaceUtils;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAllChannelResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeConfig;
import com.zalrito.SYLATO_Phone.view.components.slidelistpageview.ListPageView;
import com.zalrito.SYLATO_Phone.view.components.slidelistpageview.SwitchTitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListView extends LinearLayout implements View.OnClickListener, ChannelActionListener, ChannelDataListener {
	ChannelListener listener = null;
	/**
	 * With no filter set, addBlockCell changes nothing and returns false.
	 */
	private ChannelFilter adapterFilter = null;

	ListPageView pageList = null;

	private ImageView backButton = null;

	SwitchTitleView titleSwitch = null;

	private ImageView finishButton = null;

	EditText searchInput = null;

	/** 搜索的ChannelListAdapter */
	ChannelListAdapter searchAdapter = null;

	private View loadingView = null;

	private View tipsView = null;

	private ThemeConfig theme = null;

	/**
	 * Set by showChannels. startSearch skips searching while it is null, and showSubChannels reads
	 * it without a null check.
	 */
	private AppGetAllChannelResult channelResult = null;

	/**
	 * Kept so that starting a new search, or finishing one in showGroupedChannels, can stop or
	 * forget the previous task.
	 */
	private ChannelSearchTask currentSearch = null;

	private RelativeLayout titleBar = null;

	/**
	 * 构造函数
	 */
	public MsgListView(Context context) {
		super(context, null);
	}
	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void applyTheme() {
		// A new ThemeConfig is read on every call, so calling this again picks up the current
		// theme colours and backgrounds.
		theme = new ThemeConfig(getContext());
		setBackgroundResource(theme.backgroundRes);
		titleBar.setBackgroundColor(theme.titleBarColor);
		searchInput.setBackgroundResource(theme.searchBackgroundRes);
		searchInput.setTextColor(theme.searchTextColor);

		titleSwitch.setTitleColor(theme.titleTextColor);
		pageList.setPagesIndex(theme.pageIndexColor);
	}

	public final void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.msgtitle);
		backButton = (ImageView) findViewById(R.id.back);
		titleSwitch = (SwitchTitleView) findViewById(R.id.title);
		finishButton = (ImageView) findViewById(R.id.finish);
		pageList = (ListPageView) findViewById(R.id.pagelist);

		searchInput = (EditText) findViewById(R.id.seach);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setTypeface(TypefaceUtils.getTypeface(TypefaceUtils.DEFAULT_TYPEFACE));
		// Search stays disabled until showChannels supplies the data it searches.
		searchInput.setEnabled(false);

		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		titleSwitch.setTitle(getContext().getString(R.string.msgtitle));
		titleSwitch.setTitleSize(getContext().getResources().getDimensionPixelSize(R.dimen.title_size));

		loadingView = findViewById(R.id.msgloading);
		tipsView = findViewById(R.id.tips);
		tipsView.setVisibility(View.GONE);

		ImageView loadImage = (ImageView) findViewById(R.id.msgload);
		// Spins the loading icon about its own centre at one turn per 800 ms. The linear
		// interpolator keeps the speed even, and a repeat count of -1 keeps it turning until the
		// view is hidden.
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());// 不停顿
		animation.setDuration(800);
		animation.setFillAfter(true);
		animation.setRepeatCount(-1);// 一直旋转
		loadImage.startAnimation(animation);

		applyTheme();
	}

	@Override
	public final void onChannelToggle(ChannelModel channel, View view) {
		// A channel with child channels opens them instead of toggling. Otherwise the listener
		// gets 0 for an already added channel and 1 for one not yet added.
		if (channel.isExitChildChannel()) {
			showSubChannels(channel);
		} else {
			if (channel.isAdded()) {
				listener.onToggleChannel(channel, 0, view);
			} else {
				listener.onToggleChannel(channel, 1, view);
			}
		}
	}

	@Override
	public final void onChannelAddClick(View cellView, ChannelModel channel) {
		if (channel.isExitChildChannel()) {
			showSubChannels(channel);
		} else {
			AppGetBlockResult blockResult = new AppGetBlockResult(channel);
			addBlockCell(blockResult, cellView);
		}
	}

	private boolean addBlockCell(AppGetBlockResult blockResult, View cellView) {
		boolean result = false;
		if (adapterFilter != null) {
			// When toggleBlock returns true, the cell shows the added icon and the channel is
			// marked added. When it returns false, the add icon comes back and the flag is
			// cleared. Both branches return true; false comes only from a missing filter.
			if (adapterFilter.toggleBlock(blockResult)) {
				markAdded(cellView, blockResult);
				result = true;
			} else {
				View imageView = cellView.findViewById(R.id.messagelist_endicon);
				if (imageView != null) {
					((ImageView) imageView).setImageResource(R.drawable.icon_addmsg);
				}
				ChannelModel channel = blockResult.getmChannel();
				if (channel != null) {
					channel.setAdded(false);
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Static so other code can show the added state on a cell. The icon changes only when the cell
	 * has an end-icon view, and the flag only when the result carries a channel.
	 */
	public static void markAdded(View cellView, AppGetBlockResult blockResult) {
		View imageView = cellView.findViewById(R.id.messagelist_endicon);
		if (imageView != null) {
			((ImageView) imageView).setImageResource(R.drawable.rootblock_add_cell_setok);
		}
		ChannelModel channel = blockResult.getmChannel();
		if (channel != null) {
			channel.setAdded(true);
		}
	}

	@Override
	public final void showChannels(AppGetAllChannelResult channelResult) {
		this.channelResult = channelResult;
			ChannelListAdapter listAdapter = new ChannelListAdapter(getContext(), channelResult.getAllRootChannel());
			listAdapter.setActionListener(this);
			HashMap<String, List<List<ChannelModel>>> headerMap = channelResult.getHeaderChannelModel();
			List<List<ChannelModel>> header = null;
			if (headerMap != null) {
				// Top-level headers are stored under the key "root", while sub-channel headers use
				// the channel's trimmed pk. A missing header map or entry gives a plain page.
				header = headerMap.get("root");
			}
			if (header == null) {
				pageList.addPage(listAdapter, theme.pageIndexColor);
			} else {
				View headerView = new ChannelHeaderBuilder(this).build(getContext(), DisplayConfig.screenWidth, header);
				pageList.addPageWithHeader(listAdapter, headerView, theme.pageIndexColor);
			}
			// Data is now available, so search is enabled and the loading spinner is hidden.
			searchInput.setEnabled(true);
			loadingView.setVisibility(View.GONE);
	}
	private void showSubChannels(ChannelModel channel) {
		List<ChannelModel> subChannels = channelResult.getCertainSonsChannel(channel.getPk(), channel.getTitle());
		ChannelListAdapter listAdapter = new ChannelListAdapter(getContext(), subChannels);
		listAdapter.setActionListener(this);
		
		HashMap<String, List<List<ChannelModel>>> hearderMap  = channelResult.getHeaderChannelModel();
		List<List<ChannelModel>> header = null;
		if (hearderMap != null) {
			header = hearderMap.get(channel.getPk().trim());
		}
		 
		if (header == null) {
			pageList.addPage(listAdapter, theme.pageIndexColor);
		}else{
			View headerView = new ChannelHeaderBuilder(this).build(getContext(), DisplayConfig.screenWidth, header);
			pageList.addPageWithHeader(listAdapter, headerView, theme.pageIndexColor);
		}
		// Pushing the title here pairs it with the page just added, so handleBack's popTitle and
		// showPreviousPage move back together.
		titleSwitch.pushTitle(channel.getTitle());
	}

	final void startSearch(String key) {
		// The earlier task is stopped first, so only the newest key's search is queued.
		stopSearch();
		if (channelResult != null) {
			currentSearch = new ChannelSearchTask(key, channelResult, this);
			ThreadPoolManager executor = ThreadPoolManager.getInstance();
			executor.execute(currentSearch);
		}
	}

	final void stopSearch() {
		if (currentSearch != null) {
			ThreadPoolManager executor = ThreadPoolManager.getInstance();
			// removeTask drops the task if it is still queued, and cancel covers one that has
			// already started.
			executor.removeTask(currentSearch);
			currentSearch.cancel();
		}
	}

	TextWatcher textWatcher = new SearchTextWatcher(this);

	public final boolean handleBack() {
		boolean ret;
		// While a search adapter exists, back only clears the query and counts as handled.
		// Otherwise the result of showPreviousPage tells onClick whether to finish.
		if (searchAdapter != null) {
			searchInput.setText("");
			ret = true;
		} else {
			titleSwitch.popTitle();
			ret = pageList.showPreviousPage();
		}
		return ret;
	}

	/**
	 * 添加ChannelListener成员的函数
	 */
	public final void setListener(ChannelListener l) {
		listener = l;
	}

	public final void setFilter(ChannelFilter filter) {
		adapterFilter = filter;
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			if (!handleBack()) {
				listener.onFinish();
			}
		} else if (view == finishButton) {
			listener.onFinish();
		}
	}

	@Override
	public final void showErrorTips() {
		loadingView.setVisibility(View.GONE);
		tipsView.setVisibility(View.VISIBLE);
		// The retry control's click handler is set each time the error view is shown.
		tipsView.findViewById(R.id.msgreferen).setOnClickListener(new TipsClickListener(this));
	}

	public final void showLoading() {
		tipsView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void showGroupedChannels(Map<String, List<ChannelModel>> groupedData) {
		ChannelPageMap pages = new ChannelPageBuilder(this);
		ChannelListAdapter adapter = null;
		for (Map.Entry<String, List<ChannelModel>> entry : groupedData.entrySet()) {
			String key = entry.getKey();
			// The group keyed "0" is listed under the label "SYLATO"; every other key is used as
			// its own label.
			if (key.equals("0")) {
				adapter = new ChannelListAdapter(getContext(), entry.getValue());
				adapter.setActionListener(this);
				pages.put("SYLATO", adapter);
			} else {
				adapter = new ChannelListAdapter(getContext(), entry.getValue());
				adapter.setActionListener(this);
				pages.put(key, adapter);
			}
		}

		// The current page is cleared before the grouped pages are shown, and the task reference
		// is dropped because its results have been delivered.
		pageList.getCurrentPage().clear();
		pageList.showPages(pages);
		currentSearch = null;
	}

	@Override
	public final void onChannelBindToggle(View cellView, ChannelModel channel) {
		// For a channel whose pk is bound, an added channel goes through onChannelToggle and one
		// not yet added goes through the filter. An unbound channel is passed to the listener to
		// open instead.
		if (channel.isAdded() && SocialAccountUtils.isBindByPk(channel.getPk(), getContext())) {
			onChannelToggle(channel, cellView);
		} else if (!channel.isAdded() && SocialAccountUtils.isBindByPk(channel.getPk(), getContext())) {
			addBlockCell(new AppGetBlockResult(channel), cellView);
		} else {
			listener.onOpenChannel(channel,cellView);
		}
	}

	@Override
	public final void onChannelOpen(View cellView, ChannelModel channel) {
		listener.onOpenChannel(channel,cellView);
	}
}
