/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent each pass the intent to a fresh
 * WeChatShareHelper, with this activity as the IWXAPIEventHandler. A show-message request whose
 * app-extend payload has ext info becomes a push-style launch of FakePushActivity; other request
 * types finish at once. Responses split three ways: login results go to WxSsoHelper, mini program
 * returns route the extMsg's open_app through AdOpenHandler, and share results read and clear
 * static share fields on WeChatShareHelper. Success or failure of a share may also open a
 * recommended item held in a static pending field.
 */
package com.zalrito.SYLATO_Phone.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProEvent;
import com.zalrito.SYLATO_Phone.manager.sso.WxSsoHelper;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	final int requestCode = 51528790;
	/**
	 * Static so it outlives this short-lived activity; consumed in handleShareResp only while the
	 * wechat-share setting is on, then cleared.
	 */
	private static RecommendItemModel pendingModel;

	public static void clearPending() {
		pendingModel = null;
	}

	public static void setPending(RecommendItemModel pendingModel) {
		WXEntryActivity.pendingModel = pendingModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WeChatShareHelper weChatShareHelper = new WeChatShareHelper(this);

		weChatShareHelper.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		WeChatShareHelper weChatShareHelper = new WeChatShareHelper(this);

		weChatShareHelper.handleIntent(getIntent(), this);
	}


	@Override
	public void onReq(BaseReq baseReq) {
		// 4: message shown from WeChat
		if (baseReq.getType() != 4) {
			this.finish();
		} else {
			ShowMessageFromWX.Req showMessageFromWX = (ShowMessageFromWX.Req) baseReq;
			handleShowMessage(showMessageFromWX);
		}
	}

	private void handleShowMessage(ShowMessageFromWX.Req showMessageFromWX) {
		WXMediaMessage message = showMessageFromWX.message;
		// Only WXAppExtendObject payloads are handled; their extInfo holds the JSON that becomes a
		// PushDataModel.
		if( !( message.mediaObject instanceof WXAppExtendObject ) ) return;
		WXAppExtendObject wxAppExtendObject = (WXAppExtendObject) message.mediaObject;

		Intent intent = new Intent(this, FakePushActivity.class);
		if ( TextUtils.isEmpty( wxAppExtendObject.extInfo ) ) {
			WXEntryActivity.this.finish();
			return;
		}
		PushDataModel pushDataModel = BasicProObject.convertFromJson(new PushDataModel(), wxAppExtendObject.extInfo);
		// The launch is marked as a push twice: the bundle's isPush flag for FakePushActivity and
		// the persistent push.isFromPush setting.
		boolean isAppStart = SystemUtils2.isAppOnTop(this);
		Bundle bundle = new Bundle();
		bundle.putParcelable("pushmodel", pushDataModel);
		bundle.putBoolean("isAppStart", isAppStart);
		bundle.putBoolean("isPush", true);
		intent.putExtras(bundle);
		WXEntryActivity.this.startActivity(intent);
		AppSettings.getInstance(this).saveBooleanByKey("push.isFromPush", true);
		WXEntryActivity.this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if( resp instanceof SendAuth.Resp ){
			handleAuthResp((SendAuth.Resp) resp);
		}else if( resp.getType() == 19 ){
			// 19: launch mini program
			if( !( resp instanceof WXLaunchMiniProgram.Resp ) ) return;
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProgramResp.extMsg; //对应JsApi navigateBackApplication中的extraData字段数据
			AdOpenHandler adOpenHandler = new AdOpenHandler(this);
			try {
				// A null extMsg is parsed as an empty object, so optString yields an empty
				// open_app and the activity finishes without opening anything.
				JSONObject jsonObject = new JSONObject(extraData == null ? "{}" : extraData);
				String open_app = jsonObject.optString("open_app");
				if(TextUtils.isEmpty(open_app)){
					finish();
					return;
				}
				ADOpenModel adOpenModel = adOpenHandler.parseOpenModel(open_app, (View) null);
				if(adOpenModel==null){
					finish();
				}
				adOpenHandler.handleOpenModel(adOpenModel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			handleShareResp(resp);
		}

		this.finish();
	}

	/**
	 * shareSource keeps the shared image path only on ERR_OK and is null otherwise; shareImagePath
	 * is cleared either way, so each response consumes the path of the share before it.
	 */
	private void clearShareState(BaseResp resp) {
		WeChatShareHelper.shareSource = null;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WeChatShareHelper.shareSource = WeChatShareHelper.shareImagePath;
		}
		WeChatShareHelper.shareImagePath = null;
	}

	void handleAuthResp(SendAuth.Resp resp) {
		WxSsoHelper.sendLoginCallback(this, resp);

	}

	void handleShareResp(BaseResp resp) {
		clearShareState(resp);
		String result;

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:

				// Credit statistics run only when a share id and callback type were set; the event
				// string picks session or timeline, and any other event leaves the platform null.
				if (!TextUtils.isEmpty(WeChatShareHelper.shareId) && WeChatShareHelper.shareCallbackType != null) {
					CreditStatTask.SharePlatform sharePlatform = null;
					if ("share_to_a_friend".equals(WeChatShareHelper.shareEvent)) {
						sharePlatform = CreditStatTask.SharePlatform.WX_SESSION;
					} else if ("share_to_all_friend".equals(WeChatShareHelper.shareEvent)) {
						sharePlatform = CreditStatTask.SharePlatform.WX_MELINE;
					}
					CreditStatTask task = new CreditStatTask(
							this, WeChatShareHelper.shareCallbackType, sharePlatform
					);
					task.setPk(WeChatShareHelper.shareId);
					task.execute();
					// Clearing these fields means a later response cannot post the same credit
					// task again.
					WeChatShareHelper.shareCallbackType = null;
					WeChatShareHelper.shareId = null;
					WeChatShareHelper.shareEvent = null;
				}

				EventBus.getDefault().post( new ArticleProEvent( ShareUtils.shareHelper , true ) );
				result = getString(R.string.weixin_sharesuccess);
				break;
			// Cancelling returns early, so the pending item is not opened and the wechat-share
			// flag stays set.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				this.finish();
				return;
			default:
				result = getString(R.string.weixin_sharesfailed);
				break;
		}


		// Whether the share succeeded or failed, a flagged wechat share opens the pending item
		// once and then resets the flag.
		if( AppSettings2.getInstance( getApplicationContext() ).isWechatShare() ){
			if( pendingModel != null ){
				RecommendItemRouter.openItem( pendingModel , (Context) this , (ChannelUrlModel) null );
				clearPending();
			}
			AppSettings2.getInstance( getApplicationContext() ).setWechatShare( false );
		}

	}
}
