/*
 * Wraps the MSA identifier SDK as a lazily created singleton that obtains OAID, VAID and AAID and
 * persists them in MsaPrefs. The constructor starts the SDK only when MsaPrefs is not yet marked
 * initialized. The SDK reports back through OnSupport, which stores the ids and the support flag
 * and marks initialization done. The getters read MsaPrefs on first use and keep the value in
 * memory; a null result is read again on the next call, and any other value is kept for the life
 * of the instance.
 */
package com.zalrito.SYLATO_Phone.global;

import sync.MsaSyncLock;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import utils.DebugUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

public class MsaHelper implements IIdentifierListener {

    private static final String TAG = "MsaHelper";
    /**
     * volatile pairs with the double-checked locking in getInstance, so other threads see a fully
     * constructed instance.
     */
    private volatile static MsaHelper mInstance;

    private String mMsaOaId;
    private String mMsaAaId;
    private String mMsaVaId;

    private MsaHelper(@NonNull Context context) {
        // Stored results from an earlier initialization make the SDK call unnecessary after a
        // restart.
        if (!MsaPrefs.getInstance(context).isInitialized()) {
            int errCode = callFromReflect();
            // Nonzero result codes are looked up only when DebugUtils reports debug mode.
            if (DebugUtils.isDebugMode(context) && errCode != 0) {
                printResultInfo(errCode);
            }
        }
    }

    /**
     * 单例
     */
    @NonNull
    public static MsaHelper getInstance(@NonNull Context context) {
        if (mInstance == null) {
            // Locks on MsaSyncLock's class object; only the first caller's context reaches the
            // constructor, and later contexts are ignored.
            synchronized (MsaSyncLock.class) {
                if (mInstance == null) {
                    mInstance = new MsaHelper(context);
                }
            }
        }
        return mInstance;
    }

    /*
     *获取接口是否异常
     */
    private void printResultInfo(int resultCode) {
        Resources resources = SYLATOApplication.getAppContext().getResources();
        // Each of the five listed codes selects its own string resource and any other code selects
        // a default one; the string returned is not stored.
        switch (resultCode) {
            case 1008611:
                resources.getString(2131887123);
                break;
            case 1008612:
                resources.getString(2131886501);
                break;
            case 1008613:
                resources.getString(2131887106);
                break;
            case 1008614:
                resources.getString(2131887600);
                break;
            case 1008615:
                resources.getString(2131886923);
                break;
            default:
                resources.getString(2131888356);
                break;
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier leaves MsaPrefs unmarked, so a later construction in a new process calls
        // the SDK again.
        if (_supplier == null) {
            return;
        }
        MsaPrefs msaPrefs = MsaPrefs.getInstance(SYLATOApplication.getAppContext());
        // Ids are stored only when support is reported; the support flag and the initialized mark
        // are written in both cases.
        if (isSupport) {
            msaPrefs.setOaId(_supplier.getOAID());
            msaPrefs.setVaId(_supplier.getVAID());
            msaPrefs.setAaId(_supplier.getAAID());
        }
        msaPrefs.setSupport(isSupport);
        msaPrefs.setInitialized(true);
    }

    public String getMsaAaId() {
        if (mMsaAaId == null) {
            mMsaAaId = MsaPrefs.getInstance(SYLATOApplication.getAppContext()).getAaId();
        }
        return mMsaAaId;
    }

    public String getMsaOaId() {
        if (mMsaOaId == null) {
            mMsaOaId = MsaPrefs.getInstance(SYLATOApplication.getAppContext()).getOaId();
        }
        return mMsaOaId;
    }

    public String getMsaVaId() {
        if (mMsaVaId == null) {
            mMsaVaId = MsaPrefs.getInstance(SYLATOApplication.getAppContext()).getVaId();
        }
        return mMsaVaId;
    }

    private int callFromReflect() {
        // Passes this as the listener so the SDK's result arrives in OnSupport; the returned int
        // is the code checked in the constructor.
        return MdidSdkHelper.InitSdk(SYLATOApplication.getAppContext(), true, this);
    }

    public boolean isSupport() {
        // Not cached, so each call reads the latest flag written by OnSupport.
        return MsaPrefs.getInstance(SYLATOApplication.getAppContext()).isSupport();
    }
}
