// Stand-in for the union server, the maker's server, which can't be had here: a small server on the
// JDK's com.sun.net.httpserver that takes each report and preload request, answers 200, and keeps
// and prints each one as it came.
package com.lannevel.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UnionServer {
    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<String>();

    public UnionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String request = exchange.getRequestURI().toString();
                received.add(request);
                System.out.println("union server received " + request);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * Each request's path and query, in the order they came.
     */
    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }
}
