package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the transaction server (list, submit, reject): the JDK's HTTP server on 127.0.0.1 and a free port. */
public final class TransactionServer {
    private final HttpServer http;
    // Pending transactions by id, each kept as its line: id, data, then the field values, tab-separated.
    private final Map<String, String> pending = new LinkedHashMap<>();
    private final List<String> records = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts the server with its transactions, each written "id\tdata\tfield1\tfield2...".
     * POST /list (token) answers the pending ones, one a line; POST /submit (id, token) and POST /reject (id)
     * record the action, drop the transaction and answer the pending ones left; an unknown id answers 404.
     */
    public TransactionServer(final String... transactions) throws IOException {
        for (String line : transactions) {
            this.pending.put(line.split("\t", 2)[0], line);
        }
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.http.createContext("/", this::handle);
        this.http.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + this.http.getAddress().getPort() + "/";
    }

    /** Each action received, in order: "submit <id> <token>" or "reject <id>". */
    public List<String> getRecords() {
        return this.records;
    }

    public void stop() {
        this.http.stop(0);
    }

    private synchronized void handle(final HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String action = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        String id = params.get("id");
        int status = 200;
        if ("list".equals(action)) {
            status = params.containsKey("token") ? 200 : 400;
        } else if (("submit".equals(action) && params.containsKey("token")) || "reject".equals(action)) {
            if (id != null && this.pending.remove(id) != null) {
                this.records.add("submit".equals(action) ? "submit " + id + " " + params.get("token") : "reject " + id);
            } else {
                status = 404;
            }
        } else {
            status = 404;
        }
        byte[] answer = status == 200 ? String.join("\n", this.pending.values()).getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
