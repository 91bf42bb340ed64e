/*
 * Carries the share arguments for a photo gallery through a Bundle. parse reads each field under a
 * fixed key, and build writes the same fields under the same keys, so the two must change together
 * to round-trip. Setters return this for chaining.
 */
package com.zalrito.SYLATO_Phone.view.photo;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

import java.util.ArrayList;

/**
 * Description: 图集分享参数
 */
public class PhotoShareParams extends ShareParamsBase {
    /**
     * parse overwrites this initializer, with 0 when the key is missing.
     */
    private int type = 0;
    private int index;
    private ArrayList<String> listUrls;
    private String title;
    private String webUrl;
    private String channelPk;
    private String articlePk;

    private String openShareView;


    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);
        type = bundle.getInt("type");
        index = bundle.getInt("index");
        // Keys are case-sensitive: the list is stored as "listURL" and the share-view flag as
        // "openshareview", and a missing key leaves the field null.
        listUrls = bundle.getStringArrayList("listURL");
        title = bundle.getString("title");
        webUrl = bundle.getString("webUrl");
        channelPk = bundle.getString("channelPk");
        articlePk = bundle.getString("articlePk");
        openShareView = bundle.getString("openshareview");
    }

    @Override
    public Bundle build() {
        // Fields are added to the bundle built by the parent, so the parent's keys and these share
        // one Bundle.
        Bundle build = super.build();
        build.putInt("type",type);
        build.putInt("index",index);
        build.putStringArrayList("listURL",listUrls);
        build.putString("title",title);
        build.putString("webUrl",webUrl);
        build.putString("channelPk",channelPk);
        build.putString("articlePk",articlePk);
        build.putString("openshareview",openShareView);
        return build;
    }

    public int getIndex() {
        return index;
    }

    public PhotoShareParams setIndex(int index) {
        this.index = index;
        return this;
    }

    public ArrayList<String> getListUrls() {
        return listUrls;
    }

    public PhotoShareParams setListUrls(ArrayList<String> listUrls) {
        this.listUrls = listUrls;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }



    public PhotoShareParams setChannelPk(String channelPk) {
        this.channelPk = channelPk;
        return this;
    }

    public String getArticlePk() {
        return articlePk;
    }

    public PhotoShareParams setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }


    public String getOpenShareView() {
        return openShareView;
    }

}
