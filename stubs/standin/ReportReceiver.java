/*
 * A stand-in for the crash-report server, not rebuilt: a loopback HTTP server that takes the
 * reporter's form posts (fields data and project_id), records each as a map of its fields and
 * answers 200, or 500 while refusing is set. Start it with ReportReceiver.start() and point the reporter at url() (the system
 * property dormeria.reportUrl).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportReceiver {

    /** The form fields of every report posted, in order. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    /** Set: each post is recorded but answered with a server error. */
    public volatile boolean refusing;

    private final HttpServer server;

    public static ReportReceiver start() throws IOException {
        return new ReportReceiver();
    }

    protected ReportReceiver() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL the reporter posts to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/errors/report";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        reports.add(fields);
        exchange.sendResponseHeaders(refusing ? 500 : 200, -1);
        exchange.close();
    }
}
