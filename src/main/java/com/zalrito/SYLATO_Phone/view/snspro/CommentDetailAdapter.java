/*
 * Supplies comment rows to a list view from an in-memory list of ArticleWriterProModel. Callers
 * change the list through addAll, addFirst, removeAt and clear. getView inflates a row or reuses
 * one, keeps one CommentViewHolder per row view in its tag, binds the model at that position and
 * hides the footer divider on the last row. All holders share one BoxViewStyle built once in the
 * constructor, and none of these methods calls notifyDataSetChanged.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;

import java.util.ArrayList;

/**
 * 评论列表的Adapter
 * Item的绑定由{@link CommentViewHolder}完成
 */

public class CommentDetailAdapter extends BaseAdapter {

    private ArrayList<ArticleWriterProModel> writerModels;
    private Context context;
    private LayoutInflater inflater;
    private BoxViewStyle theme;

    public CommentDetailAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.writerModels = new ArrayList<ArticleWriterProModel>();
        this.theme = new BoxViewStyle(context, false);
    }

    public void addAll(ArrayList<ArticleWriterProModel> models) {
        // Null or empty input is ignored, and new items go after the existing ones.
        if (models != null && models.size() > 0) {
            this.writerModels.addAll(models);
        }
    }

    public void addFirst(ArticleWriterProModel model) {
        if (model != null) {
            writerModels.add(0, model);
        }
    }

    public void removeAt(int position) {
        // A position at or past the end is ignored.
        if (writerModels.size() > position)
            writerModels.remove(position);
    }

    public void clear() {
        writerModels.clear();
    }

    @Override
    public int getCount() {
        return this.writerModels.size();
    }

    public ArticleWriterProModel getWriterModel(int position) {
        // Returns null for a position at or past the end, so getItem and setDeleting can be given
        // an index that is out of range.
        if (this.writerModels.size() <= position) {
            return null;
        }
        return this.writerModels.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getWriterModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sns_comment_detail_item, viewGroup, false);
        }
        // A recycled row already carries its holder in the tag, so the child views are looked up
        // only once per row view.
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new CommentViewHolder(context, convertView, this.theme);
            convertView.setTag(holder);
        }
        holder.bind(writerModels.get(position));
        // Example: with 5 comments, only position 4 (5 - 1) hides its footer divider, and
        // positions 0 to 3 show it.
        holder.setFooterDividerVisible(position == writerModels.size() - 1);
        return convertView;
    }

    /**
     * Marks the model at this position as being deleted, and an out-of-range position does
     * nothing. The row hides on its next bind, because CommentViewHolder.bind checks this flag
     * before anything else.
     */
    public void setDeleting(boolean isDeleting, int position) {
        ArticleWriterProModel articleWriterProModel = getWriterModel(position);
        if (articleWriterProModel != null) {
            articleWriterProModel.setHasDeleting(isDeleting);
        }
    }
}
