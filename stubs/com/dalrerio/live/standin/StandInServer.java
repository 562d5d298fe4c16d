// Stands in for the content server: answers the program's "?service=" calls from stubs/data, serves media files, images and web pages, and records BI posts.
package com.dalrerio.live.standin;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1; start() sets the System property "live.host" (the one host setting,
 * read by Common.getServerHost()) to its url(). GET with a "service" parameter (or on the paths
 * /Service/V5/Program and /Service/V5/LiveProgram) answers the JSON StandInContent computes, with the
 * data's paths ("/...") made absolute, or 404 {"status":-1}; GET /media/NAME serves a media of
 * media.json or an ended programme's review (header X-Media-Duration in seconds when finite; what
 * follows "&amp;" in NAME is ignored), else 404; GET /img/NAME a one-pixel PNG; GET /web/NAME the web
 * page NAME of the data's web directory (else a "404 Not Found" page); POST .../log records
 * a BI event. Data: the directory of System property "live.standin.data", default stubs/data.
 */
public class StandInServer {
    public static final String HOST_PROPERTY = "live.host";
    public static final String DATA_PROPERTY = "live.standin.data";
    public static final String DURATION_HEADER = "X-Media-Duration";

    private static final byte[] MEDIA = new byte[16 * 1024];
    private static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final StandInContent mContent;
    private final List<String> mBiPosts = Collections.synchronizedList(new ArrayList<String>());
    private final String mUrl;
    private final File mWebDir;

    private StandInServer(int port, File dataDir) throws IOException {
        mContent = new StandInContent(dataDir);
        mWebDir = new File(dataDir, "web");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    System.err.println("StandInServer: " + exchange.getRequestURI() + " failed: " + e);
                    send(exchange, 500, JSON, "{\"status\":-1}", null);
                } finally {
                    exchange.close();
                }
            }
        });
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Starts the server on port (0 = any free port) and points the host setting at it. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port, new File(System.getProperty(DATA_PROPERTY, "stubs/data")));
        server.mServer.start();
        System.setProperty(HOST_PROPERTY, server.url());
        return server;
    }

    public String url() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The bodies of the BI posts received so far, oldest first. */
    public List<String> biPosts() {
        return new ArrayList<String>(mBiPosts);
    }

    /** Runs the server alone: java ... StandInServer [port] (default 18080). */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in content server on " + server.url());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/log")) {
            mBiPosts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, JSON, "{\"status\":200}", null);
        } else if (path.startsWith("/media/")) {
            long seconds = mContent.mediaSeconds(decode(path.substring("/media/".length()).split("&")[0]));
            send(exchange, seconds < 0 ? 404 : 200, "video/mp2t", seconds < 0 ? new byte[0] : MEDIA, seconds > 0 ? String.valueOf(seconds) : null);
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", IMAGE, null);
        } else if (path.startsWith("/web/")) {
            File page = new File(mWebDir, decode(path.substring("/web/".length())));
            boolean found = page.isFile() && page.getParentFile().equals(mWebDir);
            send(exchange, found ? 200 : 404, "text/html; charset=utf-8", found ? java.nio.file.Files.readAllBytes(page.toPath())
                    : "<html><head><title>404 Not Found</title></head><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8), null);
        } else {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            JsonElement answer = mContent.answer(query.containsKey("service") ? query.get("service") : path, query);
            // every string that starts with "/" (a path of the data) is made absolute on url()
            send(exchange, answer == null ? 404 : 200, JSON, answer == null ? "{\"status\":-1}"
                    : answer.toString().replace("\"/", "\"" + mUrl + "/"), null);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body, String duration) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8), duration);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body, String duration) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (duration != null) {
            exchange.getResponseHeaders().set(DURATION_HEADER, duration);
        }
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
