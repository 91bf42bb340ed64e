// Stands in for the app's servers: the push server of the app's own push channel (PushService, an
// MQTT client of tcp://mt*.pushserver.example:80). A plain socket reaches it through the JVM's SOCKS
// setting, which AppServer.start() points at the stand-in; a SOCKS connection to any other address is
// refused. It keeps each device's session (its client id): a push (push(pk), as the editors send
// one) goes at once to the devices that are connected and waits for the others' next connection.
package com.zalrito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushBroker {

    private final Store store;
    /** The connected devices' streams, by client id. */
    private final Map<String, OutputStream> connected = new ConcurrentHashMap<>();

    PushBroker(Store store) {
        this.store = store;
    }

    /** Pushes the article pk to every device that has a session: now when connected, else later. */
    public void push(String pk) throws IOException {
        synchronized (store) {
            store.list("pushes").add(pk);
            for (JsonElement client : store.list("push_clients")) {
                store.list("push_queue/" + client.getAsString()).add(pk);
            }
        }
        for (String client : connected.keySet()) {
            deliver(client);
        }
    }

    /** A SOCKS 5 connection whose version byte has been read. */
    void serve(Socket socket, InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        OutputStream out = socket.getOutputStream();
        data.readFully(new byte[data.readUnsignedByte()]);
        out.write(new byte[]{5, 0});
        data.readUnsignedByte();
        int command = data.readUnsignedByte();
        data.readUnsignedByte();
        int type = data.readUnsignedByte();
        byte[] address = new byte[type == 3 ? data.readUnsignedByte() : type == 4 ? 16 : 4];
        data.readFully(address);
        String host = type == 3 ? new String(address, StandardCharsets.ISO_8859_1) : InetAddress.getByAddress(address).getHostAddress();
        int port = data.readUnsignedShort();
        boolean pushServer = command == 1 && host.endsWith(".pushserver.example");
        out.write(new byte[]{5, (byte) (pushServer ? 0 : 5), 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
        if (!pushServer) {
            System.err.println("app-server: no service at " + host + ":" + port);
            return;
        }
        socket.setSoTimeout(0);
        String client = null;
        try {
            while (true) {
                int header = data.read();
                if (header < 0) {
                    return;
                }
                int length = 0;
                for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
                    b = data.readUnsignedByte();
                    length |= (b & 0x7f) << shift;
                }
                byte[] body = new byte[length];
                data.readFully(body);
                switch (header >> 4) {
                    case 1: // CONNECT: protocol name, level, flags, keep-alive, then the client id
                        int at = 2 + ((body[0] & 0xff) << 8 | body[1] & 0xff) + 4;
                        client = new String(body, at + 2, (body[at] & 0xff) << 8 | body[at + 1] & 0xff, StandardCharsets.UTF_8);
                        synchronized (store) {
                            if (!store.list("push_clients").contains(new com.google.gson.JsonPrimitive(client))) {
                                store.list("push_clients").add(client);
                            }
                        }
                        write(out, new byte[]{0x20, 2, 0, 0});
                        connected.put(client, out);
                        deliver(client);
                        break;
                    case 8: // SUBSCRIBE: granted at QoS 0
                        ByteArrayOutputStream granted = new ByteArrayOutputStream();
                        granted.write(new byte[]{(byte) 0x90, 0, body[0], body[1]});
                        for (int i = 2; i < body.length; i += ((body[i] & 0xff) << 8 | body[i + 1] & 0xff) + 3) {
                            granted.write(0);
                        }
                        byte[] suback = granted.toByteArray();
                        suback[1] = (byte) (suback.length - 2);
                        write(out, suback);
                        break;
                    case 12: // PINGREQ
                        write(out, new byte[]{(byte) 0xd0, 0});
                        break;
                    case 14: // DISCONNECT
                        return;
                    default:
                        break;
                }
            }
        } finally {
            if (client != null) {
                connected.remove(client, out);
            }
        }
    }

    /** Sends a device the pushes that wait for it, as PushArrivedTask reads them. */
    private void deliver(String client) throws IOException {
        OutputStream out = connected.get(client);
        if (out == null) {
            return;
        }
        java.util.List<JsonObject> messages = new java.util.ArrayList<>();
        synchronized (store) {
            com.google.gson.JsonArray queue = store.list("push_queue/" + client);
            for (JsonElement pk : queue) {
                JsonObject article = store.find("articles", "pk", pk.getAsString());
                if (article != null) {
                    JsonObject push = new JsonObject();
                    push.addProperty("id", store.newId());
                    push.addProperty("pk", pk.getAsString());
                    push.addProperty("type", "a");
                    push.addProperty("title", Store.text(store.section("cover"), "title"));
                    push.addProperty("alert", Store.text(article, "title"));
                    push.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                    JsonObject message = new JsonObject();
                    message.add("data", push);
                    messages.add(message);
                }
            }
            while (queue.size() > 0) {
                queue.remove(0);
            }
        }
        for (JsonObject message : messages) {
            byte[] topic = client.getBytes(StandardCharsets.UTF_8);
            byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(0x30);
            int length = 2 + topic.length + payload.length;
            do {
                packet.write((length & 0x7f) | (length > 0x7f ? 0x80 : 0));
                length >>>= 7;
            } while (length > 0);
            packet.write(topic.length >> 8);
            packet.write(topic.length);
            packet.write(topic);
            packet.write(payload);
            write(out, packet.toByteArray());
        }
    }

    private static void write(OutputStream out, byte[] packet) throws IOException {
        synchronized (out) {
            out.write(packet);
            out.flush();
        }
    }
}
