package com.solsatra.android.gdc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A test's HTTP server on port 80 (or another port) of the loopback address where src/test/resources/hosts points
 * the code's placeholder hosts. Each path answers with the body a test gives it; every request is
 * recorded as host plus request target. It reads the request line as sent, so targets with
 * characters that a URI parser refuses (the billing queries' '|') still reach it.
 */
public class LoopbackServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final ServerSocket server;

    public LoopbackServer() throws IOException {
        this(new ServerSocket(), 80);
    }

    /** Listens on the given port of the same address, with a plain or a TLS server socket. */
    public LoopbackServer(ServerSocket server, int port) throws IOException {
        this.server = server;
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("shop.example"), port));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    // closed, or the client went away
                }
            }
        }, "LoopbackServer");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * A TLS server on port 443 for the secure federation hosts (janus, hermes), with the key that
     * the build makes for the placeholder hosts (stub.keystore), which the test JVM trusts.
     */
    public static LoopbackServer secure() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return new LoopbackServer(tls.getServerSocketFactory().createServerSocket(), 443);
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String[] requestLine = String.valueOf(in.readLine()).split(" ");
        if (requestLine.length < 2) {
            return;
        }
        String host = "";
        int length = 0;
        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
            String lower = line.toLowerCase();
            if (lower.startsWith("host:")) {
                host = line.substring(5).trim().replaceFirst(":(80|443)$", "");
            } else if (lower.startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        in.skip(length);
        String target = requestLine[1].replaceFirst("^https?://[^/]*", "");
        requests.add(host + target);
        String path = target.split("\\?", 2)[0];
        byte[] body = bodies.get(path);
        Integer status = statuses.get(path);
        OutputStream out = socket.getOutputStream();
        String head = status != null ? "HTTP/1.1 " + status + " Error\r\nContent-Length: 0\r\n"
                : body == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
                : "HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n";
        out.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (body != null && status == null) {
            out.write(body);
        }
        out.flush();
    }

    public LoopbackServer answer(String path, String body) {
        return answer(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public LoopbackServer answer(String path, byte[] body) {
        bodies.put(path, body);
        return this;
    }

    /** Answers the path with this status and no body. */
    public LoopbackServer status(String path, int code) {
        statuses.put(path, code);
        return this;
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
