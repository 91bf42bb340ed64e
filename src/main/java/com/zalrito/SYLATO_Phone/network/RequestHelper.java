/*
 * Runs one HTTP request over a Volley HttpStack, owning the request, its retry policy and a
 * tracker. execute reads the whole body into a ResponseResult; openStream and openStreamQuietly
 * return a stream; executeForEntity returns the raw entity. All of them go through performRequest,
 * which loops over attempts, follows 301/302 redirects and decides per error whether to try again.
 * Process-wide IP-patch state, made of a switch set by a special parameter and the time of the
 * last recorded failure, sets request.setUseIp on each attempt.
 */
package com.zalrito.SYLATO_Phone.network;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsPodHttpStack;
import com.zalrito.SYLATO_Phone.network.trace.RequestTracker;
import com.zalrito.SYLATO_Phone.network.trace.ResponseUtils;
import com.zalrito.SYLATO_Phone.utils.PromotionUrlFilter;
import com.zalrito.SYLATO_Phone.utils.UserAgentHolder;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoadException;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.ByteArrayBuffer;

public class RequestHelper {

    private final com.android.volley.toolbox.HttpStack stack;
    private final RequestRetryPolicy retryPolicy;
    @NonNull
    private final IpRedirectRequest<Object> request;

    /**
     * Static and public, so a change affects every helper built afterwards; these defaults are
     * read when each constructor builds its policy.
     */
    public static float backoffMultiplier = 1.0f;
    private static int defaultTimeout = 4000;
    private static int maxRetries = 2;
    private static int longTimeout = 12000;
    /**
     * Null or empty makes performRequest send UserAgentHolder's default with its suffix.
     */
    private String userAgent = null;


    public RequestHelper(String url){
        this(url,0);
    }

    public RequestHelper(String url,String uers_Agent){
        this(url);
        this.userAgent = uers_Agent;
    }

    public RequestHelper(String url,int method){

        this(url,method,true);
    }

    @NonNull
    private final RequestTracker requestTracer = new RequestTracker();

    /**
     * Every shorter constructor ends here with useDnsPod true, so only a direct call passing false
     * gets Volley's HurlStack. POST (1) gets longTimeout of 12000 ms, GET (0) gets the timeout
     * NetworkUtils picks for the current connection speed, and any other method keeps
     * defaultTimeout of 4000 ms.
     */
    public RequestHelper(String url, int method, boolean useDnsPod) {
        if(useDnsPod){
            stack = new DnsPodHttpStack();
        }else{
            stack = new com.android.volley.toolbox.HurlStack();
        }

        request = new IpRedirectRequest<>(method, url);

        retryPolicy = new RequestRetryPolicy(defaultTimeout, maxRetries, backoffMultiplier);

        // method 1 is POST, method 0 is GET
        if(method == 1){
            retryPolicy.setTimeoutMs(longTimeout);
        }
        else if(method == 0){

            NetworkUtils.ConnectionSpeed connectionSpeed = NetworkUtils.getConnectionSpeed(SYLATOApplication.getInstance());
            retryPolicy.setTimeoutMs(connectionSpeed.timeoutMs);
        }

        // The request holds this same policy object, so later setRetryCount and setTimeout calls
        // still take effect if made before the request runs.
        request.setRetryPolicy(retryPolicy);
    }

    public void setRetryCount(int count){
        retryPolicy.setMaxRetries(count);
    }
    public void setTimeout(int timeoutMs){
        retryPolicy.setTimeoutMs(timeoutMs);
    }

    public void addParam(String key, String value) {
        if (handlePatchParam(key, value)) return;
        request.addParam(key, value);
    }

    public void addParams(Map<String, String> params) {
        // The switch key is removed from the caller's own map before the rest is added.
        // handlePatchParam returns true for that key whatever its value, so the key is always
        // removed when present.
        if (params != null && params.containsKey("whether_open_patch_client_key")) {
            if(handlePatchParam("whether_open_patch_client_key",params.get("whether_open_patch_client_key"))){
                params.remove("whether_open_patch_client_key");
            }
        }
        request.addParams(params);
    }

    // The IP patch switch is a client-side setting and is never sent to the server.
    private boolean handlePatchParam(String key, String value) {
        // ipPatchEnabled is static, so the switch changes the IP-patch decision for every helper
        // in the process. An unrecognized value is still swallowed and leaves the switch
        // unchanged.
        boolean needReturn = false;

        if ("whether_open_patch_client_key".equals(key)) {
            needReturn = true;
            if ("ip_patch_close_client_value".equals(value)) {
                ipPatchEnabled = false;
            } else if ("ip_patch_open_client_value".equals(value)) {
                ipPatchEnabled = true;
            }
        }
        return needReturn;
    }

    @NonNull
    public ResponseResult execute() {
        ResponseResult responseResult = new ResponseResult();
        try {
            HttpResponse httpResponse = performRequest();
            responseResult = readResponse(httpResponse);
        } catch (VolleyError volleyError) {
            requestTracer.finishTracking("1", -1);
            markFailed(responseResult);
            volleyError.printStackTrace();
        }

        return responseResult;
    }

    private static void markFailed(ResponseResult responseResult) {
        if (responseResult != null) {
            responseResult.setStatus(0);
        }
    }

    /**
     * Returns the entity unread, or null on failure, always using longTimeout; the caller then
     * owns the entity and must consume it.
     */
    public HttpEntity executeForEntity() {
        HttpEntity entity = null;
        HttpResponse response;
        try {
            retryPolicy.setTimeoutMs(longTimeout);
            response = performRequest();
            if (response != null) {
                entity = response.getEntity();
            }
            long length = ResponseUtils.getResponseLength(response);
            requestTracer.finishTracking("2", length);
        } catch (VolleyError volleyError) {
            requestTracer.finishTracking("1", -1);
            volleyError.printStackTrace();
        }
        return entity;
    }

    /**
     * Unlike openStreamQuietly, every exception here becomes ImageLoadException, carrying the url
     * and whether the DNS-pod stack was used.
     */
    public InputStream openStream() throws ImageLoadException {
        InputStream inputStream;
        HttpResponse response;

        try {
            retryPolicy.setTimeoutMs(longTimeout);
            response = performRequest();
            inputStream = getContentStream(response);
            long length = ResponseUtils.getResponseLength(response);
            requestTracer.finishTracking("2", length);
        } catch (Exception volleyError) {
            requestTracer.finishTracking("1", -1);
            boolean isUsedPatch = stack instanceof DnsPodHttpStack;
            throw new ImageLoadException(request.getUrl(), isUsedPatch);
        }
        return inputStream;
    }


    public InputStream openStreamQuietly() {
        InputStream inputStream = null;
        HttpResponse response;

        try {
            retryPolicy.setTimeoutMs(longTimeout);
            response = performRequest();
            inputStream = getContentStream(response);
            long length = ResponseUtils.getResponseLength(response);
            requestTracer.finishTracking("2", length);
        } catch (VolleyError volleyError) {
            requestTracer.finishTracking("1", -1);
            volleyError.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Only status 200 with an entity passes; anything else, including a null response, raises
     * ServerError.
     */
    private InputStream getContentStream(HttpResponse response) throws VolleyError {
        if (response == null) {
            throw new com.android.volley.ServerError();
        }
        int statusCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (statusCode != 200 || entity == null) {
            throw new com.android.volley.ServerError();
        }
        InputStream result = null;
        BufferedHttpEntity bufferedHttpEntity = null;
        try {
            // For a non-repeatable entity, BufferedHttpEntity copies the body into memory first.
            // The returned stream therefore still reads after consumeContent releases the original
            // entity, both here and in finally.
            bufferedHttpEntity = new BufferedHttpEntity(entity);
            InputStream inputStream = bufferedHttpEntity.getContent();
            result = inputStream;
            bufferedHttpEntity.consumeContent();

            for(Header header: response.getAllHeaders()){

            }
            NetworkUtils.ContentType contentType = NetworkUtils.getContentType(response);

            // Gzip bodies are decompressed and buffered, zip bodies get an unbuffered
            // ZipInputStream, and all others are only buffered. readResponse reads text only from
            // a BufferedInputStream.
            switch (contentType)
            {
                case isGzip:
                {

                    GZIPInputStream gzipInputStream = new GZIPInputStream(result);
                    result = new BufferedInputStream(gzipInputStream);

                }
                break;
                case isZip:
                {
                    result = new ZipInputStream(result);
                }
                break;
                default:
                    result = new BufferedInputStream(result);
                    break;
            }
            return result;
        } catch (Exception e) {
            throw new com.android.volley.ParseError(e);
        } catch (OutOfMemoryError e1) {
            // Any failure while wrapping, including running out of memory, reaches callers as
            // ParseError, a VolleyError they already catch.
            System.gc();
            throw new com.android.volley.ParseError(e1);
        } finally {
            try {
                if (bufferedHttpEntity != null) {
                    bufferedHttpEntity.consumeContent();
                }
                if (entity != null) {
                    entity.consumeContent();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private ResponseResult readResponse(HttpResponse response) throws VolleyError {
        ResponseResult responseResult = new ResponseResult();
        InputStream content = null;
        long contentLength = -1;
        HttpEntity entity;
        // Taken from the entity before reading; -1 means the length is unknown and is stored as it
        // is.
        if ((response != null) && ((entity = response.getEntity()) != null)) {
            contentLength = entity.getContentLength();
        }
        content = getContentStream(response);

        ByteArrayBuffer bufferContent = null;
        BufferedInputStream bis = null;
        try {
            byte[] tmp;

            // Collects the whole stream in reads of up to 10,240 bytes and decodes UTF-8 only at
            // the end, so a multi-byte character split across two reads still decodes correctly.
            // For example, a 25,000-byte body needs at least three reads.
            if (content instanceof BufferedInputStream) {
                bis = (BufferedInputStream) content;
                bufferContent = new ByteArrayBuffer(10240);
                tmp = new byte[10240];
                int length;
                while ((length = bis.read(tmp, 0, tmp.length)) >= 0) {
                    bufferContent.append(tmp, 0, length);
                }
                String resultString = new String(bufferContent.toByteArray(), "utf-8");
                responseResult.setStatus(1);
                responseResult.setBody(resultString);
                responseResult.setContentLength(contentLength);
                if (ResponseUtils.isJson(resultString)) {
                    requestTracer.finishTracking("2", contentLength);
                } else {
                    requestTracer.finishTracking("3", contentLength);
                }
            } else {
                // A zip stream ends here with status 0 and no body, so parseResult gives its
                // generic error.
                responseResult.setStatus(0);
                responseResult.setContentLength(contentLength);
            }
            responseResult.appendStatusDescription();
        } catch (IOException e) {
            throw new com.android.volley.ParseError(e);
        } catch (OutOfMemoryError e) {
            System.gc();
            throw new com.android.volley.ParseError(e);
        } finally {
            if (bufferContent != null) {
                bufferContent.clear();
            }
            closeQuietly(content);
            closeQuietly(bis);
        }
        return responseResult;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops until an attempt returns a 2xx response or an error ends it. Each pass builds fresh
     * headers, reapplies test parameters and re-evaluates the IP-patch flag, so a failure recorded
     * in one attempt changes the next one. A VolleyError thrown from handleRetryError inside a
     * catch clause leaves the method, because sibling catch clauses never see it.
     */
    public HttpResponse performRequest() throws VolleyError {
        long startTime = SystemClock.elapsedRealtime();
        requestTracer.startTracking(request.getUrl());
        while (true) {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", TextUtils.isEmpty(userAgent) ? UserAgentHolder.getUserAgentWithSuffix() : userAgent);
            HttpResponse httpResponse = null;
            try {
                appendTestParams();
                request.setUseIp(isIpPatchBlocked());
                httpResponse = stack.performRequest(request, headers);
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                // Example: a 302 whose Location resolves throws ApiError carrying the target, and
                // the next pass requests that target. A 302 without a usable Location falls to the
                // status check and becomes an IOException; since 302 is below 500, it ends as
                // NetworkError.
                if (statusCode == 301 || statusCode == 302) {
                    Header[] allHeaders = httpResponse.getAllHeaders();
                    boolean isHttps = request.isHttps();
                    String url = NetworkUtils.resolveLocation(allHeaders, isHttps);
                    if(!TextUtils.isEmpty(url)){
                        throw new ApiError(request.getUrl(),url);
                    }
                }

                long requestLifetime = SystemClock.elapsedRealtime() - startTime;
                if (statusCode< 200 || statusCode > 299) {
                    // The error body is consumed so its connection is released before the status
                    // becomes an IOException for the handlers below.
                    HttpEntity errorEntity = httpResponse.getEntity();
                    if (errorEntity != null) {
                        try {
                            errorEntity.consumeContent();
                        } catch (IOException ignored) {
                        }
                    }
                    throw new IOException("status code: " + statusCode);
                }

                VolleyLog.d("performRequest requestLifetime : %s , retry count : %s ", requestLifetime, retryPolicy.getCurrentRetryCount());
                return httpResponse;
            } catch (ApiError apiError){
                // follow the redirect target on the next attempt
                request.setOverrideUrl(apiError.message);
                handleRetryError("redirect",request,new NoRetryError());
            }
            catch (UnknownHostException e) {
                // Unknown hosts and 5xx statuses record an IP-patch failure before retrying;
                // timeouts retry without recording one.
                recordPatchFailure();
                handleRetryError("unknown-host-exception",request,new com.android.volley.ServerError());
            } catch (SocketTimeoutException e) {
                handleRetryError("socket",request,new TimeoutError());
            } catch (ConnectTimeoutException e) {
                handleRetryError("connection",request,new TimeoutError());

            } catch (MalformedURLException e) {
                // httpResponse is null when the stack itself threw; getContentStream then turns
                // the null response into ServerError.
                return httpResponse;
            } catch (IOException e) {
                // With no response at all, this ends at once as NoConnectionError. With a
                // response, a status below 500 ends as NetworkError, and 500 or above is retried.
                if (httpResponse == null) {
                    throw new com.android.volley.NoConnectionError(e);
                }
                int statusCode = 0;
                statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode < 500) {
                    throw new com.android.volley.NetworkError(e);
                } else {
                    recordPatchFailure();
                    handleRetryError("server-host-to-source",request,new com.android.volley.ServerError());
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw new VolleyError();
            }
        }
    }

    /**
     * Applies only on tablet devices and only for the AppConstants flags that are set; _appid is
     * added only for promotion URLs. performRequest calls this on every attempt, so addParam runs
     * again on each retry.
     */
    private void appendTestParams() {

        if (SYLATOApplication.isTabletDevice) {
            if (AppConstants.useTestUser) {
                addParam("_testuser", "1");
            }
            if (AppConstants.noCache) {
                addParam("nocache", "1");
            }
            if (AppConstants.useTestAppId && PromotionUrlFilter.isPromotionUrl(request.getUrl())) {
                addParam("_appid", "androidphonetest");
            }
        }
    }

    /**
     * Returning normally lets performRequest's loop try again; a VolleyError from
     * retryPolicy.retry is rethrown and ends the request.
     */
    private void handleRetryError(String errorName, com.android.volley.Request<?> volleyError,VolleyError error) throws VolleyError {
        volleyError.getTimeoutMs();
        try {
            retryPolicy.retry(error);
        } catch (VolleyError retryError) {
            throw retryError;
        }
    }

    /**
     * Static and shared by every helper; a failure time of 0 means no failure is recorded.
     */
    private static boolean ipPatchEnabled = true;
    private static final AtomicLong ipPatchFailTime = new AtomicLong(0);
    // After a recorded failure, the IP patch stays in use for five minutes.
    private static boolean isIpPatchBlocked(){
        // When the switch is off this returns false even if a recent failure or the forced flag
        // would say otherwise. Example with the 300,000 ms window: a failure recorded at time T
        // keeps this true at T plus four minutes and false at T plus six, unless a tablet has
        // forceIpPatch set.
        if(!ipPatchEnabled){
            return false;
        }
        long time = ipPatchFailTime.get();
        long current = System.currentTimeMillis();
        boolean patchFailRecently = time != 0 && time > current - 300000L;
        if (patchFailRecently) {
            return true;
        }
        if (SYLATOApplication.isTabletDevice && AppConstants.forceIpPatch) {
            return true;
        }

        return false;
    }

    /**
     * Clears the recorded failure, so the window ends at once.
     */
    public static void resetIpPatchFailure(){
        ipPatchFailTime.set(0);
    }

    private static void recordPatchFailure(){
        // The time is set only outside an active window, so repeated failures don't extend it; the
        // five minutes run from the first failure.
        if(!isIpPatchBlocked()){
            ipPatchFailTime.set(System.currentTimeMillis());
        }
    }
}
