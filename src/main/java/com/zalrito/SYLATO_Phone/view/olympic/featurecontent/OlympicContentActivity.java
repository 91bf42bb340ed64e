package com.zalrito.SYLATO_Phone.view.olympic.featurecontent;

import com.zalrito.SYLATO_Phone.view.article.base.BaseFeatureArticleContentActivity;

/**
 * 
 * 活动内容样式
 *
 */
public class OlympicContentActivity extends BaseFeatureArticleContentActivity {
}
