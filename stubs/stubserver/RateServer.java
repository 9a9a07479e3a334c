// Stand-in for the Bank of China rate search page (https://srh.bankofchina.com/search/whpj/searchen.jsp),
// which Exchangerate POSTs to; point the default-SharedPreferences key "rate_server" at this server.
// It answers with a page of the real shape (first table with "Currency Name": header row, then one data row
// of 7 cells: name .. middle rate, publish time) from rates.csv; a code without a rate gets no data row.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class RateServer {
    public static final String RATES = "stubs/stubserver/rates.csv";

    /** Starts on 127.0.0.1:port (0 = a free port); the port is server.getAddress().getPort(). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search/whpj/searchen.jsp", exchange -> {
            Map<String, String> q = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) q.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            String row = "";
            String best = "";
            // the newest rate of the code dated on or before the requested day
            for (String line : Files.readAllLines(Paths.get(RATES), StandardCharsets.UTF_8)) {
                String[] f = line.split(",");
                if (line.startsWith("#") || f.length < 4 || !f[0].equals(q.get("pjname"))) continue;
                if (f[1].compareTo(q.getOrDefault("erectDate", "")) <= 0 && f[1].compareTo(best) > 0) {
                    best = f[1];
                    row = "<tr><td>" + f[0] + "</td><td></td><td></td><td></td><td></td><td>" + f[2] + "</td><td>" + f[3] + "</td></tr>";
                }
            }
            byte[] page = ("<html><body><form><input type=\"hidden\" name=\"page\" value=\"1\"></form>"
                    + "<table><tr><th>Currency Name</th><th>Buying Rate</th><th>Cash Buying Rate</th><th>Selling Rate</th>"
                    + "<th>Cash Selling Rate</th><th>Middle Rate</th><th>Pub Time</th></tr>" + row + "</table></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("rate_server = http://127.0.0.1:" + server.getAddress().getPort());
    }
}
