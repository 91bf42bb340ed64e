/*
 * Provides topic subscribe and unsubscribe handling and reports outcomes to subclasses through
 * empty hook methods. subscribeTopic runs a TopicSubscribeTask at once when a login uid exists.
 * Otherwise it keeps the topic in pendingModel and opens the login screen. Receivers registered in
 * onActivityCreated carry the outcomes back: a local broadcast delivers subscribe and loading
 * results to the hooks, and the DLOSEDID_SETTING broadcast resumes the pending topic once a uid is
 * present. pendingSubscribe marks a subscription resumed after login, so the next loading result
 * can clear it through clearPending.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

public abstract class TopicSubscribeBaseFragment extends BaseContentFragment {
    private TopicBroadcastReceiver topicReceiver;
    private DlosedidReceiver dlosedidReceiver;
    /**
     * pendingModel holds the topic picked while logged out; pendingSubscribe stays true from a
     * resumed start until the next loading broadcast is intercepted.
     */
    private TopicModel pendingModel = null;
    private boolean pendingSubscribe = false;
    protected void clearPending(){}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        topicReceiver=new TopicBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.zalrito.android.subscribe.topic.broadcast");
        filter.addAction("com.zalrito.android.loading.topic.broadcast");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Topic actions go through LocalBroadcastManager, while the DLOSEDID action is registered
        // on the fragment's context as an ordinary receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(topicReceiver,filter);
        dlosedidReceiver= new DlosedidReceiver();
        IntentFilter dlosedidFilter = new IntentFilter();
        dlosedidFilter.addAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        context.registerReceiver(dlosedidReceiver, dlosedidFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Receivers are released both here and in onDetach; the null check and nulling the field
        // make the second pass do nothing, since Context.unregisterReceiver throws for a receiver
        // that is not registered.
        if(topicReceiver!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(topicReceiver);
            topicReceiver=null;
        }
        if(dlosedidReceiver!=null){
            context.unregisterReceiver(dlosedidReceiver);
            dlosedidReceiver=null;
        }
    }

    /**
     * state is 1 for subscribe and 0 for unsubscribe, the same codes handleSubscribed switches on.
     */
    protected void onSubscribeStarted(TopicModel topicModel,int state) {

    }

    protected void onSubscribeResult(TopicModel topicModel, int state, boolean success, String msg) {

    }

    protected void onDlosedidChanged(boolean success){

    }

    /**
     * TopicFragment runs its tasks with notifications off; every other subclass turns them on.
     */
    protected boolean isOtherFragment() {
        return !(this instanceof TopicFragment);
    }

    private void startSubscribe(TopicModel topicModel,boolean pendingSubscribe){
        onSubscribeStarted(topicModel,1);
        TopicSubscribeTask topicSubscribeTask=new TopicSubscribeTask(topicModel,getActivity(),true);
        topicSubscribeTask.setNotifyEnabled(isOtherFragment());
        // The flag is stored before execute so it is already set when the task's result broadcast
        // is handled.
        this.pendingSubscribe = pendingSubscribe;
        topicSubscribeTask.execute();
    }

    protected void subscribeTopic(final TopicModel topicModel){
        AppSettings appSettings = AppSettings.getInstance(this.getActivity());
        if(appSettings.hasLoginUid()){
            startSubscribe(topicModel,false);
        }else{
            // subscribe again once login has finished
            pendingModel =topicModel;
            startLogin();
        }
    }

    /**
     * The shown code resumes the pending subscription from the DLOSEDID_SETTING broadcast, using
     * pendingModel.
     */
    protected void startLogin(){
        Intent intent = new Intent(getActivity(), SnsLoginActivity.class);
        intent.putExtra("requestSource", 10);
        startActivityForResult(intent, 1);
        ActivityTransitions.applyPushLeftIn(getActivity());
    }

    protected void unsubscribeTopic(TopicModel model){
        onSubscribeStarted(model,0);
        TopicSubscribeTask task = new TopicSubscribeTask(model, getActivity(), false);
        task.setNotifyEnabled(isOtherFragment());
        task.execute();
    }

    protected void onTopicSubscribed(TopicModel messageModel){

    }

    protected void onTopicUnsubscribed(TopicModel messageModel){

    }


    @Override
    public void onDetach() {
        super.onDetach();
        if(activeDialog !=null){
            activeDialog.dismiss();
        }
        if(mSylatoProgressLoading!=null){
            mSylatoProgressLoading.dismiss();
        }
        if(topicReceiver!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(topicReceiver);
            topicReceiver=null;
        }
        if(dlosedidReceiver!=null){
            context.unregisterReceiver(dlosedidReceiver);
            dlosedidReceiver=null;
        }
    }

    private  class TopicBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action=intent.getAction();
            if("com.zalrito.android.subscribe.topic.broadcast".equals(action)){
                handleSubscribed(intent);
            }else if("com.zalrito.android.loading.topic.broadcast".equals(action)){
                handleLoading(intent);
            }
        }

        /**
         * pendingSubscribe is read before interceptSubscribeResult resets it, so an override sees
         * the value from when the task started; an override returning true keeps onSubscribeResult
         * from running.
         */
        private void handleLoading(Intent intent) {
            Bundle bundle = intent.getExtras();
            boolean success = bundle.getBoolean("topic_subscribed_state_key");
            String errorMsg = bundle.getString("topic_subscribed_msg_key");
            int state = bundle.getInt("topic_subscribed_flags_key");
            TopicModel topicModel = bundle.getParcelable("topic_subscribed_model_key");
            boolean pendingSubscribe = TopicSubscribeBaseFragment.this.pendingSubscribe;
            if (!interceptSubscribeResult(topicModel, state, success, errorMsg,pendingSubscribe)) {
                onSubscribeResult(topicModel, state, success, errorMsg);
            }
        }

        private void handleSubscribed(Intent intent) {
            Bundle bundle = intent.getExtras();
            int state = bundle.getInt("topic_subscribed_flags_key");
            TopicModel topicModel = bundle.getParcelable("topic_subscribed_model_key");
            // Any flag other than 1 or 0 is ignored.
            switch (state) {
                case 1:
                    TopicSubscribeBaseFragment.this.onTopicSubscribed(topicModel);
                    break;
                case 0:
                    TopicSubscribeBaseFragment.this.onTopicUnsubscribed(topicModel);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears any pending state and always returns false, so by default every loading result
     * reaches onSubscribeResult.
     */
    protected  boolean interceptSubscribeResult(TopicModel topicModel ,int state,boolean success,String errorMsg,boolean pendingSubscribe){
        if(this.pendingSubscribe){
            clearPending();
            this.pendingSubscribe =false;
        }
        return false;
    }

    private class DlosedidReceiver extends BroadcastReceiver {
        DlosedidReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(action)) {
                    this.handleDlosedid(intent);
                }
            }
        }

        private void handleDlosedid(Intent intent) {
            // Resumes the stored topic only when logged in now, and nulls pendingModel so a later
            // broadcast cannot subscribe it twice; otherwise pendingModel is kept and only
            // clearPending runs.
            if (pendingModel!=null && AppSettings.getInstance(getActivity()).hasLoginUid()) {
                startSubscribe(pendingModel,true);
                pendingModel=null;
            }else{
                clearPending();
            }
            // Flag 0 reports true and 1 reports false; a missing extra defaults to -1 and triggers
            // no callback.
            int dlosedidFlag = intent.getIntExtra("intent_action_dlosedid_flag_key", -1);
            switch (dlosedidFlag) {
                case 0:
                    onDlosedidChanged(true);
                    break;
                case 1:
                    onDlosedidChanged(false);
                    break;
                default:
                    break;
            }

        }
    }
}
