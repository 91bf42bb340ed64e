package com.zalrito.SYLATO_Phone.view.setting;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.InvitationResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * Loader whose id picks what to fetch. The result is cached, so a restart hands it back without a
 * new request.
 */
public class InvitationLoader extends AsyncTaskLoader<Object>{
    private Object cachedResult;
    private Context context;
    /** 载入的类型 */
    enum InvitationLoadType {
    	isNone(0),
    	isFriendShare(1);
    	
    	public int code;
    	private InvitationLoadType(int code) {
    		this.code = code;
    	}
    	/**
    	 * Any code without a match, such as an unknown loader id, gives isNone.
    	 */
    	public static InvitationLoadType fromCode(int code) {
    		for(int i = 0;i < InvitationLoadType.values().length;i++) {
    			if(InvitationLoadType.values()[i].code == code) {
    				return InvitationLoadType.values()[i];
    			}
    		}
    		return isNone;
    	}
    	
    } 
	public InvitationLoader(Context context, Bundle params) {
		super(context);
		this.context = context;
	}
	@Override
	public Object loadInBackground() {
		InvitationResult result;
		// The caller's loader id picks the request. Ids other than 1 produce a null result.
		InvitationLoadType loadType = InvitationLoadType.fromCode(getId());
		switch(loadType) {
			case isFriendShare:
				String personal_invitation_info_url	= SnsApiService.getInstance().getCommonApiResult().getInfo().getPersonal_invitation_info_url();
				result = AppService.getInstance().getInvitation_OL(context, personal_invitation_info_url);
				break;
			
			default:
				result = null;
		}
		return result;
	}
	
	@Override
    public void deliverResult(Object data) {
        if (isReset() && data != null) {
            // An async query came in while the loader is stopped
            releaseResult(data);
            return;
        }
        // The cache is replaced before delivery, so a later onStartLoading redelivers this newest
        // result.
        Object oldResult = cachedResult;
        cachedResult = data;

        if (isStarted()) {        	
            super.deliverResult(data);
        }

        if (oldResult != null && oldResult != data) {
            releaseResult(oldResult);
        }
    }
	
	 /**
     * Starts an asynchronous load of the invitation data. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     *
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        // A pending content change, or an empty cache, starts a fresh fetch even after the cached
        // value was delivered.
        if (takeContentChanged() ||cachedResult == null) {
            forceLoad();
        }
    }

    /**
     * Must be called from the UI thread
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

	@Override
    public void onCanceled(Object data) {
        super.onCanceled(data);

        releaseResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // With the cache cleared, the next start always fetches again.
        if (cachedResult != null) {
        	releaseResult(cachedResult);
            cachedResult = null;
        }
    }
    
    
    // Hook for freeing what a result holds; nothing to free by default
	protected void releaseResult(Object data) {
	}
}
