/*
 * Binds one topic row of a RecyclerView list. bind fills the avatar, title, subtitle, subscribe
 * icon and reminder text from a TopicDataObject, and picks one of three layouts: a placeholder
 * when there is no TopicModel, otherwise a user-content or ordinary layout chosen by the holder's
 * item view type. setSending then shows or hides the send-progress view and works out again which
 * of the attention and notify views show for that view type. Clicks go to the TopicActionListener
 * from setListener, which may be null, and avatar loads use the options from setImageOptions.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TopicContentViewHolder extends RecyclerView.ViewHolder {
    public final View dividerView;
    public final ImageView avatarView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView attentionView;
    public final SelectedTextView newNotifyView;
    public final View sendStatusView;
    /**
     * Resources are cached from the item view's context at construction so bind can look up the
     * reminder color without fetching them again.
     */
    private Resources resources;
    private TopicActionListener listener;
    private DisplayImageOptions imageOptions;

    public TopicContentViewHolder(View itemView) {
        super(itemView);
        dividerView = itemView.findViewById(R.id.topic_item_dividerv);
        avatarView = itemView.findViewById(R.id.topic_item_avatar_iv);
        titleView = itemView.findViewById(R.id.topic_item_title_tv);
        subtitleView = itemView.findViewById(R.id.topic_item_subtitle_tv);
        attentionView = itemView.findViewById(R.id.topic_item_attention_tv);
        newNotifyView = itemView.findViewById(R.id.topic_item_newnotify_tv);
        sendStatusView = itemView.findViewById(R.id.post_send_status_rl);
        resources = itemView.getContext().getResources();
    }

    /**
     * 保证同一个图片来源不进行多余的image sourcel 的请求
     */
    private String lastPicUrl;

    /**
     * A null topic returns at once and leaves the views as the previous binding set them, since a
     * recycled holder keeps its old content.
     */
    public final void bind(final TopicDataObject topic, boolean isSending) {
        if (topic == null) {
            return;
        }
        final TopicModel topicModel = topic.getTopicModel();
        // With no TopicModel the row becomes a placeholder: default avatar, the object's empty
        // title, and no subtitle, icon or reminder.
        if (topicModel == null) {
            //如果topicModel为null，则显示默认头像和空标题
            avatarView.setImageResource(R.drawable.ic_topic_default_avatar);
            // Cleared so that a later bind with a real picture URL is not mistaken for the one
            // already shown and skipped.
            lastPicUrl = null;
            titleView.setText(topic.getEmptyTitle());

            subtitleView.setVisibility(View.GONE);
            attentionView.setVisibility(View.GONE);
            newNotifyView.setVisibility(View.GONE);
            // While sending, the placeholder row takes no clicks at all.
            if (isSending) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.isTopicEditable();
                        }
                    }
                });
            }
        } else {
            titleView.setText(topicModel.getTitle());

            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(topicModel.getStitle());

            attentionView.setVisibility(View.VISIBLE);
            // getPosition is read when the click happens, so the listener gets the row's current
            // adapter position rather than the one at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.handleTopicLongClick(topic, getPosition());
                    }
                }
            });

            String pic = topicModel.getPic();
            // A null or empty pic shows the default avatar; a non-empty one is loaded only when it
            // differs from lastPicUrl, so rebinding the same URL keeps the image already shown
            // instead of requesting it again.
            if (TextUtils.isEmpty(pic)) {
                avatarView.setImageResource(R.drawable.ic_topic_default_avatar);
            } else if (!pic.equals(lastPicUrl)) {
                ImageLoaderHelper.displayImage(pic, avatarView, imageOptions, avatarView.getContext());
            }
            // Recorded even when empty, so an empty pic followed by a URL still loads, because the
            // URL differs from the stored value.
            lastPicUrl = pic;

            // User-content rows show the orange reminder text in place of the subscribe icon; the
            // icon becomes INVISIBLE rather than GONE, so it still holds its layout space.
            if (TopicAdapter.TopicViewType.fromValue(getItemViewType()) == TopicAdapter.TopicViewType.isUserContent) {
                String desc = topicModel.getRemindDescri();
                TextUtils.isEmpty(desc);
                newNotifyView.setText(desc);
                newNotifyView.setTextColor(resources.getColor(R.color.sylato_orange_color));
                float textSize = attentionView.getResources().getDimension(R.dimen.sylato_small_text_size);
                newNotifyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Resource 0 removes any background the recycled view had.
                newNotifyView.setBackgroundResource(0);
                newNotifyView.setVisibility(View.VISIBLE);

                attentionView.setOnClickListener(null);
                attentionView.setVisibility(View.INVISIBLE);
            } else {
                newNotifyView.setVisibility(View.GONE);
                // set icon
                if (topicModel.isTempSubscribed()) {
                    attentionView.setImageResource(R.drawable.channellist_hasadd_icon);
                } else {
                    attentionView.setImageResource(R.drawable.channellist_noadd_icon);
                }

                // 处理关注事件 频率限制
                attentionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.handleTopicClick(topic, getPosition());
                        }

                        // After each tap the icon is unclickable for 300 ms, so rapid taps reach
                        // handleTopicClick once per window; the posted Runnable restores
                        // clickability on the view's thread.
                        attentionView.setClickable(false);
                        attentionView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                attentionView.setClickable(true);
                            }
                        }, 300);
                    }
                });
            }
        }
    }

    /**
     * Only visibility changes here, and the view type is read again rather than the bound data.
     * Example: a recommend-content row that stops sending shows the attention icon and an
     * INVISIBLE notify view, while a user-content row shows the notify view and keeps the icon
     * INVISIBLE.
     */
    public void setSending(boolean isSending) {
        if (isSending) {
            sendStatusView.setVisibility(View.VISIBLE);
            attentionView.setVisibility(View.INVISIBLE);
            newNotifyView.setVisibility(View.INVISIBLE);
        } else {
            sendStatusView.setVisibility(View.GONE);

            if (TopicAdapter.TopicViewType.fromValue(getItemViewType()) == TopicAdapter.TopicViewType.isUserContent) {
                attentionView.setVisibility(View.INVISIBLE);
            } else {
                attentionView.setVisibility(View.VISIBLE);
            }
            if (TopicAdapter.TopicViewType.fromValue(getItemViewType()) == TopicAdapter.TopicViewType.isRecommendContent) {
                newNotifyView.setVisibility(View.INVISIBLE);
            } else {
                newNotifyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The listener is read when a click happens, not during bind, so one set after bind still
     * receives clicks.
     */
    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passed to ImageLoaderHelper on each avatar load, so it must be set before bind to apply.
     */
    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }
}
