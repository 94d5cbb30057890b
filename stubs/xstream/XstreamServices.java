/*
 * Stand-in (not the real services) for the servers of the com.brivetor.app.patch helpers, one JDK
 * HTTP server on 127.0.0.1, state in memory:
 *   device sync (DeviceSyncApi):  POST /api/sync/pair?channel=C,
 *                                 GET  /api/sync/snapshot?channel=C  -> {"revision":N,"ciphertext":...},
 *                                 PUT  /api/sync/snapshot?channel=C&revision=N  (409 unless N is current)
 *   managed updates (ManagedUpdates): GET /api/updates/premium-64-bit and -32-bit describe the APK
 *                                 given on the command line (size and SHA-256 computed from the file),
 *                                 GET /api/update-download/<id> serves it.
 *   panel config (PanelServerConfig): GET /api/device/config -> a SHA256withRSA envelope of
 *                                 {"schema":1,"revision":1,"serverUrl":<this server>}, signed with a
 *                                 key pair made at start: the maker's private key is not had, so the
 *                                 app's embedded key refuses it. Each request is printed to stdout.
 * Usage: java stubs/xstream/XstreamServices.java PORT [APK VERSION_CODE VERSION_NAME]
 * It prints "listening on http://127.0.0.1:PORT" once it is up (PORT 0 picks a free port).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sync requests go through one synchronized handler that shares two maps keyed by channel:
 * revisions records which channels are paired and their current revision, and snapshots holds the
 * last stored text. Pairing adds revision 0 if the channel is new, and a second pairing leaves it
 * unchanged. A PUT at revision 0 stores the body and answers revision 1; a PUT at any other
 * revision gets 409 and stores nothing, though its body is still read first. The config envelope
 * and update metadata are built once in main, before start, and every request then gets those same
 * bytes.
 */
public class XstreamServices {
    private static final Map<String, String> snapshots = new HashMap<>();
    private static final Map<String, Long> revisions = new HashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/sync/", XstreamServices::sync);
        byte[] config = ("{\"schema\":1,\"revision\":1,\"serverUrl\":" + quote(base) + "}").getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        signer.update(config);
        byte[] envelope = ("{\"algorithm\":\"SHA256withRSA\",\"payload\":" + quote(Base64.getEncoder().encodeToString(config))
                + ",\"signature\":" + quote(Base64.getEncoder().encodeToString(signer.sign())) + "}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/api/device/config", exchange -> {
            System.out.println("GET /api/device/config");
            send(exchange, 200, envelope);
        });
        if (args.length >= 3) {
            byte[] apk = Files.readAllBytes(Path.of(args[1]));
            String id = UUID.nameUUIDFromBytes(apk).toString();
            StringBuilder sha = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) sha.append(String.format("%02x", b & 0xff));
            String release = "{\"available\":true,\"packageName\":\"com.brivetor.app\",\"versionCode\":" + Long.parseLong(args[2])
                    + ",\"versionName\":" + quote(args.length > 3 ? args[3] : args[2]) + ",\"notes\":" + quote("Release " + args[2])
                    + ",\"size\":" + apk.length + ",\"sha256\":\"" + sha + "\",\"apkUrl\":\"" + base + "/api/update-download/" + id + "\"}";
            server.createContext("/api/updates/", exchange -> send(exchange, 200, release.getBytes(StandardCharsets.UTF_8)));
            server.createContext("/api/update-download/" + id, exchange -> send(exchange, 200, apk));
        } else {
            server.createContext("/api/updates/", exchange -> send(exchange, 200, "{\"available\":false}".getBytes(StandardCharsets.UTF_8)));
        }
        server.start();
        System.out.println("listening on " + base);
    }

    private static synchronized void sync(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String channel = query.get("channel");
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (channel == null || !channel.matches("[0-9a-f]{64}")) { send(exchange, 400, new byte[0]); return; }
        if (path.equals("/api/sync/pair") && method.equals("POST")) {
            revisions.putIfAbsent(channel, 0L);
            send(exchange, 204, null);
        } else if (!revisions.containsKey(channel)) {
            send(exchange, 404, new byte[0]);
        } else if (path.equals("/api/sync/snapshot") && method.equals("GET")) {
            String text = snapshots.get(channel);
            send(exchange, 200, ("{\"revision\":" + revisions.get(channel) + ",\"ciphertext\":"
                    + (text == null ? "null" : quote(text)) + "}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/sync/snapshot") && method.equals("PUT")) {
            long revision = Long.parseLong(query.getOrDefault("revision", "-1"));
            byte[] body = read(exchange.getRequestBody());
            if (revision != revisions.get(channel)) { send(exchange, 409, new byte[0]); return; }
            snapshots.put(channel, new String(body, StandardCharsets.UTF_8));
            revisions.put(channel, revision + 1);
            send(exchange, 200, ("{\"revision\":" + (revision + 1) + "}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        exchange.close();
    }
}
