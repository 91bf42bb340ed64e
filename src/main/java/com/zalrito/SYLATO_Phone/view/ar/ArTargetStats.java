/*
 * Sends the statistic URLs of one AR target, one method per event kind (click, jump, read,
 * recognize, loaded, active), through the EventStatManager instance for the stored context. Each
 * method does nothing when the target is null or its URL for that event is empty.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;

public class ArTargetStats {

    ARTargetModel target;
    Context context;

    public  ArTargetStats(Context context,ARTargetModel target){
        this.target = target;
        this.context = context;
    }

    public void reportClick(){
        if(this.target==null ){
            return;
        }
        String statUrl = this.target.getClickStatUrl();
        if(TextUtils.isEmpty(statUrl)){
            return;
        }
        EventStatManager.getInstance(this.context).send(statUrl);
    }

    public void reportJump(){
        if(this.target==null ){
            return;
        }
        String statUrl = this.target.getJumpStatUrl();
        if(TextUtils.isEmpty(statUrl)){
            return;
        }
        EventStatManager.getInstance(this.context).send(statUrl);
    }

    public void reportRead(int action){
        if(this.target==null ){
            return;
        }
        String statUrl = this.target.getReadStatUrl();
        if(TextUtils.isEmpty(statUrl)){
            return;
        }
        // The action is appended as a query parameter, keeping the key spelled as it is: action 3
        // gives statUrl + "&categroy=3".
        String validUrl = String.format("&categroy=%s",action);
        validUrl = statUrl + validUrl;
        EventStatManager.getInstance(this.context).send(validUrl);
    }

    public void reportRecognize(){
        if(this.target==null ){
            return;
        }
        String statUrl = this.target.getRecognizeStatUrl();
        if(TextUtils.isEmpty(statUrl)){
            return;
        }
        EventStatManager.getInstance(this.context).send(statUrl);
    }

    public void reportLoaded(){
        if(this.target==null ){
            return;
        }
        String statUrl = this.target.getLoadedStatUrl();
        if(TextUtils.isEmpty(statUrl)){
            return;
        }
        EventStatManager.getInstance(this.context).send(statUrl);
    }

    public void reportActive(){
        if(this.target==null ){
            return;
        }
        String statUrl = this.target.getActiveStatUrl();
        if(TextUtils.isEmpty(statUrl)){
            return;
        }
        EventStatManager.getInstance(this.context).send(statUrl);
    }

}
