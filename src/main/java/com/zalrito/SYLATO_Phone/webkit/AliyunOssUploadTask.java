/*
 * Uploads a resource to Aliyun OSS on a worker thread, using short-lived STS credentials fetched
 * from the app server. execute first gets a config from fetchStsConfig and builds a configured OSS
 * client from it. It then passes the request, the bucket and the directory from that same config
 * to OssUploader. Finally it turns the returned object key into a URL and stores it in the
 * result's detail. The progress listener is kept in a field that cancel clears.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.appresult.AliYunOssConfigResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestHelper;

class AliyunOssUploadTask implements UploadTask {

	@Nullable
	private ResourceLoader.LoadCallback listener;

	AliyunOssUploadTask(@Nullable ResourceLoader.LoadCallback listener) {
		this.listener = listener;
	}

	@NonNull
	static OSSStsTokenCredentialProvider createCredentialProvider(@NonNull AliYunOssConfigResult aliYunOssConfigResult) {
		String accesskeyId = aliYunOssConfigResult.getAccesskeyId();
		String accesskeySecret = aliYunOssConfigResult.getAccesskeySecret();
		String securityToken = aliYunOssConfigResult.getSecurityToken();
		return new OSSStsTokenCredentialProvider(accesskeyId, accesskeySecret, securityToken);
	}

	@Override
	@WorkerThread
	public ResourceLoader.LoadResult execute(@NonNull ResourceLoader.LoadRequest request, @NonNull Context context)
			throws Exception {

		// Without a usable STS config nothing is uploaded, and an offline result keyed by the
		// request is returned.
		AliYunOssConfigResult aliYunOssConfigResult = fetchStsConfig();
		if (!AppBasicProResult.isNormal(aliYunOssConfigResult)) {
			return ResourceLoader.LoadResult.offline(request.key);
		}

		String mBucket = aliYunOssConfigResult.getBucketName();
		OSS osClient = createClient(aliYunOssConfigResult, context);
		String fixedDir = aliYunOssConfigResult.getEndpointDir();
		String endpoint = aliYunOssConfigResult.getEndpoint();

		ResourceLoader.LoadResult result = OssUploader.upload(request, fixedDir, osClient, mBucket, listener);

		// An empty remote key means no object was stored, so the uploader's result is returned
		// without a URL in detail.
		String objectKey = result.getRemoteKey();
		if (TextUtils.isEmpty(objectKey)) {
			return result;
		}

		String detail = buildObjectUrl(endpoint, fixedDir, objectKey);

		result.detail = detail;
		return result;
	}

	private String buildObjectUrl(String endpoint, String fixedDir, String objectKey) {
		return stripTrailingSlash(endpoint) + "/" + fixedDir + objectKey;
	}

	private static OSS createClient(@NonNull AliYunOssConfigResult result, @NonNull Context context) {
		//获取STS 鉴权信息
		String accessKeyId = result.getAccesskeyId();
		String accessKeySecret = result.getAccesskeySecret();
		String securityToken = result.getSecurityToken();
		String expirationTime = result.getExpiration();
		String endpoint = result.getEndpoint();

		OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = createCredentialProvider(result);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
		conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

		// The endpoint loses a trailing slash here as in buildObjectUrl, so the client and the
		// built URL share the same base.
		OSS oss = new OSSClient(context, stripTrailingSlash(endpoint), ossStsTokenCredentialProvider, conf);
		// SDK logging is switched on only when the app flags the device as a tablet.
		if (SYLATOApplication.isTabletDevice) {
			// 打开OSSLog，方便调试
			OSSLog.enableLog();
		}
		return oss;
	}

	/**
	 * Blocking network call. It runs the fixed STS request, parses the reply with ApiClient, and
	 * copies it into a fresh AliYunOssConfigResult through convertFromWebResult, whose result may
	 * be null.
	 */
	@Nullable
	@WorkerThread
	static AliYunOssConfigResult fetchStsConfig() {
		// 从服务器获取STS authorization information
		RequestHelper requestHelper = new RequestHelper(
				"https://api.example/media/aliyun/sts.php?_utoken=YOUR_UTOKEN&_net=wifi&_lat=0&_imei=000000000000000&_province=SampleProvince&_lng=0&_lbs_province=SampleProvince&_version=8.28&_brand=Xiaomi&_mac=02%3A00%3A00%3A00%3A00%3A00&_v=8.2.8&_os=7.1.2_MI5C&_dev=849&_os_name=MI5C&_udid=000000000000000&_uid=0&_city=SampleCity&_appid=YOUR_APP_ID&_nudid=YOUR_NUDID&_bsize=1080_1920&_lbs_city=SampleCity&_mcode=YOUR_MCODE&_webcode=YOUR_WEBCODE&type=1&raw_md5=8bf6d1ef71f421a456ade33d244e1dc4&raw_size=4973473&duration=5.57&height=640.000000&width=360.000000&size=462924");
		ApiResult resultString = ApiClient.parseResult(requestHelper.execute());
		AliYunOssConfigResult result = new AliYunOssConfigResult();
		return AppBasicProResult.convertFromWebResult(result, resultString);
	}

	@Override
	public void cancel() {
		listener = null;
	}

	private static String stripTrailingSlash(@NonNull String path) {
		// Removes at most one trailing slash, so "a//" becomes "a/".
		if (path.endsWith("/")) {
			return path.substring(0, path.length() - 1);
		}
		return path;
	}
}
