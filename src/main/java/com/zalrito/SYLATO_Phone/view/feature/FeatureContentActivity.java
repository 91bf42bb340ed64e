/*
 * Feature article content screen whose behaviour is all inherited from its base activity.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import com.zalrito.SYLATO_Phone.view.article.base.BaseFeatureArticleContentActivity;

public class FeatureContentActivity extends BaseFeatureArticleContentActivity {

}
