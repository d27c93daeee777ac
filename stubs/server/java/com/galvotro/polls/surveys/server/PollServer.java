// Part of the small replacement of the app's PHP backend: the HTTP server that serves the scripts and uploads.
package com.galvotro.polls.surveys.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class PollServer {
    public final Store store;
    private final HttpServer http;
    private final Map<String, Script> scripts = new ConcurrentHashMap<>();

    private PollServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static PollServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            PollServer s = new PollServer(http, new Store(Files.createTempDirectory("polls-uploads")));
            AccountScripts.register(s);
            PollScripts.register(s);
            CommentScripts.register(s);
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "poll-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the poll server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/polls_API/";
    }

    public void register(String script, Script s) {
        scripts.put(script, s);
    }

    public static void main(String[] args) throws InterruptedException {
        PollServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int up = path.indexOf("/uploads/");
            if (up >= 0) {
                serveFile(ex, path.substring(up + "/uploads/".length()));
                return;
            }
            Script script = scripts.get(path.substring(path.lastIndexOf('/') + 1));
            if (script == null) {
                JsonObject o = new JsonObject();
                o.addProperty("error", "Unknown script " + path);
                send(ex, 404, o);
                return;
            }
            JsonObject answer;
            try {
                Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody(), store.uploadDir);
                synchronized (store) {
                    answer = script.run(req);
                }
            } catch (Exception e) {
                JsonObject o = new JsonObject();
                o.addProperty("error", String.valueOf(e));
                send(ex, 500, o);
                return;
            }
            send(ex, 200, answer);
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path file = store.uploadDir.resolve(rel).normalize();
        if (!file.startsWith(store.uploadDir) || !Files.isRegularFile(file)) {
            JsonObject o = new JsonObject();
            o.addProperty("error", "No such file");
            send(ex, 404, o);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject o) throws IOException {
        byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
