/*
 * Holds a note to send to Evernote (title, body, web url, tag and notebook) and round-trips it
 * through a Bundle. build writes each field under a fixed key and parse reads the same keys back,
 * so the two must change together. Setters return this so calls can be chained, and ShareLauncher
 * dispatches bundles of this type to EvernoteShareTask.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

public final class EvernoteShareBuilder extends ShareParamsBase {

    private String contentTitle;
    private String content;
    private String webUrl;
    private String evernoteTag, evernoteNotebook;

    public EvernoteShareBuilder() {
        super(BuilderType.isEvernoteTipBuilder);
    }


    @Override
    public void parse(Bundle bundle) {
        // On null the fields keep their current values; absent keys read as null, and super.parse
        // is not called.
        if (bundle == null) {
            return;
        }

        this.content = bundle.getString("content");
        this.contentTitle = bundle.getString("contentTitle");
        this.webUrl = bundle.getString("webUrl");

        // Tag and notebook use snake_case keys, unlike the other three, so a reader must ask for
        // evernote_tag and evernote_notebook.
        this.evernoteTag = bundle.getString("evernote_tag");
        this.evernoteNotebook = bundle.getString("evernote_notebook");
    }

    @Override
    public Bundle build() {
        // Base bundle first, then the five string keys; null fields are stored as null values.
        Bundle bundle = super.build();
        bundle.putString("contentTitle", this.contentTitle);
        bundle.putString("content", this.content);
        bundle.putString("webUrl", this.webUrl);

        bundle.putString("evernote_tag", this.evernoteTag);
        bundle.putString("evernote_notebook", this.evernoteNotebook);
        return bundle;
    }

    public String getContent() {
        return content;
    }

    public EvernoteShareBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public EvernoteShareBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public EvernoteShareBuilder setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public String getEvernoteTag() {
        return evernoteTag;
    }

    public EvernoteShareBuilder setEvernoteTag(String evernoteTag) {
        this.evernoteTag = evernoteTag;
        return this;
    }

    public String getEvernoteNotebook() {
        return evernoteNotebook;
    }

    public EvernoteShareBuilder setEvernoteNotebook(String evernoteNotebook) {
        this.evernoteNotebook = evernoteNotebook;
        return this;
    }
}
