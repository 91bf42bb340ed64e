/*
 * Enumerates list loading states with fixed int codes so they can be stored in Bundles; fromCode
 * maps any unknown code back to Loading.
 */
package com.zalrito.SYLATO_Phone.elder;

public enum LoadingState {

    Loading(0), Success(1), Error(2), Empty(3);

    public final int code;

    LoadingState(int code) {
        this.code = code;
    }

    public static LoadingState fromCode(int code) {
        for (LoadingState item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return LoadingState.Loading;
    }
}
