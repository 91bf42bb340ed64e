/*
 * Bottom menu fragment for a comment, built from its arguments bundle: icon ids, title id,
 * optional title color ids, type names, and the parent and child comments with their positions. A
 * menu tap goes to the MenuItemListener when one is set; otherwise only the delete item is
 * handled, through CommentDeleteListener. Entering and leaving fade the whole fragment. When the
 * fade starts, the menu itself also slides and fades, unless the isAnim argument is false.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentItemMenuLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class PostMenuFragment extends BaseFragment {
    private Context context;

    CommentItemMenuLayout menuLayout;
    private CommentDeleteListener deleteListener;
    private MenuItemListener itemListener;

    private boolean clickEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.article_comment_menu, container, false);
        menuLayout = (CommentItemMenuLayout) view.findViewById(R.id.menu_layout);
        int[] titleIds = getTitleColorIds();
        // The overload with title colors is used only when the color array is non-empty.
        if (titleIds != null && titleIds.length > 0) {
            menuLayout.ensureView(getIconIds(), titleIds, getTitleId(), getTypeNames());
        } else {
            menuLayout.ensureView(getIconIds(), getTitleId(), getTypeNames());
        }
        clickEnabled = true;
        menuLayout.setOnMenuItemClickListener(new CommentItemMenuLayout.OnMenuItemClickListener() {
            @Override
            public void onItemClickEvent(CommentItemMenuLayout.ItemType type) {
                if (!clickEnabled) {
                    return;
                }
                // The item listener takes precedence, so the delete listener never runs while an
                // item listener is set.
                if (itemListener != null) {
                    itemListener.onItemSelected(type);
                } else if (deleteListener != null) {
                    switch (type) {
                        case isDelete:
                            // A child position of -1, which is also the default when the argument
                            // is missing, means the parent comment is deleted.
                            if (getChildPosition() != -1) {
                                deleteListener.onDeleteChild(getParentComment(), getParentPosition(), getChildComment(), getChildPosition());
                            } else {
                                deleteListener.onDeleteParent(getParentComment(), getParentPosition());
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        });
        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        super.onCreateAnimation(transit, enter, nextAnim);

        // context is set in onAttach and is used here to load the platform fade.
        int id = enter ? android.R.anim.fade_in : android.R.anim.fade_out;
        Animation animation = AnimationUtils.loadAnimation(context, id);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animateMenu(enter);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    private void animateMenu(boolean enter) {
        View v = getView();
        if (v != null && isAnim()) {
            Resources resources = context.getResources();
            int menuHeight = resources.getDimensionPixelSize(R.dimen.comment_menu_height);
            // Three keyframes are spread over 300 ms. Entering, translationY goes menuHeight, 0,
            // 0, so the menu is fully up by 150 ms while alpha goes 0.8, 0.8, 1. Leaving, it goes
            // 0, menuHeight, menuHeight and reaches the bottom at 150 ms, while alpha holds 1 and
            // then falls to 0.5.
            final float startY;
            float middleY = 0;
            final float endY;
            final float startAlpha;
            final float endAlpha;
            if (enter) {
                startY = menuHeight;
                endY = 0;
                startAlpha = 0.8f;
                endAlpha = 1 ;
            } else {
                startY = 0;
                middleY = menuHeight;
                endY = menuHeight;
                startAlpha = 1f;
                endAlpha = 0.5f;
            }
            View menuLayout = v.findViewById(R.id.menu_layout);
            final ObjectAnimator translateAnim = ObjectAnimator.ofFloat(menuLayout, "translationY", new float[]{startY, middleY, endY});
            translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            // alpha holds its start value through the middle frame
            final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(menuLayout, "alpha", new float[]{startAlpha, startAlpha, endAlpha});

            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(300);
            animSet.playTogether(translateAnim, alphaAnim);
            animSet.start();
        }
    }

    @Override
    public void onDestroyView() {
        // The exit slide starts while getView still returns the view, before super tears it down.
        animateMenu(false);
        super.onDestroyView();
    }

    /**
     * Every getter reads getArguments, so the fragment must be created with an arguments bundle.
     * isAnim defaults to true, and the positions and title id default to -1.
     */
    public final boolean isAnim () {
        return getArguments().getBoolean("isAnim", true);
    }

    public final int[] getIconIds () {
        return getArguments().getIntArray("arg_ui_item_icon_ids");
    }
    public final int getTitleId () {
        return getArguments().getInt("arg_ui_item_title_id", -1);
    }
    public final String[] getTypeNames() {
        return getArguments().getStringArray("arg_ui_type_names");
    }
    public final GroupPostCommentModel getParentComment() {
        return getArguments().getParcelable("arg_parent_comment_obj_key");
    }
    public final int getParentPosition () {
        return getArguments().getInt("arg_parent_position_key", -1);
    }

    public final GroupPostCommentModel getChildComment() {
        return getArguments().getParcelable("arg_child_comment_obj_key");
    }
    public final int getChildPosition () {
        return getArguments().getInt("arg_child_comment_position_key", -1);
    }

    public final int[] getTitleColorIds () {
        return getArguments().getIntArray("arg_ui_item_title_color_ids");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Menu items are removed on detach; onCreateView rebuilds them through ensureView.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (menuLayout != null){
            menuLayout.removeAllViews();
        }
    }

    public void setCommentDeleteListener(CommentDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setMenuItemListener(MenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * This fragment does not read the boolean results of either interface.
     */
    public interface CommentDeleteListener{
        boolean onDeleteChild(GroupPostCommentModel parent, int parentPosition, GroupPostCommentModel child, int childPosition);
        boolean onDeleteParent(GroupPostCommentModel parent, int parentPosition);
    }

    public interface MenuItemListener {
        boolean onItemSelected(CommentItemMenuLayout.ItemType type);
    }
}
