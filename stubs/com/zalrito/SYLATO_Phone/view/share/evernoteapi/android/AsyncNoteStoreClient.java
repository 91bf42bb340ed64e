package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

import android.os.Handler;
import android.os.Looper;

import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in (Evernote Android SDK): the note store calls the app makes, each run on its own thread
 * through evernote-api's client with the session's token, its answer handed to the callback on the
 * main thread.
 */
public class AsyncNoteStoreClient {
    private final NoteStore.Client client;
    private final String authToken;

    AsyncNoteStoreClient(NoteStore.Client client, String authToken) {
        this.client = client;
        this.authToken = authToken;
    }

    public void listNotebooks(EvernoteCallback<List<Notebook>> callback) {
        run(() -> client.listNotebooks(authToken), callback);
    }

    public void createNote(Note note, EvernoteCallback<Note> callback) {
        run(() -> client.createNote(authToken, note), callback);
    }

    private static <T> void run(Callable<T> call, EvernoteCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = call.call();
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                main.post(() -> callback.onException(e));
            }
        }, "evernote-note-store").start();
    }
}
