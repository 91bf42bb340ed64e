/*
 * Builds an Evernote note from shared article content and uploads it through an EvernoteSession,
 * reporting with toasts and a fail notification from ToastShareTask. parseParams wraps the content
 * in an ENML envelope and loads the messages. runTask only assembles the Note locally, with its
 * title, source URL, optional notebook and comma-split tags, and onResult starts the upload. The
 * upload's outcome comes back through the callback field, which plays a sound on success or shows
 * the failure.
 */
package com.zalrito.SYLATO_Phone.view.share.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteAttributes;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.AudioPlayer;
import com.zalrito.SYLATO_Phone.view.share.builder.EvernoteShareBuilder;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.android.EvernoteCallback;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.android.EvernoteSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 保存到印象笔记
 */
public class EvernoteShareTask extends ToastShareTask<Note> {
    final String TAG = "SendTask";
    Context appContext;
    /**
     * Full ENML document built in parseParams; the shared content is inserted as-is between the
     * en-note tags.
     */
    String htmlContent;
    String sourceUrl;
    String title;
    String tags;
    String notebookGuid;

    public EvernoteShareTask(Context context, boolean canIgnoreOldBundle, Intent intent) {
        super(context, intent);
        this.appContext = context;
    }

    @Override
    protected void parseParams(Bundle arguments) {
        EvernoteShareBuilder shareParams = new EvernoteShareBuilder();
        shareParams.parse(arguments);
        this.title = shareParams.getContentTitle().trim();
        sourceUrl = shareParams.getWebUrl();
        tags = shareParams.getEvernoteTag();//evernote的tag要求是tagA,tagB,tagC的形式,尝试解析它
        notebookGuid = shareParams.getEvernoteNotebook();
        // The XML declaration and ENML doctype come first, and the shared content must already be
        // markup that is valid inside en-note.
        htmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
                + "<en-note>" + shareParams.getContent() + "</en-note>";

        loadStrings();
    }

    private void loadStrings() {
        startTicker = appContext.getString(R.string.evernote_ticker_text_start);
        startTitle = appContext.getString(R.string.evernote_content_title_start);
        startText = "";

        failTicker = appContext.getString(R.string.evernote_ticker_text_fail);
        failTitle = appContext.getString(R.string.evernote_content_title_fail);
        failText = appContext.getString(R.string.evernote_content_text_fail);

        successTicker = appContext.getString(R.string.evernote_ticker_text_success);
        successText = "";
        successTitle = "";

        netErrorTicker = appContext.getString(R.string.evernote_ticker_text_netError);
        netErrorTitle = appContext.getString(R.string.evernote_content_title_netError);
        netErrorText = appContext.getString(R.string.evernote_content_text_netError);
    }

    /**
     * Makes no network call; the returned Note is handed to onResult, which sends it.
     */
    @Override
    protected Note runTask() {
        // 生成note的标签
        List<String> tagNames = new ArrayList<String>();
        // Null tags give the single tag "SYLATO". With no comma the whole string is one tag, even
        // if empty. Otherwise it splits on commas and drops empty pieces, without trimming.
        // Example: ",a,,b," gives [a, b] and "a, b" gives ["a", " b"].
        if (tags == null) {
            tagNames.add("SYLATO");
        } else {
            if (tags.indexOf(",") == -1) {
                tagNames.add(tags);
            } else {
                char[] tagctnCharArray = tags.toCharArray();
                int tagstart = 0;
                for (int i = 0; i < tagctnCharArray.length; i++) {
                    // A piece ends at a comma or at the last character; for "a,b" the comma at i=1
                    // yields "a" and the last character at i=2 yields "b".
                    if (tagctnCharArray[i] == ',' || i == tagctnCharArray.length - 1) {
                        String tag = null;
                        if (i == tagctnCharArray.length - 1) {//最后一个,可能以逗号结束,也可能不以逗号结束
                            if (tagctnCharArray[i] != ',') {
                                tag = new String(tagctnCharArray, tagstart, tagctnCharArray.length - tagstart);
                            } else if (tagctnCharArray[i] == ',' && tagstart != i) {
                                // A trailing comma after a non-empty piece closes that piece; a
                                // trailing comma right after another comma gives nothing.
                                tag = new String(tagctnCharArray, tagstart, i - tagstart);
                            }
                        } else if (i != tagstart) {
                            // Reached only when i != tagstart; equality means a leading comma or
                            // two commas in a row, which add nothing.
                            tag = new String(tagctnCharArray, tagstart, i - tagstart);
                        }
                        if (tag != null) {//可能是一个null,因为tags第一个或者最后一个就是空
                            tagNames.add(tag);
                        }
                        // The next piece starts just after the current boundary.
                        tagstart = i + 1;
                    }
                }
            }
        }

        NoteAttributes attributes = new NoteAttributes();
        attributes.setSourceURL(sourceUrl);

        Note note = new Note();
        note.setContent(htmlContent);
        note.setTitle(title);
        // With no notebook GUID from the builder, the field is left unset on the note.
        if (notebookGuid != null) {
            note.setNotebookGuid(notebookGuid);
        }
        note.setTagNames(tagNames);
        note.setAttributes(attributes);
        return note;
    }

    @Override
    protected void onResult(Note note) {

        EvernoteSession mEvernoteSession;

        // Gets the session instance for the production service with the given consumer key and
        // secret.
        mEvernoteSession = EvernoteSession.getInstance(appContext, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", EvernoteSession.EvernoteService.PRODUCTION);

        try {
            // The outcome arrives through callback, not from this call. If the caught
            // TTransportException is thrown it is passed to callback as a failure.
            mEvernoteSession.getClientFactory().createNoteStoreClient().createNote(note, callback);
        } catch (com.evernote.thrift.transport.TTransportException e) {
            callback.onException(e);
        }
    }


    /**
     * Created with the task, so it exists before execute runs; both callbacks use appContext and
     * the base class's toast and notification methods.
     */
    EvernoteCallback<Note> callback = new EvernoteCallback<Note>() {
        @Override
        public void onSuccess(Note result) {
            showSuccessToast();
            AudioPlayer mAudioPlayer = new AudioPlayer(appContext);
            mAudioPlayer.loadResource(R.raw.sharedforwarded);
            mAudioPlayer.play();
        }

        @Override
        public void onException(Exception exception) {
            exception.printStackTrace();
            // A fixed failure text replaces failText; unless it equals the net_error string,
            // applyFailText returns false and the clear timer below is started.
            boolean isNetError = applyFailText("发送失败");
            // Shows failText as a toast and also posts the fail notification with its retry
            // intent.
            showFailToast();
            if (!isNetError) {
                // Each failure starts its own Timer thread, which clears the fail slot and then ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        clearNotification();
                        timer.cancel();
                    }
                }, 5000);
            }
        }
    };
}
