/*
 * Fetches the device's anonymous identifiers through the miitmdid SDK once and afterwards serves
 * them from MiitPrefs. Building the singleton starts the SDK only while MiitPrefs records no
 * finished lookup; the SDK answers through OnSupport, which stores the identifiers and marks the
 * lookup done. The getters read stored values lazily, so an answer that arrives after construction
 * is still picked up by a later call.
 */
package com.zalrito.SYLATO_Phone.storage;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

public class OaidHelper implements IIdentifierListener {
    private static final String TAG = "h";

    private static volatile OaidHelper instance;

    /**
     * 手机厂商 OAID。
     */
    private String oaid;
    private String aaid;

    private OaidHelper(@NonNull Context context) {
        MiitPrefs prefs = MiitPrefs.getInstance(context);
        //初始化，通过回调告知设备是否支持匿名设备标识符以及在支持的情况下获取标识符
        if (!prefs.isInited()) {
            /* 1008611：不支持的设备厂商；1008612：不支持的设备；1008613：加载配置文件出错；1008614：结果延迟返回；1008615：调用出错 */
            int result = initSdk();
            // Codes are looked up only in debuggable builds, and 0 counts as success.
            if (SystemUtils2.isDebuggable(context) && result != 0) {
                handleErrorCode(result);
            }
        }
    }

    /**
     * 获取 {@link OaidHelper} 的唯一单例实现类对象。
     *
     * @return {@link OaidHelper} 的唯一单例实现类对象。
     */
    @NonNull
    public static OaidHelper getInstance(@NonNull Context context) {
        OaidHelper result = instance;
        if (result == null) {
            // Double-checked locking: the volatile field lets the first unsynchronized read skip
            // the lock once the instance exists.
            synchronized (ImageStatistics.class) {
                result = instance;
                if (result == null) {
                    result = instance = new OaidHelper(context);
                }
            }

        }
        return result;
    }

    /**
     * @return 是否支持匿名设备标识符。
     */
    public boolean isSupported() {
        // Reads preferences on every call, so it reflects the latest OnSupport result.
        return MiitPrefs.getInstance(SYLATOApplication.getInstance()).isSupported();
    }

    /**
     * @return OAID，会涉及 IO 操作，可能会耗时。
     */
    public String getOaid() {
        // An empty value counts as not loaded, so preferences are consulted again on each call
        // until a non-empty OAID is stored; the AAID getter works the same way.
        if (oaid == null || oaid.isEmpty()) {
            oaid = MiitPrefs.getInstance(SYLATOApplication.getInstance()).getOaid();
        }
        return oaid;
    }

    /**
     * @return AAID，会涉及 IO 操作，可能会耗时。
     */
    public String getAaid() {
        if (aaid == null || aaid.isEmpty()) {
            aaid = MiitPrefs.getInstance(SYLATOApplication.getInstance()).getAaid();
        }
        return aaid;
    }

    /**
     * 根据错误代码获取错误内容。
     *
     * @param result 错误代码。
     */
    private void handleErrorCode(int result) {
        Context application = SYLATOApplication.getInstance();
        Resources resources = application.getResources();
        String message;
        switch (result) {
            case 1008611:
                message = resources.getString(R.string.manufacturer_nosupport);
                break;
            case 1008612:
                message = resources.getString(R.string.device_nosupport);
                break;
            case 1008613:
                message = resources.getString(R.string.load_configfile_error);
                break;
            case 1008614:
                message = resources.getString(R.string.result_delay_error);
                break;
            case 1008615:
                message = resources.getString(R.string.helper_call_error);
                break;
            default:
                // Any code outside the five listed falls to the generic unknown-error string.
                message = resources.getString(R.string.unknown_error);
                break;
        }
    }

    /**
     * 初始化 SDK。
     *
     * @return SDK 获取结果，非 0 表示错误（仅供调试输出，不要在正式环境使用）。
     */
    private int initSdk() {
        return MdidSdkHelper.InitSdk(SYLATOApplication.getInstance(), true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // With no supplier nothing is stored, not even the inited flag, so the next process start
        // calls InitSdk again.
        if (idSupplier == null) {
            return;
        }
        MiitPrefs prefs = MiitPrefs.getInstance(SYLATOApplication.getInstance());
        // Identifiers are written only when supported; the support flag and then the inited flag
        // are written in every call that has a supplier.
        if (isSupport) {
            prefs.setOaid(idSupplier.getOAID());
            prefs.setVaid(idSupplier.getVAID());
            prefs.setAaid(idSupplier.getAAID());
        }
        prefs.setSupported(isSupport);
        prefs.setInited(true);
    }
}
