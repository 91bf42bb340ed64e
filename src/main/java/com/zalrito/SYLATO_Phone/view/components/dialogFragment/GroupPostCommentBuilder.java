/*
 * Carries a parent comment, a child comment and their positions for a topic comment menu, and adds
 * them to the base Bundle under its own keys on save and restore. Unlike the article and SNS
 * builders it does not override the title setters, so those calls return a plain DialogBuilder and
 * end a chain of this class's setters.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

/**
 * 话题评论点击后的弹出框构造者
 */

public class GroupPostCommentBuilder extends DialogBuilder {

    private GroupPostCommentModel parentComment;
    private GroupPostCommentModel childComment;
    private int parentPosition;
    /**
     * Starts at -1 until setChildPosition is called, while parentPosition starts at 0.
     */
    private int childPosition=-1;


    public GroupPostCommentBuilder(){
        // The type name set here makes the menu dialog restore this class from the Bundle.
        super(BuilderType.isGroupPostComment);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        parentComment = savedInstanceState.getParcelable("parent_comment_model");
        childComment = savedInstanceState.getParcelable("child_comment_model");
        // Both positions fall back to -1 when their key is missing, not to the field's initial
        // value.
        parentPosition = savedInstanceState.getInt("parent_position",-1);
        childPosition = savedInstanceState.getInt("child_position",-1);
    }

    @Override
    public Bundle saveState() {
        Bundle bundle = super.saveState();
        bundle.putParcelable("parent_comment_model",parentComment);
        bundle.putParcelable("child_comment_model",childComment);
        bundle.putInt("parent_position",parentPosition);
        bundle.putInt("child_position",childPosition);
        return bundle;
    }

    public final GroupPostCommentBuilder setParentComment(GroupPostCommentModel parentComment) {
        this.parentComment = parentComment;
        return this;
    }

    public final GroupPostCommentModel getParentComment() {
        return parentComment;
    }

    public final GroupPostCommentBuilder setChildComment(GroupPostCommentModel childComment) {
        this.childComment = childComment;
        return this;
    }

    public final GroupPostCommentModel getChildComment() {
        return childComment;
    }

    public final GroupPostCommentBuilder setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
        return this;
    }

    public final int getParentPosition() {
        return parentPosition;
    }

    public final GroupPostCommentBuilder setChildPosition(int childPosition) {
        this.childPosition = childPosition;
        return this;
    }

    public final int getChildPosition() {
        return childPosition;
    }
}
