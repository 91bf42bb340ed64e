/*
 * Publishes the device's network type as LiveData holding one of "wifi", "mobile", "unknown" or
 * "none". The ConnectivityManager callback is registered in onActive and unregistered in
 * onInactive, so the system is only watched while observers are active. Each callback maps
 * capabilities through describeNetwork, or uses "none" on loss, and hands the string to postValue
 * because callbacks arrive off the main thread. setValue is overridden to drop repeated values, so
 * observers see only changes.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

public class NetworkStateObserver extends LiveData<String> {

    private static final String TAG = "NetworkStateObserver";

    /**
     * A single callback instance is kept so unregisterNetworkCallback receives the same object
     * that registerNetworkCallback was given.
     */
    private final ConnectivityCallback networkCallback = new ConnectivityCallback();

    private final ConnectivityManager connectivityManager;

    public NetworkStateObserver(Context appCtx) {
        connectivityManager = ContextCompat.getSystemService(appCtx, ConnectivityManager.class);
    }

    private static String describeNetwork(NetworkCapabilities networkCapabilities) {
        // Without internet capability a network is "unknown" whatever its transport; ethernet,
        // like cellular, is reported as "mobile".
        if(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)){
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                return "wifi";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "mobile";
            }
        }
        return "unknown";
    }

    @Override
    public void setValue(String value) {
        // LiveData's postValue delivers through setValue on the main thread, so this check also
        // filters posted repeats; null never matches and is always set.
        if(value != null && value.equals(getValue())){
            return;
        }

        super.setValue(value);

        log(TAG, "setValue: Network state change to " + value);
    }

    @Override
    protected void onActive() {
        super.onActive();
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    private void log(String tag, String msg) {
    }


    private class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            log(TAG, "onAvailable: Network connected");
            // Capabilities can be null if the network is already gone; in that case nothing is
            // posted from onAvailable.
            NetworkCapabilities cap = connectivityManager.getNetworkCapabilities(network);
            if(cap != null){
                // Routes through the capability handler so a newly available network and a
                // capability change produce the string the same way.
                this.onCapabilitiesChanged(network, cap);
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            String desc = NetworkStateObserver.describeNetwork(networkCapabilities);
            postValue(desc);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            postValue("none");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            log(TAG, "onLost: Network disconnected");
            // Any lost network posts "none", the same value onUnavailable posts.
            postValue("none");
        }
    }

}
