/*
 * Serializable bundle of what a related-reading screen needs, passed through an intent extra: the
 * channel pk, the channel URL model, the share model list and the articles to page through.
 */
package com.zalrito.SYLATO_Phone.view.article.content.relative;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.io.Serializable;
import java.util.List;

/**
 * 相关阅读实体类
 */
public class RelativeArticleContentResult implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     * Every non-null field value, including the list implementations and their elements, must also
     * be serializable, or writing the extra fails.
     */
    private static final long serialVersionUID = 1L;
    private String mPk;
    private ChannelUrlModel mChannelUrlModel;
    private List<ChannelShareModel> mChannelShares;
    private List<ArticleModel> mFeatureAllContent;

    public String getmPk() {
        return mPk;
    }

    public void setmPk(String mPk) {
        this.mPk = mPk;
    }

    public ChannelUrlModel getmChannelUrlModel() {
        return mChannelUrlModel;
    }

    public void setmChannelUrlModel(ChannelUrlModel mChannelUrlModel) {
        this.mChannelUrlModel = mChannelUrlModel;
    }

    public List<ChannelShareModel> getmChannelShares() {
        return mChannelShares;
    }

    public void setmChannelShares(List<ChannelShareModel> mChannelShares) {
        this.mChannelShares = mChannelShares;
    }

    public List<ArticleModel> getmFeatureAllContent() {
        return mFeatureAllContent;
    }

    public void setmFeatureAllContent(List<ArticleModel> mFeatureAllContent) {
        this.mFeatureAllContent = mFeatureAllContent;
    }

}
