package com.tencent.tgpa.lite.openid;

import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The open ID asked of the OpenID service. */
@RunWith(RobolectricTestRunner.class)
public class OpenIdInterfaceTest {

    /** A service whose process died answers no open ID, not a made-up one. */
    @Test
    public void aDeadServiceGivesNoOpenId() {
        Binder dead = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        };
        assertNull(OpenIdInterface.OpenIdStub.asInterface(dead).queryOpenId("com.zalrito.SYLATO_Phone", "token", "sign"));
    }
}
