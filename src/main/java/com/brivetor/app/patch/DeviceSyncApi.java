/*
 * The sync server's client for DeviceSyncManager. A pairing code names one channel on the server,
 * sent only as the SHA-256 of the code (the code is also the key of the snapshot, so the server
 * never learns it). The channel holds one encrypted snapshot and its revision: fetch reads both,
 * upload replaces the snapshot only when the given revision is still the current one (otherwise
 * the server answers 409 and ConflictException is thrown). The server's address is the setting
 * "server_url" of the xstream_device_sync preferences, read by init.
 */
package com.brivetor.app.patch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

public final class DeviceSyncApi {
    private static final String DEFAULT_SERVER = "https://device-sync.example/api/sync";
    private static volatile String server = DEFAULT_SERVER;

    private DeviceSyncApi() {}

    public static final class Snapshot {
        public final String ciphertext;
        public final long revision;

        Snapshot(String ciphertext, long revision) {
            this.ciphertext = ciphertext;
            this.revision = revision;
        }
    }

    public static final class ConflictException extends IOException {
        ConflictException() { super("Snapshot revision changed"); }
    }

    public static void init(Context context) {
        server = context.getSharedPreferences("xstream_device_sync", Context.MODE_PRIVATE)
                .getString("server_url", DEFAULT_SERVER);
    }

    public static void pair(String pairCode) throws Exception {
        request("POST", "/pair?channel=" + channel(pairCode), "");
    }

    public static Snapshot fetch(String pairCode) throws Exception {
        JSONObject body = new JSONObject(request("GET", "/snapshot?channel=" + channel(pairCode), null));
        return new Snapshot(body.isNull("ciphertext") ? null : body.getString("ciphertext"), body.optLong("revision", 0L));
    }

    public static void upload(String pairCode, long revision, String ciphertext) throws Exception {
        request("PUT", "/snapshot?channel=" + channel(pairCode) + "&revision=" + revision, ciphertext);
    }

    private static String channel(String pairCode) throws Exception {
        String code = DeviceSyncCrypto.normalizePairCode(pairCode);
        if (code == null) throw new IllegalArgumentException("Invalid sync code");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
        return URLEncoder.encode(hex.toString(), "UTF-8");
    }

    private static String request(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(20_000);
        connection.setUseCaches(false);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_CONFLICT) throw new ConflictException();
            if (code / 100 != 2) throw new IOException("Sync server answered " + code);
            try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
