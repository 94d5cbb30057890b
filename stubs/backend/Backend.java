// Stand-in for the maker's backend and licence server (not the real service). It ALWAYS refuses:
// every request (device registration, proof challenge and enrollment, activation, and the per-device
// sync endpoints) gets HTTP 403 with {"ok":false,"status":"refused"}, so no device is ever activated.
// Each request is logged to stdout as "METHOD /path". JDK only; run it with
//   java stubs/backend/Backend.java [port]        (default 8092)
// and start the app with -Dbackend.url=http://127.0.0.1:8092/ (network.BackendConfig).
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Backend {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8092), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] body = "{\"ok\":false,\"status\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        System.out.println("backend stand-in (refuses activation) on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
