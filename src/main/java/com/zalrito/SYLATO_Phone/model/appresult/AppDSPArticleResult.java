/*
 * Holds one page of a feed response together with the ad slots to mix into it, and hands out ads
 * one feed position at a time. Gson fills the position lists and the two ad queues. getDspModel
 * and getPicDspModel pop from the head of ad_list or pic_ad_list and remember each placed ad by
 * position in mHasExposedAds. The NoExpose variants pop or look up without recording anything. A
 * position counts as an ad slot if it appears in either list of its kind, and the placement maps
 * start empty on every new instance, including one rebuilt from a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppDSPArticleResult extends AppBasicProResult {

    /**
     * ad_list works as a queue consumed from the front. Each ad handed out by the getters below is
     * removed, so the list shrinks as the feed is built, and getAd_list returns only the ads not
     * yet handed out.
     */
    private List<ArticleModel> ad_list;    //ad_position内去掉普通广告后的头条广告列表
    private List<Integer> ad_position;   //头条广告资讯流位置,不包括偏移
    private List<Integer> ad_position_integration;  //整合dsp头条广告位置 不包括偏移
    /**
     * Kept as the raw string; getAdPositionIntervalInt parses it again on each call.
     */
    private String ad_position_interval; //头条广告位置间隔

    //组图资讯流广告
    private List<ArticleModel> pic_ad_list;    //pic_ad_position内去掉普通广告后的头条广告列表
    private List<Integer> pic_ad_position;   //组图头条广告资讯流位置
    private List<Integer> pic_ad_position_integration;  //整合dsp组图头条广告位置
    @SerializedName("partner_ad")
    private ThirdPartyAdModel partnerAdModel;//第三方广告
    @SerializedName("text_partner_ad")
    private ThirdPartyAdModel textPartnerAdModel; //文章页第三方广告。
    @SerializedName("integrated_channel_partner_ad")
    private ThirdPartyAdModel integratedChannelPartnerAd;// 整合频道第三方广告。

    private ChannelUrlModel info;
    /**
     * Placed ads keyed by feed position. Text and picture lookups share this one map, so the same
     * position number in both kinds of position lists refers to a single entry. It is not written
     * to the Parcel.
     */
    private SparseArray<ArticleModel> mHasExposedAds = new SparseArray<>();
    /**
     * Nothing in this class writes to this map; entries arrive through the reference returned by
     * getGridArticleListPositions. The two position lookups read it with -1 as the marker for
     * absent.
     */
    private SparseIntArray mGridArticleListPositions = new SparseIntArray();

    /**
     * Returns the next text ad for pos, at most once per position. With ad_position [3, 8] and
     * ad_list [A, B], calls for 3, 3, 5 and 8 give A, null, null and B, and the queue is empty
     * afterwards.
     */
    public ArticleModel getDspModel(int pos) {

        //非dsp广告资讯流位置，返回null
        if (false == isExistTextDsp(pos)) {
            return null;
        }

        ArticleModel articleModel = mHasExposedAds.get(pos);
        //已经添加过广告，不再添加
        if (articleModel != null) {
            // This check is what limits each position to one text ad, even when the same row is
            // asked for again.
            return null;
        }

        if (ad_list != null && !ad_list.isEmpty()) {
            articleModel = ad_list.remove(0);
            mHasExposedAds.put(pos, articleModel);
        } else {
            return null;
        }
        return articleModel;
    }

    /**
     * Unlike getDspModel, a position that already holds a picture ad returns that same ad again.
     * With pic_ad_list [A, B], two calls for one slot both give A and leave B queued.
     */
    public ArticleModel getPicDspModel(int pos) {

        if(!isExistPicDsp(pos)) {
            return null;
        }

        ArticleModel articleModel = mHasExposedAds.get(pos);
        if (articleModel == null && pic_ad_list != null && ! pic_ad_list.isEmpty()) {
            articleModel = pic_ad_list.remove(0);
            mHasExposedAds.put(pos, articleModel);
        }
        return articleModel;
    }

    //如果是dsp的位置取广告列表的顺序内容，不是则取已经插的同类型位置的广告（已经插过了但是需要更新位置）。
    public ArticleModel getDspModelNoExpose(int pos, int ad_pos) {
        ArticleModel articleModel = null;
        // At a text slot a fresh ad is popped from ad_list and is not recorded under pos; the ad
        // stored under ad_pos is returned only when ad_list is already empty. At any other
        // position the ad stored under ad_pos is returned, or null when none was stored.
        if (isExistTextDsp(pos)) {
            articleModel = mHasExposedAds.get(ad_pos);////以前ad_pos位置的换到pos位置
            if (ad_list != null && !ad_list.isEmpty()) {
                articleModel = ad_list.remove(0);
            }
        } else {
            articleModel = mHasExposedAds.get(ad_pos); //不是dsp广告，取已经存在的。
        }
        return articleModel;
    }

    /**
     * Same steps as getDspModelNoExpose, applied to picture slots and pic_ad_list; apos is the
     * position whose stored ad serves as the fallback.
     */
    public ArticleModel getPicDspModelNoExpose(int pos, int apos) {
        ArticleModel articleModel = null;
        if (isExistPicDsp(pos)) {
            articleModel = mHasExposedAds.get(apos);///以前ad_pos位置的换到pos位置
            if (pic_ad_list != null && !pic_ad_list.isEmpty()) {
                articleModel =  pic_ad_list.remove(0);
            }
        } else {
            articleModel =  mHasExposedAds.get(apos);//不是dsp广告，取已经存在的。
        }
        return articleModel;
    }

    public AppDSPArticleResult() {
    }

    /**
     * Delegates to the nested info model and returns null when the response carried no info block.
     */
    public String getNext_url() {
        if (info == null) {
            return null;
        }
        return info.getNext_url();
    }

    //当前位置是否存在dsp广告,包括整合dsp
    private boolean isExistTextDsp(int pos) {
        // A null list simply contributes nothing, so with both lists null no position is a text
        // slot.
        if((ad_position != null && ad_position.contains(pos)) || (ad_position_integration != null && ad_position_integration.contains(pos))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isExistPicDsp(int pos) {
        if((pic_ad_position != null && pic_ad_position.contains(pos)) || (pic_ad_position_integration != null && pic_ad_position_integration.contains(pos))) {
            return true;
        } else {
            return false;
        }
    }

    public List<Integer> getAdPositions() {
        // Returns one list, not a merge: whenever ad_position is non-null the integration
        // positions are left out, even if they are non-empty.
        return ad_position != null ? ad_position : ad_position_integration;
    }

    public List<Integer> getAdPicPositions() {
        return pic_ad_position != null ? pic_ad_position : pic_ad_position_integration;

    }

    public String getAd_position_interval() {
        return ad_position_interval;
    }

    public List<ArticleModel> getAd_list() {
        return ad_list;
    }

    public List<ArticleModel> getPic_ad_list() {
        return pic_ad_list;
    }

    public SparseIntArray getGridArticleListPositions() {
        return mGridArticleListPositions;
    }

    private SparseArray<ArticleModel> getHasExposedAds() {
        return mHasExposedAds;
    }

    /**
     * 获取广告位置间隔。
     * 只支持单个整数间隔，解析失败返回0。
     *
     * @return Int。
     */
    public int getAdPositionIntervalInt() {
        try {
            // "5" gives 5. A null, blank or multi-value string such as "3,5" throws inside
            // parseInt and comes back as 0, so 0 covers missing, unusable and an actual zero.
            return Integer.parseInt(ad_position_interval);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 广告是否已在列表中
     *
     * @param pos 广告位置
     */
    public boolean isAlreadyIncludeDspInList(int pos) {
        int oriPidx = mGridArticleListPositions.get(pos,-1);
        // A stored value of -1 cannot be told apart from an absent entry.
        return oriPidx != -1;
    }

    /**
     * 获取该位置的广告在数据集中的位置。
     *
     * 返回-1，标识不存在。
     *
     * @return
     * 当前广告在数据集中的位置。
     */
    public int getGridArticleListPositionDsp(int pos) {
        return mGridArticleListPositions.get(pos,-1);
    }

    public void setAdList(List<ArticleModel> adList) {
        this.ad_list = adList;
    }

    public void setPicAdList(List<ArticleModel> picAdList) {
        this.pic_ad_list = picAdList;
    }

    public void setAdPositions(List<Integer> adPositions) {
        this.ad_position = adPositions;
    }

    public void setPicAdPositions(List<Integer> picAdPositions) {
        this.pic_ad_position = picAdPositions;
    }

    public ThirdPartyAdModel getPartnerAdModel() {
        return partnerAdModel;
    }

    public void setPartnerAdModel(ThirdPartyAdModel partnerAdModel) {
        this.partnerAdModel = partnerAdModel;
    }

    public ThirdPartyAdModel getTextPartnerAdModel() {
        return textPartnerAdModel;
    }

    public void setTextPartnerAdModel(ThirdPartyAdModel textPartnerAdModel) {
        this.textPartnerAdModel = textPartnerAdModel;
    }

    public ThirdPartyAdModel getIntegratedChannelPartnerAd() {
        return integratedChannelPartnerAd;
    }

    public void setIntegratedChannelPartnerAd(ThirdPartyAdModel integratedChannelPartnerAd) {
        this.integratedChannelPartnerAd = integratedChannelPartnerAd;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures AppDSPArticleResult as the full type for Gson
        // to decode into.
        return new TypeToken<AppDSPArticleResult>() {
        }.getType();
    }

    public void setInterval(String interval) {
        this.ad_position_interval = interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these items back in exactly this order after the base
        // fields, so adding a field means changing both places in step.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.ad_list);
        dest.writeList(this.ad_position);
        dest.writeList(this.ad_position_integration);
        dest.writeString(this.ad_position_interval);
        dest.writeTypedList(this.pic_ad_list);
        dest.writeList(this.pic_ad_position);
        dest.writeList(this.pic_ad_position_integration);
        dest.writeParcelable(this.partnerAdModel, flags);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.textPartnerAdModel, flags);
        dest.writeParcelable(this.integratedChannelPartnerAd, flags);
    }

    protected AppDSPArticleResult(Parcel in) {
        super(in);
        // createTypedArrayList returns null when null was written, so a null ad queue stays null.
        this.ad_list = in.createTypedArrayList(ArticleModel.CREATOR);
        // readList appends into an existing list, so an empty ArrayList is created first. As a
        // result, a position list that was null when written comes back empty, not null.
        this.ad_position = new ArrayList<>();
        in.readList(this.ad_position, Integer.class.getClassLoader());
        this.ad_position_integration = new ArrayList<>();
        in.readList(this.ad_position_integration, Integer.class.getClassLoader());
        this.ad_position_interval = in.readString();
        this.pic_ad_list = in.createTypedArrayList(ArticleModel.CREATOR);
        this.pic_ad_position = new ArrayList<>();
        in.readList(this.pic_ad_position, Integer.class.getClassLoader());
        this.pic_ad_position_integration = new ArrayList<>();
        in.readList(this.pic_ad_position_integration, Integer.class.getClassLoader());
        this.partnerAdModel = in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
        this.info = in.readParcelable(ChannelUrlModel.class.getClassLoader());
        this.textPartnerAdModel = in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
        this.integratedChannelPartnerAd = in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppDSPArticleResult> CREATOR = new Parcelable.Creator<AppDSPArticleResult>() {
        @Override
        public AppDSPArticleResult createFromParcel(Parcel source) {
            return new AppDSPArticleResult(source);
        }

        @Override
        public AppDSPArticleResult[] newArray(int size) {
            return new AppDSPArticleResult[size];
        }
    };
}
