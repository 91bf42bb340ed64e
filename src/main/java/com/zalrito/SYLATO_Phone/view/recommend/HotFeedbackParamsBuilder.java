/*
 * Carries an article key and tags for the hot feedback share type, reading them from and writing
 * them to a Bundle under the keys "articlePK" and "tags"; the chained setters return this type.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

public class HotFeedbackParamsBuilder extends ShareParamsBase {

    private String articlePk;
    private String tags;

    public HotFeedbackParamsBuilder() {
        super(BuilderType.isSendHotFeedBackInfo);
    }

    @Override
    public void parse(Bundle bundle) {
        // A null bundle leaves both fields unchanged.
        if (bundle == null) {
            return;
        }
        articlePk = bundle.getString("articlePK");
        tags = bundle.getString("tags");
    }

    @Override
    public Bundle build() {
        // Starts from the base class bundle and adds the two fields; a field that was never set is
        // stored as null.
        Bundle targetBundle = super.build();

        targetBundle.putString("articlePK", articlePk);
        targetBundle.putString("tags", tags);

        return targetBundle;
    }

    /**
     * 为了便于操作，强制返回此类，而不是它的父类。
     */
    public final HotFeedbackParamsBuilder setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }

    public final String getArticlePk() {
        return articlePk;
    }

    /**
     * 为了便于操作，强制返回此类，而不是它的父类。
     */
    public final HotFeedbackParamsBuilder setTags(String tags) {
        this.tags = tags;
        return this;
    }

    public final String getTags() {
        return tags;
    }

}
