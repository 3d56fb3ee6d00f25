// Stand-in for the maker's app-list service: serves a JSON data file over HTTP on 127.0.0.1.
package com.weltalin.app2019.multiplephotoblender.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class AppListServer {
    private AppListServer() {
    }

    /** Serves dataFile (read fresh each request) at any path; port 0 picks a free port. */
    public static HttpServer start(int port, final File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = Files.readAllBytes(dataFile.toPath());
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "stubs/applist.json");
        HttpServer server = start(port, data);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
