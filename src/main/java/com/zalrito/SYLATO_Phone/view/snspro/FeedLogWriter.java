/*
 * Appends FeedLog entries to a text file named by month and day, and runs each write on a new
 * thread. Writing happens only when the app runs on a tablet device. The second write overload
 * also requires a bubble of type PC_FRIEND_GROUP and appends that bubble as JSON after the entry.
 * Every write thread locks on the class object, so entries from parallel threads do not interleave
 * within a file.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 消息Feed 写log文件
 * 单例
 */
public final class FeedLogWriter {

    private final Context context;
    /**
     * volatile makes the double-checked lock hand other threads a fully built writer.
     */
    private static volatile FeedLogWriter instance = null;


    private FeedLogWriter(Context context) {
        this.context = context;
    }

    /**
     * 获取单例
     */
    public static FeedLogWriter getInstance(Context context) {
        // The context from the first call is kept for the life of the process, and later calls
        // return the same writer and ignore their argument.
        if (instance == null) {
            synchronized (FeedLogWriter.class) {
                if (instance == null) {
                    instance = new FeedLogWriter(context);
                }
            }
        }
        return instance;
    }

    public void write(FeedLog feedLog) {

        if (SYLATOApplication.isTabletDevice) {
            new FeedLogWriteTask(feedLog, null).start();
        }
    }

    public void write(FeedLog feedLog, MessageBubbleModel bubbleModel) {
        MessageBubbleType bubbleType = MessageBubbleType.fromModel(bubbleModel);
        if (SYLATOApplication.isTabletDevice && bubbleType == MessageBubbleType.PC_FRIEND_GROUP) {
            new FeedLogWriteTask(feedLog, bubbleModel).start();
        }
    }


    /**
     * 写入的线程
     */
    class FeedLogWriteTask extends Thread {
        private FeedLog feedLog;
        private MessageBubbleModel bubbleModel;

        public FeedLogWriteTask(FeedLog feedLog, MessageBubbleModel bubbleModel) {
            this.feedLog = feedLog;
            this.bubbleModel = bubbleModel;
        }


        @Override
        public void run() {
            super.run();
            if (feedLog == null) return;
            synchronized (FeedLogWriter.class) {
                // The file name carries the month and day without the year, so writes on the same
                // day share one file. Calendar.MONTH counts from zero, hence the plus one in
                // getDateString.
                File file = FileStorage.getInstance().getOrCreateFile("SYLATO", "feed-trace " + getDateString() + ".txt", context);
                FileStorage.getInstance().writeString(feedLog.toString(), file, true);
                if (bubbleModel != null) {
                    Gson gson = new GsonBuilder().create();
                    // create json string
                    FileStorage.getInstance().writeString(gson.toJson(bubbleModel, MessageBubbleModel.class) + "\n\n", file, true);
                }
            }
        }

        private String getDateString() {
            return (Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH) + 1) + "-" + (Calendar.getInstance(Locale.CHINA).get(Calendar.DAY_OF_MONTH));
        }
    }
}
