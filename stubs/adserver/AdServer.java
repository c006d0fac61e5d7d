/*
 * Stand-in for the ad server, for running and testing the game here: it is not the real ad
 * service. The game reaches it through the JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the ad host named in the game's URLs stays as it is. It serves one
 * banner ad per GetAds request, the banner image it draws, a user agent made from the model, and
 * the beacon. Each request is logged on one line.
 *
 * Usage: java stubs/adserver/AdServer.java PORT
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AdServer {

    private static final String BASE = "/Advertisement/1.1/";

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Listens on 127.0.0.1 at the port (0 picks a free one) and returns the running server. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        System.out.println("ad server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (body.isEmpty() ? "" : " " + body));
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE;
        if (path.equals(BASE + "GetAds") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> ad = form(body);
            String aid = ad.getOrDefault("aid", "");
            String json = "{\"isAdFound\":\"true\""
                    + ",\"url\":\"" + host + "Click?aid=" + aid + "\""
                    + ",\"image\":\"" + host + "Banner?aid=" + aid + "&width=" + ad.getOrDefault("width", "240") + "\""
                    + ",\"type\":\"image/png\""
                    + ",\"text\":\"Banner for " + aid + "\""
                    + ",\"ShowAt\":\"banner\""
                    + ",\"BeaconURL\":\"" + host + "Beacon?aid=" + aid + "\"}";
            reply(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(BASE + "Banner")) {
            reply(exchange, "image/png", banner(Integer.parseInt(query.get("width")), query.getOrDefault("aid", "")));
        } else if (path.equals(BASE + "GetUserAgent") && query.containsKey("model")) {
            String userAgent = query.get("model") + "/1.0 Profile/MIDP-2.0 Configuration/CLDC-1.1";
            reply(exchange, "text/plain", userAgent.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(BASE + "Beacon")) {
            reply(exchange, "text/plain", ("counted " + query.getOrDefault("aid", "")).getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** A banner as wide as asked and 50 px high, its colour taken from the app id. */
    private static byte[] banner(int width, String aid) throws IOException {
        BufferedImage image = new BufferedImage(width, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((aid.hashCode() & 0xff) / 255f, 0.7f, 0.8f)));
        g.fillRect(0, 0, width, 50);
        g.setColor(Color.WHITE);
        g.drawRect(2, 2, width - 5, 45);
        for (int x = 10; x < width; x += 20) {
            g.fillRect(x, 20, 10, 10);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
