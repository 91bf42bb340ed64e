/*
 * Binds a list of comment models to reusable rows showing avatar, name, time and HTML content,
 * with theme colours from ChannelStyle. Avatars go through CommentImageLoad. While busy, only
 * bitmaps already in its memory cache are shown and a placeholder is used otherwise. When busy is
 * off, a cache miss queues a background load. Each row's divider is hidden on the last row. close
 * releases the inflater, the list and the loader; after that no new rows can be inflated.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

import java.util.List;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class CommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;

	private List<ArticleWriterModel> mCommentList = null;
	private ChannelStyle themeStyle = null;
	/**
	 * Set by the owner of the list. While true, getView avoids queuing image loads and uses only
	 * cached avatars.
	 */
	private boolean isBusy = false;
	/**
	 * Holds the holder of the row bound most recently; adjustDimension works on it.
	 */
	ViewHold holder = null;
	private CommentImageLoad mCommentImageLoad;

	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	public List<ArticleWriterModel> getmCommentList() {
		return mCommentList;
	}

	public void setmCommentList(List<ArticleWriterModel> mCommentList) {
		this.mCommentList = mCommentList;
	}

	public CommentAdapter(Context context,List<ArticleWriterModel> commentList) {
		mCommentList = commentList;
		mInflater = LayoutInflater.from(context);
		this.themeStyle = new ChannelStyle(context);
		mCommentImageLoad = new CommentImageLoad(context);
	}

	@Override
	public int getCount() {
		// A null list, for example after close, counts as empty.
		return this.mCommentList == null? 0 : this.mCommentList.size();
	}

	@Override
	public Object getItem(int position) { 
		// Positions at or past the end give null instead of throwing.
		return (this.mCommentList !=null && this.mCommentList.size() > position)? this.mCommentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cleared first so a stale holder from a previous call is never reused by mistake.
		holder = null;
		if (convertView != null) {
			// Recycled rows already carry their holder as the tag, so the findViewById lookups run
			// only once per inflated row.
			holder = (ViewHold) convertView.getTag();
		}else if(this.mInflater == null){
			// Only happens after close: with no inflater a new row cannot be built.
			return null;
		}else {
			// Inflated without a parent, so margins from the layout root are not applied and are
			// set in code below.
			convertView = mInflater.inflate(R.layout.comment_item, null);
			convertView.setPadding(ArticleListScreenAdapterConstant.articleCommentTitleMargin, 0, ArticleListScreenAdapterConstant.articleCommentTitleMargin, 0);
			holder = new ViewHold();
			convertView.setTag(holder);
			
			holder.headImage = (ImageView) convertView.findViewById(R.id.weibo_comment_item_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.weibo_comment_item_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.weibo_comment_item_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.weibo_comment_item_content);
			holder.divider = (LinearLayout) convertView.findViewById(R.id.weibo_comment_item_divider);
			holder.parentLayou = (LinearLayout) convertView.findViewById(R.id.weibo_comment_item_layout);
			
			//更改边距
			LinearLayout.LayoutParams contentParams = (LayoutParams) convertView.findViewById(R.id.weibo_comment_item_content_layout).getLayoutParams();
			contentParams.topMargin = ArticleListScreenAdapterConstant.articleCommentItemContentMarginTop;
			
			LinearLayout.LayoutParams headParams = (LayoutParams) convertView.findViewById(R.id.weibo_comment_item_head_layout).getLayoutParams();
			headParams.topMargin = ArticleListScreenAdapterConstant.articleCommentItemHeadMarginTop;
			
			RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.content_layout).getLayoutParams();
			contentLayoutParams.leftMargin = ArticleListScreenAdapterConstant.articleCommentItemContentMargintHead;
		}
		
		ArticleWriterModel weiboCommentModel = mCommentList.get(position);
		// Theme colours are reapplied on every bind because a recycled row may have been styled
		// earlier.
		holder.headImage.setBackgroundColor(this.themeStyle.headBackgroundColor); 
		holder.nameText.setTextColor(this.themeStyle.nameTextColor); 
		holder.timeText.setTextColor(this.themeStyle.timeTextColor); 
		holder.contentText.setTextColor(this.themeStyle.contentTextColor);
		holder.contentText.setLinkTextColor(this.themeStyle.linkTextColor);
		holder.parentLayou.setBackgroundResource(this.themeStyle.itemBackgroundResource);
		holder.headImage.setScaleType(ScaleType.FIT_XY);
		
		String urlStr = weiboCommentModel.getAuther_icon();
		// When network use is not allowed, no load is attempted and the default head image is
		// shown.
		if (PersonalizeSettings.isConnectionAllowed()) {
			if (mCommentImageLoad != null) {
				// Busy rows take only cached bitmaps; loadHeadForLocal tags the view with the URL
				// so a later non-busy pass can load it.
				if (isBusy) {
					this.loadHeadForLocal(urlStr, holder.headImage);
				} else {
					this.loadHead(urlStr, holder.headImage);
				}
			}
		} else {
			holder.headImage.setImageResource(R.drawable.weibo_head);
		}

		holder.nameText.setText(weiboCommentModel.getAuther_name());
		String time = DateUtils.formatDate((weiboCommentModel.getDate()));
		holder.timeText.setText(time);
		// Content is parsed as HTML, so links and markup in the comment render, using the theme
		// link colour.
		holder.contentText.setText(Html.fromHtml(weiboCommentModel.getContent()));
		holder.divider.setBackgroundResource(DisplayUtils.getDividerResource(position));
		
		// The last row hides its divider. For example, with 5 comments, position 4 gets GONE and 0
		// to 3 get VISIBLE; the else branch is needed because a recycled row may have been last
		// before.
		if(position==getCount()-1)
		{
			holder.divider.setVisibility(View.GONE);
		}
		else
		{
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	// 加载微博用户图像
	public void loadHead(String urlStr, ImageView headImageView) {
		// Serves from the memory cache when possible, otherwise queues a background load; nothing
		// happens after close.
		if (mCommentImageLoad != null) {
			mCommentImageLoad.loadImage(urlStr, headImageView);
		}
	}
	
	// 仅从内存缓存加载图像
	public void loadHeadForLocal(String urlStr, ImageView headImageView) {
		if (mCommentImageLoad != null) {
			// Never queues work; on a miss it shows the placeholder instead.
			mCommentImageLoad.loadImageForLocal(urlStr, headImageView);
		}
	}
	
	/**
	 * Appends a comment, such as one the user just posted, and redraws the list.
	 */
	public void addComment(ArticleWriterModel comment) {
		// Does nothing when the list is null. The list passed in must be modifiable for add to
		// succeed.
		if (mCommentList != null) {
			mCommentList.add(comment);
			notifyDataSetChanged();
		}
	}

	public void close() {
		// Nulling the inflater makes getView return null for any row that would need inflating.
		mInflater = null;
		mCommentList = null;
		if (mCommentImageLoad != null) {
			// Closes the loader as well, so queued tasks and pending results stop touching views.
			mCommentImageLoad.close();
			mCommentImageLoad = null;
		}
	}
	
	//设置适配相关大小
	public void adjustDimension(){
		
		// Uses the holder of the last bound row, so it must only be called after getView has bound
		// at least one row. The head image is made square from a single width value.
		LayoutParams headParams = (LayoutParams) holder.headImage.getLayoutParams();
		headParams.width = ArticleListScreenAdapterConstant.articleCommentItemAuthorImageWidth;
		headParams.height = ArticleListScreenAdapterConstant.articleCommentItemAuthorImageWidth;
		
		holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ArticleListScreenAdapterConstant.articleCommentItemAuthor);
		holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ArticleListScreenAdapterConstant.articleCommentItemContent);
		holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ArticleListScreenAdapterConstant.articleCommentItemTime);
		
		//更改边距
		LayoutParams  dividerParams = (LayoutParams ) holder.divider.getLayoutParams();
		dividerParams.topMargin = ArticleListScreenAdapterConstant.articleCommentItemContentMarginTop;
		
	}

	/**
	 * Caches the child views of one row; it is stored as the row view's tag.
	 */
	public class ViewHold {
		public ViewHold() {
		}

		ImageView headImage;
		TextView nameText;
		TextView timeText;
		TextView contentText;

		LinearLayout divider;// 分隔线
		LinearLayout parentLayou;
	}
}
