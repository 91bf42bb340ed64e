package com.zalrito.SYLATO_Phone.view.components.mediation;

import android.content.Context;

/** Starts one ad network's SDK. */
public interface AdSdkInitializer {

    AdSdkInitializer initialize(Context context, boolean debug);
}
