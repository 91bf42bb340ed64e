/*
 * Sidebar fragment that shows promotions in a list header and sidebar items in a sticky-header
 * list, along with a loading overlay, an empty image and settings and favourites buttons. Data
 * comes from a SidebarLoadTask that takes the fragment as its listener. showLoading marks a load
 * in progress, and updateSidebar fills the list, rebuilds the header and clears that mark. Clicks
 * on promotions, messages and the more entry open other screens and report statistics keys.
 * onResume shows a new-version marker and, in night mode, a dark mask.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.manager.favor.FavorManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsObjectModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarMenuType;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.SettingsLauncher;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.sns.FeedDetailActivity;
import com.zalrito.SYLATO_Phone.view.sns.FeedProfilesActivity;

import java.util.ArrayList;
import java.util.List;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class BoxSidebarMenuFragment extends Fragment implements View.OnClickListener, SidebarListener, SnsActionListener, PromoteListener {
	/**
	 * Created once and kept across view re-creation; the adapter is given this same list, so
	 * changes to it show after notifyDataSetChanged.
	 */
	private ArrayList<BoxSidebarBaseModel> sidebarItems;
	private BoxSidebarHeaderView headerView;
	private BoxSidebarLoadingView loadingView;
	private StickyListHeadersListView subContentList;
	private SidebarAdapter adapter;
	private Context context;
	private SnsUserModel userModel;
	private SidebarLoadTask loadTask;
	/**
	 * True from showLoading until updateSidebar; while it is set, requestData starts no new task.
	 */
	private boolean loading = false;
	/**
	 * Stored by updateSidebar and passed along when promotions are opened; while it is null,
	 * loadIfNeeded loads again.
	 */
	private ChannelUrlModel channelUrl;
	private View emptyView;
	private Activity activity;
	boolean initialized = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached activity serves both as the context and as the activity used to launch
		// screens and for casts.
		context = activity;
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragmentView = inflater.inflate(R.layout.box_sidebar_layout, container, false);
		fragmentView.findViewById(R.id.box_sidebar_settingbtn).setOnClickListener(this);
		fragmentView.findViewById(R.id.box_sidebar_favorbtn).setOnClickListener(this);
		emptyView = fragmentView.findViewById(R.id.box_sidebar_empty_iv);
		subContentList = (StickyListHeadersListView) fragmentView.findViewById(R.id.box_slide_subcontent);
		loadingView = (BoxSidebarLoadingView) fragmentView.findViewById(R.id.box_sidebar_anchor);
		loadingView.setOnClickListener(new LoadingClickListener(this));
		loadingView.setVisibility(View.GONE);
		headerView = new BoxSidebarHeaderView(context, null);
		subContentList.addHeaderView(headerView);
		// Kept when already present, so items loaded earlier survive a rebuild of the fragment's
		// view.
		if (sidebarItems == null) {
			sidebarItems = new ArrayList<BoxSidebarBaseModel>();
		}
		adapter = new SidebarAdapter(context, sidebarItems);
		subContentList.setOnScrollListener(new SidebarScrollListener(this));
		// A user loaded before the view existed is applied to the new adapter here.
		if (this.userModel != null) {
			adapter.setUid(this.userModel.getUid());
		}
		subContentList.setAdapter(adapter);
		adapter.setListener(this);
		
		return fragmentView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadIfNeeded();
	}

	public final void loadIfNeeded() {
		// After onCreateView the item list always exists, so in practice the check depends on
		// whether a channel URL has been stored.
		boolean needLoad = sidebarItems == null || channelUrl == null;
		if (needLoad) {
			requestData(true, true);
		}
	}
	
	public final void requestData(boolean loginOnly, boolean isAutoLoad) {
		if (!loading) {
			// An automatic load skips the account check; a manual one needs a bound account of any
			// of the three social types.
			boolean haveBound =isAutoLoad || SocialAccountUtils.isBindByPk(SocialAccountUtils.SINA_PK, context) || SocialAccountUtils.isBindByPk(SocialAccountUtils.QQ_CONNECT_PK, context) || SocialAccountUtils.isBindByPk(SocialAccountUtils.WECHAT_PK, context);
			if(haveBound){
				loadTask = new SidebarLoadTask(context, loginOnly);
				loadTask.setListener(this);
				loadTask.execute();
			}
		}
	}
	
	
	
	public final void removeContentMessages() {
		if (sidebarItems != null) {
			// Matches are gathered first and removed in one call, so the list is not changed while
			// it is being walked.
			ArrayList<BoxSidebarBaseModel> removeItems = new ArrayList<BoxSidebarBaseModel>();
			for (int i = 0; i < sidebarItems.size(); i++) {
				BoxSidebarBaseModel item = sidebarItems.get(i);
				if (item.mBoxSidebarItemType == BoxSidebarMenuType.isContentMsg) {
					removeItems.add(item);
				}
			}
			sidebarItems.removeAll(removeItems);
			// Needs the adapter, so it must run after onCreateView.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void showLoading() {
		loading = true;
		loadingView.showLoading(R.string.sylato_progress_dialog_tip, true);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void updateSidebar(ArrayList<BoxSidebarBaseModel> promottions, ArrayList<BoxSidebarBaseModel> items, SnsUserModel userModel, ChannelUrlModel urlModel, boolean success) {
		this.userModel = userModel;
		if (this.userModel != null) {
			adapter.setUid(this.userModel.getUid());
		}
		// A null or empty item list keeps the items already shown.
		if (items != null && !items.isEmpty()) {
			sidebarItems.clear();
			for (BoxSidebarBaseModel model : items) {
				sidebarItems.add(model);
			}
		}
		// Likewise, the header is rebuilt only for a non-empty promotion list, and entries of
		// other model types are skipped.
		if (promottions != null && !promottions.isEmpty()) {
			headerView.removeAllViews();
			for (BoxSidebarBaseModel model : promottions) {
				if (model instanceof BoxSidebarPromoteModel) {
					headerView.addPromotion(model, this);
				}
			}
		}
		// The empty image shows only when both lists are null; empty lists count as data.
		if (promottions == null && items == null) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		loading = false;
		// Stored even when null, so the next loadIfNeeded call starts another load.
		this.channelUrl = urlModel;
		if (success) {
			loadingView.hideLoading();
		} else {
			// A failed load leaves the overlay up, showing an error text without the spinner.
			loadingView.showLoading(R.string.box_sidebar_msg_error_tip, false);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onPromoteClick(RecommendItemModel promteItem) {
		// The item is routed before the null check, and only non-null items are reported, using
		// the URL key set built from the item's type and title.
		RecommendItemRouter.openItem(promteItem, context, channelUrl);
		if (promteItem != null) {
			String[] keys = ChannelKeyParser.getUrlKey(promteItem.getType(), promteItem.getTitle());
			StatReporter.report(keys[0], keys[1], keys[2]);
		}
	}

	@Override
	public final void onMoreClick() {
		Context theContext = context;
		// The context is cast to Activity for the slide transition, which holds because it is the
		// attached activity.
		theContext.startActivity(new Intent(theContext, BoxSidebarMoreActivity.class));
		((Activity) theContext).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
	}
	
	@Override
	public final void onMessageClick(SnsMessageModel message) {
		// Messages are ignored until updateSidebar has loaded a user.
		if (userModel != null) {
			String type = message.getTurn_type();
			List<SnsUserModel> users = message.getUsers();
			// The first user is read for every turn type, so any message reaching here needs at
			// least one user.
			SnsUserModel user = users.get(0);
			// Type 1 opens the profile screen, passing the signed-in user under "user" and the
			// message's first user under "accessUser", with animation key 3.
			if ("1".equals(type)) {
				Context theContext = context;
				SnsUserModel snsUser = userModel;
				Intent fav = new Intent(theContext, FeedProfilesActivity.class);
				fav.putExtra("user", (Parcelable) snsUser);
				fav.putExtra("accessUser", (Parcelable) user);
				fav.putExtra(FeedProfilesActivity.fromAnimKey, 3);
				theContext.startActivity(fav);
				((Activity) theContext).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
			} else if ("2".equals(type)) {
				List<SnsObjectModel> objects = message.getObjects();
				if (objects != null && objects.size() > 0) {
					SnsObjectModel object = objects.get(0);
					SnsFeedModel snsFeed = object.getFeed();
					Context theContext = context;
					Intent snsDetail = new Intent(theContext, FeedDetailActivity.class);
					snsDetail.putExtra(FeedDetailActivity.feedModelKey, (Parcelable) snsFeed);
					snsDetail.putExtra(FeedDetailActivity.animKey, 1);
					theContext.startActivity(snsDetail);
					((Activity) theContext).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.box_sidebar_settingbtn:
			SettingsLauncher.open(activity);
			break;
		case R.id.box_sidebar_favorbtn:
			// Favourites open only when the fragment is attached to a BoxViewActivity and its view
			// exists.
			if (activity != null) {
				View view = getView();
				if (view != null) {
					if (activity instanceof BoxViewActivity) {
						Context theContext = context;
						// A fixed system channel for favourites is built in place, added to the
						// favourites and selected in the activity.
						ChannelModel channel = new ChannelModel();
						channel.setBlock_title(theContext.getString(R.string.box_sidebar_channel_favor_name));
						channel.setTitle(theContext.getString(R.string.box_sidebar_channel_favor_name));
						channel.setApi_url("http://iphone.newsreader.example/reader/fav.php");
						channel.setPic("http://upload.newsreader.example/data/image/logo/1076.png");
						channel.setType("system");
						channel.setBlock_bg_key("3");
						channel.setPk("300001");
						channel.setNeed_userinfo("");
						FavorManager.addFavor(context, channel, getView());
						((BoxViewActivity) activity).selectChannel(channel);
						// Reported with the block key for that channel at position 0; then the
						// fallback action event is set to the favourites entry.
						String[] keys = ChannelKeyParser.getBlockKey(channel.getPk(), channel.getTitle(), 0);
						StatReporter.report(keys[0], keys[1], keys[2]);
						StatEventNames.ActionEvent.fallback = StatEventNames.ActionEvent.ENTER_MY_FAVOR_BLOCK;
					}
				} 
			}
			break;
			default:
				break;
		}
	}

	@Override
	public final void onPromoteItemClick(RecommendItemModel promteItem) {
		// Same as onPromoteClick, except that it reports the recommendation key set instead of the
		// URL key set.
		RecommendItemRouter.openItem(promteItem, context, channelUrl);
		if (promteItem != null) {
			String[] keys = ChannelKeyParser.getRecommendKey(promteItem.getType(), promteItem.getTitle());
			StatReporter.report(keys[0], keys[1], keys[2]);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (AppSettings.getInstance(context).hasNewVersion()) {
			View rootView = getView();
			if (rootView != null) {
				View newVerView = rootView.findViewById(R.id.setting_isnew_version);
				if (newVerView != null) {
					newVerView.setVisibility(View.VISIBLE);
				}
			}
		}
		//更新夜间模式
		if (ThemeManager.NightModeHelper.isNightMode()) {
			View mask = getView().findViewById(R.id.mask);
			mask.setVisibility(View.VISIBLE);
			// With a stored brightness of 128 the mask alpha is 128 of 255, dimming the sidebar by
			// about half.
			int alpha = AppSettings2.getInstance(context).getBrightness();
			// Black overlay whose opacity comes from the stored brightness.
			mask.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		} else {
			// Outside night mode the mask is invisible but still keeps its place in the layout.
			getView().findViewById(R.id.mask).setVisibility(View.INVISIBLE);
		}
	}

}
