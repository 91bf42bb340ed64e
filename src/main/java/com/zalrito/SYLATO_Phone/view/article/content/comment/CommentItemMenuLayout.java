/*
 * Builds a horizontal row of equally weighted menu items, each an icon and a title inflated from a
 * layout, with one-pixel dividers between them. A caller first calls one of the ensureView
 * variants with parallel arrays of icons, a string-array title resource and type names. Each item
 * click turns its type name into an ItemType and passes it to the listener set with
 * setOnMenuItemClickListener. ensureSkin and setItemView work on the views that ensureView
 * recorded, and detaching from the window drops the listener and those records.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;

/**
 * 评論item底部按钮操作布局
 *
 */
public class CommentItemMenuLayout extends LinearLayout{

	/**
	 * Null until set; clicks are ignored while it is null.
	 */
	private OnMenuItemClickListener mListener;
	/**
	 * The icon, title and type-name arrays share the input index; the separator array is one
	 * shorter than the item arrays.
	 */
	private ImageView[] mMenuIconIvs;
	private String [] mTypeNames;
	private TextView[] mMenuTitleTvs;
	private View[] mMenuSeparatorVs;
	/**
	 * Supplies the theme colours used by ensureSkin.
	 */
	private BoxViewStyle mSkinUtil;

	public CommentItemMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);	
		initView(context);
	}

	public CommentItemMenuLayout(Context context) {
		super(context);
		initView(context);
	}
	
	void initView(Context context){
		//水平排列
		this.setOrientation(LinearLayout.HORIZONTAL);
		mSkinUtil = new BoxViewStyle(context);
	}
	
	/**
	 * Must follow ensureView, since it walks the arrays that ensureView creates; it replaces the
	 * separator colour that was set from the resource.
	 */
	public void ensureSkin(){
		setBackgroundColor(mSkinUtil.articleMenuBgColor);
		for(TextView textView : mMenuTitleTvs){
			textView.setTextColor(mSkinUtil.channelItemNameSelectedColor);
		}
		for(View view : mMenuSeparatorVs){
			view.setBackgroundColor(mSkinUtil.listDividerColor);
		}
	}
	
	/**
	 * @param iconResIds 图标
	 * @param titlesResId 标题
	 * @param typeNames item映射
	 */
	public void ensureView(int[] iconResIds,int titlesResId,String[] typeNames){
		// Each type name must equal an ItemType constant name, because the click handler looks it
		// up with valueOf, which throws on an unknown name. At least one title is needed for the
		// separator array size to be non-negative. Child views are added without removing existing
		// ones, so each call appends a new row of items.
		Resources resources = getResources();
		String[] titles = resources.getStringArray(titlesResId);
		// Mismatched lengths leave the layout untouched and the arrays unset.
		if (!(iconResIds.length == titles.length&&titles.length == typeNames.length)) {
			return;
		}
		mMenuTitleTvs = new TextView[titles.length];
		mMenuIconIvs = new ImageView[titles.length];
		mTypeNames =  typeNames;
		int index = 0;
		// Example: with three titles len is 2, so the loop adds item 0, a separator, item 1 and a
		// separator, and the final call adds item 2.
		int len = titles.length-1;
		mMenuSeparatorVs = new View[len];
		// One pixel wide and full height; all separators share this one params object.
		LayoutParams separatorLayoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);		
		while (index < len) {
			addItemView(iconResIds[index], titles[index], typeNames[index],index);
			//设置分隔线
			View separatorView = new View(getContext());
			separatorView.setBackgroundResource(R.color.sylato_list_divider_color);
			addView(separatorView, separatorLayoutParams);
			mMenuSeparatorVs[index] = separatorView;
			index++;
		}
		//添加最后一个view
		addItemView(iconResIds[len], titles[len], typeNames[len],len);
	}

    /**
     * Same as the other ensureView, but also colours each title from iconTextColorResIds, which is
     * not length-checked and needs at least as many entries as there are titles.
     */
    public void ensureView(int[] iconResIds, int[] iconTextColorResIds, int titlesResId, String[] typeNames) {
        Resources resources = getResources();
        String[] titles = resources.getStringArray(titlesResId);
        if (!(iconResIds.length == titles.length && titles.length == typeNames.length)) {
            return;
        }
        mMenuTitleTvs = new TextView[titles.length];
        mMenuIconIvs = new ImageView[titles.length];
        mTypeNames = typeNames;
        int index = 0;
        int len = titles.length - 1;
        mMenuSeparatorVs = new View[len];
        LayoutParams separatorLayoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        while (index < len) {
            addItemView(iconResIds[index], iconTextColorResIds[index], titles[index], typeNames[index], index);
            //设置分隔线
            View separatorView = new View(getContext());
            separatorView.setBackgroundResource(R.color.sylato_list_divider_color);
            addView(separatorView, separatorLayoutParams);
            mMenuSeparatorVs[index] = separatorView;
            index++;
        }
        //添加最后一个view
        addItemView(iconResIds[len], iconTextColorResIds[len], titles[len], typeNames[len], len);
    }

	/** 添加menu item*/
	void addItemView(int iconResId, String title, final String itemTypeName, int index) {
		// Inflates without attaching, then adds with weight 1, so all items split the row width
		// evenly.
		ViewGroup root = this;
		//获取LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView=inflater.inflate(R.layout.article_comment_item_menu, root,false);
	    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT, 1);
        ImageView iconIv = (ImageView) itemView.findViewById(R.id.comment_menu_icon_iv);
        iconIv.setImageResource(iconResId);
        TextView titleTv = (TextView) itemView.findViewById(R.id.comment_menu_text_tv);
        titleTv.setText(title);  
        mMenuIconIvs[index] = iconIv;
        mMenuTitleTvs[index] = titleTv;
		itemView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The name is converted on each click, not when the item is built, so a bad
					// name only fails when the item is tapped.
					ItemType type = ItemType.valueOf(itemTypeName);																	
					mListener.onItemClickEvent(type);
				}
			}
		});
		this.addView(itemView,lp);			
	}

    void addItemView(int iconResId, int iconTextColorResId, String title, final String itemTypeName, int index) {
        ViewGroup root = this;
        //获取LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = inflater.inflate(R.layout.article_comment_item_menu, root, false);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        ImageView iconIv = (ImageView) itemView.findViewById(R.id.comment_menu_icon_iv);
        iconIv.setImageResource(iconResId);
        TextView titleTv = (TextView) itemView.findViewById(R.id.comment_menu_text_tv);
        titleTv.setText(title);
        // The colour resource id is resolved through Resources.getColor each time an item is
        // built.
        titleTv.setTextColor(getResources().getColor(iconTextColorResId));
        mMenuIconIvs[index] = iconIv;
        mMenuTitleTvs[index] = titleTv;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    ItemType type = ItemType.valueOf(itemTypeName);
                    mListener.onItemClickEvent(type);
                }
            }
        });
        this.addView(itemView, lp);
    }
	
	/**
	 * 设置指定位置条目
	 * @param typeName 条目typeName
	 * @param iconResId 图片
	 * @param iconTextColorResId 文字颜色
	 * @param title 标题
	 */
	public void setItemView(String typeName, int iconResId, int iconTextColorResId, String title) {
		// Returns quietly before ensureView runs or after detach, when the arrays are null.
		if (TextUtils.isEmpty(typeName) || mTypeNames == null || mTypeNames.length == 0 ||
		    mMenuIconIvs == null || mMenuIconIvs.length == 0 || 
		    mMenuTitleTvs == null || mMenuTitleTvs.length == 0) {
			return;
		}
		int len = mTypeNames.length;
		for (int i = 0; i < len; i++) {
			// Only the first item with a matching type name is changed; with no match nothing
			// changes.
			if (typeName.equals(mTypeNames[i])) {
				ImageView iconView = mMenuIconIvs[i];
				TextView titleView = mMenuTitleTvs[i];
				iconView.setImageResource(iconResId);
				if (!TextUtils.isEmpty(title)) {//title为空时保留原值
					titleView.setText(title);
				}
				// The text colour is always applied, even when the old title is kept.
				titleView.setTextColor(getResources().getColor(iconTextColorResId));
				break;
			}
		}
	}

	/**
	 * Constant names are the strings that ensureView's typeNames must hold.
	 */
	public enum ItemType{		
		isReply,//回复
		isInform,//举报
		isDelete,//删除
		isScanner,//扫描
		isLastestPost,
		isLastestReplay,
		isCancelAttention;
	}
	
	public interface OnMenuItemClickListener {
		void onItemClickEvent(ItemType type);
	}
	
	public final void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the listener stops clicks from reaching it after detach; with the arrays null,
		// setItemView returns early from then on.
		mListener = null;
		if(mMenuIconIvs!=null){
			for(ImageView iconImageView : mMenuIconIvs){
				iconImageView = null;
			}
			mMenuIconIvs = null;
		}
		if(mMenuSeparatorVs!=null){
			for(View separatorView:mMenuSeparatorVs){
				separatorView = null;
			}
			mMenuSeparatorVs = null;
		}
		if(mMenuTitleTvs!=null){
			for(TextView titleTextView:mMenuTitleTvs){
				titleTextView =null;
			}
			mMenuTitleTvs =null;
		}
		if(mTypeNames!=null){
			for(String typeStr:mTypeNames){
				typeStr =null;
			}
			mTypeNames =null;
		}
		mSkinUtil = null;
	}
	
}
