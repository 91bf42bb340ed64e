/*
 * Builds the ordered list of JavaScript statements that fill the article web page for either a
 * bundled or a dynamic template. A bundled template gets one content script. A dynamic template
 * gets the template script and then a user-info script. Either kind adds an image-height script
 * last when media JSON is present. ArticleInitialLoadingPresenter creates a new instance for each
 * load and calls it directly.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentJSController;
import com.zalrito.SYLATO_Phone.view.article.content.DynamicTplBaseParams;
import com.zalrito.SYLATO_Phone.view.article.content.DynamicTplClientParams;
import com.zalrito.SYLATO_Phone.view.article.content.DynamicTplHelper;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentJsScripts;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public final class GetJsStatementsCallable implements Callable<ArrayList<String>> {
    @NonNull
    private final ArticleModel mArticleModel;
    @NonNull
    private final ArticleFullContentModel mFullContentModel;
    /**
     * Filled by buildJsStatements and returned as is, so a second call on the same instance
     * appends duplicate statements.
     */
    @NonNull
    private final ArrayList<String> mJsStatements;
    @NonNull
    private final Context mAppContext;
    private final boolean isDynamicTpl;

    GetJsStatementsCallable(@NonNull ArticleModel articleModel, @NonNull ArticleFullContentModel fullContentModel, boolean isDynamicTpl) {
        this.mArticleModel = articleModel;
        this.mFullContentModel = fullContentModel;
        this.mJsStatements = new ArrayList<>();
        this.mAppContext = SYLATOApplication.getInstance();
        this.isDynamicTpl = isDynamicTpl;
    }

    @Override
    public ArrayList<String> call() {
        buildJsStatements();
        return this.mJsStatements;
    }

    private void buildJsStatements() {
        SYLATOApplication application = SYLATOApplication.getInstance();
        if (application == null) {
            return;
        }
        String content = this.mFullContentModel.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String scriptContent;
        if (this.isDynamicTpl) {
            //使用自定义动态模版
            buildDynamicTplJs(content);
        } else {
            // The base request parameters feed both the content script and the full_arg expansion
            // of the page's script URLs.
            HashMap<String, String> baseParams = ApiParamsUtils.getBaseParams(application, true);
            JSONArray jsJSONArray = getJsList(this.mFullContentModel.getJsList(), baseParams);
            scriptContent = ArticleContentJsScripts.buildInsertContentScript(content, baseParams, jsJSONArray, application);
            this.mJsStatements.add(scriptContent);
        }
        // Comes after the template statements, so the image-height script is always last in the
        // list.
        addJsImageHeight();
    }

    /**
     * Create H5 page js with client code based on the template
     * 动态模版对应的Js语句
     *
     * @param content 给H5使用的正文
     */
    private void buildDynamicTplJs(@NonNull String content) {
        // Prepares the author, date and title for the template. The date falls back to a relative
        // time from getDate when no list time exists. The title prefers its line-broken form and
        // is escaped for a JavaScript string.
        String articleAuthor = this.mArticleModel.getAuther_name();
        articleAuthor = TextFormatUtils.formatParagraphs(articleAuthor);
        //发布时间
        String publicationDate = this.mArticleModel.getListDTime();
        if (TextUtils.isEmpty(publicationDate)) {
            publicationDate = DateUtils2.formatRelativeDateTime(this.mArticleModel.getDate());
        }
        //标题(优先取断行后的标题)
        String title = this.mArticleModel.getTitle_line_break();
        if (TextUtils.isEmpty(title)) {
            title = this.mArticleModel.getTitle();
        }
        String escapedTitle = TextFormatUtils.escapeJsString(title);

        //动态模版
        //通用的模块 用于记录这个H5页面里面的数据(进行一个封装)
        DynamicTplBaseParams tplHtmlParams = new DynamicTplBaseParams();
        //作者
        tplHtmlParams.setAuthorName(articleAuthor);
        //文章内容
        tplHtmlParams.setContent(content);
        //发布时间
        tplHtmlParams.setPublicationDate(publicationDate);
        //标题
        tplHtmlParams.setTitle(escapedTitle);
        //拿到一些通用的客户端参数
        DynamicTplClientParams clientParams = new DynamicTplClientParams();
        clientParams.ensureParams(this.mAppContext);

        // The extra template info from the full content takes priority; the article's copy is used
        // only when that is empty.
        String tplInfoExt = this.mFullContentModel.getTplInfoExt();
        //服务端动态模版的额外信息
        if (TextUtils.isEmpty(tplInfoExt)) {
            tplInfoExt = this.mArticleModel.getTplInfoExt();
        }
        //加载动态模版的js语句
        String dynamicTplJs = DynamicTplHelper.getDynamicTplJsStatement(clientParams, tplHtmlParams, tplInfoExt);
        //将上面创建的js语句加入列表
        this.mJsStatements.add(dynamicTplJs);

        //用户信息
        String UserInfo = ArticleContentJSController.getDynamitTempletUserInfoJS(this.mAppContext);
        this.mJsStatements.add(UserInfo);
    }

    /**
     * 控制图片的高度
     */
    private void addJsImageHeight() {
        // An empty media JSON, for example for an article with no media, adds no script.
        String mediaJson = ArticleContentSettings.buildMediaJson(this.mFullContentModel.getMedias());
        if (TextUtils.isEmpty(mediaJson)) {
            return;
        }
        String jsScript = ArticleContentJsScripts.buildInitAllImageHeightScript(mediaJson);
        this.mJsStatements.add(jsScript);
    }

    /**
     * For each script URL, a full_arg query value names comma-separated keys to copy from params.
     * For example, full_arg=a,b with params holding only a adds a, skips b and removes full_arg;
     * the map then goes with the original URL to appendWebCode. A null or empty URL list gives an
     * empty array.
     */
    private static JSONArray getJsList(List<String> jsUrlList, HashMap<String, String> params) {
        JSONArray jsList = new JSONArray();
        if (jsUrlList != null && jsUrlList.size() > 0) {
            for (String jsUrl : jsUrlList) {
                HashMap<String, String> map = UrlUtils.parseQueryParams(jsUrl);
                // 如果含有full_arg, 则拼接params进去
                String fullArg = map.get("full_arg");
                if (fullArg != null) {
                    String[] argArray = fullArg.split(",");
                    for (String arg : argArray) {
                        String argValue = params.get(arg);
                        if (argValue != null) {
                            map.put(arg, argValue);
                        }
                    }
                    map.remove("full_arg");
                }

                jsList.put(UrlUtils.appendWebCode(map, jsUrl));
            }
        }
        return jsList;
    }
}
