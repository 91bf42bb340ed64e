/*
 * Package-private callback that delivers a loaded topic info result to its caller.
 */
package com.zalrito.SYLATO_Phone.view.post;

import com.zalrito.SYLATO_Phone.model.appresult.AppPostTopicInfoResult;

interface TopicInfoListener {

	void onTopicInfoLoaded(AppPostTopicInfoResult postTopicInfoResult);

}
