// Stand-in for the poem server that MineFragment POSTs to (see the class comment below).
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the poem server at http://203.0.113.10 that MineFragment POSTs to (/poetry).
 * It answers POST /poetry with the JSON array of poems (fields of bean.Question) in
 * stubs/stubserver/poems.json, read from the project root. The app finds it through the
 * default-SharedPreferences key "poem_server" (for example http://127.0.0.1:8090).
 * Start: java stubs/stubserver/PoemServer.java [port]   (from the project root; default port 8090)
 */
public class PoemServer {
    public static final String DATA = "stubs/stubserver/poems.json";

    /** Starts on 127.0.0.1; port 0 picks a free port (read it from getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        final byte[] body = Files.readAllBytes(Paths.get(DATA));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean ok = "POST".equals(exchange.getRequestMethod())
                    && exchange.getRequestURI().getPath().equals("/poetry");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("poem server: http://127.0.0.1:" + port + "  (POST /poetry)");
    }
}
