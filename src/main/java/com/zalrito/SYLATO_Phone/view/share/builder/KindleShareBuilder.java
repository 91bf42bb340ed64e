/*
 * Bundles the identifiers of an article to send to Kindle: article pk, suid, name, web url and sns
 * pk. ShareLauncher routes this builder type to KindleShareTask with the bundle as extras. Its
 * setters return nothing, so unlike the other builders they cannot be chained.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

public class KindleShareBuilder extends ShareParamsBase {


    private String articlePk;
    private String suid;
    private String name;
    private String webUrl;
    private String snsPk;

    public KindleShareBuilder() {
        super(BuilderType.isKindleBuilder);
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putString("articlePk", articlePk);
        bundle.putString("suid", suid);
        bundle.putString("name", name);
        bundle.putString("webUrl", webUrl);
        // snsPk is stored under sns_pk, not snsPk as in the other builders; parse reads the same
        // sns_pk key back.
        bundle.putString("sns_pk", snsPk);

        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        // A null bundle is ignored and super.parse is not called; missing keys become null.
        if (bundle == null) {
            return;
        }

        articlePk = bundle.getString("articlePk");
        suid = bundle.getString("suid");
        name = bundle.getString("name");
        webUrl = bundle.getString("webUrl");
        snsPk = bundle.getString("sns_pk");
    }

    public String getArticlePk() {
        return articlePk;
    }

    public void setArticlePk(String articlePk) {
        this.articlePk = articlePk;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public void setSnsPk(String snsPk) {
        this.snsPk = snsPk;
    }
}
