package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;

import java.util.List;

/**
 * Stand-in (Evernote Android SDK): the note store can't be reached here, so each call answers with
 * an exception.
 */
public class AsyncNoteStoreClient {
    public void listNotebooks(EvernoteCallback<List<Notebook>> callback) {
        callback.onException(new Exception("Evernote note store not reachable"));
    }

    public void createNote(Note note, EvernoteCallback<Note> callback) {
        callback.onException(new Exception("Evernote note store not reachable"));
    }
}
