/*
 * List adapter that shows two sections of topics taken from a SparseArray: the entry at key 12 is
 * the recommended section and the entry at key 13 the subscribed one. In normal mode the
 * recommended rows come first; in labelMode the subscribed rows come first. Section titles are not
 * separate rows: getView shows a title on the first row of a section, and the header helpers
 * compute that position from the same counts that getCount and getItem use. Row clicks reach
 * OnTopicClickListener with the item and with the position kept in the row's tag.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.post.AppTopicResult;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TopicListAdapter extends BaseAdapter implements View.OnClickListener {
    private OnTopicClickListener listener;
    private Context context;
    private SparseArray<AppTopicResult> resultArray;
    private AppTopicResult subResult;
    private AppTopicResult recommendResult;
    /**
     * Switches the order of the sections and the recommended title text.
     */
    private boolean labelMode;
    private DisplayImageOptions imageOptions;

    public void setListener(OnTopicClickListener onTopicClickListener) {
        this.listener = onTopicClickListener;
    }

    public TopicListAdapter(Context context, SparseArray<AppTopicResult> sparseArray, boolean labelMode) {
        this.context = context;
        this.resultArray = sparseArray;
        this.labelMode = labelMode;
        refreshResults();
        this.imageOptions = ImageOptionsFactory.createRoundedAvatarOptions(context, R.drawable.ic_topic_default_avatar);
    }

    @Override
    public void notifyDataSetChanged() {
        // The section results are read here and in the constructor only, so changes to the
        // SparseArray show up after this call.
        refreshResults();
        super.notifyDataSetChanged();
    }

    private void refreshResults() {
        if (this.resultArray != null) {
            this.recommendResult = this.resultArray.get(12);
            this.subResult = this.resultArray.get(13);
        }
    }

    private int getRecommendHeaderPosition() {
        // In labelMode the recommended section starts right after the subscribed rows; in normal
        // mode it starts at 0, or gets no header (-1) when it is empty.
        if (this.labelMode) {
            return getSubCount();
        }
        if (this.recommendResult != null && this.recommendResult.getTopicArrays() != null && !this.recommendResult.getTopicArrays().isEmpty()) {
            return 0;
        }
        return -1;
    }

    private int getSubHeaderPosition() {
        if (this.labelMode) {
            // labelMode puts the subscribed title on row 0 only when the recommended list is not
            // empty.
            if (this.recommendResult != null && this.recommendResult.getTopicArrays() != null && !this.recommendResult.getTopicArrays().isEmpty()) {
                return 0;
            }
            return -1;
        }
        // In normal mode the subscribed section starts after the recommended rows. With no
        // subscribed topics, this is the extra row that getCount adds and getView turns into the
        // "none" tip.
        return getRecommendCount();
    }

    private int getRecommendCount() {
        return (this.recommendResult == null || this.recommendResult.getTopicArrays() == null || this.recommendResult.getTopicArrays().isEmpty()) ? 0 : this.recommendResult.getTopicArrays().size();
    }

    private int getSubCount() {
        return (this.subResult == null || this.subResult.getTopicArrays() == null) ? 0 : this.subResult.getTopicArrays().size();
    }

    /**
     * Normal mode with 3 recommended and 0 subscribed gives 4. The extra row is the subscribed
     * header showing the "none" tip. With 3 and 2 it gives 5. labelMode counts subscribed and
     * recommended rows.
     */
    @Override
    public int getCount() {
        if (this.labelMode) {
            return getSubCount() + getRecommendCount();
        }
        if (getSubCount() == 0) {
            return getRecommendCount() + 1;
        }
        return getRecommendCount() + getSubCount();
    }

    private Object getRecommendItem(int position) {
        if (this.labelMode) {
            // Converts the adapter position to an index in the recommended list by skipping the
            // subscribed rows that come before it in labelMode; returns null when the list is
            // empty or the index is out of range.
            position -= getSubCount();
        }
        if (this.recommendResult != null && position >= 0 && this.recommendResult.getTopicArrays() != null && position <= this.recommendResult.getTopicArrays().size() && !this.recommendResult.getTopicArrays().isEmpty()) {
            return this.recommendResult.getTopicArrays().get(position);
        }
        return null;
    }

    private Object getSubItem(int position) {
        if (!this.labelMode) {
            // Converts the adapter position to an index in the subscribed list by skipping the
            // recommended rows that come before it in normal mode; returns null when the list is
            // empty or the index is out of range.
            position -= getRecommendCount();
        }
        if (this.subResult != null && position >= 0 && this.subResult.getTopicArrays() != null && position <= this.subResult.getTopicArrays().size() && !this.subResult.getTopicArrays().isEmpty()) {
            return this.subResult.getTopicArrays().get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int index) {
        if (this.labelMode) {
            if (index < 0) {
                return null;
            }
            // Positions are split by section size. In labelMode with 2 subscribed and 3
            // recommended, 0 and 1 go to getSubItem, and 2 to 4 go to getRecommendItem, which
            // subtracts 2.
            if (index < getSubCount()) {
                return getSubItem(index);
            }
            if (index < getCount()) {
                return getRecommendItem(index);
            }
            return null;
        } else if (index < 0) {
            return null;
        } else {
            if (index < getRecommendCount()) {
                return getRecommendItem(index);
            }
            if (index < getCount()) {
                return getSubItem(index);
            }
            return null;
        }
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        // Holder reuse: the holder's constructor stores it as the convertView's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.shareto_community_adapter_item_layout, null);
            holder = new TopicViewHolder(convertView);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        // null for the extra tip row, in which case the title and icon are left as they are.
        TopicModel topicModel = (TopicModel) getItem(position);
        if (topicModel != null) {
            holder.title.setText(topicModel.getTitle());
            if (TextUtils.isEmpty(topicModel.getPic())) {
                ImageLoaderHelper.displayDefaultAvatar(this.context, holder.icon, null, R.dimen.topic_avatar_radius, R.dimen.topic_avatar_space);
            } else {
                ImageLoaderHelper.displayImage(topicModel.getPic(), holder.icon, this.imageOptions, this.context);
            }
        }
        // Visibility, click tag and section title are reset on every bind, because a recycled view
        // may come from a header or tip row.
        holder.root.setVisibility(View.VISIBLE);
        holder.root.setOnClickListener(this);
        // The position is stored on the root so that onClick can look the item up again.
        holder.root.setTag(Integer.valueOf(position));
        holder.divider.setVisibility(View.VISIBLE);
        holder.subNoTip.setVisibility(View.GONE);
        int recommendHeaderPosition = getRecommendHeaderPosition();
        int subHeaderPosition = getSubHeaderPosition();
        // With 3 recommended and no subscribed in normal mode, row 0 gets the recommended title,
        // and row 3, the extra row, gets the subscribed title with its content hidden and the tip
        // shown.
        if (position == recommendHeaderPosition) {
            if (this.labelMode) {
                holder.typeTitle.setText(R.string.write_post_label_more);
            } else {
                holder.typeTitle.setText(R.string.shareto_community_recomand_title);
            }
            holder.typeTitle.setVisibility(View.VISIBLE);
        } else if (position == subHeaderPosition) {
            holder.typeTitle.setText(R.string.shareto_community_sub_title);
            holder.typeTitle.setVisibility(View.VISIBLE);
            if (getSubCount() == 0) {
                holder.root.setVisibility(View.GONE);
                holder.subNoTip.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            holder.typeTitle.setText(null);
            holder.typeTitle.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = ((Integer) v.getTag()).intValue();
        // The position comes from the tag on the clicked root; the model is looked up through
        // getItem and may be null.
        if (this.listener != null) {
            TopicModel model = (TopicModel) getItem(position);
            this.listener.onTopicClick(model, position);
        }
    }

    /**
     * Clears the SparseArray object passed to the constructor, not a copy, and then drops every
     * reference; afterwards getCount gives 1 in normal mode and 0 in labelMode.
     */
    public void release() {
        if (this.resultArray != null) {
            this.resultArray.clear();
            this.resultArray = null;
        }
        this.imageOptions = null;
        this.listener = null;
        this.recommendResult = null;
        this.subResult = null;
        this.context = null;
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicModel topicModel, int position);
    }

    private class TopicViewHolder {
        public View divider;
        public View root;
        public ImageView icon;
        public View subNoTip;
        public TextView title;
        public TextView typeTitle;

        public TopicViewHolder(View convertView) {
            this.root = convertView.findViewById(R.id.community_topic_ll);
            this.typeTitle = (TextView) convertView.findViewById(R.id.community_topic_type_title);
            this.icon = (ImageView) convertView.findViewById(R.id.community_topic_icon);
            this.title = (TextView) convertView.findViewById(R.id.community_topic_title);
            this.subNoTip = convertView.findViewById(R.id.community_sub_no_tip);
            this.divider = convertView.findViewById(R.id.community_item_divider);
            convertView.setTag(this);
        }
    }
}
