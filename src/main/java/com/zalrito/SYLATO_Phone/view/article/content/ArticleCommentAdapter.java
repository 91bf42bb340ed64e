/*
 * Binds a list of ArticleWriterProModel comments to rows inflated from article_comment_pro_item,
 * reusing each row through a ViewHolder stored as its tag. getView sets day or night colours and
 * sets the footer, divider, filter tip and bottom spacer from the adapter's flags and the row's
 * model. If a listener is set, it then attaches per-position click and long-click listeners. Those
 * inner listeners act on the clicked view's id, firing OnItemClickCommentDetailListener callbacks
 * and analytics events; the long-click and more-icon paths open a CommentMoreMenuController and
 * release any earlier one. destroy clears the data list and drops the context, inflater, listener
 * and menu, after which getCount returns 0.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.ShareCommentGuideUtil;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ArticleCommentFourItemView;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CommentMoreMenuController;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;

public class ArticleCommentAdapter extends BaseAdapter {

    /**
     * When false, getView uses the day colours even in night mode; the flag is also passed to the
     * content view's setValue.
     */
    private boolean isSupportNightModel = true; //是否支持夜间模式

    private LayoutInflater mInflater;
    private String mBlockPk;
    /**
     * Kept as the caller's own list, not copied: getDatas returns the same list, and removeItem
     * and destroy change it in place.
     */
    private ArrayList<ArticleWriterProModel> mDatas;
    private Context mContext;
    /**
     * Public and set from outside; while it is true no row shows its footer, even when the model
     * has one.
     */
    public boolean isShowBottom = false;
    private OnItemClickCommentDetailListener mListener;
    private boolean mHideHeaderLine = false; //首行是否隐藏分割线，默认否
    private boolean mShowCommentFilterTip = false; //是否显示评论过滤tip
    private  boolean isShowCommentShare =true;//是否显示评论分享
    private CommentMoreMenuController mMoreMenuPresent;

    public ArticleCommentAdapter(Context context, ArrayList<ArticleWriterProModel> data, boolean isSupportNightModel) {
        this.mContext = context;
        this.isSupportNightModel = isSupportNightModel;
        this.mDatas = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter still answers after destroy.
        return mDatas != null ? mDatas.size() : 0;
    }

    public ArrayList<ArticleWriterProModel> getDatas() {
        return mDatas;
    }

    /**
     * This block pk is passed with each enterCommentDetailEvent the click listener fires.
     */
    void setMoreCommentParams(String mBlockPk) {
        this.mBlockPk = mBlockPk;
    }

    public void setHideHeaderLine(boolean hideHeaderLine) {
        this.mHideHeaderLine = hideHeaderLine;
    }

    @Nullable
    @Override
    public ArticleWriterProModel getItem(int position) {
        // Gives null instead of throwing for an index outside 0..count-1, such as -1 or count.
        return position > -1 && position < getCount() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row with no tag is inflated again, since its holder cannot be recovered.
        if (convertView == null || convertView.getTag() == null) {

            convertView = mInflater.inflate(R.layout.article_comment_pro_item, parent, false);
            holder = new ViewHolder();
            holder.headDivider = convertView.findViewById(R.id.head_divider_line);
            holder.menuTv = convertView.findViewById(R.id.comment_menu_tv);
            holder.iconIv = convertView.findViewById(R.id.comment_avatar_iv);
            holder.mMainContentView = convertView.findViewById(R.id.comment_itemv);
            holder.footerView = convertView.findViewById(R.id.footer_itemv);
            holder.contentView = convertView.findViewById(R.id.comment_item_content_layout);
            holder.footerLoadingV = convertView.findViewById(R.id.footer_loadingv);
            holder.footerTv = convertView.findViewById(R.id.footer_tip_tv);
            holder.mCommentFilterTip = convertView.findViewById(R.id.filter_comment_tip_v);
            holder.mBottomV = convertView.findViewById(R.id.bottom_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears the avatar left from the row's earlier item before the row is bound again.
            ImageLoaderHelper.clearImage(holder.iconIv);
        }
        // Read once here and captured by the more-icon listener below, so that listener opens the
        // menu for the model bound at this time.
        final ArticleWriterProModel commentProModel = getItem(position);
        if(PersonalizeSettings.isNightMode(mContext) && isSupportNightModel){
            holder.mMainContentView.setBackgroundColor(getColor(R.color.channel_list_search_bar_bg_night));
            holder.footerView.setBackgroundColor(getColor(R.color.channel_list_search_bar_bg_night));
            holder.headDivider.setBackgroundColor(getColor(R.color.flock_item_divider_night_color));
        }else{
            holder.mMainContentView.setBackgroundColor(getColor(R.color.white));
            holder.headDivider.setBackgroundColor(getColor(R.color.flock_item_divider_day_color));
            holder.footerView.setBackgroundColor(getColor(R.color.white));
        }
        holder.footerView.setVisibility(View.GONE);
        // The footer shows only for a model flagged with a footer while isShowBottom is false;
        // hasFooter true with isShowBottom true leaves it GONE.
        if (commentProModel.isHasFooter() && !isShowBottom) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }
        // While loading, the tip text is INVISIBLE rather than GONE, so it keeps its space beside
        // the spinner.
        if (commentProModel.isShowFooterLoading()) {
            holder.footerLoadingV.setVisibility(View.VISIBLE);
            holder.footerTv.setVisibility(View.INVISIBLE);
        } else {
            holder.footerLoadingV.setVisibility(View.GONE);
            holder.footerTv.setVisibility(View.VISIBLE);
        }
        // Only the first row can lose its divider, and only when setHideHeaderLine(true) was
        // called.
        if (position == 0 && mHideHeaderLine) {
            holder.headDivider.setVisibility(View.GONE);
        } else {
            holder.headDivider.setVisibility(View.VISIBLE);
        }
        // On the last row a hidden footer becomes INVISIBLE, so its height stays as space at the
        // end of the list; a shown footer is left as it is.
        if (position == getCount() - 1) {
            if (holder.footerView.getVisibility() != View.VISIBLE) {
                holder.footerView.setVisibility(View.INVISIBLE);
            }
        }
        // While the comment is being deleted, the content and footer are disabled so they do not
        // respond to taps.
        if (commentProModel.hasDeleting()) {
            holder.contentView.setEnabled(false);
            holder.footerView.setEnabled(false);
        } else {
            holder.contentView.setEnabled(true);
            holder.footerView.setEnabled(true);
        }
        holder.contentView.setValue(commentProModel, isSupportNightModel);
        // Share is offered only for a comment not in delete state, and only while
        // setShowCommentShare has not turned it off.
        holder.contentView.setShowCommentShare(!commentProModel.isDeleteStat() && isShowCommentShare);

        // Handlers are attached only when a listener exists; each one checks mListener again when
        // fired, since it may be cleared later.
        if (mListener != null) {
            // One listener serves the footer, content and menu, and tells them apart by view id.
            final InnerOnClickListener clickListener = new InnerOnClickListener(position);
            holder.footerView.setOnClickListener(clickListener);
            holder.contentView.setOnClickListener(clickListener);
            holder.contentView.setOnLongClickListener(new InnerLongClickListener(position));
            holder.contentView.setMoreIvClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreSelectDialog(commentProModel, position, false);
                }
            });
            holder.menuTv.setOnClickListener(clickListener);
            // The share guide popup is asked for on every bind in which ShareCommentGuideUtil
            // allows it for this comment's pk.
            if(ShareCommentGuideUtil.shouldShowShareGuide(mContext,commentProModel.getPk()) && holder.contentView instanceof ViewGroup){
                mListener.shareCommentGuidePopupEvent((ViewGroup) holder.contentView);

            }

        }
        // The filter tip shows only on the last row; the bottom spacer is then shown only when the
        // footer is GONE, since a VISIBLE or INVISIBLE footer already takes space there.
        if (mShowCommentFilterTip && position == getCount() - 1) {
            CommentFilter.applyTipTheme(holder.mMainContentView, mContext);
            holder.mCommentFilterTip.setVisibility(View.VISIBLE);
            boolean hideBottom = holder.footerView.getVisibility() == View.VISIBLE
                    || holder.footerView.getVisibility() == View.INVISIBLE;
            holder.mBottomV.setVisibility(hideBottom ? View.GONE : View.VISIBLE);
        } else {
            holder.mCommentFilterTip.setVisibility(View.GONE);
            holder.mBottomV.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOnItemClickCommentDetailListener(OnItemClickCommentDetailListener listener) {
        this.mListener = listener;
    }

    @ColorInt
    private int getColor(@ColorRes int colorResId) {
        // Returns 0, a fully transparent colour, once destroy has cleared the context.
        return mContext == null ? 0 : ContextCompat.getColor(mContext, colorResId);
    }

    /**
     * Removes by object rather than index, so the first equal model in the list goes; returns
     * false for an out-of-range position or a null list.
     */
    public boolean removeItem(int position) {
        ArticleWriterProModel remove = getItem(position);
        return remove != null && mDatas.remove(remove);
    }

    public void setShowCommentFilterTip(boolean showCommentFilterTip) {
        this.mShowCommentFilterTip = showCommentFilterTip;
    }

    public void setShowCommentShare(boolean enable){
        this.isShowCommentShare=enable;
    }
    /**
     * Only one menu controller is kept: the old one is released before the new one takes its
     * place. mContext is cast to Activity here, so the adapter must be built with an Activity.
     */
    private void showMoreSelectDialog(ArticleWriterProModel commentProModel, int position, boolean fromMenu) {
        if (mMoreMenuPresent != null) {
            mMoreMenuPresent.release();
        }
        mMoreMenuPresent = new CommentMoreMenuController((Activity) mContext, mListener, commentProModel, position)
                .setFromMenu(fromMenu);
        mMoreMenuPresent.show();
    }

    /**
     * Clearing mDatas also empties the list the caller passed in, since it is the same list.
     */
    public void destroy() {
        mContext = null;
        mInflater = null;
        mListener = null;
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
        if (mMoreMenuPresent != null) {
            mMoreMenuPresent.release();
            mMoreMenuPresent = null;
        }
    }

    /**
     * Holds the row's views, found once at inflate time so rebinding needs no view lookups.
     */
    final class ViewHolder {
        private View headDivider;
        private ImageView iconIv;
        private TextView menuTv;
        private View mMainContentView;
        private View footerView;
        private ArticleCommentFourItemView contentView;
        private SylatoLoading footerLoadingV;
        private TextView footerTv;
        private View mCommentFilterTip;
        private View mBottomV;
    }

    /**
     * Keeps only the position; the model is looked up again when the long click fires, so it reads
     * whatever sits at that index then.
     */
    private final class InnerLongClickListener implements View.OnLongClickListener {
        private final int position;

        InnerLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener the long click is consumed but does nothing.
            if (mListener == null) {
                return true;
            }
            final ArticleWriterProModel proModel = getItem(position);
            // Returning false for a missing or deleted comment leaves the long click unconsumed,
            // so other handlers may take it.
            if (proModel == null || proModel.isDeleteStat()) {
                return false;
            }
            v.findViewById(R.id.comment_content_tv);
            // floor_main and the content layout open the menu for the top-level comment; the
            // content text and floor views carry a reply model in their tag and open the menu for
            // that reply, marked as a second-level click.
            switch (v.getId()) {
                case R.id.floor_main:
                    proModel.setClickSecondComment(false);
                    showMoreSelectDialog(proModel, position, true);
                    // Asks the parent views not to take over the touch stream once the menu has
                    // opened.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case R.id.comment_content_tv:
                case R.id.floor_one:
                case R.id.floor_two:
                case R.id.floor_thr:
                    Object tag = v.getTag();
                    if (tag instanceof ArticleWriterProModel) {
                        ArticleWriterProModel commentProModel = (ArticleWriterProModel) tag;
                        commentProModel.setClickSecondComment(true);
                        showMoreSelectDialog(commentProModel, position, true);
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case R.id.comment_item_content_layout:
                    proModel.setClickSecondComment(false);
                    showMoreSelectDialog(proModel, position, true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private final class InnerOnClickListener implements View.OnClickListener {
        private final int position;

        private InnerOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ArticleWriterProModel proModel = getItem(position);
            // A click is ignored when there is no listener or the position no longer holds a
            // model, for example after removeItem shrank the list.
            if ((mListener == null) || (proModel == null)) {
                return;
            }
            switch (v.getId()) {
                // The menu text may carry a reply model in its tag; if so the callback gets that
                // reply marked as second-level, otherwise the row's comment.
                case R.id.comment_menu_tv:
                    Object menuTag = v.getTag();
                    if (menuTag instanceof ArticleWriterProModel) {
                        ArticleWriterProModel tag = (ArticleWriterProModel) menuTag;
                        tag.setClickSecondComment(true);
                        mListener.onLongClickItemEvent(tag, position, tag.getAutherPk(), tag.getAutherName(), tag.getContent());
                    } else {
                        proModel.setClickSecondComment(false);
                        mListener.onLongClickItemEvent(proModel, position, proModel.getAutherPk(), proModel.getAutherName(), proModel.getContent());
                    }
                    break;
                case R.id.comment_item_content_layout:
                case R.id.floor_main:
                    String commentClickReportInfo = mContext.getString(R.string.comment_click_content);
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentClick", commentClickReportInfo);
                    proModel.setClickSecondComment(false);
                    mListener.onClickReplyCommentEvent(proModel, position);
                    break;
                case R.id.footer_itemv:
                    // The flag checked here is the same one getView uses to show the footer
                    // spinner.
                    if (!proModel.isShowFooterLoading()) {// 加载中禁止多次点击
                        mListener.onClickLoadNextEvent(proModel, position);
                    }
                    break;
                // A like on a reply view uses the reply in the view's tag instead of the row's
                // comment; the analytics label depends on whether that model is a second-level
                // comment, and an objected comment also gets onClickObjectCommentEvent after the
                // like.
                case R.id.comment_likenum_tv:
                    ViewParent viewParent = v.getParent();
                    if(viewParent instanceof ViewGroup && ShareCommentGuideUtil.hasFirstLikeComment(mContext)){
                        mListener.shareCommentGuidePopupEvent((ViewGroup)viewParent);
                    }
                    Object zanTag = v.getTag();
                    if (zanTag instanceof ArticleWriterProModel) {
                        proModel = (ArticleWriterProModel) zanTag;
                    }
                    String supportClickReportInfo = proModel.isSecondComment() ? mContext.getString(R.string.comment_support_click_sub) : mContext.getString(R.string.comment_support_click_main);
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentSupportClick", supportClickReportInfo);
                    mListener.onClickLikeCommentEvent(proModel, position);
                    if (proModel.isObjected()) {
                        mListener.onClickObjectCommentEvent(proModel, position);
                    }
                    break;
                case R.id.comment_content_tv:
                case R.id.floor_one:
                case R.id.floor_two:
                case R.id.floor_thr:
                    Object tag = v.getTag();
                    // A view with no reply model in its tag does nothing.
                    if (!(tag instanceof ArticleWriterProModel)) {
                        return;
                    }
                    ArticleWriterProModel commentProModel = (ArticleWriterProModel) tag;
                    //二级评论点击，标注当前点中评论为二级评论
                    proModel.setClickSecondComment(true);
                    // The row's comment records the tapped reply; the comment_more case below sets
                    // it back to null before firing the same detail event.
                    proModel.setArticleWriterProModel(commentProModel);
                    String tempString = mContext.getString(R.string.reply_click_content);
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "ReplyClick", tempString);
                    mListener.enterCommentDetailEvent(proModel, mBlockPk);
                    break;
                case R.id.comment_delete_tv:
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentDelete", "CommentDelete");
                    // Only reports the request to the listener; the row stays in mDatas until
                    // removeItem is called.
                    mListener.onShowDeleteCommentEvent(proModel, position);
                    break;
                case R.id.comment_more:
                    AnalyticsManager.getInstance().trackEvent(v.getContext(),"CommentViewAllClick","CommentViewAllClick");
                    proModel.setArticleWriterProModel(null);
                    mListener.enterCommentDetailEvent(proModel, mBlockPk);
                    break;
                case R.id.share_comment:
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "CommentShare", "CommentShare");
                    mListener.shareCommentDetailEvent(proModel, position);
                    break;
                default:
                    break;
            }
        }
    }

}
