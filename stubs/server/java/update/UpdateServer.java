// Stand-in for the update server behind the settings' update check (update-server.example), which
// cannot be had: it knows one latest version code and answers whether the version code a client
// sends is older.
// Start: java -cp <test classpath> update.UpdateServer [port] [latest version code]   (8080, 1)
package update;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int latest = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ddn_app/AppUpdate", exchange -> {
            int given = -1;
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                if (pair.startsWith("versionCode=")) {
                    given = Integer.parseInt(URLDecoder.decode(pair.substring(12), "UTF-8"));
                }
            }
            byte[] body = ("{\"code\":0,\"data\":{\"versionCode\":" + latest + ",\"update\":" + (given >= 0 && given < latest) + "}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(given >= 0 ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("update server on port " + port + ", latest version " + latest);
    }
}
