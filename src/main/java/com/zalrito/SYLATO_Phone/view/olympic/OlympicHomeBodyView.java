/*
 * Pull-to-refresh list for a channel that wraps a FeatureListView driven by a FeatureLoader. The
 * constructor strips the list down to plain mode and connects the loader's load, error, pull,
 * scroll and item callbacks, each built around this view. loadChannel must run before any refresh,
 * because both refresh paths read the stored channel. isRefreshing blocks overlapping refreshes
 * until finishRefreshing clears it, isLocked blocks refreshes entirely, and detaching from the
 * window allows loadChannel to load again.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.feature.FeatureFilter;
import com.zalrito.SYLATO_Phone.view.feature.FeatureListView;
import com.zalrito.SYLATO_Phone.view.feature.FeatureLoader;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicPageCallback;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.MyRefreshListView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.PullRefreshCallback;

public class OlympicHomeBodyView extends MyRefreshListView implements PullRefreshCallback {

	/**
	 * 结束刷新状态
	 */
	static boolean finishRefreshing(OlympicHomeBodyView view) {
		// Clears the refresh guard so that the next pull or refreshIfIdle can run; the return
		// value is always false.
		view.isRefreshing = false;
		return false;
	}

	public OlympicHomeBodyView(Context context, AttributeSet attrs) {
		super(context, attrs);

        // The list is set to non-card mode with no board, no header title and its refresh flag
        // reset before it is handed to the loader.
        this.featureList = new FeatureListView(context, null);
		this.featureList.disableCardMode();
		this.featureList.disableBoard();
		this.featureList.hideHeaderTitle();
		this.featureList.resetRefreshFlag();
		featureController = new FeatureLoader(context, featureList);
		// Each callback object receives this view, so it can reach the list state and the
		// listeners set later.
		featureController.setLoadListener(new OlympicLoadCallback(this));

		featureController.setErrorListener(new OlympicErrorCallback(this));
		featureList.setPositionCallback(new OlympicItemClickCallback(this));

		this.addView(featureList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		featureController.setPullListener(new OlympicPullCallback(this));
		featureController.setScrollListener(new OlympicScrollCallback(this));

        setRefreshCallback(this);
	}

    private FeatureListView featureList;
	private FeatureLoader featureController;
	Handler handler = new OlympicHandler(this);

	ChannelModel channel = null;

	private boolean isLoaded = false;

    public final void loadChannel(ChannelModel channel) {
        // Loads only once while attached: a repeated call keeps the first channel.
        // onDetachedFromWindow clears the flag, so the channel loads again after a reattach.
        if (!this.isLoaded) {
            String apiUrl = channel.getApi_url();
            String pk = channel.getPk();
            this.channel = channel;
            // The last two load arguments are passed as empty strings.
            this.featureController.load(apiUrl, pk, "", "");
            this.isLoaded = true;
        }
    }
    public final void cancelLoading(){
        this.featureController.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the next loadChannel call fetch again after the view returns to the window.
        this.isLoaded = false;
    }

	OlympicPageCallback pageListener = null;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public final void setFeatureFilter(FeatureFilter featureFilter) {
        if (featureFilter != null) {
            this.featureController.setFilter(featureFilter);
        }
    }

    public final void setPageListener(OlympicPageCallback pageListener) {
        this.pageListener = pageListener;
    }

	OlympicDataListener dataListener = null;

	public final void setDataListener(OlympicDataListener dataListener) {
		this.dataListener = dataListener;
	}

    //下拉刷新
	boolean isRefreshing = false;
	//为true时不执行刷新
	boolean isLocked = false;
    @Override
    public final void onPullRefresh() {
        // Skipped while a refresh is already running or the view is locked. It uses the channel
        // stored by loadChannel, so it has to run after that call.
        if (!this.isRefreshing && !this.isLocked) {
            this.isRefreshing = true;
            this.featureController.refresh(this.channel.getApi_url(), this.channel.getPk());
        }
    }
	
	public final void refreshIfIdle() {

		if (!this.isRefreshing && !this.isLocked) {
			this.isRefreshing = true;
			// Unlike onPullRefresh, this path shows the refresh header itself, because no pull
			// gesture has revealed it.
			super.showRefreshing();
			this.featureController.refresh(this.channel.getApi_url(), this.channel.getPk());
		}

	}
	

	/**
	 * Returns null until loadChannel has stored a channel.
	 */
	public final String getPageKey() {
		if (this.channel != null) {
			return this.channel.getPk();
		}
		return null;
	}

	public final void resetFeatureList() {
		this.featureList.refreshSkin();
	}
}
