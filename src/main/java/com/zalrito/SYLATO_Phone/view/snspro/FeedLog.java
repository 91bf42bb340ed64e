/*
 * One entry of a feed trace log, made up of the time it was created, a localized label for its
 * type and an optional message. FeedLogBuilder sets the message after construction. toString
 * renders the entry as the time, the label and then the message, followed by a blank line.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息Feed 日志条目
 */
public class FeedLog {
    private String tag = "";
    private final String createTime;
    private final Context context;
    private final FeedLogType type;
    private String content;


    public FeedLog(FeedLogType type, Context context) {
        this.context = context;
        this.type = type;
        // formatTime(0) means the current time, so the timestamp marks when the entry was built,
        // not when it is written.
        this.createTime = FeedLog.formatTime(0);
    }

    @Override
    public String toString() {
        StringBuffer log = new StringBuffer();
        log.append(createTime);
        log.append("   ");
        // context must not be null here, because the label is read from the type's string
        // resource.
        log.append(context.getString(type.messageResId));
        log.append("   ");
        // The gap before the message depends on the type. An isFilter entry reads time, three
        // spaces, label, three spaces, message; isConnect adds one more space and most other types
        // add three more. isListener leaves the message out.
        switch (type) {
            case isFilter:
                // A null content appends the text "null", since StringBuffer writes null
                // references that way.
                log.append(content);
                break;
            case isConnect:
                log.append(" ");
                log.append(content);
                break;
            case isArrived:
                log.append("   ");
                log.append(content);
                break;
            case isDispatch:
                log.append("   ");
                log.append(content);
                break;
            case isBroadcast:
                log.append("   ");
                log.append(content);
                break;
            case isService:
                log.append("   ");
                log.append(content);
                break;
            case isShown:
                log.append("   ");
                log.append(content);
                break;
            case isFailShown:
                log.append("   ");
                log.append(content);
                break;
            case isListener:
                break;
        }
        log.append("\n\n");
        return log.toString();
    }

    /**
     * Any value of zero or less formats the current time; a positive value is read as epoch
     * milliseconds.
     */
    public static String formatTime(long timr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (timr > 0) {
            return dateFormat.format(new Date(timr));
        } else {
            return dateFormat.format(new Date());
        }
    }

    public static class FeedLogBuilder {
        private FeedLog log;

        public FeedLogBuilder(FeedLogType type, Context context) {
            log = new FeedLog(type, context);
        }

        public FeedLogBuilder setMessage(String content) {
            log.content = content;
            return this;
        }

        public FeedLog build() {
            return log;
        }
    }

    public enum FeedLogType {
        isFilter(R.string.feed_log_filter), //过滤
        isConnect(R.string.feed_log_connect),
        isArrived(R.string.feed_log_arrived_message),
        isShown(R.string.feed_log_open_message),  //成功显示
        isDispatch(R.string.feed_log_dispatch),
        isBroadcast(R.string.feed_log_broadcast),
        isService(R.string.feed_log_service),   //service
        isFailShown(R.string.feed_log_fail_show),//不可显示
        isListener(R.string.feed_log_listener);


        public int messageResId;

        FeedLogType(int messageResId) {
            this.messageResId = messageResId;
        }
    }

}
