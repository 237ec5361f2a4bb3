/** Stand-in for the app's API server and its bundle update server: a JDK HttpServer on localhost (plain replacement, see README). */
package com.velralio.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GET /rnupdate/&lt;module&gt;.json?version=V answers the descriptor folder's &lt;module&gt;.json (a PackageJson)
 * when its version is newer than V, else {}; GET /rnupdate/&lt;module&gt;.zip serves that module's patch zip.
 * Any other request is answered with what it received: {"method","path","query","body"}.
 * Run: LocalServer PORT DESCRIPTOR_FOLDER (port 0 picks a free one).
 */
public class LocalServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "updates"));
        System.out.println("LocalServer: http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                byte[] body = exchange.getRequestBody().readAllBytes();
                int code = 200;
                byte[] out;
                try {
                    if (path.startsWith("/rnupdate/")) {
                        File file = new File(folder, path.substring("/rnupdate/".length()));
                        if (path.endsWith(".json")) {
                            out = "{}".getBytes(StandardCharsets.UTF_8);
                            if (file.isFile() && isNewer(file, param(query, "version"))) {
                                out = Files.readAllBytes(file.toPath());
                            }
                        } else if (file.isFile()) {
                            out = Files.readAllBytes(file.toPath());
                        } else {
                            code = 404;
                            out = ("no " + file).getBytes(StandardCharsets.UTF_8);
                        }
                    } else {
                        JsonObject echo = new JsonObject();
                        echo.addProperty("method", exchange.getRequestMethod());
                        echo.addProperty("path", path);
                        echo.addProperty("query", query);
                        echo.addProperty("body", new String(body, StandardCharsets.UTF_8));
                        out = echo.toString().getBytes(StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    code = 500;
                    out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                System.out.println("LocalServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
                exchange.sendResponseHeaders(code, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        return server;
    }

    /** the descriptor's version is newer than the asked one (numbers; any other string: differs) */
    private static boolean isNewer(File descriptor, String asked) throws IOException {
        String version = JsonParser.parseString(new String(Files.readAllBytes(descriptor.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().get("version").getAsString();
        try {
            return asked == null || Long.parseLong(version) > Long.parseLong(asked);
        } catch (NumberFormatException e) {
            return !version.equals(asked);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
