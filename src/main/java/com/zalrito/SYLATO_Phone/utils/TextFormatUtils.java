/*
 * String helpers for article text that undo HTML entities, prepare text for a JavaScript string,
 * tidy line breaks and strip tags. Each helper works only on its argument through chained replace
 * calls, so the order of the replacements decides the result. The first three helpers return ""
 * for null or empty input.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {
    /**
     * 将html转义还原
     * @param text 目标字符串,可以是html
     *             其余的转义字符请自行添加
     */
    public static String unescapeHtml(String text){
        if(TextUtils.isEmpty(text)){
            return "";
        }
        // The replacements run in order, each on the previous result: "&amp;lt;" ends as "<",
        // while "&amp;quot;" ends as "&quot;".
        return text.replace("&quot;","\"")
                .replace("&nbsp;"," ").replace("&nbsp"," ")
                .replace("&rsquo;","’")
                .replace("&amp;","&")
                .replace("&lt;","<")
                .replace("&gt;",">")
                .replace("&#39;","'");
    }

    public static String escapeJsString(String jsString) {
        if (TextUtils.isEmpty(jsString)) {
            return "";
        }
        // Backslashes are doubled first so that the escapes added afterwards are not doubled
        // again. Carriage returns are dropped and each newline becomes the two characters
        // backslash and n, so a CRLF break ends as that pair.
        String _content = jsString.trim().replace("\\", "\\\\").replace("\r", "").trim().replace("\r\n", "").trim().replace("\n", "\\n").trim();
        // Curly-quote entities become the characters themselves, and single quotes get a
        // backslash, which suits a single-quoted JS string; double quotes are left as they are.
        _content = _content.replace("&ldquo;", "“").trim().replace("&rdquo;", "”").trim().replace("\'", "\\'");
        // The char built from hex 3000 is the ideographic (full-width) space U+3000; every
        // occurrence is removed.
        char z= (char) Integer.parseInt("3000", 16);
        String s=new String(new char[]{z});
        _content = _content.trim().replaceAll(s, "");
        return _content;
    }


    /**
     *把多余的换行符去掉
     * @param content 原串
     * @return
     */
    public static String formatParagraphs(String content){
        if(TextUtils.isEmpty(content)){
            return "";
        }
        // After carriage returns are removed, every newline becomes "\n\r", and replaceFirst then
        // deletes the first of these pairs entirely; "a\nb\nc" ends as "ab\n\rc".
        String _content = content.trim().replace("\r", "").trim().replace("\r\n", "").trim().replace("\n", "\n\r").trim();
        _content = _content.replace("&ldquo;","“").trim().replace("&rdquo;", "”").trim().replaceFirst("\n\r", "");
        //过滤中文空格
        char z= (char) Integer.parseInt("3000", 16);
        String s=new String(new char[]{z});
        _content = _content.trim().replaceAll(s, "");

        return _content;
    }
    /**
     *
     * @param htmlStr
     * @param includeImage 是否将图片标签替换为占位符imageexex
     * @return
     */
    public static String stripTags(String htmlStr,boolean includeImage){
        try {
            // Script and style blocks are removed together with their contents,
            // case-insensitively; the lazy match ends each block at its first closing tag.
            String regEx_script = "<\\s*?script[^>]*?>[\\s\\S]*?<\\s*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
            String regEx_style = "<\\s*?style[^>]*?>[\\s\\S]*?<\\s*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式

            Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            Matcher m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); // 过滤script标签

            Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            Matcher m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); // 过滤style标签

            if(includeImage){
                // With includeImage, each img or image tag becomes the placeholder imageexex,
                // which has no angle brackets and so survives the tag removal below.
                String regExImage = "<image.\\w[^>]+>|<img.\\w[^>]+>";
                Pattern pImage = Pattern.compile(regExImage,Pattern.CASE_INSENSITIVE);
                Matcher mImage = pImage.matcher(htmlStr);
                htmlStr = mImage.replaceAll("imageexex"); // 替换image标签
            }
            // Every "&" is escaped, existing entities included: "&lt;" becomes "&amp;lt;".
            htmlStr = htmlStr.replaceAll("&", "&amp;");
            // Regular expression defined for HTML tag matching
            String regexp = "<.\\w[^>]+>|<[^/p][^>]*>|<[^p]>|</[^p]>";
            // With includeImage, the pattern above keeps paragraph tags such as <p> and </p> and
            // removes most others, such as <div> and <br>; without it, every <...> on a single
            // line is removed.
            if(!includeImage) {
                regexp = "<.+?>";
            }
            Pattern pattern = Pattern.compile(regexp,Pattern.CASE_INSENSITIVE);
            Matcher m_html = pattern.matcher(htmlStr);

            htmlStr = m_html.replaceAll(""); // 过滤html标签
            return htmlStr; // 返回文本字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null input makes Pattern.matcher throw, so the method returns null.
        return null;
    }

    /**
     * 截取从最后一个</style>开始的内容
     * @param content
     * @return
     */
    public static String getContentAfterStyle(String content){
        String sttle_end = "</style>";
        // The match index is kept, so the result starts with "</style>" itself:
        // "<style>x</style>body" gives "</style>body". Without a closing style tag the input is
        // returned unchanged.
        int style_end_index = content.lastIndexOf(sttle_end);
        String new_content = content;
        if(-1 != style_end_index){
            new_content = content.substring(style_end_index);
        }
        return new_content;
    }
}
