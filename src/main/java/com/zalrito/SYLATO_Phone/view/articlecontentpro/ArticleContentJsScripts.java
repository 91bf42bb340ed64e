/*
 * Builds the "javascript:" URL strings that native code hands to the article WebView, each one
 * calling a function the article page defines, such as scroll notices, content insertion, image
 * sizes, block and sub-app commands, night mode, fonts, share info and video control. Every method
 * is static and only joins strings; the WebView runs the result. Content insertion reads the font
 * size and background color from ArticleContentSettings and escapes the body with escapeForJs,
 * because the body goes inside a single-quoted JS literal.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePicModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.NightModeHelper;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

/**
 * JS 脚本构建。
 */
public final class ArticleContentJsScripts {

    /**
     * Sends the same three numbers to the page twice: once as plain arguments to zk_web_onscroll,
     * and once in the scrollDetail field of a "zk_android_scroll" event on window.
     */
    public static String buildScrollEventScript(int windowHeight, int documentHeight, int scrollTop) {
        // For 800, 3000 and 120 this gives "800,3000,120", so the call is
        // zk_web_onscroll(800,3000,120).
        String param = windowHeight + "," + documentHeight + "," + scrollTop;
        String dispatchEvent = "var scrollEvent = new CustomEvent(\"zk_android_scroll\");"
                + "scrollEvent.scrollDetail = {windowHeight: " + windowHeight + ",documentHeight: "
                + documentHeight + ",scrollTop: " + scrollTop + "};"
                + "window.dispatchEvent(scrollEvent);";

        return "javascript:zk_web_onscroll(" + param + ");" + dispatchEvent;
    }

    /**
     * heightArr goes into the call unquoted, so it must already be a JS array or object literal;
     * the night-mode flag is formatted with %s and becomes true or false.
     */
    public static String buildInitAllImageHeightScript(String heightArr) {
        return String.format(Locale.CHINESE, "javascript:initAllImageHeight(%s,%s)",
                heightArr, NightModeHelper.isNightMode());
    }

    /**
     * The page gets five arguments: the escaped body, the background color as a signed decimal
     * int, the font size, the base params as a JSON string in single quotes, and mediaInfoArr as a
     * literal array.
     */
    public static String buildInsertContentScript(String decoded, HashMap<String, String> baseParams,
                                                   JSONArray mediaInfoArr, Context context) {
        // Gson turns the map into a JSON object string, for example {"a":"1"}.
        String baseParamsJsonStr = new Gson().toJson(baseParams);
        // decoded must not be null, because escapeForJs calls replaceAll on it.
        return "javascript:insertContentTextForContent"
                + "('" + escapeForJs(decoded)
                + "','" + ArticleContentSettings.getContentBackgroundColor(context) + "','"
                + ArticleContentSettings.getContentFontSize(context) + "','"
                + baseParamsJsonStr + "'," + mediaInfoArr + ")";
    }

    /**
     * The JSON from picModel.toJson() is passed as a bare object literal to
     * tpl_init.setTplMediaInfo.
     */
    public static String buildSetTplMediaInfoScript(@NonNull ArticlePicModel picModel) {
        return "javascript:tpl_init.setTplMediaInfo"
                + "(" + picModel.toJson() + ")";
    }

    /**
     * Prefixes single and double quotes with a backslash and drops newlines, so the text can sit
     * in a JS string on one line; it's "a" "b" becomes it\'s \"a\" \"b\".
     */
    public static String escapeForJs(String decoded) {
        return decoded.replaceAll("'", "\\\\'")
                .replaceAll("\n", "")
                .replaceAll("\"", "\\\\\"");
    }

    /**
     * param is inserted as given, so a caller passing a string has to add the quotes itself.
     */
    public static String buildCallScript(String method, String param) {
        return "javascript:" + method + "(" + param + ")";
    }

    /**
     * The base params are passed to setBaseParams as one single-quoted JSON string, not as an
     * object.
     */
    public static String buildSetBaseParamsScript(HashMap<String, String> baseParams) {
        String baseParamsJsonStr = new Gson().toJson(baseParams);
        return "javascript:setBaseParams" + "('" + baseParamsJsonStr + "')";
    }

    /**
     * Reports a finished block add for channelPk, with success fixed at 1.
     */
    public static String buildAddBlockFinishScript(String channelPk) {
        return "javascript:zkexecWebCommand('add_block_finish', {'pk':'"
                + channelPk + "','success':1});";
    }

    /**
     * paramsStr is wrapped in single quotes and passed as the command argument.
     */
    public static String buildAddSubAppScript(String paramsStr) {
        return "javascript:zkexecWebCommand('add_sub_app', '" + paramsStr + "');";
    }

    public static String buildRemoveBlockFinishScript(String channelPk) {
        return "javascript:zkexecWebCommand('remove_block_finish', {'pk':'"
                + channelPk + "','success':1});";
    }

    /**
     * Sends "Y" when personalized night mode is on and "N" otherwise.
     */
    public static String buildNightModeScript(@NonNull Context context) {
        String mode = PersonalizeSettings.isNightMode(context) ? "Y" : "N";
        return "javascript:zkexecWebCommand('setting_night_mode','" + mode + "')";
    }

    public static String buildFontFamilyScript(String fontFamily) {
        return "javascript:zkexecWebCommand('setting_font_family', '" + fontFamily + "')";
    }

    public static String buildShareInfoScript(String shareInfoJson) {
        // When the page defines zk_get_share_info its result is alerted; otherwise the
        // shareInfoJson given here is alerted.
        return "javascript:(function() { if(typeof zk_get_share_info == 'function'){ alert(zk_get_share_info()); }else{ alert('"
                + shareInfoJson + "');} })()";
    }

    /**
     * Asks the page for its share info under the given share event (zknormalshare,
     * zknormalopenshare); the page answers with an alert, which the browser's alert hook takes.
     */
    public static String buildEventScript(String eventName) {
        // If the page has no zk_get_share_info, the event name is alerted back unchanged.
        return "javascript:(function() { if(typeof zk_get_share_info == 'function'){ alert(zk_get_share_info('"
                + eventName + "')); }else{ alert('" + eventName + "');} })()";
    }

    public static String buildClearBlodScript() {
        return "javascript:clearBlodForURL()";
    }

    public static String buildAuthorRefreshScript() {
        return "javascript:zk_author_refresh_follow_stat()";
    }

    public static String buildCloseAudioScript() {
        return "javascript:window.ZKAudio('close');";
    }

    /**
     * Plays only the first video element on the page.
     */
    public static String buildPlayVideoScript() {
        return "javascript:(function() { document.getElementsByTagName('video')[0].play(); })()";
    }

    /**
     * Pauses only the first video element on the page.
     */
    public static String buildPauseVideoScript() {
        return "javascript:(function() { document.getElementsByTagName('video')[0].pause(); })()";
    }
}
