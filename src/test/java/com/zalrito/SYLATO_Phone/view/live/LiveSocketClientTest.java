/*
 * Runs a java_websocket server on the loopback address and drives LiveSocketClient against it. The
 * first test sends an emoji batch and parses the JSON the server received. It then broadcasts a
 * room message and idles the main looper until the client's handler gets the model out of the
 * message's Bundle. The second test closes the connection from the server side, so the client must
 * reconnect before its sends reach the server again. Every wait is a loop bounded at 30 s, and
 * each test releases the client before stopping the server.
 */
package com.zalrito.SYLATO_Phone.view.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live room's emoji socket: emojis sent to the room, the room's emojis handed to the page. */
@RunWith(RobolectricTestRunner.class)
public class LiveSocketClientTest {

    /** Plays the room's socket server on this machine: keeps what clients send. */
    static class RoomServer extends WebSocketServer {
        /**
         * onMessage fills this on the server's own thread and the test thread drains it, so a
         * blocking queue carries messages across threads and lets the test wait with a timeout
         * through poll.
         */
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        /**
         * Counted down once, in onStart, so the test waits for the listening socket before it
         * reads getPort.
         */
        final CountDownLatch started = new CountDownLatch(1);

        RoomServer() {
            // Port 0 lets the system pick a free port; after start, getPort gives the one chosen.
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) {}
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
        @Override public void onMessage(WebSocket conn, String message) { received.add(message); }
        @Override public void onError(WebSocket conn, Exception ex) {}
        @Override public void onStart() { started.countDown(); }
    }

    @Test
    public void emojisReachTheRoomAndTheRoomsEmojisReachThePage() throws Exception {
        RoomServer server = new RoomServer();
        server.start();
        assertTrue(server.started.await(30, TimeUnit.SECONDS));
        LiveSocketClient client = new LiveSocketClient(new URI("ws://127.0.0.1:" + server.getPort()));
        List<LiveEmojiMsgModel> shown = new ArrayList<>();
        // This handler sits on the main looper, so it only runs when the test idles that looper,
        // as the loop after the broadcast does.
        client.setMessageHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                shown.add(msg.getData().getParcelable("emoji_model"));
            }
        });
        client.connect();

        LiveEmojiInfoModel like = new LiveEmojiInfoModel();
        like.setKey("like");
        like.setNum(3);
        ArrayList<LiveEmojiInfoModel> emojis = new ArrayList<>();
        emojis.add(like);
        // Sending waits for the socket to open; the sent batch is then emptied.
        for (long end = System.currentTimeMillis() + 30000; !emojis.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            client.sendEmojis(emojis);
        }
        // Waits up to 30 s for the first message; a null here means nothing came and the next
        // assertion fails.
        String sent = server.received.poll(30, TimeUnit.SECONDS);
        assertNotNull(sent);
        JSONObject json = new JSONObject(sent);
        assertEquals("emoji", json.getString("msg_type"));
        assertEquals("like", json.getJSONArray("emoji_info").getJSONObject(0).getString("key"));
        assertEquals(3, json.getJSONArray("emoji_info").getJSONObject(0).getInt("num"));

        // broadcast goes to every open connection, here the single client; the emoji sits under
        // data, inside a stat envelope.
        server.broadcast("{\"stat\":\"1\",\"data\":{\"type\":\"msg\",\"msg_type\":\"emoji\",\"emoji_info\":[{\"key\":\"flower\",\"num\":2}]}}");
        for (long end = System.currentTimeMillis() + 30000; shown.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One broadcast should give exactly one handler message and so one model.
        assertEquals(1, shown.size());
        assertEquals("flower", shown.get(0).getEmojiInfo().get(0).getKey());
        assertEquals(2, shown.get(0).getEmojiInfo().get(0).getNum());

        client.release();
        server.stop();
    }

    @Test
    public void emojisReachTheRoomAgainAfterTheRoomDropsTheLine() throws Exception {
        RoomServer server = new RoomServer();
        server.start();
        assertTrue(server.started.await(30, TimeUnit.SECONDS));
        LiveSocketClient client = new LiveSocketClient(new URI("ws://127.0.0.1:" + server.getPort()));
        client.connect();
        LiveEmojiInfoModel like = new LiveEmojiInfoModel();
        like.setKey("like");
        like.setNum(1);
        ArrayList<LiveEmojiInfoModel> emojis = new ArrayList<>();
        // The empty body just waits, up to 30 s, for the server to list the client's connection;
        // closing before that would close nothing.
        for (long end = System.currentTimeMillis() + 30000; server.getConnections().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
        }
        for (WebSocket line : server.getConnections()) {
            line.close();
        }
        // Until the client sees the line closed, a send empties the batch.
        for (long end = System.currentTimeMillis() + 30000; emojis.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // The same emoji is put back each round because a send empties the list; the loop ends
            // at the first round where the list is still filled after the send.
            emojis.add(like);
            client.sendEmojis(emojis);
        }
        // Drops whatever arrived before this point, so the poll below reads a message received
        // after the clear.
        server.received.clear();
        // The client reconnects on its own, a reconnect delay (5 s) at a time.
        for (long end = System.currentTimeMillis() + 30000; !emojis.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // idleFor moves the main looper's clock on 5 s each round and runs the delayed tasks
            // due in that span, without waiting that long in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            client.sendEmojis(emojis);
        }
        String sent = server.received.poll(30, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertEquals("like", new JSONObject(sent).getJSONArray("emoji_info").getJSONObject(0).getString("key"));

        client.release();
        server.stop();
    }
}
