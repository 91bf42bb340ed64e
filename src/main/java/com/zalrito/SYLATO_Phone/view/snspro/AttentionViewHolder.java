/*
 * Binds the follow button area of a user row: a follow icon inside a container, a loading spinner
 * and an optional unblock icon. onAttentionClick validates the user and network, then runs
 * SnsFollowTask, whose listener toggles the user's isChange flag. refreshAttentionState reads that
 * flag to swap between spinner and button, and updateFollowView restyles the button and hides it
 * on the logged-in user's own row. The unblock path uses updateLoadingState and updateUnblockState
 * to show a spinner while a BlacklistUpdateTask runs. The user field has to be assigned before the
 * refresh methods run.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class AttentionViewHolder extends RecyclerView.ViewHolder {
   private Context context;
   public final ImageView attentionIcon;
   public final View attentionContainer;
   public final SylatoLoading loadingView;
   /**
    * Package-visible and assigned from outside this class; refreshAttentionState and
    * updateFollowView dereference it without a null check.
    */
   SnsUserModel user;
   private ImageView unblockIcon;

   public AttentionViewHolder(View itemView, Context context) {
      super(itemView);
      this.context = context;
      this.attentionIcon = (ImageView)itemView.findViewById(R.id.attention_iv);
      this.attentionContainer = itemView.findViewById(R.id.attention_fl);
      this.loadingView = (SylatoLoading)itemView.findViewById(R.id.send_loadingv);
      this.unblockIcon = (ImageView)itemView.findViewById(R.id.unblock);
      // The unblock icon is optional in the layout, so the click hook is added only when it
      // exists.
      if(this.unblockIcon != null) {
         this.unblockIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               AttentionViewHolder.this.onUnblockClick();
            }
         });
      }

   }

   public void refreshAttentionState() {
      // isChange is true between the follow task's onStart and onResult; during that window the
      // spinner replaces the icon.
      if(this.user.isChange()) {
         this.loadingView.setVisibility(View.VISIBLE);
         this.loadingView.startAnimation();
         this.attentionContainer.setBackgroundResource(R.drawable.shape_sns_unattention_bg);
         this.attentionIcon.setVisibility(View.GONE);
      } else {
         this.loadingView.setVisibility(View.GONE);
         this.loadingView.stopAnimation();
         this.attentionIcon.setVisibility(View.VISIBLE);
         this.updateFollowView();
      }

   }

   void updateFollowView() {
      this.loadingView.setVisibility(View.GONE);
      this.loadingView.stopAnimation();
      // Style comes from the shared helper first, and the visibility below then overrides it for
      // the own-profile case. Example: when the row's uid equals the stored login uid, both views
      // are gone; an empty uid always leaves them visible.
      SnsUserViewHolder.updateAttentionStyle(this.user, this.attentionContainer, this.attentionIcon);
      if(!TextUtils.isEmpty(this.user.getUid()) && this.user.getUid().equals(AppSettings.getInstance(this.itemView.getContext()).getUid())) {
         this.attentionContainer.setVisibility(View.GONE);
         this.attentionIcon.setVisibility(View.GONE);
      } else {
         this.attentionContainer.setVisibility(View.VISIBLE);
         this.attentionIcon.setVisibility(View.VISIBLE);
      }

   }

   public void updateLoadingState(boolean isLoading, boolean isBlocked) {
      // All three views must exist, otherwise the call does nothing; rows without an unblock icon
      // never change here.
      if(this.loadingView != null && this.unblockIcon != null && this.attentionIcon != null) {
         this.attentionIcon.setVisibility(View.GONE);
         if(isLoading) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.startAnimation();
            this.unblockIcon.setVisibility(View.GONE);
            this.attentionIcon.setVisibility(View.GONE);
         } else {
            this.loadingView.setVisibility(View.GONE);
            this.loadingView.stopAnimation();
            this.updateUnblockState(isBlocked);
         }

      }
   }

   private void onUnblockClick() {
      if(this.user != null && this.context != null) {
         AnalyticsManager.getInstance().trackEvent(this.context, "ReleaseShieldClickfromProfile", "removeBlacklist");
         String profileCurrentUserId = this.user.getUid();
         BlacklistUpdateTask blacklistUpdateTask = new BlacklistUpdateTask(this.context, false, profileCurrentUserId, this.user);
         // The spinner is shown right after the task starts, with isBlocked false, and nothing in
         // this class turns it off until updateLoadingState is called again.
         blacklistUpdateTask.execute(new Void[0]);
         this.updateLoadingState(true, false);
      }
   }

   private void updateUnblockState(boolean isBlocked) {
      if(this.unblockIcon != null && this.attentionIcon != null && this.attentionContainer != null) {
         // Blocked rows show only the unblock icon; unblocked rows restore the follow icon with
         // the not-followed image and background.
         if(isBlocked) {
            this.attentionIcon.setVisibility(View.GONE);
            this.unblockIcon.setVisibility(View.VISIBLE);
            this.attentionContainer.setBackgroundResource(R.drawable.shape_sns_attention_bg);
         } else {
            this.attentionIcon.setVisibility(View.VISIBLE);
            this.unblockIcon.setVisibility(View.GONE);
            this.attentionIcon.setImageResource(R.drawable.sns_friend_attention);
            this.attentionContainer.setBackgroundResource(R.drawable.shape_sns_unattention_bg);
         }

      }
   }

   void onAttentionClick() {
      View itemView = this.itemView;
      final Context context = itemView.getContext();
      if(context != null && this.user != null) {
         // Anonymous users and offline devices get a toast, and no task is started.
         if(!this.user.isNotAnonymous()) {
            DialogUtils.showToastResId(R.string.sns_isNotzaker, Gravity.BOTTOM, context);
         } else if(!NetworkUtils.isNetworkConnected(context)) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, context);
         } else {
            String mUid = AppSettings.getInstance(context).getUid();
            boolean isFollow = this.user.isFollow();
            String type;
            // The event name reflects the action about to happen: a currently followed user
            // produces CancelAttentionInPerPage, and an unfollowed one produces
            // AttentionClickInPerPage. isFollow is also passed to the task as the current state.
            if(isFollow) {
               type = "CancelAttentionInPerPage";
            } else {
               type = "AttentionClickInPerPage";
            }

            AnalyticsManager.getInstance().trackEvent(context, type, type);
            SnsFollowTask snsFollowTask = new SnsFollowTask(context, this.user, mUid, this.user.getUid(), isFollow);
            snsFollowTask.setListener(new SnsFollowTask.FollowListener() {
               public void onStart() {
                  AttentionViewHolder.this.user.setChange(true);
                  AttentionViewHolder.this.refreshAttentionState();
               }

               public void onResult(boolean success) {
                  AttentionViewHolder.this.user.setChange(false);
                  // Only a failure redraws here, from the model as it stands; the network toast
                  // repeats if the connection dropped during the request.
                  if(!success) {
                     AttentionViewHolder.this.refreshAttentionState();
                     if(!NetworkUtils.isNetworkConnected(context)) {
                        DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, context);
                     }
                  }

               }
            });
            snsFollowTask.execute(new Void[0]);
         }

      }
   }

   public void setOnIconClickListener(View.OnClickListener clickListener) {
      // The listener goes on the icon only, not on the surrounding container.
      this.attentionIcon.setOnClickListener(clickListener);
   }
}
