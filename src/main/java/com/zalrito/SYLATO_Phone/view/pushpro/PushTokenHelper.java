/*
 * Stores the push token under one settings key and opens FakePushActivity for a push given as
 * JSON. openFakePush parses the JSON, converts its data object into a PushDataModel and passes it
 * to the activity in a Bundle filled by putPushModel, along with flags marking it as a temporary
 * pushed message that did not start the app.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取token
 */

public class PushTokenHelper {
    //获取保存的推送Token
    public static String getToken(Context context) {
        // Reads the value saved by saveToken under the same key.
        return AppSettings2.getInstance(context).getString2("token_string_key");
    }

    //保存推送token
    public static void saveToken(Context context, String token) {
        AppSettings2.getInstance(context).saveString("token_string_key", token);
    }

    public static void openFakePush(Context context, String pushJson){
        // Empty input, unparseable JSON or a missing data object all return without opening
        // anything.
        if (TextUtils.isEmpty(pushJson)){
            return;
        }
        //创建 JSONObject 对象
        JSONObject fakeJsonObject = null;
        try {
            fakeJsonObject = new JSONObject(pushJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fakeJsonObject == null){
            return;
        }

        // data 内容
        JSONObject pushJsonObject = fakeJsonObject.optJSONObject("data");
        if (pushJsonObject == null) {
            return;
        }

        PushDataModel pushDataModel =  BasicProObject.convertFromJson(new PushDataModel(), pushJsonObject.toString());

        Intent intent = new Intent();
        intent.setClass(context, FakePushActivity.class);
        // NEW_TASK is needed when the context is not an Activity; CLEAR_TOP closes activities
        // above an existing FakePushActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        putPushModel(bundle,pushDataModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 保存对应pushmodel数据到bundle中
     *
     * @param bundle    保存数据到bundle的数据体
     * @param pushModel 需要保存的pushmodel的数据内容
     *
     * @return 保存后的bundle
     */
    public static Bundle putPushModel(Bundle bundle, PushDataModel pushModel) {

        // A null bundle is replaced by a new one, so callers must use the return value; a non-null
        // one is filled in place and returned.
        if (bundle == null) {
            bundle = new Bundle();
        }
        //将pushmodel添加到bundle中
        bundle.putParcelable("pushmodel", pushModel);
        //设置appstart为false
        bundle.putBoolean("isAppStart", false);
        //设置本次的数据为自己推送的数据
        bundle.putBoolean("isPush", true);
        //设置本次的数据为临时保存的数据
        bundle.putBoolean("isPushTmpFlag", true);
        return bundle;
    }
}
