/*
 * Receives DownloadSkinTask results. Each method matches one progress code and gets the skin's pk,
 * skey and download type.
 */
package com.zalrito.SYLATO_Phone.skin;

public interface SkinDownloadListener {
    void onDownloadProgress(String pk, String skey, int downloadType, int progress);

    void onDownloadError(String pk, String skey, int downloadType);

    void onVerifyFailed(String pk, String skey, int downloadType);

    void onDownloadComplete(String pk, String skey, int downloadType, int source);

    void onUrlMissing(String pk, String skey, int downloadType);
}
