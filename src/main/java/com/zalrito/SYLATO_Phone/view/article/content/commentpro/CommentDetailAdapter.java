/*
 * Supplies an AdapterView with one comment thread: position 0 holds the main comment and later
 * positions hold its replies, each drawn by an ArticleCommentOneItemView. getView binds the model
 * and picks dividers by position. It also attaches click, long-click and more-button handlers that
 * forward user actions to the OnItemClickCommentDetailListener. One CommentMoreMenuController at a
 * time backs the more-options menu; it is released before a new one is shown and again on clear.
 * None of the add, insert or remove methods calls notifyDataSetChanged, so callers must refresh
 * the view themselves.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.ShareCommentGuideUtil;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CommentMoreMenuController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommentDetailAdapter extends BaseAdapter {
    private Context mContext;
    @NonNull
    private final ArrayList<ArticleWriterProModel> mDatas;
    /**
     * Receives every user action from the rows; while it is null, clicks do nothing and long
     * clicks are consumed without effect.
     */
    private OnItemClickCommentDetailListener mListener;
    private CommentMoreMenuController mMoreMenuPresent;
    private boolean isShowCommentShare = true;

    /**
     * Merges a page of comments into the list by pk; null or empty input changes nothing.
     */
    public void addItem(ArrayList<ArticleWriterProModel> datas) {
        if (datas != null && datas.size() > 0) {
            // removeDuplicate is evaluated before addAll, so mDatas is first cleared and then
            // refilled from the separate map, whose values view is unaffected by the clear.
            mDatas.addAll(removeDuplicate(datas));
        }
    }

    // Merges current and new items by pk, keeping order; clears mDatas so the result can be re-added
    private Collection<ArticleWriterProModel> removeDuplicate(List<ArticleWriterProModel> addArr) {
        // Example: mDatas [A(pk1), B(pk2)] plus [B2(pk2), C(pk3)] yields [A, B2, C], because a
        // repeated key keeps its first position but takes the newer item. Items with a null pk all
        // share one key, so only the last of them survives.
        Map<String, ArticleWriterProModel> maps = new LinkedHashMap<String, ArticleWriterProModel>();
        for (ArticleWriterProModel item : mDatas) {
            String key = item.getPk();
            maps.put(key, item);
        }
        for (ArticleWriterProModel item : addArr) {
            String key = item.getPk();
            maps.put(key, item);
        }
        mDatas.clear();
        return maps.values();
    }


    CommentDetailAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
    }

    /**
     * Index 0 is the main comment, so a single added item becomes the thread head and pushes the
     * others down one place.
     */
    public void addItem(ArticleWriterProModel data) {
        if (data != null) {
            mDatas.add(0, data);
        }
    }

    /**
     * Puts a new reply directly after the main comment; on an empty list there is no head yet, so
     * the item is dropped.
     */
    void insertNewestComment(ArticleWriterProModel data){
        if (data != null && !mDatas.isEmpty()){
            mDatas.add(1,data);
        }
    }

    /**
     * Positions at or past the end are ignored.
     */
    public void removeItem(final int position) {
        if (mDatas.size() > position) {
            mDatas.remove(position);
        }
    }

    public void removeItem(final ArticleWriterProModel data) {
        mDatas.remove(data);
    }

    /**
     * Besides emptying the list, it releases any more-menu controller, so the next
     * showMoreSelectDialog builds a new one.
     */
    public void clear() {
        mDatas.clear();
        if (mMoreMenuPresent != null) {
            mMoreMenuPresent.release();
            mMoreMenuPresent = null;
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @NonNull
    public ArrayList<ArticleWriterProModel> getDatas() {
        // Returns the live list, so changes made through it skip the pk merging done by addItem.
        return mDatas;
    }

    @Nullable
    @Override
    public ArticleWriterProModel getItem(int position) {
        return mDatas.size() <= position ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items are inserted
        // before it.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
        // once per inflated row.
        View root = convertView;
        if (root == null) {
            root = LayoutInflater.from(mContext).inflate(R.layout.article_comment_item_content, parent, false);
        }
        ViewHolder viewHolder = (ViewHolder) root.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.mCommentItemView = (ArticleCommentOneItemView) root.findViewById(R.id.comment_list_item_view);
            viewHolder.mMainDivider = root.findViewById(R.id.main_item_divider);
            viewHolder.mSubDivider = root.findViewById(R.id.sub_item_divider);
            root.setTag(viewHolder);
        }
        final ArticleWriterProModel item = getItem(position);
        if (item != null) {
            // The second-comment flag is rewritten on every bind, because inserting at index 0 or
            // 1 can move a model between head and reply. CommentBuilder.addSingleUser reads this
            // flag when deciding on the reply prefix.
            item.setSecondComment(position != 0);
            viewHolder.mCommentItemView.setValue(item, true);
        }
        viewHolder.mCommentItemView.configMainOrSubCommentStyle(position);
        // Dividers for a 3-item list: position 0 shows the main divider, position 1 shows the sub
        // divider, and position 2, the last, shows neither.
        if (position == 0) {
            viewHolder.mMainDivider.setVisibility(View.VISIBLE);
            viewHolder.mSubDivider.setVisibility(View.GONE);
        } else {
            viewHolder.mMainDivider.setVisibility(View.GONE);
            if (position == mDatas.size() - 1) {
                viewHolder.mSubDivider.setVisibility(View.GONE);
            } else {
                viewHolder.mSubDivider.setVisibility(View.VISIBLE);
            }
        }
        // Deleted comments hide the share button but keep its space; otherwise isShowCommentShare
        // decides.
        viewHolder.mCommentItemView.setmShareVisibility(item.isDeleteStat() ? View.INVISIBLE :
                (isShowCommentShare ? View.VISIBLE : View.INVISIBLE));

        // The share guide is offered for this comment's pk, anchored on the share button found
        // inside the row view.
        if (mListener != null && ShareCommentGuideUtil.shouldShowShareGuide(mContext, item.getPk())
                && viewHolder.mCommentItemView instanceof ViewGroup) {
            mListener.shareCommentGuidePopupEvent(viewHolder.mCommentItemView.findViewById(R.id.share_comment));
        }

        // Listeners are replaced on every bind because each one captures its position, and a
        // recycled row would otherwise report its old position.
        viewHolder.mCommentItemView.setOnClickListener(new InnerOnClickListener(position));
        viewHolder.mCommentItemView.setOnLongClickListener(new InnerLongClickListener(position));
        viewHolder.mCommentItemView.setMoreIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreSelectDialog(item, position, false);
            }
        });

        // Divider colours are reapplied on each bind so that a recycled row follows the current
        // night-mode setting.
        if (PersonalizeSettings.isNightMode(mContext)) {
            viewHolder.mSubDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.article_tool_morebar_button_bg_onclick_night));
            viewHolder.mMainDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.article_tool_morebar_button_bg_onclick_night));
        } else {
            viewHolder.mMainDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color));
            viewHolder.mSubDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color));
        }
        return root;
    }

    void setOnItemClickCommentDetailListener(OnItemClickCommentDetailListener listener) {
        mListener = listener;
    }

    /**
     * Flags the model at this position as being deleted; positions past the end are ignored.
     */
    void setCommentDelete(boolean isDeleting, int position) {
        ArticleWriterProModel model = getItem(position);
        if (model != null) {
            model.setHasDeleting(isDeleting);
        }
    }

    public static class ViewHolder {
        private ArticleCommentOneItemView mCommentItemView;
        private View mMainDivider;
        private View mSubDivider;
    }

    public void setShowCommentShare(boolean showCommentShare) {
        isShowCommentShare = showCommentShare;
    }

    /**
     * Only one controller is kept, and the previous one is released before the new one is built.
     * mContext must be an Activity, because it is cast to one here.
     */
    private void showMoreSelectDialog(ArticleWriterProModel articleWriterProModel, int position, boolean fromMenu) {
        if (mMoreMenuPresent != null) {
            mMoreMenuPresent.release();
        }
        mMoreMenuPresent = new CommentMoreMenuController((Activity) mContext, mListener, articleWriterProModel, position).setFromMenu(fromMenu);
        mMoreMenuPresent.show();
    }

    private final class InnerOnClickListener implements View.OnClickListener {
        private final int position;

        InnerOnClickListener(int position) {
            this.position = position;
        }

        /**
         * Dispatches by the clicked view's id; nothing happens without a listener or when the
         * position no longer holds an item.
         */
        @Override
        public void onClick(View v) {
            final ArticleWriterProModel item = getItem(position);
            if (mListener == null || item == null) return;
            switch (v.getId()) {
                case R.id.share_comment:
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentShare", "CommentShare");
                    mListener.shareCommentDetailEvent(item, position);
                    break;
                case R.id.comment_menu_tv:
                    // A model stored in the view's tag takes precedence over the item at this
                    // position.
                    if (v.getTag() instanceof ArticleWriterProModel) {
                        ArticleWriterProModel articleWriterProModel = (ArticleWriterProModel) v.getTag();
                        mListener.onLongClickItemEvent(articleWriterProModel,
                                position, articleWriterProModel.getAutherPk(),
                                articleWriterProModel.getAutherName(), articleWriterProModel.getContent());
                    } else {
                        mListener.onLongClickItemEvent(item,
                                position, item.getAutherPk(),
                                item.getAutherName(), item.getContent());
                    }
                    break;
                case R.id.comment_list_item_view:
                    // The reply event fires only when the row's tag holds a model. Analytics
                    // labels position 0 as a comment click and other positions as reply clicks.
                    if (v.getTag() instanceof ArticleWriterProModel) {
                        String event;
                        if (position == 0) {
                            event = mContext.getString(R.string.comment_click_detail);
                            AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentClick", event);
                        } else {
                            event = mContext.getString(R.string.reply_click_detail);
                            AnalyticsManager.getInstance().trackEvent(v.getContext(), "ReplyClick", event);
                        }
                        mListener.onClickReplyCommentEvent(item, position);
                    }
                    break;
                case R.id.comment_likenum_tv:
                    ViewParent tagParent = v.getParent();
                    // The share guide is anchored on the like button's parent, and shown only when
                    // ShareCommentGuideUtil reports a first like.
                    if (tagParent instanceof ViewGroup && ShareCommentGuideUtil.hasFirstLikeComment(mContext)) {
                        mListener.shareCommentGuidePopupEvent((ViewGroup) tagParent);
                    }
                    mListener.onClickLikeCommentEvent(item, position);
                    // For an item marked as objected, a like click also sends the object event.
                    if (item.isObjected()) {
                        mListener.onClickObjectCommentEvent(item, position);
                    }
                    String event = position == 0 ? mContext.getString(R.string.comment_support_click_main) : mContext.getString(R.string.comment_support_click_sub);
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentSupportClick", event);
                    break;
                case R.id.comment_delete_tv:
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentDelete", "CommentDelete");
                    mListener.onShowDeleteCommentEvent(item, position);
                    break;
                default:
                    break;
            }
        }
    }

    private final class InnerLongClickListener implements View.OnLongClickListener {
        private final int position;

        InnerLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(final View v) {
            // Without a listener the long click is consumed and nothing happens. A missing or
            // deleted item returns false, so the gesture is left unconsumed.
            if (mListener == null) return true;
            final ArticleWriterProModel item = getItem(position);
            if (item == null || item.isDeleteStat()) {
                return false;
            }
            v.findViewById(R.id.comment_content_tv);
            if (R.id.comment_list_item_view == v.getId() && (v.getTag() instanceof ArticleWriterProModel)) {
                ArticleWriterProModel articleWriterProModel = (ArticleWriterProModel) v.getTag();
                // The long-press path opens the menu with fromMenu set to true, unlike the
                // more-button path.
                showMoreSelectDialog(articleWriterProModel, position, true);
                final ViewParent parent = v.getParent();
                // Stops the parent from intercepting the rest of this touch sequence, so the
                // gesture is not taken over by the list while the menu opens.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    }


}
