package com.android.playerplugin;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on the daemon's port, records each cmd.xml query and answers with the status and body
 * that the test sets.
 */
class DaemonServer implements Closeable {
    final List<String> queries = new CopyOnWriteArrayList<>();
    volatile int status = 200;
    volatile String body = "";
    private final HttpServer server;

    DaemonServer() throws IOException {
        // Binding throws IOException if the port is already taken, so only one instance or daemon
        // can hold it at a time.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9906), 0);
        server.createContext("/cmd.xml", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
