// Stands in for the app's servers and for the storage services that they hand uploads to: videos
// (the app's server names a key and an upload token, the file goes to the storage's upload hosts
// in one form or in blocks, then the app reports it done and gets its address) and the rich
// editor's pictures (the app's server gives short-lived credentials for a bucket, the file is PUT
// into it). What is uploaded is kept and served back from its address. Also the font download.
package com.zalrito.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

final class MediaApi {

    /** The upload hosts of the storage's region that QiniuUploader picks (Zone.zone0). */
    private static final String[] UPLOAD_HOSTS = {"upload.qiniu.com", "up.qiniu.com"};
    private static final String VIDEO_HOST = "http://video.zalrito.com/";
    private static final String BUCKET = "media";
    private static final String OSS_ENDPOINT = "http://oss.zalrito.com";

    /** The blocks of a video sent in parts, by the ctx that answered each. */
    private static final Map<String, byte[]> blocks = new ConcurrentHashMap<>();

    static void register(AppServer server) {
        Store store = server.store;

        // video_upload_pre (PostUploadTask) and upload_media.php (VideoUploadTask), AppUpVideoResult:
        // a video already sent whole (same raw_md5) answers its address; otherwise a key and a
        // token for the upload hosts.
        AppServer.Handler prepare = call -> {
            JsonObject media = null;
            synchronized (store) {
                for (com.google.gson.JsonElement item : store.list("media")) {
                    JsonObject known = item.getAsJsonObject();
                    if (Store.text(known, "raw_md5").equals(call.param("raw_md5")) && "Y".equals(Store.text(known, "is_uploaded"))
                            || Store.text(known, "id").equals(call.param("media_id"))) {
                        media = known;
                    }
                }
                if (media == null) {
                    media = new JsonObject();
                    String id = store.newId();
                    media.addProperty("id", id);
                    media.addProperty("key", "video/" + id + ".mp4");
                    media.addProperty("raw_md5", call.param("raw_md5"));
                    media.addProperty("is_uploaded", "N");
                    JsonObject policy = new JsonObject();
                    policy.addProperty("scope", BUCKET + ":" + Store.text(media, "key"));
                    policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                    media.addProperty("token", "stand-in:" + Long.toHexString(new java.security.SecureRandom().nextLong()) + ":"
                            + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8)));
                    store.list("media").add(media);
                }
            }
            return AppServer.ok(media.deepCopy());
        };
        server.route("/api/video_upload_pre.php", prepare);
        server.route("/app/media/upload_media.php", prepare);

        // video_upload (PostUploadTask) and video_upload_success.php (VideoUploadTask): the video of
        // media_id has arrived when hash is the hash of what the upload hosts received for its key.
        AppServer.Handler done = call -> {
            JsonObject media = store.find("media", "id", call.param("media_id"));
            if (media == null) {
                return AppServer.fail("视频不存在");
            }
            byte[] video = store.uploads.get(Store.text(media, "key"));
            if (video == null || !hash(video).equals(call.param("hash"))) {
                return AppServer.fail("视频上传未完成");
            }
            synchronized (store) {
                media.addProperty("is_uploaded", "Y");
                media.addProperty("url", VIDEO_HOST + Store.text(media, "key"));
            }
            return AppServer.ok(media.deepCopy());
        };
        server.route("/api/video_upload.php", done);
        server.route("/app/media/video_upload_success.php", done);

        // The upload hosts: a form (token, key, file), or blocks (mkblk, bput) joined by mkfile; the
        // token must be one that prepare gave for that key.
        for (String host : UPLOAD_HOSTS) {
            server.route(host, call -> upload(store, call));
        }
        server.route("video.zalrito.com", call -> served(store, call, "video/mp4"));

        // The reading font that the settings download (UpdateFontActivity, SettingOptionsActivity):
        // context.ttf beside this class, a copy of a font of this machine (DejaVu Sans).
        server.route("/apk/context.ttf", call -> {
            try (java.io.InputStream font = MediaApi.class.getResourceAsStream("context.ttf")) {
                return new AppServer.Reply(200, "font/ttf", font.readAllBytes());
            }
        });

        // AliyunOssUploadTask.fetchStsConfig (AliYunOssConfigResult): credentials for the bucket
        // that the editor's pictures are PUT into, and the address they are then read from.
        server.route("/media/aliyun/sts.php", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("accesskey_id", "stand-in");
            data.addProperty("accesskey_secret", Long.toHexString(new java.security.SecureRandom().nextLong()));
            data.addProperty("security_token", Long.toHexString(new java.security.SecureRandom().nextLong()));
            data.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).toString());
            data.addProperty("bucket_name", BUCKET);
            data.addProperty("endpoint", OSS_ENDPOINT);
            data.addProperty("endpoint_dir", "editor/");
            return AppServer.ok(data);
        });
        // The bucket: a PUT keeps the object (answered with its ETag and CRC-64 as OSS does), a GET
        // reads it back; reached by the endpoint's host or by the bucket's own.
        AppServer.Handler bucket = call -> {
            String key = call.path.substring(1);
            if (!"PUT".equals(call.method)) {
                return served(store, call, "image/jpeg");
            }
            store.uploads.put(key, call.body);
            AppServer.Reply reply = new AppServer.Reply(200, "text/plain", new byte[0]);
            reply.headers.put("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(call.body)).toUpperCase() + "\"");
            reply.headers.put("x-oss-request-id", store.newId());
            reply.headers.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(call.body)));
            return reply;
        };
        server.route(OSS_ENDPOINT.substring(7), bucket);
        server.route(BUCKET + "." + OSS_ENDPOINT.substring(7), bucket);
    }

    private static Object upload(Store store, Call call) throws Exception {
        String token = call.path.startsWith("/mk") || call.path.startsWith("/bput")
                ? call.headers.getOrDefault("authorization", "").replaceFirst("^UpToken ", "") : call.param("token");
        JsonObject media = store.find("media", "token", token);
        if (media == null) {
            return qiniu(401, "{\"error\":\"bad token\"}");
        }
        String[] parts = call.path.split("/");
        JsonObject answer = new JsonObject();
        if (call.path.startsWith("/mkblk/") || call.path.startsWith("/bput/")) {
            byte[] before = call.path.startsWith("/bput/") ? blocks.remove(parts[2]) : new byte[0];
            if (before == null) {
                return qiniu(701, "{\"error\":\"no such block\"}");
            }
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(before);
            block.write(call.body);
            String ctx = store.newId();
            blocks.put(ctx, block.toByteArray());
            CRC32 crc = new CRC32();
            crc.update(call.body);
            answer.addProperty("ctx", ctx);
            answer.addProperty("checksum", hash(call.body));
            answer.addProperty("crc32", crc.getValue());
            answer.addProperty("offset", block.size());
            answer.addProperty("host", "http://" + call.host);
            answer.addProperty("expired_at", System.currentTimeMillis() / 1000 + 3600);
            return qiniu(200, answer.toString());
        }
        byte[] file;
        if (call.path.startsWith("/mkfile/")) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (String ctx : new String(call.body, StandardCharsets.UTF_8).split(",")) {
                byte[] block = blocks.remove(ctx.trim());
                if (block == null) {
                    return qiniu(701, "{\"error\":\"no such block\"}");
                }
                whole.write(block);
            }
            file = whole.toByteArray();
        } else {
            file = call.files.get("file");
        }
        if (file == null) {
            return qiniu(400, "{\"error\":\"no file\"}");
        }
        store.uploads.put(Store.text(media, "key"), file);
        answer.addProperty("hash", hash(file));
        answer.addProperty("key", Store.text(media, "key"));
        return qiniu(200, answer.toString());
    }

    /** An answer of the upload hosts, with the request id that their clients look for. */
    private static AppServer.Reply qiniu(int status, String json) {
        AppServer.Reply reply = new AppServer.Reply(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        reply.headers.put("X-Reqid", Long.toHexString(System.nanoTime()));
        return reply;
    }

    private static Object served(Store store, Call call, String type) {
        byte[] data = store.uploads.get(call.path.substring(1));
        return data == null ? new AppServer.Reply(404, "text/plain", new byte[0]) : new AppServer.Reply(200, type, data);
    }

    /** The storage's hash of a file: the SHA-1 of it, or of its 4 MB blocks' SHA-1s, url-safe Base64. */
    static String hash(byte[] data) throws Exception {
        int block = 4 << 20;
        byte[] digest;
        byte prefix = 0x16;
        if (data.length <= block) {
            digest = MessageDigest.getInstance("SHA-1").digest(data);
        } else {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int from = 0; from < data.length; from += block) {
                MessageDigest one = MessageDigest.getInstance("SHA-1");
                one.update(data, from, Math.min(block, data.length - from));
                all.update(one.digest());
            }
            digest = all.digest();
            prefix = (byte) 0x96;
        }
        byte[] tagged = new byte[digest.length + 1];
        tagged[0] = prefix;
        System.arraycopy(digest, 0, tagged, 1, digest.length);
        return Base64.getUrlEncoder().encodeToString(tagged);
    }

    /** CRC-64/ECMA-182 as OSS gives it (reflected, all ones in and out). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
