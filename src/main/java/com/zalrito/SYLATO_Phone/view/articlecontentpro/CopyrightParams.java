package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.os.Bundle;

public class CopyrightParams extends ArticleComplaintParams {
    private boolean copyright;


    @Override
    public void parse(Bundle bundle) {
        // A null bundle leaves both the parent fields and the flag unchanged.
        if(bundle==null){
            return;
        }
        super.parse(bundle);
        // Reads false when the key is absent.
        copyright = bundle.getBoolean("copyright");
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putBoolean("copyright", this.copyright);
        return bundle;
    }

    public boolean isCopyright(){
        return copyright;
    }

    public CopyrightParams setCopyright(boolean copyright) {
        this.copyright = copyright;
        return this;
    }
}
