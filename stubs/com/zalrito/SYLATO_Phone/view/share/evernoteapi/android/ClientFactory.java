package com.zalrito.SYLATO_Phone.view.share.evernoteapi.android;

import com.evernote.edam.notestore.NoteStore;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.transport.THttpClient;
import com.evernote.thrift.transport.TTransportException;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.oauth.AccessTokenResult;

/**
 * Stand-in (Evernote Android SDK): makes the note store client of the session, evernote-api's
 * Thrift client for the note store address that came with the access token.
 */
public class ClientFactory {
    private final AccessTokenResult authentication;

    ClientFactory(AccessTokenResult authentication) {
        this.authentication = authentication;
    }

    public AsyncNoteStoreClient createNoteStoreClient() throws TTransportException {
        if (authentication == null) {
            throw new TTransportException("not signed in");
        }
        THttpClient transport = new THttpClient(authentication.getNoteStoreUrl());
        return new AsyncNoteStoreClient(new NoteStore.Client(new TBinaryProtocol(transport)), authentication.getAuthToken());
    }
}
