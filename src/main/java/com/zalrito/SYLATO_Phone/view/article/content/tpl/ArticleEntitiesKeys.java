package com.zalrito.SYLATO_Phone.view.article.content.tpl;

/**
 * @Description: ArticleEntitiesKeys
 * 牵扯到模板的实体要传输的相关key
 */
final class ArticleEntitiesKeys {

    /**
     * 稿件获取结果的key --> NewsLoadTraceStepFlag
     */
    static final String NEWS_FULL_RESULT_KEY = "news_full_result_key";
    /**
     * 稿件网页uri路径的key
     */
    static final String NEWS_WEB_URI_PATH_KEY = "news_web_uri_path_key";

    /**
     * 稿件当前获取的步骤标识flag的key --> NewsLoadTraceStepFlag
     */
    static final String NEWS_LOAD_STEP_FLAG_KEY = "news_load_step_flag_key";
    /**
     * 稿件最全的获取结果trace log的key --> NewsLoadTraceStepFlag
     */
    static final String NEWS_LOAD_TRACE_LOGS_KEY = "news_load_trace_logs_key";
    /**
     * 稿件pk的key --> NewsLoadTraceStepFlag
     */
    static final String ARTICLE_PK_KEY = "article_pk_key";

}
