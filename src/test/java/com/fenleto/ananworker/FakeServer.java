package com.fenleto.ananworker;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A JDK HttpServer on 127.0.0.1 that answers each path under /wxj-server with the body a test gave
 * it (404 for any other) and records the parameters of each request. The app finds it through the
 * address setting, set here before Constants is first read.
 */
public class FakeServer {

    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final List<Map.Entry<String, Map<String, String>>> requests = new CopyOnWriteArrayList<>();
    private static final List<String> urls = new CopyOnWriteArrayList<>();

    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/wxj-server/", exchange -> {
                String path = exchange.getRequestURI().getPath().substring("/wxj-server".length());
                Map<String, String> p = new HashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), p);
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                requests.add(Map.entry(path, p));
                urls.add(exchange.getRequestURI().toString());
                String body = answers.get(path);
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(bytes);
                }
            });
            server.start();
            System.setProperty("ananworker.ip", "127.0.0.1:" + server.getAddress().getPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the answers and requests of the test before. */
    public static void reset() {
        answers.clear();
        requests.clear();
        urls.clear();
    }

    /** The URL of each request, query included, oldest first. */
    public static List<String> urls() {
        return urls;
    }

    /** Answers a path under /wxj-server, e.g. "/user/login.do", with this body ' read as ". */
    public static void answer(String path, String body) {
        answers.put(path, body.replace('\'', '"'));
    }

    /** The parameters of each request to a path, oldest first. */
    public static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : requests) {
            if (request.getKey().equals(path)) {
                list.add(request.getValue());
            }
        }
        return list;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
