/*
 * Binds one topic list row that shows a message bubble, a not-logged-in prompt or an empty-state
 * notice, chosen by the item's view type. The constructor looks up the three views and builds the
 * avatar image options once per holder. bindItem first makes all three views visible, then the
 * matching case sets the text, the avatar and the click handling. Clicks are passed to the
 * TopicActionListener given to setListener, and nothing happens while it is null.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.MessageType;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TopicMessageHolder extends RecyclerView.ViewHolder {
    private TopicActionListener listener;
    private DisplayImageOptions imageOptions;
    private Context context;
    public final ImageView avatarView;
    public final TextView contentView;
    public final ImageView flagView;


    public TopicMessageHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.topic_message_avatar_iv);
        contentView = itemView.findViewById(R.id.topic_message_tv);
        flagView = itemView.findViewById(R.id.topic_message_flag_iv);

        context = itemView.getContext();
        // Built once here and reused for every avatar this holder loads.
        imageOptions = ImageOptionsFactory.createAvatarOptions(context);
    }


    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }

    public final void bindItem(TopicDataObject topicDataObject) {
        if (topicDataObject == null) return;
        // Visibility is reset on every bind because rows are recycled and the isEmpty case hides
        // the flag and avatar.
        flagView.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        TopicAdapter.TopicViewType viewType = TopicAdapter.TopicViewType.fromValue(topicDataObject.getViewType());
        // View types outside the three cases only get the visibility reset.
        switch (viewType) {
            case isMessageTip:
                MessageBubbleInfoModel messageModel = topicDataObject.getMessageModel();
                // A bubble with no model returns right after the reset, so the recycled row keeps
                // the text, image and click listener it last had.
                if (messageModel == null) {
                    return;
                }

                // The icon name picks one of three built-in avatars; any other value loads
                // icon_url, or shows the default circle avatar when that URL is empty.
                MessageType messageType = MessageType.fromValue(messageModel.getIconName());
                switch (messageType) {
                    case isStick:
                        avatarView.setImageResource(R.drawable.ic_post_stick_usermessage_avatar);
                        break;
                    case isSelection:
                        avatarView.setImageResource(R.drawable.ic_post_selection_usermessage_avatar);
                        break;
                    case isClose:
                        avatarView.setImageResource(R.drawable.ic_post_close_usermessage_avatar);
                        break;
                    default:
                        String iconUrl = messageModel.getIcon_url();
                        if (TextUtils.isEmpty(iconUrl)) {
                            avatarView.setImageResource(R.drawable.ic_circle_avatar);
                        } else {
                            ImageLoaderHelper.displayImage(iconUrl, avatarView, imageOptions, context);
                        }
                        break;
                }

                String text = messageModel.getText();
                // An empty text leaves the row's previous text in place.
                if (!TextUtils.isEmpty(text)) {
                    contentView.setText(text);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.canSubscribe();
                        }
                    }
                });
                break;

            case isUnlogin:
                contentView.setText(topicDataObject.getEmptyTitle());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.isTopicEditable();
                            // The row is unclickable for 300 ms after a click, so repeated taps in
                            // that window do not call isTopicEditable again.
                            itemView.setClickable(false);
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemView.setClickable(true);
                                }
                            }, 300);
                        }

                    }
                });
                break;

            case isEmpty:
                contentView.setText(topicDataObject.getEmptyTitle());
                //隐藏消息展示
                flagView.setVisibility(View.INVISIBLE);
                avatarView.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
