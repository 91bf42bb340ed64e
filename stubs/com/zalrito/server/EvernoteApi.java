// Stands in for Evernote's two services, Yinxiang (app.yinxiang.com) and Evernote (www.evernote.com), as far as
// the app's Evernote share calls them. Sign-in is OAuth 1.0a as scribe calls it: a request token and an access
// token (POST /oauth, parameters in the OAuth header), and the sign-in page (/OAuth.action), where the service's
// one account authorises the request token and the browser is sent on to the app's callback with a verifier.
// The access token names its note store (edam_noteStoreUrl), which answers Thrift's binary protocol through
// evernote-api's codec: the account's notebooks (its default one, made at its first use) and the notes it keeps.
package com.zalrito.server;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TList;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TStruct;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's Evernote share the way both services would, and keeps request tokens, access
 * tokens, per-host notebooks and notes in the shared store under a lock on it. The app takes a
 * request token from /oauth, gets a verifier from the sign-in page's redirect, trades the two for
 * an access token, and then calls the note store with that token.
 */
final class EvernoteApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(AppServer server) {
        for (String host : new String[]{"app.yinxiang.com", "www.evernote.com"}) {
            server.route(host + "/oauth", call -> token(server.store, call));
            server.route(host + "/OAuth.action", call -> signIn(server.store, call));
            server.route(host + "/shard/s1/notestore", call -> noteStore(server.store, call));
        }
    }

    /** A new request token; or, for a request token of this host signed in with this verifier, an access token. */
    private static Object token(Store store, Call call) {
        Map<String, String> oauth = new HashMap<>();
        // The OAuth signature and consumer key are never checked here, unlike a real OAuth 1.0a
        // service, which rejects a request whose signature does not verify. A request token goes
        // to any caller, and the access step compares only the token, host and verifier.
        Matcher param = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(call.headers.getOrDefault("authorization", ""));
        while (param.find()) {
            oauth.put(param.group(1), URLDecoder.decode(param.group(2), StandardCharsets.UTF_8));
        }
        synchronized (store) {
            if (!oauth.containsKey("oauth_verifier")) {
                JsonObject request = new JsonObject();
                request.addProperty("host", call.host);
                request.addProperty("token", secret());
                request.addProperty("secret", secret());
                request.addProperty("callback", oauth.getOrDefault("oauth_callback", ""));
                store.list("evernote_request_tokens").add(request);
                return "oauth_token=" + Store.text(request, "token") + "&oauth_token_secret=" + Store.text(request, "secret")
                        + "&oauth_callback_confirmed=true";
            }
            JsonObject request = store.find("evernote_request_tokens", "token", oauth.getOrDefault("oauth_token", ""));
            if (request == null || !call.host.equals(Store.text(request, "host")) || Store.text(request, "verifier").isEmpty()
                    || !Store.text(request, "verifier").equals(oauth.get("oauth_verifier"))) {
                return new AppServer.Reply(401, "text/plain", "invalid request token or verifier".getBytes(StandardCharsets.UTF_8));
            }
            store.remove("evernote_request_tokens", "token", Store.text(request, "token"));
            JsonObject access = new JsonObject();
            access.addProperty("host", call.host);
            access.addProperty("token", secret());
            store.list("evernote_access_tokens").add(access);
            return "oauth_token=" + Store.text(access, "token") + "&oauth_token_secret=&edam_noteStoreUrl="
                    + URLEncoder.encode("https://" + call.host + "/shard/s1/notestore", StandardCharsets.UTF_8);
        }
    }

    /** The sign-in page: the account authorises the request token, and the browser goes on to the callback. */
    private static Object signIn(Store store, Call call) {
        // This page asks for no sign-in or consent, unlike the real service's page: any known
        // request token of this host is authorised at once and redirected.
        synchronized (store) {
            JsonObject request = store.find("evernote_request_tokens", "token", call.param("oauth_token"));
            if (request == null || !call.host.equals(Store.text(request, "host"))) {
                return new AppServer.Reply(404, "text/plain", "unknown request token".getBytes(StandardCharsets.UTF_8));
            }
            request.addProperty("verifier", secret());
            String callback = Store.text(request, "callback");
            return new AppServer.Reply(302, "text/plain", new byte[0], callback + (callback.contains("?") ? "&" : "?")
                    + "oauth_token=" + Store.text(request, "token") + "&oauth_verifier=" + Store.text(request, "verifier"));
        }
    }

    /** The note store: listNotebooks and createNote with an access token of this host, in Thrift's binary protocol. */
    private static Object noteStore(Store store, Call call) throws TException {
        Bytes bytes = new Bytes(call.body);
        TBinaryProtocol thrift = new TBinaryProtocol(bytes);
        TMessage message = thrift.readMessageBegin();
        // Only these two note-store calls are answered. Any other call, which the real NoteStore
        // would serve, gets an HTTP 404 here rather than a Thrift reply.
        if (!"listNotebooks".equals(message.name) && !"createNote".equals(message.name)) {
            return new AppServer.Reply(404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
        }
        String token = "";
        Note note = null;
        thrift.readStructBegin();
        for (TField field = thrift.readFieldBegin(); field.type != TType.STOP; field = thrift.readFieldBegin()) {
            if (field.id == 1 && field.type == TType.STRING) {
                token = thrift.readString();
            } else if (field.id == 2 && field.type == TType.STRUCT) {
                note = new Note();
                note.read(thrift);
            } else {
                TProtocolUtil.skip(thrift, field.type);
            }
            thrift.readFieldEnd();
        }
        thrift.readStructEnd();
        thrift.readMessageEnd();

        thrift.writeMessageBegin(new TMessage(message.name, TMessageType.REPLY, message.seqid));
        thrift.writeStructBegin(new TStruct(message.name + "_result"));
        synchronized (store) {
            JsonObject access = store.find("evernote_access_tokens", "token", token);
            JsonArray notebooks = access == null || !call.host.equals(Store.text(access, "host")) ? null : notebooks(store, call.host);
            JsonObject notebook = notebooks == null || note == null ? null : notebook(notebooks, note);
            if (notebooks == null) {
                thrift.writeFieldBegin(new TField("userException", TType.STRUCT, (short) 1));
                new EDAMUserException(EDAMErrorCode.INVALID_AUTH).write(thrift);
            } else if (note == null) {
                thrift.writeFieldBegin(new TField("success", TType.LIST, (short) 0));
                thrift.writeListBegin(new TList(TType.STRUCT, notebooks.size()));
                for (JsonElement book : notebooks) {
                    Notebook answer = new Notebook();
                    answer.setGuid(Store.text(book.getAsJsonObject(), "guid"));
                    answer.setName(Store.text(book.getAsJsonObject(), "name"));
                    answer.setDefaultNotebook(book.getAsJsonObject().get("defaultNotebook").getAsBoolean());
                    answer.write(thrift);
                }
                thrift.writeListEnd();
            } else if (notebook == null) {
                thrift.writeFieldBegin(new TField("notFoundException", TType.STRUCT, (short) 3));
                EDAMNotFoundException notFound = new EDAMNotFoundException();
                notFound.setIdentifier("Note.notebookGuid");
                notFound.write(thrift);
            } else {
                note.setGuid(UUID.randomUUID().toString());
                note.setNotebookGuid(Store.text(notebook, "guid"));
                JsonObject kept = new JsonObject();
                kept.addProperty("host", call.host);
                kept.addProperty("guid", note.getGuid());
                kept.addProperty("title", note.getTitle());
                kept.addProperty("content", note.getContent());
                kept.addProperty("notebookGuid", note.getNotebookGuid());
                kept.addProperty("notebook", Store.text(notebook, "name"));
                JsonArray tags = new JsonArray();
                if (note.getTagNames() != null) {
                    note.getTagNames().forEach(tags::add);
                }
                kept.add("tagNames", tags);
                kept.addProperty("sourceURL", note.getAttributes() == null ? null : note.getAttributes().getSourceURL());
                store.list("evernote_notes").add(kept);
                thrift.writeFieldBegin(new TField("success", TType.STRUCT, (short) 0));
                note.write(thrift);
            }
        }
        thrift.writeFieldEnd();
        thrift.writeFieldStop();
        thrift.writeStructEnd();
        thrift.writeMessageEnd();
        return new AppServer.Reply(200, "application/x-thrift", bytes.out.toByteArray());
    }

    /** The account's notebooks; its default one is made at its first use. */
    private static JsonArray notebooks(Store store, String host) {
        JsonArray notebooks = store.list("evernote_notebooks/" + host);
        if (notebooks.size() == 0) {
            JsonObject notebook = new JsonObject();
            notebook.addProperty("guid", UUID.randomUUID().toString());
            notebook.addProperty("name", "app.yinxiang.com".equals(host) ? "我的第一个笔记本" : "First Notebook");
            notebook.addProperty("defaultNotebook", true);
            notebooks.add(notebook);
        }
        return notebooks;
    }

    /** The notebook a note goes to: the one it names, else the default one; null when the account has no such notebook. */
    private static JsonObject notebook(JsonArray notebooks, Note note) {
        for (JsonElement book : notebooks) {
            JsonObject notebook = book.getAsJsonObject();
            if (note.isSetNotebookGuid() ? note.getNotebookGuid().equals(Store.text(notebook, "guid")) : notebook.get("defaultNotebook").getAsBoolean()) {
                return notebook;
            }
        }
        return null;
    }

    private static String secret() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /** Thrift's transport over a call's body, and over the answer's bytes. */
    private static final class Bytes extends TTransport {
        private final ByteArrayInputStream in;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Bytes(byte[] body) {
            in = new ByteArrayInputStream(body);
        }

        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public int read(byte[] buffer, int offset, int length) {
            return in.read(buffer, offset, length);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) {
            out.write(buffer, offset, length);
        }
    }
}
