/*
 * Collects trace text per key, which is the request URL, and posts it to the tracker screen over
 * EventBus. Callers chain append2 and then flush: append2 adds text to the key's buffer, and flush
 * posts the buffered text as one unfinished DnsTrackEvent and drops the buffer. A single lazily
 * created instance holds the buffers and the list of URLs the tracker requests.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

public final class DnsTrackLog {

    @SuppressWarnings("SpellCheckingInspection")
    private static final String[] defaultUrls = {"https://api.news.example/app/article_mongo.php?app_id=13&m=1495597001&pk=5924dd6d9490cbb06400000e&style_v=4",
            "http://res.news.example/201705/5923d3d97f52e99206001688_320.jpg"};

    /**
     * Static switch: when false, append2 and flush return at once. It starts true, the tracker's
     * onDestroy clears it, and the "=2333" debug command sets it.
     */
    static boolean enabled = true;

    private final ConcurrentHashMap<String, StringBuffer> buffers = new ConcurrentHashMap<>();
    private final ArrayList<String> urls = new ArrayList<>();

    private DnsTrackLog() {
        urls.addAll(Arrays.asList(defaultUrls));
    }

    public static DnsTrackLog getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, and the JVM runs class
         * initialisation only once across threads.
         */
        private static final DnsTrackLog instance = new DnsTrackLog();
    }

    public DnsTrackLog append2(String mark, String msg) {
        if (!enabled) {
            return this;
        }

        // A null or empty mark is ignored; HttpDnsResolver.resolveHost passes a null URL, so its
        // lookups leave no trace.
        if (TextUtils.isEmpty(mark)) {
            return this;
        }
        StringBuffer stringBuffer = buffers.get(mark);
        if (stringBuffer == null) {
            StringBuffer created = new StringBuffer();
            // If another thread stored a buffer first, putIfAbsent returns that one and it is used
            // instead of the new one.
            stringBuffer = buffers.putIfAbsent(mark, created);
            if (stringBuffer == null) {
                stringBuffer = created;
            }
        }

        stringBuffer.append(msg);
        // Putting the buffer back keeps it mapped even if a flush on another thread removed it in
        // between.
        buffers.put(mark, stringBuffer);

        return this;
    }

    public DnsTrackLog flush(String mark) {
        if (!enabled) {
            return this;
        }

        if (TextUtils.isEmpty(mark)) {
            return this;
        }
        StringBuffer stringBuffer = buffers.get(mark);
        String message = "";
        if (stringBuffer != null) {
            message = stringBuffer.toString();
        }
        // With no buffer, an empty message is still posted.
        EventBus.getDefault().post(new DnsTrackEvent(mark, message, false));
        buffers.remove(mark);
        return this;
    }

    public ArrayList<String> getUrls() {
        // Returns the live list, not a copy.
        return urls;
    }

}
