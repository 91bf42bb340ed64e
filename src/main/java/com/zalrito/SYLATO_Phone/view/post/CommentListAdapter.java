/*
 * Shows a list of comments as GroupPostCommentItemView rows and keeps a page number stored as
 * text. Every getView call binds the row with the current action listener, reply listener and
 * redirect value, so the setters take effect on the next bind. The page helpers parse the text,
 * treat empty or non-numeric text as page 0, and step it by one.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<GroupPostCommentModel> comments;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private String pageText;
	private CommentActionListener actionListener;
	private CommentReplyListener replyListener;
	private String urlRedirect;
	
	public CommentListAdapter(Context context, ArrayList<GroupPostCommentModel> comments){
		this.context = context;
		this.comments = comments;
		inflater = LayoutInflater.from(this.context);
		// One image loader is made per adapter and handed to each newly inflated row.
		imageLoader = ImageLoaderFactory.create(context);
	}
	
	@Override
	public int getCount() {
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

	public GroupPostCommentModel getComment(int position){
		return this.getCount() > position && position > -1 ? comments.get(position) : null;
	}
	
	/**
	 * Appends at the end; returns false only after release has dropped the list.
	 */
	public boolean addComment(GroupPostCommentModel comment){
		if(comments != null){
			return comments.add(comment);
		}
		return false;
	}
	
	public void addCommentToTop(GroupPostCommentModel newComment){
		if(comments != null){
			comments.add(0, newComment);
		}
	}
	
	public boolean removeComment(int position){
		GroupPostCommentModel commentModel = getComment(position);
		if(commentModel != null){
			return this.comments.remove(commentModel);
		}
		return false;
	}
	
	public boolean replaceComment(int position, GroupPostCommentModel comment){
		if(this.getCount() > position && position > -1){
			this.comments.set(position, comment);
			return true;
		}
		return false;
	}
	
	/**
	 * A linear scan returns the first row whose pk matches; a null or empty pk gives -1 without
	 * scanning.
	 */
	public int indexOfPk(String pk){
		if(!TextUtils.isEmpty(pk)){
			for(int i = 0; i < this.getCount(); i++){
				if(pk.equals(getComment(i).getPk())){
					return i;
				}
			}
		}
		return -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			// The layout's root must be a GroupPostCommentItemView, or the cast throws.
			convertView = inflater.inflate(R.layout.group_post_comment_item, parent, false);
			((GroupPostCommentItemView)convertView).setmImageLoader(imageLoader);
		}
		GroupPostCommentItemView itemView = (GroupPostCommentItemView)convertView;
		
		GroupPostCommentModel model = getComment(position);
		// Listeners and the redirect value are set on every bind because the view may be recycled
		// from another position.
		itemView.setOnReplyPostListener(actionListener);
		itemView.setOnGroupPostLongClickListener(replyListener);
		itemView.setUrlRedirect(urlRedirect);
		itemView.bindComment(model, position, pageText);
		itemView.refreshComment(model);
		return itemView;
	}

	public void setPageText(String page){
		pageText = page;
	}
	
	/**
	 * Steps from the parsed page to the next; for example "3" becomes "4", and empty or
	 * unparseable text counts as 0 and becomes "1". A negative page returns false and leaves the
	 * text unchanged.
	 */
	public boolean nextPage(){
		int curPage = currentPage();
		if(curPage >= 0){
			pageText = String.valueOf((curPage + 1));
			return true;
		}
		return false;
	}
	
	/**
	 * Only a page above 0 can go back, so "1" becomes "0" while "0" returns false.
	 */
	public boolean previousPage(){
		int curPage = currentPage();
		if(curPage > 0){
			pageText =  String.valueOf((curPage - 1));
			return true;
		}
		return false;
	}
	
	/**
	 * Surrounding spaces are trimmed before parsing, and a parse failure keeps 0.
	 */
	private int currentPage(){
		int curPage = 0;
		if(!TextUtils.isEmpty(pageText)){
			try {
				curPage = Integer.valueOf(pageText.trim());
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}				
		}
		return curPage;
	}
	
	public final void setActionListener(CommentActionListener actionListener){
		this.actionListener = actionListener;
	}
	
	public void setReplyListener(CommentReplyListener replyListener){
		this.replyListener = replyListener;
	}
	
	public void setUrlRedirect(String urlRedirect) {
		this.urlRedirect = urlRedirect;
	}
	
	/**
	 * Empties and drops the caller's list, so getCount returns 0 afterwards.
	 */
	public void release(){
		if(comments != null){
			comments.clear();
			comments = null;
		}
		this.imageLoader = null;
		this.inflater = null;
		this.context = null;
	}
}
