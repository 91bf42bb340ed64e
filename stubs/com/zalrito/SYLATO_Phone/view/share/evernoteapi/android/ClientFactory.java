package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

import com.evernote.thrift.transport.TTransportException;

/**
 * Stand-in (Evernote Android SDK): makes the note store client of the session.
 */
public class ClientFactory {
    public AsyncNoteStoreClient createNoteStoreClient() throws TTransportException {
        return new AsyncNoteStoreClient();
    }
}
