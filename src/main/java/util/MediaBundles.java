/*
 * Copies a media item's URL, type and size into a Bundle under the keys a list item reads.
 */
package util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;

/**
 * 图片/视频信息转为条目用的Bundle
 */
public class MediaBundles {

    /**
     * @param useBigPic 用大图地址（有时），否则用小图地址
     */
    public static Bundle buildMediaBundle(@NonNull ArticleMediaModel media, boolean useBigPic, @NonNull Context context) {
        Bundle bundle = new Bundle();
        // The big URL is used only when asked for and present; otherwise the small one is used,
        // and if that is empty the big URL is used again, so either URL being set is enough.
        String url = useBigPic && !TextUtils.isEmpty(media.getUrl()) ? media.getUrl() : media.getS_url();
        bundle.putString("s_media_url_key", TextUtils.isEmpty(url) ? media.getUrl() : url);
        bundle.putString("s_media_type_key", media.getType());
        bundle.putInt("i_media_width_key", media.getW());
        bundle.putInt("i_media_height_key", media.getH());
        return bundle;
    }
}
