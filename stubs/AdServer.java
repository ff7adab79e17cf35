/*
 * Stand-in for the ad server, on loopback. The game's fixed ad address reaches it through the JVM
 * settings http.proxyHost and http.proxyPort, so requests arrive with the absolute address. The ad
 * request is answered with a page holding one link and one image, which it also serves (a blank
 * placeholder PNG); started with a second argument it answers "No Ad" instead.
 * Usage: java AdServer PORT [noad]
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AdServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1);
    }

    /** Starts the server on the given loopback port (0 picks a free one). */
    public static HttpServer start(int port, boolean noAd) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, noAd));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, boolean noAd) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        if (path.endsWith("/clientRequestHtmlAd")) {
            body = (noAd ? "No Ad" : "<html><body><a href=\"" + host + "/click?ad=1&amp;src=game\">"
                    + "<img src=\"" + host + "/ad.png\"/></a></body></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
        } else if (path.equals("/ad.png")) {
            BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 100; y++) {
                for (int x = 0; x < 200; x++) {
                    image.setRGB(x, y, 0xC0C0C0);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
