/*
 * Shows a list of comment models as ListView rows, each with rich comment text and a publish time.
 * The caller's list is stored by reference and edited in place by the insert, replace and remove
 * methods, which check positions against getCount. getView builds a holder once for each new row
 * and restyles the row on every bind, depending on whether the comment is being deleted. Taps go
 * to the comment click listener and long presses to the reply listener, which finds the row from
 * the position kept in the container's tag.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;

import java.util.ArrayList;

public class CommentDetailAdapter extends BaseAdapter{

	private ArrayList<GroupPostCommentModel> comments;
	private LayoutInflater inflater;
	private PostCommentTheme theme;
	private Context context;
	private OnCommentClickListener onCommentClickListener;
	private CommentReplyListener replyListener;
	
	/*setting*/
	//左侧边距(头像的宽度 + 两倍的评论边距)
	private int leftMargin;
	
	/**
	 * The left margin is worked out once from resources, so every row gets the same indent; for
	 * example a 40 px icon and 12 px padding give 40 + 2 × 12 = 64 px.
	 */
	public CommentDetailAdapter(Context context, ArrayList<GroupPostCommentModel> comments, PostCommentTheme theme){
		this.context = context;
		this.comments = comments;
		inflater = LayoutInflater.from(context);
		this.theme = theme;
		//设置左边距
		leftMargin = context.getResources().getDimensionPixelSize(R.dimen.sns_draw_icon_size) +
				context.getResources().getDimensionPixelSize(R.dimen.comment_ends_padding) * 2;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getCount returns 0 after release.
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions 0 through getCount inclusive are accepted, so a position equal to getCount
	 * appends; negative or larger positions and null comments are ignored without notice.
	 */
	public void insertComment(int position, GroupPostCommentModel comment){
		if(position > this.getCount() || position <= -1 || comment == null){
			return;
		}
		this.comments.add(position, comment);
	}
	
	/**
	 * Only an existing index can be replaced; any other position returns false and leaves the list
	 * unchanged.
	 */
	public boolean replaceComment(int position, GroupPostCommentModel comment){
		if(this.getCount() > position && position > -1){
			this.comments.set(position, comment);
			return true;
		}
		return false;
	}
	
	/**
	 * An out-of-range position gives null instead of an exception.
	 */
	public GroupPostCommentModel getComment(int position){
		return this.getCount() > position && position > -1 ? comments.get(position) : null;
	}
	
	/**
	 * ArrayList.remove(Object) removes the first element equal to the model found at that
	 * position, not the element at that index.
	 */
	public boolean removeComment(int position){
		GroupPostCommentModel commentModel = getComment(position);
		if(commentModel != null){
			return this.comments.remove(commentModel);
		}
		return false;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Inflation and view lookups happen only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.group_post_comment_detail_item, parent, false);
			CommentViewHolder holder = new CommentViewHolder();
			holder.container = convertView.findViewById(R.id.comment_item_v);
			holder.contentText = (TextView)convertView.findViewById(R.id.comment_item_tv);
			holder.timeText = (TextView)convertView.findViewById(R.id.comment_item_time_tv);
			// The original time colors and content background are saved before any restyling, so
			// the normal branch can put them back on a recycled row that last showed a deleting
			// comment.
			holder.timeTextColors = holder.timeText.getTextColors();
			holder.contentBackground = holder.contentText.getBackground();
			
			//设置左边距
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
			lp.leftMargin = leftMargin;
			holder.container.setLayoutParams(lp);
			
			//长按监听
			holder.container.setOnLongClickListener(new CommentLongClickListener());
			
			convertView.setTag(holder);
		}
		
		CommentViewHolder holder = (CommentViewHolder)convertView.getTag();
		//filter delete state
		if(getComment(position).hasDeleting()){
			SpannableStringBuilder forDeleteBuilder = RichTextBuilder.getInstance().buildCommentHeader(getComment(position), context, true, holder.contentText);
			holder.contentText.setText(forDeleteBuilder);
			int forDeletingColor = convertView.getResources().getColor(R.color.invaild_color);
			holder.contentText.setTextColor(forDeletingColor);
			// The deleting state uses a flat item color instead of the selector drawable used for
			// normal rows.
			int bgColor = R.color.sylato_item_color;
			holder.contentText.setBackgroundResource(bgColor);
			holder.timeText.setTextColor(forDeletingColor);
			holder.container.setBackgroundResource(bgColor);
		}else{
			SpannableStringBuilder commentBuilder = RichTextBuilder.getInstance().buildCommentHeader(getComment(position), context, false, holder.contentText);
			holder.contentText.setText(commentBuilder);
			
			holder.contentText.setTextColor(convertView.getResources().getColor(R.color.comment_content_color));
			holder.contentText.setBackgroundDrawable(holder.contentBackground);
			holder.timeText.setTextColor(holder.timeTextColors);
			
			holder.container.setBackgroundResource(R.drawable.sylato_item_selector);
		}
		//时间显示
		holder.timeText.setText(getComment(position).getPublishTimeDscri());
		
		//setting tag 
		holder.container.setTag(position);
		
		//监听
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound, but the model is looked up at
				// click time, so a replacement made since then is what the listener receives.
				if(onCommentClickListener != null){
					onCommentClickListener.onCommentClick(getComment(position), position);
				}
			}
		});
		
		return convertView;
	}

	public void setOnCommentClickListener(OnCommentClickListener listener){
		this.onCommentClickListener = listener;
	}
	
	public interface OnCommentClickListener{
		public void onCommentClick(GroupPostCommentModel model, final int position);
	}
	
	public void setReplyListener(CommentReplyListener replyListener){
		this.replyListener = replyListener;
	}
	
	class CommentViewHolder{
		View container;
		TextView contentText;
		TextView timeText;
		ColorStateList timeTextColors;
		Drawable contentBackground;
	}
	
	public class CommentLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			if(replyListener != null){
				int position = (Integer) v.getTag();
				// The tag holds the position from the row's last bind; null and -1 are passed as
				// the last two arguments.
				replyListener.onCommentReplied(getComment(position),position, null, -1);
			}
			return true;//no click
		}
	}
	
	/**
	 * Clearing empties the caller's own list as well; afterwards getCount is 0 and getView cannot
	 * inflate rows because the inflater is gone.
	 */
	public void release(){
		if(comments != null){
			comments.clear();
			comments = null;
		}
		this.theme = null;
		this.onCommentClickListener = null;
		this.inflater = null;
	}
}
