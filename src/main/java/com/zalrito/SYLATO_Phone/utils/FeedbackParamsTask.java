/*
 * Collects device memory and storage figures, the ROM version and three permission states, packs
 * them as one JSON string under the key "device_feature", and passes the map to a callback. Work
 * runs through the task hooks: doInBackground calls collectParams, which calls buildDeviceParams,
 * and onPostExecute hands the result to deliverResult. Both the context and the callback are held
 * weakly, so either may be gone by the time it is needed. The static buildFeedbackIntent turns
 * such a map into an Intent that opens the feedback page in the in-app browser.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.sylato.support.rom.RomUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FeedbackParamsTask extends BaseAsyncTask {

	/**
	 * Weak so the task does not keep the caller alive; if the caller has been cleared,
	 * deliverResult skips it.
	 */
	private WeakReference<FeedbackCallback> callback;
	private WeakReference<Context> contextRef;

	public interface FeedbackCallback {
		void onGetFeedBackParamsFinish(HashMap<String, String> paramMap);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Throws ArrayStoreException if any argument is not a String; collectParams does not read
		// the values.
		String[] values = java.util.Arrays.copyOf(params, params.length, String[].class);
		return collectParams(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result may be null when the context was cleared, and deliverResult then calls
		// nothing.
		HashMap<String, String> paramMap = (HashMap<String, String>) result;
		deliverResult(paramMap);
	}

	public FeedbackParamsTask(Context context, FeedbackCallback callback) {
		this.callback = new WeakReference<FeedbackParamsTask.FeedbackCallback>(callback);
		contextRef = new WeakReference<Context>(context);
	}

	protected HashMap<String, String> collectParams(String... strings) {
		// With no context the map cannot be built, so the callback is never invoked for this run.
		if (contextRef.get() == null) {
			return null;
		}
		return buildDeviceParams(contextRef.get());
	}

	protected void deliverResult(HashMap<String, String> paramMap) {
		if (callback.get() != null && paramMap != null) {
			callback.get().onGetFeedBackParamsFinish(paramMap);
		}
	}

	private HashMap<String, String> buildDeviceParams(Context context) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		String totalMemory = DeviceStorageInfo.getTotalMemory();
		String availableMemory = DeviceStorageInfo.getAvailMemory(context);
		String dataTotalSpace = DeviceStorageInfo.getDataTotalSpace(context);
		String dataUsableSpace = DeviceStorageInfo.getDataUsableSpace(context);
		String sdCardTotalSpace = DeviceStorageInfo.getSdCardTotalSpace(context);
		String sdCardUsableSpace = DeviceStorageInfo.getSdCardUsableSpace(context);
		String romVersion = RomUtils.getRomVersion();
		boolean hasLocationPermission = PermissionHelper.hasLocationPermission(context);
		boolean hasStoragePermission = PermissionHelper.hasStoragePermission(context);
		boolean hasCameraPermission = PermissionHelper.hasCameraPermission(context);

		JsonBuilder jsonBuilder = new JsonBuilder();
		jsonBuilder.putString("total_memory_size", totalMemory);
		jsonBuilder.putString("available_memory_size", availableMemory);
		jsonBuilder.putString("total_internal_memory_size", dataTotalSpace);
		jsonBuilder.putString("available_internal_memory_size", dataUsableSpace);
		jsonBuilder.putString("total_external_memory_size", sdCardTotalSpace);
		jsonBuilder.putString("available_external_memory_size", sdCardUsableSpace);
		jsonBuilder.putString("rom_version", romVersion);

		// Each permission becomes "1" when granted and "-1" when not, e.g. storage denied gives
		// storage_permission "-1".
		String granted = "1";
		String denied = "-1";
		jsonBuilder.putString("location_permission", hasLocationPermission ? granted : denied);
		jsonBuilder.putString("storage_permission", hasStoragePermission ? granted : denied);
		jsonBuilder.putString("camera_permission", hasCameraPermission ? granted : denied);

		// The map holds only this one entry, whose value is the whole JSON text.
		paramMap.put("device_feature", jsonBuilder.build());
		return paramMap;
	}

	public static Intent buildFeedbackIntent(Context context, HashMap<String, String> paramMap) {
		Intent intent = new Intent(context, WebBrowserBaseActivity.class);
		// The test-server URL is used only when both the tablet flag and the dev-server check are
		// true; any other case uses the fixed feedback address.
		boolean useTestEnv = SYLATOApplication.isTabletDevice && UrlHelper.isDevServer();
		String link = useTestEnv ? UrlHelper.getFeedbackUrl() :
				"http://iphone.example/app/feedback.php";
		// The map entries are added to the chosen link to form the page URL passed under "url".
		String urlText = UrlParamUtils.appendParams(link, paramMap);
		intent.putExtra("url", urlText);
		intent.putExtra("isSpecialAnim", true);
		intent.putExtra("isMoreSetting", false);
		return intent;
	}
}
