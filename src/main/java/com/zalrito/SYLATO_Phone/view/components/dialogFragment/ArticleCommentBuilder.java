/*
 * Carries the data an article comment menu needs: a model, author name, position, content and its
 * own menu title strings. saveState extends the base Bundle with these under fixed keys, and
 * restoreState must read them back under the same names. The setters return this builder so calls
 * can chain. Its titles array is kept apart from the base titleArray, and the menu dialog shows it
 * as item labels for this builder type.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

/**
 * 文章评论页面需要的一些参数
 */

public class ArticleCommentBuilder extends DialogBuilder{

    private ArticleWriterProModel model;
    private String authorName;
    private int position;
    private String content;
    //菜单显示用的标题
    protected String[] titles;

    public ArticleCommentBuilder(){
        // Fixes the type name to isArticleComment, which the menu dialog reads back to pick this
        // class when it restores the builder.
        super(BuilderType.isArticleComment);
    }

    @Override
    public void restoreState(Bundle builderBuilder) {
        // The base keys are read first; a missing int key here gives 0 and a missing string key
        // gives null.
        super.restoreState(builderBuilder);
        model = builderBuilder.getParcelable("article_comment_model");
        position=builderBuilder.getInt("article_comment_position");
        authorName = builderBuilder.getString("article_comment_authorname");
        content = builderBuilder.getString("article_comment_content");
        titles = builderBuilder.getStringArray("mTitleArray");
    }

    @Override
    public Bundle saveState() {
        Bundle bundle = super.saveState();
        bundle.putParcelable("article_comment_model",model);
        bundle.putInt("article_comment_position",position);
        bundle.putString("article_comment_authorname",authorName);
        bundle.putString("article_comment_content",content);
        bundle.putStringArray("mTitleArray",titles);
        return bundle;
    }

    public final ArticleCommentBuilder setModel(ArticleWriterProModel model) {
        this.model = model;
        return this;
    }

    public final ArticleWriterProModel getModel() {
        return model;
    }

    public final ArticleCommentBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public final int getPosition() {
        return position;
    }

    public final ArticleCommentBuilder setAuthorName(String authorName) {
        this.authorName = authorName;
        return this;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final ArticleCommentBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public final String getContent() {
        return content;
    }

    @Override
    public DialogBuilder setTitleArrayId(int titleArrayId) {
        // Delegates to the fluent variant, which calls the base setter through super, so this
        // override cannot loop and always returns this builder.
        return setTitleArrayIdFluent(titleArrayId);
    }

    @Override
    public DialogBuilder setTitleArray(String[] titleArray) {
        return setTitleArrayFluent(titleArray);
    }

    public ArticleCommentBuilder setTitleArrayIdFluent(int titleArrayId) {
        super.setTitleArrayId(titleArrayId);
        return this;
    }

    public ArticleCommentBuilder setTitleArrayFluent(String[] titleArray) {
        super.setTitleArray(titleArray);
        return this;
    }

    public ArticleCommentBuilder setTitleArrayField(String[] titles) {
        this.titles = titles;
        return this;
    }

    public String[] getTitles() {
        return titles;
    }
}
