/*
 * Carries an article's title, author, date and content for a dynamic template and turns them into
 * JSON with Gson under the keys title, author, date and content.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

import java.lang.reflect.Type;

/**
 * 动态模板显示所需数据对象
 */

public class DynamicTplBaseParams implements INeverProguard {

    @SerializedName("title")
    private String mTitle;
    @SerializedName("author")
    private String mAuthorName;
    @SerializedName("date")
    private String mPublicationDate;
    @SerializedName("content")
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public void setAuthorName(String mAuthorName) {
        this.mAuthorName = mAuthorName;
    }

    public String getPublicationDate() {
        return mPublicationDate;
    }

    public void setPublicationDate(String mPublicationDate) {
        this.mPublicationDate = mPublicationDate;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**静态方法，用于处理动态模板容易出异常的特殊字符*/
    private static String handleDynamicTplSpecialChars(String originalString){
        // Null or empty input returns "". Otherwise each double quote gets a backslash before it,
        // e.g. a"b becomes a\"b; the replacement string is doubly escaped because both Java and
        // regex replacement syntax consume backslashes.
        if(TextUtils.isEmpty(originalString)){//原串为空串时不做处理
            return "";
        }
        //将"替换为\"
        return originalString.replaceAll("\"", "\\\\\"");
    }

    public String toJson(){
        Gson gson =new Gson();
        // The TypeToken supplies this class's type to Gson. With a default Gson, null fields are
        // left out of the JSON.
        Type tplBaseParamsType = new TypeToken<DynamicTplBaseParams>() {}.getType();
        return gson.toJson(this, tplBaseParamsType);
    }
}
