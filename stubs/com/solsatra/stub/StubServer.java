/*
 * Stand-in for the game's servers (catalogue, texts, update checks, config, game support check and
 * free downloads), which are not rebuilt. It answers on loopback, on the address that the hosts
 * file gives "shop.example" (where every placeholder host points), on each port that its routes
 * name: http, and https with the keystore that the build makes (system property stub.keystore).
 * What it answers is kept in plain data files beside it: routes.txt maps a URL (a * stands for one
 * path segment) to a data file ({name} in a file name takes the request's query parameter of that
 * name) and says how the file is encoded on the way out; every other request gets 404.
 */
package com.solsatra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements AutoCloseable {
    /** The folder of this file, which holds routes.txt and the data files. */
    public static final Path DATA = Paths.get("stubs/com/solsatra/stub");
    private static final Pattern PARAMETER = Pattern.compile("\\{(\\w+)\\}");

    /** Every request as its URL, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<Pattern, String[]> routes = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    public StubServer() throws IOException, GeneralSecurityException {
        Map<Integer, Boolean> ports = new TreeMap<>();
        for (String line : Files.readAllLines(DATA.resolve("routes.txt"))) {
            String[] route = line.trim().split("\\s+");
            if (route.length >= 2 && !route[0].startsWith("#")) {
                routes.put(Pattern.compile(Pattern.quote(route[0]).replace("*", "\\E[^/]*\\Q")), route);
                URI uri = URI.create(route[0].replace("*", "x"));
                boolean secure = uri.getScheme().equals("https");
                ports.put(uri.getPort() != -1 ? uri.getPort() : secure ? 443 : 80, secure);
            }
        }
        InetAddress address = InetAddress.getByName("shop.example");
        for (Map.Entry<Integer, Boolean> port : ports.entrySet()) {
            HttpServer server;
            if (port.getValue()) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, port.getKey()), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                server = https;
            } else {
                server = HttpServer.create(new InetSocketAddress(address, port.getKey()), 0);
            }
            server.createContext("/", this::serve);
            server.start();
            servers.add(server);
        }
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore")))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String url = (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? url : url + "?" + query);
        byte[] body = null;
        for (Map.Entry<Pattern, String[]> route : routes.entrySet()) {
            if (route.getKey().matcher(url).matches()) {
                body = answer(route.getValue(), query);
                break;
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The route's data file with its {name} parts filled from the query, encoded as the route says. */
    private static byte[] answer(String[] route, String query) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : String.valueOf(query).split("&")) {
            String[] nameValue = pair.split("=", 2);
            parameters.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        Matcher names = PARAMETER.matcher(route[1]);
        StringBuffer name = new StringBuffer();
        while (names.find()) {
            names.appendReplacement(name, Matcher.quoteReplacement(parameters.getOrDefault(names.group(1), "")));
        }
        Path file = DATA.resolve(names.appendTail(name).toString());
        if (!Files.isRegularFile(file)) {
            return null;
        }
        byte[] data = Files.readAllBytes(file);
        return route.length > 2 && route[2].equals("base64-zlib") ? base64Zlib(data) : data;
    }

    /** The catalogue's encoding on the wire: Base64 of the zlib-deflated bytes. */
    public static byte[] base64Zlib(byte[] data) throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(data);
        }
        return Base64.getEncoder().encode(deflated.toByteArray());
    }

    @Override
    public void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }
}
