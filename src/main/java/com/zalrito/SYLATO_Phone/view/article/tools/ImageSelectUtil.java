/*
 * Picks the picture URL an article row should load, preferring a large or middle version that
 * AppService.getPicPath reports as stored locally, and otherwise deciding by network state and
 * user settings. getEpisodeImageUrl checks storage through getAvailableUrl before it looks at the
 * network, while getImageUrlForWeibo hands the first media entry to findShowImageUrl. It also
 * reports a bitmap decode mode from the app's memory class and records saved traffic in
 * AppSettings2.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.app.ActivityManager;
import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class ImageSelectUtil {
    /**
     * 获取用户展示的图片的url地址
     */
    public static String getEpisodeImageUrl(Context mContext, ArticleModel articleItemModel) {
        if (articleItemModel == null) {
            return null;
        }
        //获取加载图片的地址
        String picUrl = articleItemModel.getThumbnail_pic();
        String picMUrl = articleItemModel.getThumbnail_mpic();
        //查看所有入参中是否有存在的图片链接，如果有，直接返回。
        String availableUrl = getAvailableUrl(picUrl, picMUrl);
        // A locally stored large picture wins over a stored middle one; either is returned as its
        // remote URL, not as the local path.
        if (availableUrl != null) {
            return availableUrl;
        }
        // With nothing stored and no connection there is nothing to load, so null is returned.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            return null;
        }
        if (NetworkUtils.isWifiConnected(mContext)) {
            return picUrl;
        }
        // On a non-wifi connection the middle picture is used when
        // PersonalizeSettings.isLoadImages is true, and the large one otherwise.
        if (PersonalizeSettings.isLoadImages(mContext)) {
            return picMUrl;
        } else {
            return picUrl;
        }

    }
    public static void setSaveTrafficSize(Context context) {
        //记录节省的流量
        AppSettings2 uitlsd = AppSettings2.getInstance(context);
        uitlsd.addSaveTrafficSize();
    }
    public static String findShowImageUrl(String picUrl, String picMUrl, Context context) {
        //查看所有入参中是否有存在的图片链接，如果有，直接返回。
        if (picUrl == null) {
            return picMUrl;
        }
        if (picMUrl == null) {
            return picUrl;
        }
        String localPicPath = AppService.getInstance().getPicPath(picUrl);
        // The order is: stored large, then stored middle, then the large one on wifi or the middle
        // one off wifi.
        if (localPicPath == null) {
            if (AppService.getInstance().getPicPath(picMUrl) == null) {
                if (NetworkUtils.isWifiConnected(context)) {
                    return picUrl;
                } else {
                    return picMUrl;
                }
            } else {
                return picMUrl;
            }
        } else {
            return picUrl;
        }
    }

    /**
     * 返回两个图片链接地址中能用的地址，如果都没有，则返回null
     *
     * @param picUrl
     * @param mPicUrl
     * @return
     */
    private static String getAvailableUrl(String picUrl, String mPicUrl) {
        String localPicPath = AppService.getInstance().getPicPath(picUrl);
        if (localPicPath == null) {
            if (AppService.getInstance().getPicPath(mPicUrl) == null) {
                return null;
            } else {
                return mPicUrl;
            }
        } else {
            return picUrl;
        }

    }

    /**
     * How weibo pictures are decoded: 1 (half size, RGB_565) when the app's heap is small, else 0.
     */
    public static int getBitmapType(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.getMemoryClass() <= 32 ? 1 : 0;
    }

    /**
     * The first picture of a weibo: the large one when it is stored or on wifi, else the middle one.
     */
    public static String getImageUrlForWeibo(Context context, ArticleModel article) {
        // article must not be null; only the first media entry is used, and a missing or empty
        // list gives null.
        if (article.getMedia_list() == null || article.getMedia_list().isEmpty()) {
            return null;
        }
        ArticleMediaModel media = article.getMedia_list().get(0);
        return findShowImageUrl(media.getUrl(), media.getM_url(), context);
    }
}
