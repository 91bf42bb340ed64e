/*
 * Binds one topic row. It shows the topic's post label wrapped in '#' signs and loads the topic's
 * picture into the image view through ImageLoaderHelper with rounded-avatar options. For example,
 * a label 'travel' is shown as '#travel#'.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class TopicItemView {
	private Context context;
	private TextView nameView;
	private ImageView avatarView;
	private DisplayImageOptions options;
	private int position;

	/**
	 * The topic last bound, compared in setTopic so that the same topic is not rebound.
	 */
	TopicModel topic;

	public TopicItemView(Context context, View view, int position) {
		this.context = context;
		this.position = position;
		bindViews(view);
	}

	private void bindViews(View view) {
		avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
		nameView = (TextView) view.findViewById(R.id.name_tv);

	}

	public void setTopic(TopicModel topic) {
		// A null topic, or one equal to the current one, leaves the row as it is, so no new image
		// load starts.
		if (topic != null && !topic.equals(this.topic)) {
			this.topic = topic;
			String topicName="#"+topic.getPost_label()+"#";
			nameView.setText(topicName);
			this.loadAvatar();
		}
	}

	private void loadAvatar() {
		// The options are created on the first load, with post_lable_icon passed in, and reused
		// for every later topic in this view.
		if (this.options == null) {
			this.options = ImageOptionsFactory.createRoundedAvatarOptions(this.context, R.drawable.post_lable_icon);
		}
		ImageLoaderHelper.displayImage(topic.getPic(), avatarView, options,
				this.context, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
		});
	}
	
}
