/*
 * Keeps one shared list of channel blocks and updates it from broadcasts that add or remove a
 * channel or ask for a refresh. getInstance builds a new holder whenever none exists or the static
 * active flag is false, and binds it to a BoxView whose grid is repainted after each list change.
 * release clears the list and drops the view, so the next getInstance starts over. The static
 * helpers (getBlocks, indexOfChannel, handleBack) read through the singleton, so they only see
 * data between getInstance and release. Refreshes run as RefreshTask objects tagged with a numeric
 * type.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.components.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BoxProvider extends BroadcastReceiver {
	private final int keyNone = -1;
	private final int keyOne = 1;
	private final int keyThree = 3;
	private final int keyFour = 4;
	private final int keyFive = 5;
	List<AppGetBlockResult> blocks;
	static BoxProvider instance = null;
	Context context;
	AppService appService = AppService.getInstance();
	public static boolean active = false;
	DialogHelper dialogHelper;
	BoxListener boxListener;
	BoxView boxView;
	private AppSettings2 appConfig;
	private BlockCallback blockCallback;
	/**
	 * An instance built this way gets the application context but no blocks list, view or
	 * settings.
	 */
	public BoxProvider(){
		this.context = SYLATOApplication.getInstance();
	}
	private BoxProvider(Context context,BoxView boxView){
		this();
		this.boxView = boxView;
		this.context = context;
		this.blocks = new ArrayList<AppGetBlockResult>();
		this.appConfig = AppSettings2.getInstance(context);
	}
	/**
	 * The instance is replaced whenever active is false, even if it is not null, so the old list
	 * is dropped. On a live instance the passed context and boxView are ignored.
	 */
	public static synchronized BoxProvider getInstance(Context context,BoxView boxView){
		if(instance==null||!active){
			instance = new BoxProvider(context,boxView);
			active = true;
		}
		return instance;
	}
	/**
	 * Returns null, not an empty list, when inactive.
	 */
	public static List<AppGetBlockResult> getBlocks(){
		return active?instance.blocks:null;
	}
	/**
	 * Linear scan that returns the first match. Only the stored pk is trimmed: a stored "a "
	 * matches "a", but a query of " a" does not match a stored "a". A null query returns -1.
	 */
	public static int indexOfChannel(String pk){
        if(instance==null)
        	return -1;
        for(int index = 0;index<instance.blocks.size();index++){
        	String channelPk = instance.blocks.get(index).getmChannel().getPk();
        	if(pk==null||channelPk==null||!pk.equals(channelPk.trim())){
        		continue;
        	}
        	return index;
        }
        return -1;
	}
	/**
	 * The grid gets the first chance to consume Back. If it declines while in state 1, the grid is
	 * returned to state 0 and the press is consumed. When inactive this returns false.
	 */
	public static boolean handleBack(){
		if(active){
			BoxGridView grid=instance.boxView.getGridView();
			if(grid.onBackPressed())
				return true;
			else{
				if(grid.getState()==1){
					grid.setState(0);
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Type 3 refreshes all blocks. refreshActive uses type 1 and does nothing when inactive.
	 */
	public final void refreshAll(){
		RefreshTask task = new RefreshTask(this);
		task.setType(3);
		task.execute();
	}
	public final void refreshActive(){
		if(!active)
			return;
		RefreshTask task = new RefreshTask(this);
		task.setType(1);
		task.execute();
	}
	
	public static void setBoxListener(BoxListener boxListener) {
		instance.boxListener = boxListener;
	}
	
	public static void release() {
		if (instance == null) {
			return;
		}
		instance.boxListener = null;
		instance.boxView = null;
		instance.appConfig = null;
		instance.blocks.clear();
		instance.blocks = null;
		instance.clearAbortBroadcast();
		instance = null;
		active = false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing type extra yields keyNone (-1), which falls to default and is ignored.
		switch (intent.getIntExtra("android.intent.action.provider.type.key",keyNone)) {
		case 8:
			ChannelModel mChannelModel = (ChannelModel) intent.getSerializableExtra("android.intent.action.provider.content.key");
			if(mChannelModel == null || !active){
				break;
			}
			// Removal only happens when the channel is already listed. The callback then receives
			// a block built from the received model, not the removed list entry.
			int index = indexOfChannel(mChannelModel.getPk());
			if(index!=-1){
				if (instance != null) {
					instance.blocks.remove(index);
				}
			}
			if(index != -1 && instance != null){
				BoxGridView mGridView = instance.boxView.getGridView();
				mGridView.showPage(mGridView.getCurrentPage());
				if(instance != null && instance.blockCallback != null){
					AppGetBlockResult tempAppGetBlockResult = new AppGetBlockResult(mChannelModel);
					instance.blockCallback.onBlockRemoved(tempAppGetBlockResult);
				}
				refreshAll();
			}
			break;
		case 10:
			ChannelModel mChannel = (ChannelModel) intent.getSerializableExtra("android.intent.action.provider.content.key");
			if(mChannel==null||!active){
				break;
			}
			if(instance == null){
				break;
			}
			AppGetBlockResult blockResult = new AppGetBlockResult(mChannel);
			BoxGridView gridView = instance.boxView.getGridView();
			// Setting value 1 inserts at the front and shows page 1. Any other value appends and
			// shows the last page. A duplicate pk skips insertion, but the page move, the callback
			// and the refresh still run.
			if(instance.appConfig.getNewChannelPosition()==1){//如果添加到最前面
				if(indexOfChannel(blockResult.getmChannel().getPk())==-1&&instance!=null)
					instance.blocks.add(0, blockResult);
				gridView.showPage(1);
			}else{//添加到末尾
				if(indexOfChannel(blockResult.getmChannel().getPk())==-1&&instance!=null)
					instance.blocks.add(blockResult);
				gridView.showLastPage();
			}
			if (instance.blockCallback != null) {
				instance.blockCallback.onBlockAdded(blockResult);
			}
			refreshAll();
			break;
		// Broadcast type 5 maps to task type 5, and type 6 maps to task type 4.
		case 5: {
			RefreshTask task = new RefreshTask(this);
			task.setType(5);
			task.execute();
			break;
		}
		case 6: {
			RefreshTask task = new RefreshTask(this);
			task.setType(4);
			task.execute();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * onReceive reads the callback from the singleton, so setBlockCallback must be called on the
	 * instance returned by getInstance to take effect.
	 */
	public static BlockCallback getBlockCallback() {
		return instance.blockCallback;
	}
	public final void setBlockCallback(BlockCallback blockCallback) {
		this.blockCallback = blockCallback;
	}
}
