package com.zalrito.SYLATO_Phone.view.components.mediation;

/**
 * Why an ad did not show: the network's own code and message, or one of the app's cases.
 */
public class AdErrorFactory {
    public static final AdErrorFactory NO_AD = new AdErrorFactory(-1, "no ad");
    public static final AdErrorFactory ATTACH_FAILED = new AdErrorFactory(-2, "ad view could not be attached");

    private final int code;
    private final String message;

    private AdErrorFactory(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdErrorFactory create(int code, String message) {
        return new AdErrorFactory(code, message);
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
