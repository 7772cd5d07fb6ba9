// Stand-in for the privacy config server at https://api.example (it can't be had): it answers a config request with the JSON file it was given, for the posted app_id, and an id request with a new id.
package sdk.privacy.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1. Point the app at it with the system property privacy.config.host set to
 * the address that main prints.
 */
public class ConfigServer {

    private static final Pattern APP_ID = Pattern.compile("\"app_id\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;

    private ConfigServer(int port, final File config) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The file is read at each request, so a changed file is served from then on.
        server.createContext("/api/product/app/ad_info", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher posted = APP_ID.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String query = exchange.getRequestURI().getQuery();
                // The app id is posted and repeated in the query; an answer needs both, the same.
                if (posted.find() && !posted.group(1).isEmpty() && ("app_id=" + posted.group(1)).equals(query)) {
                    answer(exchange, 200, Files.readAllBytes(config.toPath()));
                } else {
                    answer(exchange, 400, "app_id missing".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/api/device/first_id", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /**
     * Port 0 picks a free port; getPort tells which.
     */
    public static ConfigServer start(int port, File config) throws IOException {
        return new ConfigServer(port, config);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Arguments: port, config file.
     */
    public static void main(String[] args) throws IOException {
        ConfigServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("privacy.config.host=http://127.0.0.1:" + server.getPort());
    }
}
