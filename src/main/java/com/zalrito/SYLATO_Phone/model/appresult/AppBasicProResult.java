/*
 * Base for server results that carries a state code and a message. It turns a raw API result or a
 * JSON string into the concrete subclass through Gson, using the type each subclass returns from
 * getGsonType. The state "1" means normal. Any other value is either the server's status code or
 * one of the internal markers set here. Subclasses call super first in writeToParcel and in their
 * Parcel constructor, so state and msg always lead the parcel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.JsonSyntaxException;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.network.ApiResult;


public abstract class AppBasicProResult extends BasicProObject {
    private static final long serialVersionUID = 7287254792803270138L;
    private static final transient String STATE_JSONSYNTAX_EXCEPTION = "state_jsonsyntax_exception";
    private static final transient String STATE_DEFAULT = "state_default";
    /**
     * Starts as a marker that differs from "1", so isNormal is false until a conversion or
     * setNormalState sets the state.
     */
    String state = STATE_DEFAULT;

    String msg;

    /**
     * Returns false for a null result, so callers can pass a failed conversion in directly.
     */
    public static boolean isNormal(AppBasicProResult aBasicProResult) {
        return aBasicProResult != null && "1".equals(aBasicProResult.state);
    }

    /**
     * ret must be non-null. The status code is turned into a string, so a status of 1 becomes "1"
     * and counts as normal.
     */
    public void fillWithWebServiceResult(ApiResult ret) {
        this.msg = ret.getMessage();
        this.state = String.valueOf(ret.getStatusCode());
    }

    public final String getState() {
        return this.state;
    }

    public final String getMsg() {
        return this.msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AppBasicProResult(Parcel in) {
        this.state = in.readString();
        this.msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.state);
        parcel.writeString(this.msg);
    }

    public AppBasicProResult() {
    }

    /**
     * The marker differs from "1", so isNormal reports false after a parse failure, and msg holds
     * the exception text.
     */
    public void setJsonSyntaxExceptionFlag(String msg) {
        this.state = STATE_JSONSYNTAX_EXCEPTION;
        this.msg = msg;
    }

    public void setNormalState() {
        this.state = "1";
    }

    public void setTestState(String testState) {
        this.state = testState;
    }

    @Override
    public BasicProObject fromJson(String jsonStr) throws JsonSyntaxException {
        return super.fromJson(jsonStr);
    }

    /**
     * First copies the status and message into the given result. The data is parsed into a new
     * instance of the subclass only when the status is "1", and that new object receives msg and
     * state, because its data carries neither. If the status is not normal, parsing fails, or Gson
     * returns null, the passed-in result is returned holding either the server code or the
     * syntax-exception marker.
     */
    public static <T extends AppBasicProResult> T convertFromWebResult(T result, ApiResult ret) {
        AppBasicProResult retResult = null;
        if (result != null) {
            result.fillWithWebServiceResult(ret);

            if (AppBasicProResult.isNormal(result)) {
                try {
                    retResult = (AppBasicProResult) result.gsonBuilder().fromJson(ret.getData(), result.getGsonType());
                    // 填充状态和消息
                    if (retResult != null) {
                        retResult.msg = result.msg;
                        retResult.state = result.state;
                    }
                } catch (JsonSyntaxException e) {
                    result.setJsonSyntaxExceptionFlag(e.getMessage());
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    result.setJsonSyntaxExceptionFlag(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return retResult != null ? (T) retResult : result;
    }

    /**
     * Parses the whole string as the subclass and marks it normal. Gson returns null for null or
     * empty input, so setNormalState then throws NullPointerException. The general catch turns
     * that into the syntax-exception marker on the passed-in result.
     */
    public static <T extends AppBasicProResult> T convertFromJsonString(T result, String ret) {
        AppBasicProResult retResult = null;
        if (result != null) {
            try {
                retResult = (AppBasicProResult) result.gsonBuilder().fromJson(ret, result.getGsonType());
                retResult.setNormalState();
            } catch (final JsonSyntaxException e) {
                e.printStackTrace();
                result.setJsonSyntaxExceptionFlag(e.getMessage());
            } catch (Exception e) {
                result.setJsonSyntaxExceptionFlag(e.getMessage());
            }
        }
        return retResult != null ? (T) retResult : result;
    }
}
