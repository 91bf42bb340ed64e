/*
 * Holds the article-page promotion response: a recommendation list, a bottom promotion block, a
 * banner ad and a flock recommendation. Gson fills it through the serialized names, and it travels
 * between Android components as a Parcelable. getGsonType supplies the concrete type, so a
 * Gson-based parser builds this subclass rather than the base class. The parcel constructor reads
 * the fields back in the same order writeToParcel writes them, after the base class state.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleBottomDSP;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 作用 ：获取文章页广告接口 请求成功后的结果，包括相关阅读和首端广告，还有文章页底部推广广告。
 */
public class AppGetArticleDSPResult extends AppBasicProResult {

    //推荐列表
    @SerializedName("recommend")
    private List<RecommendModel> recommend;

    //文章底部推广模块的数据模型
    @SerializedName("article_bottom")
    private ArticleBottomDSP mArticleBottom;

    //banner广告
    @SerializedName("recommend_ad")
    private ThirdPartyAdModel mThirdPartyAdModel;

    /**
     * Nested object read from the recommend_flock key, parcelled like the other models.
     */
    @SerializedName("recommend_flock")
    private AppHotDailyFlockResult mFlockRecommendResult;

    public List<RecommendModel> getRecommendModel() {
        return recommend;
    }

    public void setRecommendModel(List<RecommendModel> recommendModel) {
        this.recommend = recommendModel;
    }

    public ArticleBottomDSP getArticleBottom() {
        return mArticleBottom;
    }

    public void setArticleBottomDSPModel(ArticleBottomDSP articleBottom) {
        this.mArticleBottom = articleBottom;
    }

    public ThirdPartyAdModel getThirdPartyAdModel() {
        return mThirdPartyAdModel;
    }


    public AppHotDailyFlockResult getFlockRecommendResult() {
        return mFlockRecommendResult;
    }

    public void setmFlockRecommendResult(AppHotDailyFlockResult flockRecommendResult) {
        this.mFlockRecommendResult = flockRecommendResult;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetArticleDSPResult>() {
        }.getType();
    }

    public AppGetArticleDSPResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, and the parcel constructor calls super(in) first to read them
        // back; moving either call would shift every later read.
        super.writeToParcel(dest, flags);
        // Written as a typed list so that createTypedArrayList with RecommendModel.CREATOR can
        // rebuild it; a null list round-trips as null.
        dest.writeTypedList(this.recommend);
        dest.writeParcelable(this.mArticleBottom, flags);
        dest.writeParcelable(this.mThirdPartyAdModel, flags);
        dest.writeParcelable(this.mFlockRecommendResult, flags);
    }

    protected AppGetArticleDSPResult(Parcel in) {
        super(in);
        this.recommend = in.createTypedArrayList(RecommendModel.CREATOR);
        // Each nested Parcelable is read with its own class loader, because readParcelable needs a
        // loader that can find the concrete class.
        this.mArticleBottom = in.readParcelable(ArticleBottomDSP.class.getClassLoader());
        this.mThirdPartyAdModel = in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
        this.mFlockRecommendResult = in.readParcelable(AppHotDailyFlockResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppGetArticleDSPResult> CREATOR = new Parcelable.Creator<AppGetArticleDSPResult>() {
        // Android uses this to rebuild the object from a parcel; it delegates to the protected
        // parcel constructor.
        public AppGetArticleDSPResult createFromParcel(Parcel source) {
            return new AppGetArticleDSPResult(source);
        }

        public AppGetArticleDSPResult[] newArray(int size) {
            return new AppGetArticleDSPResult[size];
        }
    };
}
