/*
 * Helpers for the HTTP DNS lookup: building the query URL, DES encryption of the host name and
 * decryption of the reply as lowercase hex, and a hidden text command that switches HTTP DNS and
 * its debug trace. HttpDnsResolver calls encryptDes on the host, passes the result to buildDnsUrl,
 * and runs decryptDes on the response body.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DnsPodUtils {

    private static final String DES_KEY = "CHANGEME";
    private static final String DNS_POD_URL_FORMAT = "http://119.29.29.98/d?dn=%s&id=%s%s";

    @NonNull
    static String buildDnsUrl(@NonNull String host, boolean isBackup) {
        // The host arrives here already encrypted to hex, which needs no URL escaping; the id and
        // "&ttl=1" follow it.
        return String.format(DNS_POD_URL_FORMAT, host, "YOUR_DNSPOD_ID", "&ttl=1");
    }

    /**
     * Returns the ciphertext as lowercase hex, two characters per byte. PKCS5 padding rounds it to
     * 8-byte blocks, so the length is a multiple of 16 characters. Any failure is printed and
     * yields null.
     */
    @Nullable
    static String encryptDes(@NonNull String value) {
        String hexResult = null;
        try {
            SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptData = cipher.doFinal(value.getBytes("utf-8"));
            hexResult = bytesToHex(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexResult;
    }

    /**
     * Reverses encryptDes: hex to bytes, decryption, then decoding with the platform default
     * charset. Bad hex, a wrong block length or a padding error yields null.
     */
    static String decryptDes(String value) {
        String result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encryptData = hexToBytes(value);
            byte[] decryptData = cipher.doFinal(encryptData);
            result = new String(decryptData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] ret = new byte[len / 2]; // 每两个字符描述一个字节
        for (int i = 0; i < len; i += 2) {
            // For example, "3f" gives (3 << 4) + 15 = 63. An odd length makes charAt(i + 1) throw,
            // and decryptDes catches that.
            ret[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return ret;
    }

    private static String bytesToHex(byte[] bt) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Null or empty input gives null.
        if (bt == null || bt.length == 0) {
            return null;
        }
        char[] rst = new char[2 * bt.length];
        for (int i = 0; i < bt.length; i++) {
            int val = bt[i];
            rst[2 * i + 1] = hexArray[val & 0x0f];
            // For a negative byte such as -1, val >>> 4 is 0x0FFFFFFF; the byte cast and mask
            // leave 0xF, so -1 becomes "ff".
            rst[2 * i] = hexArray[(byte) (val >>> 4) & 0x0f];
        }
        return new String(rst);
    }

    /**
     * Returns false unless the content starts with "zakerset:" and contains "httpdns". The command
     * is whatever follows the first "httpdns", so "zakerset:httpdns=1" gives "=1". Each handled
     * command shows a toast and returns true.
     */
    public static boolean handleDebugCommand(Activity activity, String content) {
        if (TextUtils.isEmpty(content) || !(content.startsWith("zakerset:") && content.contains("httpdns"))) {
            return false;
        }
        String temp = content.substring("zakerset:".length(), content.length());
        String command = temp.substring(temp.indexOf("httpdns") + "httpdns".length());
        String showMsg;
        switch (command) {
            case "=0":
                AppSettings2.getInstance(activity).setOpenHttpDns(false);
                showMsg = activity.getString(R.string.http_dns_close_tip);
                break;
            case "=1":
                AppSettings2.getInstance(activity).setOpenHttpDns(true);
                showMsg = activity.getString(R.string.http_dns_open_tip);
                break;
            // Toggles and persists the debug flag, then re-enables DnsTrackLog and opens the
            // tracker screen whichever way the flag went.
            case "=2333":
                DnsDebugFlags.enabled = !DnsDebugFlags.enabled;
                showMsg = DnsDebugFlags.enabled ? activity.getString(R.string.http_dns_show_switch) : activity.getString(R.string.http_dns_hide_switch);
                AppSettings2.getInstance(activity).setOpenHttpDnsDebug(DnsDebugFlags.enabled);

                DnsTrackLog.enabled = true;
                Intent intent = new Intent(activity, DnsPodTrackerActivity.class);
                activity.startActivity(intent);
                break;
            default:
                // Any other suffix changes nothing and only reports whether HTTP DNS is on or off.
                showMsg = activity.getString(R.string.http_dns_debug_tip, AppSettings2.getInstance(activity).isOpenHttpDns() ? activity.getString(R.string.open) : activity.getString(R.string.close));
                break;
        }

        DialogUtils.showToast(showMsg, Gravity.BOTTOM, activity);
        return true;
    }
}
