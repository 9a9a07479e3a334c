// Stand-in for the flag site http://country.911cha.com/ that CurrencyScraper reads; point the
// default-SharedPreferences key "flag_server" at this server (with a trailing "/").
// POST / (q=<country>) answers a search page whose second div.mcon links to the country page,
// GET <x>.html answers the country page with <img alt="<country>国旗" src="flag/placeholder.png">,
// and any other GET answers a small placeholder flag drawn here at start.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class FlagServer {

    /** Starts on 127.0.0.1:port (0 = a free port); the port is server.getAddress().getPort(). */
    public static HttpServer start(int port) throws IOException {
        BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 30, 20);
        g.setColor(Color.YELLOW);
        g.fillRect(3, 3, 6, 6);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] flag = png.toByteArray();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type = "text/html;charset=utf-8";
            if ("POST".equals(exchange.getRequestMethod())) {
                String form;
                try (InputStream in = exchange.getRequestBody()) {
                    form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                String country = URLDecoder.decode(form.startsWith("q=") ? form.substring(2) : form, "UTF-8");
                body = ("<html><body><div class=\"mcon\">search</div><div class=\"mcon\"><ul><li><a href=\"c/"
                        + URLEncoder.encode(country, "UTF-8") + ".html\">" + country + "</a></li></ul></div></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".html")) {
                String country = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1, path.length() - 5), "UTF-8");
                body = ("<html><body><img alt=\"" + country + "国旗\" src=\"flag/placeholder.png\"></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                body = flag;
                type = "image/png";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        System.out.println("flag_server = http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
