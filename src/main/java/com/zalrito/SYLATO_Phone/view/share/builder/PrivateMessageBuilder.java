/*
 * Carries a private message (post url, pk, name, text and sns pk) between Bundles. It has getters
 * but no setters, so its fields are filled only by parse, and ShareLauncher hands this type to
 * DirectMessageTask.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

public final class PrivateMessageBuilder extends ShareParamsBase {

    private String postUrl;
    private String pk;
    private String name;
    private String message;
    private String snsPk;

    public PrivateMessageBuilder() {
        super(BuilderType.isPrivateMessageBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        // Does nothing on null and does not call super.parse; each absent key yields null.
        if (bundle == null) {
            return;
        }

        this.snsPk = bundle.getString("snsPk");
        this.message = bundle.getString("message");
        this.name = bundle.getString("name");
        this.pk = bundle.getString("pk");
        this.postUrl = bundle.getString("postUrl");

    }

    @Override
    public Bundle build() {
        // A freshly constructed instance builds a bundle whose five own keys all hold null.
        Bundle bundle = super.build();
        bundle.putString("postUrl", this.postUrl);
        bundle.putString("pk", this.pk);
        bundle.putString("name", this.name);
        bundle.putString("message", this.message);
        bundle.putString("snsPk", this.snsPk);
        return bundle;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getSnsPk() {
        return snsPk;
    }
}
