/*
 * Holds the avatar, name and intro views of one user row and fills them from an SnsUserModel.
 * bindViews runs once from the constructor, and its click listener reads user and listener at
 * click time. Later bindUser and setListener calls therefore take effect without a new
 * registration. bindUser sets the styled name and the like-time text and then starts the avatar
 * load.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SnsUserViewHolder2 {
    Context context;

    ImageView avatarView;
    TextView nameView;
    TextView introduceView;

    SnsUserModel user;
    SnsFriendAdapter.FriendItemListener listener;
    DisplayImageOptions displayOptions;

    private int position;


    public SnsUserViewHolder2(Context context, View view) {
        this.context = context;
        bindViews(view);
    }

    void bindViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        introduceView = (TextView) view.findViewById(R.id.introduce_tv);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && user != null) {
                    listener.onItemClick(user);
                }
            }
        });

    }

    public void setListener(SnsFriendAdapter.FriendItemListener listener) {
        this.listener = listener;
    }

    /**
     * A null user, or one equal to the bound user, returns early, so rebinding the same user
     * neither reloads the avatar nor updates the stored position.
     */
    public void bindUser(SnsUserModel user, int position) {
        if (user == null || user.equals(this.user)) {
            return;
        }

        this.position = position;
        this.user = user;

        SpannableStringBuilder name = RichTextBuilder.getInstance().buildUserName(this.user, this.context, this.nameView);
        nameView.setText(name);


        String created_feed = user.getCreateTime();
        // With no create time the fixed now text is shown. Otherwise the text is the time, two
        // spaces, then the like label, and the view is made visible.
        if (TextUtils.isEmpty(created_feed)) {
            this.introduceView.setText(this.context.getString(R.string.sns_like_feed_now));
        } else {
            this.introduceView.setVisibility(View.VISIBLE);
            String created_feed_text = created_feed + "  " + context.getString(R.string.sns_like_feed);
            this.introduceView.setText(created_feed_text);
        }

        loadAvatar();
    }

    void loadAvatar() {
        // Display options are built on the first avatar load and reused by this holder for every
        // later user.
        if (this.displayOptions == null) {
            this.displayOptions = ImageOptionsFactory.createAvatarOptions(this.context);
        }
        // The listener overrides only call the base class, so loading outcomes add no behaviour
        // here.
        ImageLoaderHelper.displayImage(this.user.getIcon(), this.avatarView, displayOptions, context, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });

    }


}
