/*
 * Carries an app id and a list of sns articles as a Parcelable, and converts the list into plain
 * ArticleModel objects on demand. Both fields travel inside one Bundle written to and read from
 * the Parcel.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsArticleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：sns详情页结果类
 */
public class SnsArticleContentResult implements Parcelable {
    private String app_id;
    private List<SnsArticleModel> snsArticles;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }


    public SnsArticleContentResult() {
        // Starts with an empty list, so getOriginalArticles works on a new instance.
        snsArticles = new ArrayList<>();
    }

    public List<SnsArticleModel> getSnsArticles() {
        return snsArticles;
    }

    public void setSnsArticles(List<SnsArticleModel> snsArticles) {
        this.snsArticles = snsArticles;
    }

    public List<ArticleModel> getOriginalArticles() {
        // Returns a new list built by calling toArticleModel on each entry in order; the stored
        // list is not changed.
        List<ArticleModel> articleModels = new ArrayList<>();
        for (SnsArticleModel snsArticle : snsArticles) {
            articleModels.add(snsArticle.toArticleModel());
        }
        return articleModels;
    }

    public SnsArticleContentResult(Parcel source) {
        readFromParcel(source);
    }

    public static final Creator<SnsArticleContentResult> CREATOR = new Creator<SnsArticleContentResult>() {

        @Override
        public SnsArticleContentResult createFromParcel(Parcel source) {
            return new SnsArticleContentResult(source);
        }

        @Override
        public SnsArticleContentResult[] newArray(int size) {
            return new SnsArticleContentResult[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id", app_id);
        // The stored list must be an ArrayList of Parcelable items, or this cast fails.
        bundle.putParcelableArrayList("snsArticles", (ArrayList<? extends Parcelable>) snsArticles);
        dest.writeBundle(bundle);
    }

    public void readFromParcel(Parcel source) {
        Bundle bundle = source.readBundle();
        if (null != bundle) {
            // The class loader lets the bundle rebuild SnsArticleModel items. If the parcel holds
            // no bundle, the fields keep their current values, which are null after the Parcel
            // constructor.
            bundle.setClassLoader(getClass().getClassLoader());
            app_id = bundle.getString("app_id");
            snsArticles = bundle.getParcelableArrayList("snsArticles");
        }
    }
}
