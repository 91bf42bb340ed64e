/*
 * Resolves a display name for the signed-in or bound account, so it can run as a Callable whose
 * call returns getAccountName. It checks three third-party account codes in a fixed order and uses
 * the first match, taking the stored model's title or, in two branches, a fallback string. If none
 * match and a login uid exists, it maps the stored login type to a label string. Otherwise the
 * result is an empty string.
 */
package com.zalrito.SYLATO_Phone.modules.setting.task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ThirdAccountUtils;
import com.zalrito.SYLATO_Phone.view.sns.guide.MobileLoginTypeStore;

import java.util.concurrent.Callable;

/**
 * Account name query task.
 */
public class AccountNameTask implements Callable {

    @NonNull
    private Context context;

    @NonNull
    private AppSettings preferences;

    public AccountNameTask(@NonNull Context context, @NonNull AppSettings preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public Object call() throws Exception {
        return getAccountName();
    }

    public String getAccountName() throws Exception {
        // The empty default is returned whenever no branch assigns a name, including an unknown
        // login type.
        String bindAccountName = "";
        // The order of these checks decides the result: if several codes are present, the earliest
        // branch wins.
        if (ThirdAccountUtils.hasAccountCode400007(context)) {
            SocialAccountModel model = SocialAccountUtils.getQQAccount(context);
            if (model != null) {
                bindAccountName = model.getTitle();
            } else {
                // Falls back to a generic title string when no account model is stored.
                bindAccountName = context.getString(R.string.account_qq_title_name);
            }
        } else if (ThirdAccountUtils.hasAccountCode400008(context)) {
            SocialAccountModel model = SocialAccountUtils.getWeChatAccount(context);
            if (model != null) {
                bindAccountName = model.getTitle();
            } else {
                bindAccountName = context.getString(R.string.account_wechat_title_name);
            }
        } else if (ThirdAccountUtils.hasAccountCode100000(context)) {
            // This branch has no fallback, so the name stays empty when no model is stored.
            SocialAccountModel model = SocialAccountUtils.getSinaAccount(context);
            if (model != null) {
                bindAccountName = model.getTitle();
            }
        } else if (preferences.hasLoginUid()) {
            String type = MobileLoginTypeStore.getInstance(context).getLoginType();
            // Example: type "4" yields the account_type_huawei string; any type not listed hits
            // default and leaves the name empty.
            switch (type) {
                case "1":
                    bindAccountName = context.getString(R.string.weibo_sina_str);
                    break;
                case "2":
                    bindAccountName = context.getString(R.string.account_qq_title_name);
                    break;
                case "3":
                    bindAccountName = context.getString(R.string.account_wechat_title_name);
                    break;
                case "4":
                    bindAccountName = context.getString(R.string.account_type_huawei);
                    break;
                case "10001":
                    bindAccountName = context.getString(R.string.account_type_tel);
                    break;
                case "10000":
                    bindAccountName = context.getString(R.string.account_type_email);
                    break;
                default:
                    break;
            }
        }
        return bindAccountName;
    }
}
