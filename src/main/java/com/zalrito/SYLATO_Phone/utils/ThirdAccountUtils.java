/*
 * Keeps third-party login codes as one comma-separated string in the AppSettings preferences, with
 * the newest first. addThirdAccount prepends a code, clearThirdAccounts removes the key, and the
 * has... checks split the string and test for whole entries.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;

import java.util.Arrays;
import java.util.List;

/**
 * 多账号需求工具类
 */
public class ThirdAccountUtils {
    /**
     * shareprefrence中key，用于存放第三方登录账号返回code
     */
    private static final String SNS_THIRD_ACCOUNT_KEY = "sns_third_account_key";

    /**
     * 获取保存所有账号code
     */
    public static String getThirdAccountKey(Context context) {
        SharedPreferences prefs = AppSettings.getInstance(context).getPrefs();
        // Null when nothing has been stored or after clearThirdAccounts.
        return prefs.getString(SNS_THIRD_ACCOUNT_KEY, null);
    }

    /**
     * 添加一个code
     */
    public static boolean addThirdAccount(Context context, String code) {
        // An empty code stores nothing and returns false. Codes are not deduplicated: adding
        // "400007" to a stored "100000" stores "400007,100000". commit writes synchronously and
        // returns whether the write succeeded.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        AppSettings appSettings = AppSettings.getInstance(context);
        StringBuilder thirdAccountsCode = new StringBuilder(code);
        String oldCode = getThirdAccountKey(context);
        if (!TextUtils.isEmpty(oldCode)) {
            thirdAccountsCode.append(",");
            thirdAccountsCode.append(oldCode);
        }
        SharedPreferences.Editor editor = appSettings.getPrefs().edit();
        return editor.putString(SNS_THIRD_ACCOUNT_KEY, thirdAccountsCode.toString()).commit();
    }

    /**
     * 清除所有账号code
     */
    public static boolean clearThirdAccounts(Context context) {
        AppSettings appSettings = AppSettings.getInstance(context);
        SharedPreferences.Editor editor = appSettings.getPrefs().edit();
        return editor.remove(SNS_THIRD_ACCOUNT_KEY).commit();
    }

    /**
     * 是否有第三方账号
     */
    public static boolean hasThirdAccounts(Context context) {
        String tempAccountId = getThirdAccountKey(context);
        if (TextUtils.isEmpty(tempAccountId)) {
            return false;
        }
        // String.split drops trailing empty pieces, so a stored value made only of commas splits
        // to an empty list and gives false.
        String[] accounts = tempAccountId.split(",");
        List<String> accountList = Arrays.asList(accounts);
        return !accountList.isEmpty();
    }

    /**
     * 是否包含账号code 400007
     */
    public static boolean hasAccountCode400007(Context context) {
        String tempAccountId = getThirdAccountKey(context);
        if (TextUtils.isEmpty(tempAccountId)) {
            return false;
        }
        String code400007 = "400007";
        String[] accounts = tempAccountId.split(",");
        List<String> accountList = Arrays.asList(accounts);
        // Matches whole entries only, so a stored "4000071" does not count as "400007"; the two
        // checks below work the same way.
        return accountList.contains(code400007);
    }

    /**
     * 是否包含账号code 100000
     */
    public static boolean hasAccountCode100000(Context context) {
        String tempAccountId = getThirdAccountKey(context);
        if (TextUtils.isEmpty(tempAccountId)) {
            return false;
        }
        String code100000 = "100000";
        String[] accounts = tempAccountId.split(",");
        List<String> accountList = Arrays.asList(accounts);
        return accountList.contains(code100000);
    }

    /**
     * 是否包含账号code 400008
     */
    public static boolean hasAccountCode400008(Context context) {
        String tempAccountId = getThirdAccountKey(context);
        if (TextUtils.isEmpty(tempAccountId)) {
            return false;
        }
        String code400008 = "400008";
        String[] accounts = tempAccountId.split(",");
        List<String> accountList = Arrays.asList(accounts);
        return accountList.contains(code400008);
    }
}
