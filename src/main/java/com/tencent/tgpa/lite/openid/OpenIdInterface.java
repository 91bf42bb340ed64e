/*
 * Client side of a Binder service with one call, which takes a package name, a token and a
 * signature and returns a string. asInterface uses the in-process object when the binder has one
 * registered under the descriptor; otherwise it wraps the binder in OpenIdProxy. The proxy writes
 * the descriptor token and the three strings in a fixed order and sends transaction code 1.
 */
package com.tencent.tgpa.lite.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the "com.heytap.openid.IOpenID" service.
 * */
public interface OpenIdInterface extends IInterface {
    String queryOpenId(String pkgName, String token, String sign);

    abstract class OpenIdStub extends Binder implements OpenIdInterface {
        /**
         * A null binder gives null. The instanceof test keeps a local object of some other type
         * from being cast.
         */
        public static OpenIdInterface asInterface(IBinder iBinder) {
            if(iBinder == null) {
                return null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
                return  localInterface != null && localInterface instanceof OpenIdInterface ? (OpenIdInterface)localInterface : new OpenIdInterface.OpenIdStub.OpenIdProxy(iBinder);
            }
        }

        public static class OpenIdProxy implements OpenIdInterface {
            public IBinder remote;

            public OpenIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryOpenId(String packageName, String token, String sign) {
                // The service must read the strings in this same order. readException rethrows a
                // failure reported by the service, and a RemoteException makes the method return
                // null. Both parcels are recycled in finally on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(token);
                    data.writeString(sign);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                }catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return null;
            }
        }
    }
}
