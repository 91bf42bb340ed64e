/*
 * Builds javascript: URL strings that call functions the article page is expected to define, and
 * runs them in a WebView through exceJS. Most builders splice Java values straight into the script
 * text: ints and booleans appear as literals, and some numbers are wrapped in quotes as strings.
 * Title-related strings pass through escapeJsString so that they cannot end the surrounding
 * single-quoted literal. The only state is mJsExeccount, which rises by one for each executed
 * script.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoGsonBuilder;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.RandomCycle;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import java.util.Map;

/**
 * 文章中的一些JS的相关操作
 */
public class ArticleContentJSController {
    /**
     * Counts scripts handed to a WebView; calls made with a null WebView are not counted.
     */
    private int mJsExeccount = 0;

    public void exceJS(WebView articleWebView, String jsString) {
        if (articleWebView == null) {
            return;
        }
        this.mJsExeccount++;
        // loadUrl with a javascript: URL evaluates the script in the current page instead of
        // navigating. postInvalidate then requests a redraw and may be called from any thread.
        articleWebView.loadUrl(jsString);
        articleWebView.postInvalidate();
    }

    public String getInsertContentTitleJS(@NonNull Context context, String pk, String poolID, String title) {
        // Apostrophes in the title are first turned into ’ by untilTitleString, then every string
        // argument is escaped. The last two arguments, a random string from RandomCycle and the
        // font switch value, are not escaped.
        return "javascript:insertContentTitle('" + escapeJsString(pk) + "','" + escapeJsString(poolID) + "','" + escapeJsString(untilTitleString(title)) + "','" + RandomCycle.pickRandomString() + "',"+ FontManager.getInstance(context).getFontSwitch() + ")";
    }

    @Deprecated
    public String getContentLoadJS(int imgLoc) {
        return "javascript:showContentTextLoading('" + imgLoc + "')";
    }

    /**
     * Expects images with ids id_image_0 to id_image_(n-1). The inner function captures each i
     * because var is function-scoped. Images with class sylato_gif_cache get no click handler.
     * Other clicks navigate to the zkmedia open_media command with the index.
     */
    public String getHandleWeb3ImageClickEventJS(int imgLength, int windowHeight) {
        // Fires loadFinishEvent with the window height before wiring the image clicks. For
        // example, imgLength 2 wires id_image_0 and id_image_1.
        return "javascript:"
                + "var loadFinishEvent = new CustomEvent(\"loadFinishEvent\");"
                + "loadFinishEvent.Data={windowHeight:" + windowHeight + "};"
                + "window.dispatchEvent(loadFinishEvent);"
                + "for(var i = 0;i < " + imgLength + "; i++){"
                + " var imgbox = document.getElementById('id_image_' + i); "
                + "if(imgbox.className.indexOf('sylato_gif_cache') < 0){ "
                + "imgbox.onclick = (function(i) {"
                + "var clickIndex = i;"
                + "return function(){"
                + "window.location.href ='zkmedia://zk-cmd/logic/?_zkcmd=open_media&index='+clickIndex;return false;"
                + "};"
                + "})(i);"
                + "}"
                + "}";
    }


    public String getUpdateGifProgressJS(int gifImgLoc, int frameNum, int progress, int totalTime) {
        return "javascript:updateGifProgress("+ gifImgLoc + "," + frameNum + ", " + progress + ", " + totalTime + ")";
    }


    public String getInsertImgJS(int gifImgLoc, String gifImgURLString, String imagePath, boolean isGif, boolean isFullImage, int width, int height, boolean isClickable, @NonNull Context context) {
        return "javascript:insertImageSrc('" + getLocalFileUrl(gifImgURLString) +
                "','" + gifImgLoc +
                "','" + getLocalFileUrl(imagePath) +
                "'," + isGif +
                "," + PersonalizeSettings.isNightMode(context) +
                "," + isFullImage +
                "," + SystemUtils2.isBeforeKitKat() +
                "," + width +
                "," + height +
                "," + isClickable + ")";
    }

    private String getLocalFileUrl(String url) {
        return (TextUtils.isEmpty(url) ? "" : "file://" + url);
    }

    public String getStopOtherGifJS(int index, int playingGifIndex) {
        return "javascript:stopOtherGif(" + index + "," + playingGifIndex + "," + SystemUtils2.isBeforeKitKat() + ")";
    }

    String getArticleChangedJS(boolean isShowGif, boolean isUserAction, int top) {
        String stopAllGifJS = getStopAllGifJS(false, true);
        // The stopAllGif call is prepended only when the change is neither a user action nor a gif
        // display. For example, (false, false, 120) yields javascript:stopAllGif(..., true);
        // followed by the ArticleChanged event with scrollTop: 120.
        return "javascript:" + (isUserAction || isShowGif ? "" : stopAllGifJS) +
                " var articleChangeEvent = new CustomEvent(\"ArticleChanged\");" +
                "articleChangeEvent.Data={isShowGif:" + (isShowGif) + ",scrollTop: " + top + "};" +
                "window.dispatchEvent(articleChangeEvent);";
    }

    String getStopAllGifJS(boolean pre, boolean isKeepPlaying) {
        // pre adds the javascript: scheme so the result can run on its own; getArticleChangedJS
        // passes false because it supplies the scheme itself.
        return (pre ? "javascript:" : "") + "stopAllGif(" + SystemUtils2.isBeforeKitKat() + ", " + isKeepPlaying + ");";
    }

    public String getHandleImageDisplayJS(int left, int top, boolean isOnScreen, boolean needsLoad, boolean isShouldAlter) {
        // Also passes Build.VERSION.SDK_INT, so the page receives the Android API level.
        return "javascript:handleImageDisplay(" + left + "," + top + "," + isOnScreen + "," + needsLoad + "," + Build.VERSION.SDK_INT + ", " + isShouldAlter + ")";
    }

    public String getSwitchArticleContentSkinJs(boolean isChange, String articleBodyHexColor) {
        return "javascript:switchArticleContentSkin(" + isChange + ",'" + articleBodyHexColor + "')";
    }

    public String getWeb3NightJS(int nightSwitch) {
        return "javascript:zk_switch_night('" + nightSwitch + "')";
    }

    public String getChangeTextSizeJS(float textSize) {
        // The size is sent as a quoted string, so 16.5f becomes changeTextSize('16.5').
        return "javascript:if(typeof(changeTextSize)!=undefined)changeTextSize('" + textSize + "')";
    }

    public String getWeb3ChangeTextSizeJS(float textSize) {
        return "javascript:if(typeof(zk_change_fontsize)!=undefined)zk_change_fontsize('" + textSize + "')";
    }

    public String getInsertTitleJS(@NonNull Context context, String pk, String poolID, String title, String date, boolean isHideTitle, int textSize, int lineHeight) {
        // poolID and title both go through untilTitleString before escaping. textSize and
        // lineHeight are sent as quoted strings, and isHideTitle as a bare boolean.
        String replacedTitle = escapeJsString(untilTitleString(title));
        return "javascript:insertContentTitleForNewTemple(" +
                "'" + escapeJsString(pk) + "'," +
                "'" + escapeJsString(untilTitleString(poolID)) + "'," +
                "'" + replacedTitle + "'," +
                "'" + escapeJsString(date) + "'," +
                "" + isHideTitle + "," +
                "'" + textSize + "','" + lineHeight + "'" + "," +
                FontManager.getInstance(context).getFontSwitch() +
                ")";
    }

    public String getChangeWeb3TitleJs(String layoutBgColor) {

        return "javascript:zk_change_titlebg('" + layoutBgColor + "')";
    }

    public String getWebViewActiveJS(boolean active) {

        // active is sent as the string '1' or '0'.
        return "javascript:if(typeof(zk_web_set_active)!=undefined){ zk_web_set_active('" + (active ? 1 : 0) + "')}";
    }

    private String untilTitleString(String text) {
        // Replaces each ASCII apostrophe with ’, so Tom's becomes Tom’s and the title keeps a
        // visible apostrophe.
        return text.replaceAll("'", "’");
    }

    private String escapeJsString(String text) {
        String value = String.valueOf(text);
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\x27"); break;
                case '"': sb.append("\\x22"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    public String getSwitchNightModelJs(boolean isNight) {

        return "javascript:tpl_init.setNight(" + isNight + ")";
    }

    public String getDynamitTempletChangeTextSize(float textSize) {
        return "javascript:tpl_init.changeTextSize(" + textSize + ")";
    }

    public String getInsertDynamitTempletImage(ArticleMediaModel articleMediaModel) {
        // The model is serialized to JSON and assigned to a global data variable, which is then
        // passed to tpl_init.setTplMedia.
        String objectJson = new SylatoGsonBuilder<ArticleMediaModel>().toJson(articleMediaModel);
        return "javascript:var data = " + objectJson + " ;tpl_init.setTplMedia(data)";
    }

    public static String getDynamitTempletUserInfoJS(Context context) {
        String userInfo = ApiParamsUtils.toJsonString(context);
        // The same parameter JSON is embedded twice: once assigned to data for
        // tpl_init.setUserInfo, and once passed inline as the third argument of
        // setScriptForContent.
        userInfo = "javascript:var data = " + userInfo + ";tpl_init.setUserInfo(data);setScriptForContent('tpl_body', 'tpl_content', "+userInfo +");";
        return userInfo;
    }


    public static String getZkGetWebConfigJS(Context context){
        // Every page gets this script, so the auth token stays out of it.
        Map<String, String> mapParams = ApiParamsUtils.getBaseParams(context, true);
        String zkWebConfigJson = new Gson().toJson(mapParams);
        String webConfigJs = "javascript:if(typeof(zkgetWebConfig)!=undefined){" + "zkgetWebConfig("+zkWebConfigJson+");}";
        return webConfigJs;
    }

    public static String getStopAdVideoJS(){
        return "javascript:if(typeof(stop_ad_video)!=undefined){"+"stop_ad_video();"+"}";
    }

    public static String getWebVideoInfo(){
        return "javascript:getVideoInfo()";
    }

    public String getSetWebVideoNoScrollJS() {

        // For each element with class DIV_video, video-content or CLASS_vr_content, raises an
        // alert whose text is zkCanScrollInfo: followed by JSON holding the element's offsets and
        // height, with width fixed at -1. An element whose class attribute is exactly
        // CLASS_vr_content also gets isDisableScrollVertically false. For example, offsets 0 and
        // 300 with height 200 give
        // zkCanScrollInfo:{"action_type":"add","x":0,"y":300,"width":-1,"height":200}.
        return "javascript:var videoWrappers = document.querySelectorAll('.DIV_video, .video-content, .CLASS_vr_content');" +
                "if(videoWrappers.length > 0) {" +
                "Array.prototype.forEach.call(videoWrappers, function(item, index){" +
                "var _x = item.offsetLeft;" +
                "var _y = item.offsetTop;" +
                "var _width = item.offsetWidth;" +
                "var _height = item.offsetHeight;" +
                "var isVr = item.getAttribute(\"class\")=='CLASS_vr_content';" +
                "var alertInfo = 'zkCanScrollInfo:{\"action_type\":\"add\",\"x\":'+_x+',\"y\":'+_y+',\"width\":-1,\"height\":'+_height+(isVr ? ',\"isDisableScrollVertically\":false': '')+'}';" +
                "alert(alertInfo);" +
                "})" +
                "}";
    }
}
