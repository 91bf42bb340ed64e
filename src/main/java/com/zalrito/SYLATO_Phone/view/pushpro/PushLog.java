/*
 * Holds one push event entry and formats it for the trace file: the constructor stamps the current
 * time, PushLogBuilder fills title, content, fail cause and success flag, and toString writes
 * time, the type's label and type-specific fields. PushLogType pairs each event kind with the
 * string resource used as its label.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：push日志
 */
public class PushLog {

    // log 类型
    private final PushLogType type;

    // 时间
    private final String time;

    // 内容
    private String content;

    // 标题
    private String title;

    // 失败原因
    private String failCause = "";

    // 连接推送是否成功
    private boolean success = false;

    //上下文
    private final Context context;

    public PushLog(PushLogType type, Context context) {
        this.type = type;
        // Passing 0 makes formatTime use the current time, so the entry shows when the log object
        // was created, not when it is written.
        this.time = formatTime(0);
        this.context = context;
    }

    /**
     * Values of zero or less format the current time; positive values are epoch milliseconds. The
     * pattern is year-month-day and hour:minute:second in 24-hour form.
     */
    public static String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (time > 0) {
            return simpleDateFormat.format(new Date(time));
        }
        return simpleDateFormat.format(new Date());
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The header is time and label with separators; the type then decides which fields follow,
        // and StringBuffer writes a null title or content as "null".
        buffer.append(time).append("   ").append(context.getString(type.labelRes)).append("   ");
        switch (type) {
            // For arrivals, content is the raw message; its data title replaces any title set
            // earlier, or the arrived-error text is used when that title is empty or the JSON does
            // not parse. Without a data object the existing title is kept.
            case isArrived://推送到达
                if (!TextUtils.isEmpty(this.content)) {
                    try {
                        JSONObject messageJsonObject = new JSONObject(this.content);
                        JSONObject dataJsonObject = messageJsonObject.optJSONObject("data");
                        if (dataJsonObject != null) {
                            PushDataModel pushDataModel = BasicProObject.convertFromJson(new PushDataModel(), dataJsonObject.toString());
                            if (!TextUtils.isEmpty(pushDataModel.getPushTitle())) {
                                title = pushDataModel.getPushTitle();
                            } else {
                                title = context.getString(R.string.push_log_arrived_error);
                            }

                        }
                    } catch (JSONException e) {
                        title = context.getString(R.string.push_log_arrived_error);
                        e.printStackTrace();
                    }
                }
                buffer.append(title).append("   ").append(content);
                break;
            case isShown://推送展示
                buffer.append(title);
                break;
            case isBroadcast://广播转播
                buffer.append("   ").append(content);
                break;
            case isService:
                buffer.append("   ").append(content);
                break;
            case isFailShown://推送失败信息
                // title and failCause are written back to back; failCause starts as the empty
                // string, so an unset cause adds nothing.
                buffer.append(title).append(failCause);
                break;
            case isHeart:
                buffer.append(content).append(success);
                break;
            case isDisconnect:
                buffer.append(failCause);
                break;
            case isConnect:
                buffer.append(success).append("   ").append(content);
                break;
            case isNoHitAttributes:
                buffer.append("   ").append(content);
                break;
            case isAlarm:
                buffer.append(content);
                break;
            case isSilent:
                buffer.append(title).append("/n").append(content);
                break;
            case isWake:
                buffer.append(content);
                break;
            case isLive:
                buffer.append(content);
                break;
        }
        // The blank line separates entries when they are appended to the same file.
        buffer.append("\n\n");
        return buffer.toString();
    }

    public enum PushLogType {
        // 连接断开
        isDisconnect(R.string.push_log_disconnect),
        // 连接成功
        isConnect(R.string.push_log_connect),
        // 数据到达
        isArrived(R.string.push_log_arrived_message),
        // 数据显示
        isShown(R.string.push_log_open_message),
        // 心跳检测
        isHeart(R.string.push_log_heart),
        // service onStartCommand
        isService(R.string.push_log_service),
        // 广播
        isBroadcast(R.string.push_log_broadcast),
        // alarm
        isAlarm(R.string.push_log_alarm),
        // 展示失败
        isFailShown(R.string.push_log_fail_show),
        //客户端标签无法匹配的消息
        isNoHitAttributes(R.string.push_log_message_attributes_no_hit),
        //客户端尝试显示的消息
        isTryShown(R.string.push_log_try_shown_message),
        //静默推送
        isSilent(R.string.push_log_message_is_silent),
        //WAKE
        isWake(R.string.push_log_wake),
        //LIVE
        isLive(R.string.push_log_live);
        /**
         * String resource id printed as the label in each entry header.
         */
        public int labelRes;

        PushLogType(int labelRes) {
            this.labelRes = labelRes;
        }
    }


    /**
     * Each builder wraps one PushLog from construction, setters write straight into it and build
     * returns that same object, so setters called after build still change the built log.
     */
    public static class PushLogBuilder {
        private PushLog pushLog;

        public PushLogBuilder(PushLogType type, Context context) {
            pushLog = new PushLog(type,context);
        }

        public PushLogBuilder setTitle(String title) {
            pushLog.title = title;
            return this;
        }

        public PushLogBuilder setContent(String content) {
            pushLog.content = content;
            return this;
        }

        public PushLogBuilder setFailCause(String failCause) {
            pushLog.failCause = failCause;
            return this;
        }

        public PushLogBuilder setSuccess(boolean success) {
            pushLog.success = success;
            return this;
        }

        public PushLog build() {
            return pushLog;
        }
    }
}
