/*
 * Feeds a ListView with comment rows. Each row can show the author name with tags, the publish
 * time, a like count, HTML content, an optional quoted reply and an avatar. It can also show an
 * optional group header and a footer for loading the next page. A row's views are inflated once,
 * given screen-relative margins and skin colours, and kept in a ViewHolder tag; getView then
 * rebinds every field from the model at that position. Clicks and long clicks are passed, with the
 * row position, to the listener set through setOnItemClickCommentDetailLisetener. destory drops
 * the adapter's references and empties the data list.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleCommentAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.SkinResources;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.CommentTextBuilder;
import com.zalrito.SYLATO_Phone.view.sns.RoundedBitmapDisplayer;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class CommentDetailProAdapter extends BaseAdapter {

    private  Context mContext;
    private LayoutInflater mInflater;
    /**
     * While null, getView attaches no click or long-click handlers to rows.
     */
    private OnItemClickCommentDetailListener mListener;
    private SkinResources skinUtil;//一些相关资源值的获取
    private DisplayImageOptions options;//默认加载显示的头像图片

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged, and destory empties the caller's list.
     */
    private ArrayList<CommentProModel> mDatas;// 评论的Model

    /**
     * The image options are built once and shared by every row: a circular avatar with a white
     * border sized from dimens, cached in memory and on disk, with the skin's empty image while
     * loading and for an empty URI.
     */
    public CommentDetailProAdapter(Context context,
                                ArrayList<CommentProModel> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);
        skinUtil = new SkinResources(mContext);

        RoundedBitmapDisplayer roundedImageDisplayer = new RoundedBitmapDisplayer(mContext);
        roundedImageDisplayer.setShapeMode(RoundedBitmapDisplayer.ShapeMode.isPersonalCircle);
        roundedImageDisplayer.setRadiusFromRes(R.dimen.personal_center_header_radius);
        roundedImageDisplayer.setWhiteBorderWidthFromRes(R.dimen.personal_center_header_space);
        roundedImageDisplayer.setScaleType(ImageView.ScaleType.FIT_XY);
        options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(skinUtil.emptyImageRes)
            .showImageForEmptyUri(skinUtil.emptyImageRes)
            .displayer(roundedImageDisplayer)
            .build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return this.mDatas != null ? this.mDatas.size() : 0;
    }

    @Override
    public CommentProModel getItem(int position) {
        // Positions outside 0..count-1 give null instead of throwing; the click listeners rely on
        // this when the list has changed since binding.
        return position > -1 && position < getCount() ? this.mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a holder tag is inflated again, as if none had been passed.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.article_comment_detail_item,
                    parent, false);
            holder = new ViewHolder();
            holder.authorNameTv = (TextView) convertView.findViewById(R.id.comment_authorname_tv);
            holder.issueTimeTv = (TextView) convertView.findViewById(R.id.comment_issutime_tv);
            holder.likeNumTv = (TextView) convertView.findViewById(R.id.comment_likenum_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
            holder.replyTv = (TextView) convertView.findViewById(R.id.reply_content_tv);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.comment_avatar_iv);
            holder.dividerTitleTv = (TextView) convertView.findViewById(R.id.comment_divider_tv);
            holder.contentDividerLineV = convertView.findViewById(R.id.comment_divider_linev);
            holder.footerDividerIv = convertView.findViewById(R.id.footer_divider);
            holder.contentView = convertView.findViewById(R.id.comment_item_content_layout);
            holder.footerView = convertView.findViewById(R.id.footer_itemv);
            holder.footerLoadingV =(SylatoLoading) convertView.findViewById(R.id.footer_loadingv);
            holder.footerTv  = (TextView) convertView.findViewById(R.id.footer_tip_tv);
            holder.itemView = convertView;

            //设置 dividerTitle ,IconIv,ContentTv 距离屏幕左右两边的间距为 4%  padding = 0.04*screenWidth
           int paddings = (int) (0.04*DisplayConfig.screenWidth);
           // Example: a screen width of 1080 gives 0.04*1080 = 43.2, truncated to 43 px. While the
           // width is still 0, the margins from the layout are kept. The casts require these
           // views' parents to be a FrameLayout and RelativeLayouts.
           if(paddings > 0) {
                    FrameLayout.LayoutParams dividerLayoutParams = (FrameLayout.LayoutParams) holder.dividerTitleTv.getLayoutParams();
               dividerLayoutParams.leftMargin = paddings;
               holder.dividerTitleTv.setLayoutParams(dividerLayoutParams);

                RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) holder.iconIv.getLayoutParams();
               iconLayoutParams.leftMargin = paddings;
               holder.iconIv.setLayoutParams(iconLayoutParams);

                RelativeLayout.LayoutParams contentLayoutumParams = (RelativeLayout.LayoutParams) holder.contentTv.getLayoutParams();
                contentLayoutumParams.rightMargin = paddings;
               holder.contentTv.setLayoutParams(contentLayoutumParams);

               RelativeLayout.LayoutParams replyLayoutumParams = (RelativeLayout.LayoutParams) holder.replyTv.getLayoutParams();
               replyLayoutumParams.rightMargin = paddings;
               holder.replyTv.setLayoutParams(replyLayoutumParams);
           }

           // Skin colours are applied only when the row is created. The content and reply
           // backgrounds set here are replaced on every bind by the night-mode block at the end of
           // getView.
           setViewHolderResource(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Cancels any avatar load still pending for this reused icon, so an earlier row's
            // image does not land in the new row.
            ImageLoaderHelper.cancelDisplay(holder.iconIv);
        }

        // 取出对定位的数据
        CommentProModel commentModel = getItem(position);

        //设置评论者的名字，和标签（修改，删除,管理员，本地）
        SpannableStringBuilder spanStringB = CommentTextBuilder.getInstance().build(commentModel,mContext,commentModel.hasDeleting(),holder.authorNameTv);
        // The builder also receives the TextView itself, not only the model.
        holder.authorNameTv.setText(spanStringB);
        //设置发表时间
        holder.issueTimeTv.setText(commentModel.getPublishTimeDescri());

        //设置喜欢的数量
        int likeNum = commentModel.getLikeNum();
        // Example: 0 likes shows the like_never_tip text; 5 likes formats like_count_postfix with
        // 5.
        if(likeNum > 0) {
            holder.likeNumTv.setText(mContext.getString(R.string.like_count_postfix, likeNum));
        }else{
            holder.likeNumTv.setText(R.string.like_never_tip);
        }
        //设置评论的内容
        holder.contentTv.setText(Html.fromHtml(commentModel.getCommentContent()));

		String replyAutherName = commentModel.getReplyAutherName();
        String replyComment = commentModel.getReplyComment();
        // The reply box appears only when both the reply author and the reply text are non-empty.
        // Otherwise it is set to GONE, so a reused row drops the previous reply.
        if(!TextUtils.isEmpty(replyAutherName)&&!TextUtils.isEmpty(replyComment)) {
			SpannableStringBuilder reAutherSpan = CommentTextBuilder.getInstance().buildReply(commentModel,mContext,holder.replyTv);
			holder.replyTv.setText(reAutherSpan);
			holder.replyTv.setVisibility(View.VISIBLE);
		} else {
			holder.replyTv.setVisibility(View.GONE);
		}

		// 加载头像图片，已加载过同一地址则跳过
        String avatarUrl = commentModel.getAvatarUrl();
        commentModel.getAuthorName();
        ImageView holderIconIv = holder.iconIv;
        // The icon's tag holds the URL of the avatar that finished loading into it, and is cleared
        // when another load starts. It is also cleared for an empty URL so a later row that has
        // the URL is not skipped. A tag matching the URL skips the reload.
        if (avatarUrl == null || avatarUrl.isEmpty()) {
        	holderIconIv.setImageResource(skinUtil.emptyImageRes);
            holderIconIv.setTag(null);
		} else {
            // A matching tag means this exact URL already finished loading into the icon, so no
            // request is made. The tag is cleared before a new load so an interrupted load is not
            // taken as done.
            if (!avatarUrl.equals(holderIconIv.getTag())) {
                holderIconIv.setTag(null);
                ImageLoaderHelper.display(avatarUrl, holder.iconIv, options,mContext, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (holderIconIv != null) {
                            holderIconIv.setTag(imageUri);
                        }
                    }
                });
            }
		}

        // A liked count always uses the liked background and colour. Otherwise the background
        // follows the night mode in effect at bind time.
        if(commentModel.isLiked()) {
            holder.likeNumTv.setBackgroundResource(R.drawable.comment_liked_bg);
            int likedColor = mContext.getResources().getColor(R.color.comment_liked_numcolor);
            holder.likeNumTv.setTextColor(likedColor);
        } else {
            if(ThemeManager.NightModeHelper.isNightMode()){
                holder.likeNumTv.setBackgroundResource(R.drawable.comment_like_bg_night);
            } else {
                holder.likeNumTv.setBackgroundResource(R.drawable.ic_comment_like_selector);
            }
            holder.likeNumTv.setTextColor(skinUtil.likeNumColor);
        }

        // 是否显示分组标题
        if(commentModel.isHeader()) {
            // The header is set on every bind, so reused rows hide it again when the model has no
            // header.
            holder.dividerTitleTv.setText(commentModel.getHeaderTitle());
            holder.dividerTitleTv.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTitleTv.setVisibility(View.GONE);
        }

        if(commentModel.isNewest()) {
            holder.dividerTitleTv.setTextColor(skinUtil.headerColor);
        } else{
            holder.dividerTitleTv.setTextColor(skinUtil.headerColor);
        }

        //判断是否有下一页，控制loading进度条
        if(commentModel.isHasFooter()) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }
        // While loading, the tip is made INVISIBLE rather than GONE, so it keeps its space and the
        // footer height does not jump when the spinner appears.
        if(commentModel.isShowFooterLoading()) {
            holder.footerLoadingV.setVisibility(View.VISIBLE);
            holder.footerTv.setVisibility(View.INVISIBLE);
        } else {
            holder.footerLoadingV.setVisibility(View.GONE);
            holder.footerTv.setVisibility(View.VISIBLE);
        }

        // New listeners are made on each bind, so the position they hold is the one this view now
        // shows.
        if(mListener != null) {
            InnerOnClickListener onClickListener = new InnerOnClickListener(position);
            InnerLongClickListener longClickListener = new InnerLongClickListener(position);
            holder.contentView.setOnClickListener(onClickListener);
            holder.likeNumTv.setOnClickListener(onClickListener);
            holder.footerView.setOnClickListener(onClickListener);
            holder.contentView.setOnLongClickListener(longClickListener);
            holder.replyTv.setOnLongClickListener(longClickListener);
        }

        // Rebinding reapplies these backgrounds, so a night-mode change shows in rows as they are
        // rebound.
        if(ThemeManager.NightModeHelper.isNightMode()) {
            holder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_article_comment_night_bk_color));
            holder.replyTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_article_comment_reply_night_bk_color));
        } else {
            holder.contentView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_article_comment_bk_color));
            holder.replyTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_article_comment_reply_bk_color));
        }
        return convertView;
    }

    /**
     * Called once per inflated row, before the holder is stored as the view's tag.
     */
    void setViewHolderResource(ViewHolder holder) {

    	 	holder.authorNameTv.setTextColor(skinUtil.authorNameColor);
	         holder.issueTimeTv.setTextColor(skinUtil.timeColor);
	         holder.contentTv.setTextColor(skinUtil.contentColor);
			 holder.replyTv.setTextColor(skinUtil.replyTextColor);
			 holder.replyTv.setBackgroundColor(skinUtil.replyBgColor);
             holder.dividerTitleTv.setBackgroundColor(skinUtil.dividerBgColor);
             holder.footerDividerIv.setBackgroundColor(skinUtil.footerDividerBgColor);
	         holder.footerView.setBackgroundResource(skinUtil.footerBgRes);
	         holder.contentView.setBackgroundResource(skinUtil.footerBgRes);
	         holder.likeNumTv.setTextColor(skinUtil.likeNumColor);
	         holder.contentDividerLineV.setBackgroundResource(skinUtil.dividerLineRes);
            holder.itemView.setBackgroundColor(skinUtil.dividerBgColor);
    }

    public void setOnItemClickCommentDetailLisetener(OnItemClickCommentDetailListener listener) {
        this.mListener = listener;
    }

    /**
     * After this call getCount returns 0. Because mDatas is the caller's own list, clear() empties
     * it for the caller too.
     */
    public void destory(){
        this.mContext = null;
        this.mInflater = null;
        this.mListener = null;

        if(mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
        this.options = null;
        skinUtil = null;
    }

    /**
     * Cached child views of one row, stored as the row view's tag so findViewById runs only when a
     * row is inflated.
     */
    final class ViewHolder {
        public TextView authorNameTv;//评论者名字
        public TextView issueTimeTv;//发表时间
        public TextView likeNumTv;//被喜欢次数,也是点击事件的按键
        public TextView contentTv;//评论详细内容
		public TextView replyTv;//楼主内容
        public ImageView iconIv;//头像
        public TextView dividerTitleTv;//分组标题
        public View contentDividerLineV;//分割线
        public View footerDividerIv; //footer 分割条
        public View contentView;
        public View footerView;
        public SylatoLoading footerLoadingV;
        public TextView footerTv;
        public View itemView;//列表中的条目 View
    }

    //具体的item点击,跳转或跳出
    final class InnerOnClickListener implements View.OnClickListener {

        /**
         * Position of the row when it was bound; the item is read again at click time.
         */
        private final int position;

        public InnerOnClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {

            // The model is looked up when the click happens. If the list has shrunk so the
            // position is out of range, getItem gives null and the click is ignored.
            CommentProModel commentModel = getItem(position);
            if (mListener == null || commentModel == null) {
                return;
            }
            switch (v.getId()){
                case R.id.comment_item_content_layout: //点击项,进入二级回复
                    mListener.onClickReplyCommentEvent(commentModel, position);
                    break;
                case R.id.comment_likenum_tv: //点赞,取消点赞
                    // The animation is chosen from the state before the listener is told. A liked
                    // comment shows the unlike flag, and an unliked one the like flag.
                    WindowAnimatorBuilder animatorBuilder = new WindowAnimatorBuilder(mContext);
                    if (commentModel.isLiked()) {
                        animatorBuilder.setAnimatorResouce(R.drawable.comment_unlike_flag);
                    } else {
                        animatorBuilder.setAnimatorResouce(R.drawable.comment_like_flag);
                    }
                    animatorBuilder.startAnimator(v, -100);
                    mListener.onClickLikeCommentEvent(commentModel, position);
                    break;
                case R.id.footer_itemv:
                    // A footer click is ignored while the next page is already loading, so one tap
                    // cannot start a second request.
                    if (!commentModel.isShowFooterLoading()) {
                        mListener.onClickLoadNextEvent(commentModel, position);
                    }
                    break;
            }
        }
    }

    /**
     * Long clicks on the content or the reply box report the comment's author with either the
     * comment text or the reply text.
     */
    final class InnerLongClickListener implements View.OnLongClickListener {

        private final int position;

        public InnerLongClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener the long click is still consumed, returning true.
            if (mListener == null) {
                return true;
            }

            CommentProModel commentModel = getItem(position);
            if (commentModel == null) {
                // An out-of-range position returns false, leaving the long click unhandled.
                return false;
            }
            switch (v.getId()) {
                case R.id.comment_item_content_layout:
                    String content = commentModel.getCommentContent();
                    mListener.onLongClickItemEvent(commentModel, position, commentModel.getAuthorPk(), commentModel.getAuthorName(), content);

                    break;
                case R.id.reply_content_tv:
                    String replyContent = commentModel.getReplyComment();
                    // Same author key and name as the content case; only the text passed differs,
                    // the reply text here.
                    mListener.onLongClickItemEvent(commentModel, position, commentModel.getAuthorPk(), commentModel.getAuthorName(), replyContent);
                    break;
            }
            return true;

        }
    }
}
