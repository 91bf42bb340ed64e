/*
 * Shows a small popup menu for one article comment as a fragment whose arguments Bundle carries
 * the menu's icons, title array and item type names, and, from one factory, the comment model and
 * its list position. onCreateView builds a CommentItemMenuLayout from those arguments. Each tapped
 * item goes first to the optional menu listener, then by type to the detail listener together with
 * the stored comment and position. Showing and removing the menu use a platform fade returned from
 * onCreateAnimation; the fade's start also launches a slide-and-alpha animator on the menu layout
 * unless the isAnim argument is false.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleCommentAdapter;

/**
 * 评论界面的弹出菜单
 */
public class CommentItemMenuFragment extends BaseFragment {

	/**
	 * Argument keys. newInstance(ArticleWriterProModel, int) fills the data and position keys, and both
	 * factories fill the three UI keys.
	 */
	static final String ARG_DATA_OBJ = "arg_obj";

	/**
	 * Read back with a default of -1; newInstance(boolean) never stores a position, so menus built
	 * that way report -1.
	 */
	static final String ARG_DATA_POSITION = "arg_position";

	static final String ARG_UI_ITEM_ICON_IDS = "arg_icon_ids";

	static final String ARG_UI_ITEM_TTILE_ID = "arg_item_id";

	static final String ARG_UI_TYPE_NAMES = "arg_type_names";

	/**
	 * 评论Item菜单栏点击监听器
	 */
	private CommentItemMenuLayout.OnMenuItemClickListener mInnerItemClickListener;

	/**
	 * Receives reply, inform and delete taps; the click handler reads this field at tap time and
	 * skips the call while it is null, so it can be set any time before the user taps.
	 */
	private OnItemClickCommentDetailListener onItemClickCommentDetailListener;

	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// anim() and onCreateAnimation read resources and load the fade through this field, so
		// both rely on it being set here first.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View inflate = inflater.inflate(R.layout.article_comment_menu, container, false);
		CommentItemMenuLayout commentMenuLayout = (CommentItemMenuLayout) inflate.findViewById(R.id.menu_layout);
		// The menu content comes entirely from the arguments written by a factory, and both
		// factories currently describe a single inform item.
		commentMenuLayout.ensureView(getArgItemIconIds(), getArgItemTtileId(), getArgTypeNames());
		commentMenuLayout.ensureSkin();
		commentMenuLayout.setOnMenuItemClickListener(new CommentItemMenuLayout.OnMenuItemClickListener() {
			@Override
			public void onItemClickEvent(CommentItemMenuLayout.ItemType itemType) {
				// The generic menu listener sees every item type first, before the typed dispatch
				// below.
				if (mInnerItemClickListener != null) {
					mInnerItemClickListener.onItemClickEvent(itemType);
				}

				switch (itemType) {
				case isReply:
					if (onItemClickCommentDetailListener != null) {
						// Comment and position are read from the arguments at tap time; for a menu
						// from newInstance(boolean) they come back as null and -1.
						onItemClickCommentDetailListener.onClickReplyCommentEvent((ArticleWriterProModel) getArgObj(), getArgPosition());
					}
					break;
				case isInform:
					if (onItemClickCommentDetailListener != null) {
						onItemClickCommentDetailListener.onClickInformCommentEvent((ArticleWriterProModel) getArgObj(), getArgPosition());
					}
					break;
				case isDelete:
					if (onItemClickCommentDetailListener != null) {
						onItemClickCommentDetailListener.onClickDeleteCommentEvent((ArticleWriterProModel) getArgObj(), getArgPosition());
					}
					break;

				default:
					break;
				}
			}
		});

		return inflate;
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		super.onCreateAnimation(transit, enter, nextAnim);
		// The requested nextAnim is ignored: entering always fades in and leaving always fades
		// out, and the slide is layered on top from the fade's start callback.
		Animation anim = AnimationUtils.loadAnimation(context, enter ? android.R.anim.fade_in : android.R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Starting the property animators here keeps them in step with the fragment's fade
				// rather than with view creation.
				anim(enter);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		return anim;
	}

	/**
	 * 设置Fragment 弹出/收回 动画
	 * 
	 * @param enter
	 *            true 弹出菜单窗口效果 false 收回菜单窗口效果
	 */
	private void anim(boolean enter) {
		// The animators target the menu_layout view inside the fragment's view, so there is
		// nothing to animate once that view is gone.
		if(getView() == null ){
			return ;
		}
		// getFlag() defaults to true, so menus from newInstance(ArticleWriterProModel, int) always
		// animate.
		if (getFlag()) {
			float startAlpha = 1;
			float endAlpha = 1;
			float senondEndAlpha = 1;
			float startTranslationY = 0;
			float endTranslationY = 0;
			float senondEndTranslationY = 0;

			Resources resources = context.getResources();
			int menuLayoutHeight = resources.getDimensionPixelSize(R.dimen.comment_menu_height);
			// Each property runs through three keyframes. For example, if comment_menu_height
			// resolves to 120 px, entering moves the menu from 120 px below its place to 0 at the
			// middle keyframe and holds there, while alpha stays 0.8 until the middle keyframe and
			// then rises to 1. Leaving moves it from 0 to 120 and holds, while alpha stays 1 and
			// then drops to 0.5.
			if (enter) {// 弹出效果
				startAlpha = 0.8F;
				endAlpha = 0.8F;
				senondEndAlpha = 1.0F;//这里最后一次需要显示出来
				startTranslationY = menuLayoutHeight;
				endTranslationY = 0;
				senondEndTranslationY = 0;
			} else {// 收回效果
				startAlpha = 1;
				endAlpha = 1;
				senondEndAlpha = 0.5F;//这里最后一次需要回藏起来
				startTranslationY = 0;
				endTranslationY = menuLayoutHeight;
				senondEndTranslationY = menuLayoutHeight;
			}

			View view = getView().findViewById(R.id.menu_layout);
			ObjectAnimator transPropAnim = ObjectAnimator.ofFloat(view, "translationY", new float[] { startTranslationY, endTranslationY, senondEndTranslationY });
			transPropAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			ObjectAnimator alphaPropAnim = ObjectAnimator.ofFloat(view, "alpha", new float[] { startAlpha, endAlpha, senondEndAlpha });

			AnimatorSet animatorSet = new AnimatorSet();
			// The 300 ms set on the AnimatorSet is applied to both animators, which start
			// together.
			animatorSet.setDuration(300L);
			animatorSet.playTogether(transPropAnim, alphaPropAnim);
			animatorSet.start();
		}

	}

	@Override
	public void onDestroyView() {
		// The exit slide must start before super.onDestroyView, while getView() still returns the
		// view that anim() looks up.
		anim(false);
		super.onDestroyView();
	}

	/**
	 * 设置点击菜单Item 详情监听
	 */
	public final void setOnItemClickCommentDetailListener(OnItemClickCommentDetailListener listener) {
		onItemClickCommentDetailListener = listener;
	}

	/**
	 * 设置Item菜单栏点击监听
	 * 
	 * @param onMenuItemClickListener
	 *            Item菜单栏点击监听器
	 */
	public void setOnItemClickListener(CommentItemMenuLayout.OnMenuItemClickListener onMenuItemClickListener) {
		mInnerItemClickListener = onMenuItemClickListener;
	}

	/**
	 * 创建CommentItemMenuFragment实例
	 * 
	 * @param mData
	 *            评论数据
	 * @param position
	 *            当前显示的评论索引
	 * 
	 * @return CommentItemMenuFragment
	 */
	public static CommentItemMenuFragment newInstance(ArticleWriterProModel mData, int position) {
		CommentItemMenuFragment commentMenuFragment = new CommentItemMenuFragment();
		Bundle args = new Bundle();
		// The data is stored as a Parcelable and is cast back to ArticleWriterProModel on click.
		args.putParcelable(ARG_DATA_OBJ, mData);
		args.putInt(ARG_DATA_POSITION, position);

		// 处理显示ICON 图标
		int[] iconIds = { R.drawable.ic_menu_inform };
		// 处理显示类型 String类型与上面int类型array一一对应
		String[] typeNames = { CommentItemMenuLayout.ItemType.isInform.name() };
		// 处理显示标题
		int titleId = R.array.menu_comment_inform_array;

		// Icon ids and type names are parallel arrays of length one here; the title is an array
		// resource rather than a single string.
		args.putIntArray(ARG_UI_ITEM_ICON_IDS, iconIds);
		args.putStringArray(ARG_UI_TYPE_NAMES, typeNames);
		args.putInt(ARG_UI_ITEM_TTILE_ID, titleId);

		commentMenuFragment.setArguments(args);
		return commentMenuFragment;
	}

	/**
	 * @param isAnim
	 *             true 带动画效果，false 不带动画效果
	 * */
	public static CommentItemMenuFragment newInstance(boolean isAnim) {
		CommentItemMenuFragment commentMenuFragment = new CommentItemMenuFragment();
		Bundle args = new Bundle();
		// Stored under a literal key that getFlag() reads; passing false makes anim() do nothing
		// while the fade still plays.
		args.putBoolean("isAnim", isAnim);

		// 处理显示ICON 图标
		int[] iconIds = { R.drawable.ic_menu_inform };
		// 处理显示类型 String类型与上面int类型array一一对应
		String[] typeNames = { CommentItemMenuLayout.ItemType.isInform.name() };
		// 处理显示标题
		int titleId = R.array.menu_comment_inform_array;

		args.putIntArray(ARG_UI_ITEM_ICON_IDS, iconIds);
		args.putStringArray(ARG_UI_TYPE_NAMES, typeNames);
		args.putInt(ARG_UI_ITEM_TTILE_ID, titleId);

		commentMenuFragment.setArguments(args);
		return commentMenuFragment;
	}

	/**
	 * true 带动画效果，false 不带动画效果
	 * */
	public final boolean getFlag() {
		// A missing key defaults to true, so only an explicit false disables the slide. Like every
		// getter here, it uses getArguments() without a null check, so the fragment must come from
		// one of the factories.
		return getArguments().getBoolean("isAnim", true);
	}

	public final int getArgPosition() {
		return getArguments().getInt(ARG_DATA_POSITION, -1);
	}

	public final Parcelable getArgObj() {
		return getArguments().getParcelable(ARG_DATA_OBJ);
	}

	public final int[] getArgItemIconIds() {
		return getArguments().getIntArray(ARG_UI_ITEM_ICON_IDS);
	}

	public final int getArgItemTtileId() {
		// Returns -1 when no title id was stored.
		return getArguments().getInt(ARG_UI_ITEM_TTILE_ID, -1);
	}

	public final String[] getArgTypeNames() {
		return getArguments().getStringArray(ARG_UI_TYPE_NAMES);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only the menu listener is cleared; the detail listener stays set across detach.
		mInnerItemClickListener = null;
	}
}
