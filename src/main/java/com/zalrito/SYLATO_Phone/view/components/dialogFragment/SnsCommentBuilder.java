/*
 * Carries a model and a list position for an SNS item menu and adds them to the base Bundle on
 * save and restore. Its title setters are overridden to return this class so calls can keep
 * chaining.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

/**
 * SNS点击后的弹出框构造者
 */

public class SnsCommentBuilder extends DialogBuilder {
    private ArticleWriterProModel snsModel;
    private int snsPosition;

    public SnsCommentBuilder() {
        // The isSnsComment type name makes the menu dialog rebuild this class from the Bundle.
        super(BuilderType.isSnsComment);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        snsModel=savedInstanceState.getParcelable("sns_comment_model");
        // A missing position key gives 0.
        snsPosition=savedInstanceState.getInt("sns_comment_position");
    }

    @Override
    public Bundle saveState() {
        Bundle bundle=super.saveState();
        bundle.putParcelable("sns_comment_model",snsModel);
        bundle.putInt("sns_comment_position",snsPosition);
        return bundle;
    }

    public final SnsCommentBuilder setSnsModel(ArticleWriterProModel snsModel) {
        this.snsModel = snsModel;
        return this;
    }

    public final ArticleWriterProModel getSnsModel() {
        return snsModel;
    }

    public final SnsCommentBuilder setSnsPosition(int snsPosition) {
        this.snsPosition = snsPosition;
        return this;
    }

    public final int getSnsPosition() {
        return snsPosition;
    }

    @Override
    public DialogBuilder setTitleArrayId(int titleArrayId) {
        // The fluent method calls the base setter through super, so this override does not
        // recurse; the returned object is always this builder.
        return setTitleArrayIdFluent(titleArrayId);
    }

    @Override
    public DialogBuilder setTitleArray(String[] titleArray) {
        return setTitleArrayFluent(titleArray);
    }

    public SnsCommentBuilder setTitleArrayIdFluent(int titleArrayId) {
        super.setTitleArrayId(titleArrayId);
        return this;
    }

    public SnsCommentBuilder setTitleArrayFluent(String[] titleArray) {
        super.setTitleArray(titleArray);
        return this;
    }
}
