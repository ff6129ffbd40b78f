/*
 * Runs one HTTP GET, POST, DELETE or HEAD exchange over HttpURLConnection, either on a fresh
 * low-priority thread started by execute or by calling run directly. execute stores the method,
 * URL and query; run opens and configures the connection, sends a POST body, reads the status,
 * registered response headers and body, and passes an HttpResponse to the ResponseListener. Every
 * exit from run goes through abort, which acts only once per execution: it closes streams, drops
 * the connection, then notifies either the CancelListener or, for an error type other than -1, the
 * ResponseListener. Request headers and wanted response header names are consumed by one run.
 */
package com.solsatra.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.solsatra.util.CoreUtils;
import com.solsatra.config.FeatureFlags;
import com.solsatra.config.GameConfig;

public class HttpRequest implements Runnable {

    //constants
    private static final int METHOD_GET = 0;
    /**
     * Method codes passed to execute; in this order they also index the verb names used in the log
     * line.
     */
    private static final int METHOD_POST = 1;
    private static final int METHOD_DELETE = 2;
    private static final int METHOD_HEAD = 3;

    /**
     * Shared by all requests: when proxyHost is non-null, openConnection routes through an HTTP
     * proxy at this host and port.
     */
    private static String proxyHost;
    private static int proxyPort;
    /**
     * Sent as User-Agent on every request when non-null; because it is static, one value applies
     * to all instances.
     */
    public static String userAgent;
    private final int bufferSize = 1024;

    private Thread worker;
    private InputStream input;
    private OutputStream output;

    private HttpURLConnection connection;

    private HttpResponse response;

    private String url;
    private String query;
    private String encoding;
    private String errorBody;
    private String responseText;
    private String responseMessage;
    private String logTag;
    private String contentType;

    /**
     * Names of the headers whose values run should capture; filled by addResponseHeaderName and
     * emptied after each run reads them.
     */
    private ArrayList responseHeaderNames;

    private long startTime;
    private long date;

    private Exception error;

    private HashMap requestHeaders;
    /**
     * Captured header values keyed by the registered name. The map is created lazily and never
     * cleared between runs, so values from an earlier exchange stay until they are overwritten.
     */
    private HashMap responseHeaders;

    /**
     * Progress counters for binary downloads: the Content-Length reported by the server (-1 when
     * unknown) and the number of bytes kept so far.
     */
    public int expectedLength;
    public int receivedLength;
    private int responseCode;
    private int method;

    private boolean binary;
    /**
     * Set by abort and cleared by execute. run polls it between steps to stop early, and abort
     * uses it to act at most once per execution.
     */
    private boolean cancelled;
    private boolean running;
    /**
     * Marks that run handed off to a new execute after a 302, so its finally block must not abort
     * the state the new thread is now using.
     */
    private boolean redirected;
    private boolean streaming;
    private boolean followRedirects = true;
    private boolean failed;

    private byte[] readBuffer = new byte[bufferSize];
    private byte[] data;

    private ResponseListener listener;
    private CancelListener cancelListener;


    /**
     * Defaults POST bodies to form encoding and uses the identity hash as the log tag, so log
     * lines from concurrent requests can be told apart.
     */
    public HttpRequest() {
        setContentType("application/x-www-form-urlencoded");
        setLogTag("" + hashCode());
    }

    /**
     * Set the content type used for POST requests
     *
     * @param contentType Content Type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    /**
     * Enable/Disable follow redirect
     *
     * @param flag Value true/false
     */

    public void setFollowRedirects(boolean flag) {
        followRedirects = flag;
    }

    /**
     * Checks whether redirects is followed or not
     *
     * @return Value true/false
     */

    public boolean isFollowRedirects() {
        return followRedirects;
    }


    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Set the trust certificates to the httpUrl connection
     */

    public static void trustAllCertificates() {
        // Installs a process-wide default SSL socket factory backed by the default trust managers, so it
        // affects every HttpsURLConnection created afterwards, not only this class's requests. If
        // TLS is unavailable or init fails, the exception is logged and the previous default stays
        // in place.
        TrustManager[] trustManager = new TrustManager[]{
                new TrustAllManager()
        };

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (KeyManagementException e) {
            CoreUtils.logException(e);
        } catch (NoSuchAlgorithmException e) {
            CoreUtils.logException(e);
        }
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Builds a success response from the current state and pushes it to the listener. A non-null
     * line becomes the response text with no data, which is how streaming pieces are sent.
     * Otherwise the buffered bytes become the data, the text stays whatever responseText holds,
     * and the buffer is reset. An Etag value is attached only if "Etag" was registered with
     * addResponseHeaderName before run.
     */
    private synchronized void deliverResponse(ByteArrayOutputStream content, String line) {
        byte[] data = null;

        if (line != null) {
            this.responseText = line;

            CoreUtils.logMessage("HTTP:[" + logTag + "]: Stream: " + line, "HTTP", 3);
        } else {
            data = content.toByteArray();
            content.reset();
        }
        response = new HttpResponse(responseText, data, encoding, responseCode, responseMessage, error, false, date, errorBody);

        HashMap headers = getResponseHeaders();
        if (headers != null) {
            final String eTag = "Etag";
            if (headers.containsKey(eTag)) {
                response.setEtag((String) headers.get(eTag));
            }
        }
        if (listener != null) {
            listener.onResponse(response);
            // In streaming mode the delivered piece is dropped, so takeResponse cannot return it
            // again and the next line starts fresh.
            if (streaming) {
                response = null;
                responseText = null;
            }
        }
    }

    /**
     * Tears down the exchange and reports why. errorType -1 means a plain cancellation and
     * notifies the CancelListener; any other value reaches the ResponseListener as a failed
     * response whose status code is errorType and whose message is errorText. Repeated calls,
     * including the one from run's finally block, do nothing after the first.
     */
    public synchronized void abort(int errorType, String errorText, Exception ex) {
        if (cancelled) {
            return;
        }
        cancelled = true;

        if (connection != null) {
            if (GameConfig.resumeOnLaunch) {
                CoreUtils.logMessage("HTTP:[" + logTag + "]: cancel", "HTTP", 3);
            }
            if (input != null) {
                try {
                    // Closing input under the connection lock serialises it with run, which
                    // assigns input from getInputStream under the same lock.
                    synchronized (connection) {
                        input.close();
                    }
                } catch (Exception e) {
                    setError(e);
                }
            }
            if (connection != null) {
                try {
                    synchronized (connection) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    setError(e);
                }
            }
            if (output != null) {
                try {
                    synchronized (output) {
                        output.close();
                    }
                } catch (Exception e) {
                    setError(e);
                }
            }
            output = null;
        }
        input = null;
        connection = null;
        running = false;
        worker = null;
        CoreUtils.gcIfEnabled();
        // With autoUpdate set, no listener is called.
        if (GameConfig.autoUpdate) {
            return;
        }
        if (errorType != -1) {
            if (listener != null) {
                listener.onResponse(new HttpResponse(null, null, encoding, errorType, errorText, ex, true, date, errorBody));
            }
        } else {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    private void setError(Exception error) {
        this.error = error;
    }

    /**
     * Add HTTP request header.
     *
     * @param name  Header name
     * @param value Header value
     */
    public void addRequestHeader(String name, String value) {
        // The map is created on first use, and a repeated name replaces the earlier value.
        // configureConnection copies and then clears these headers, so they apply to the next run
        // only.
        if (requestHeaders == null) {
            requestHeaders = new HashMap<>();
        }
        requestHeaders.put(name, value);
    }

    private void clearRequestHeaders() {
        requestHeaders.clear();
    }

    /**
     * Executes the HTTP request
     *
     * @param url         : URL value
     * @param query       : Query value
     * @param method      : Type of HTTP Request.
     * @param encoding    : Encoding stored on the response
     * @param isImmediate : If true the request is started on a new thread
     */
    public void execute(String url, String query, int method, String encoding, boolean isImmediate) {
        // Resets per-request state and prepares the target URL. When isImmediate is false no
        // thread is started and the caller must invoke run itself. For POST the URL is kept as
        // given and the query becomes the body.
        this.method = method;
        this.encoding = encoding;
        response = null;
        responseText = null;

        CoreUtils.gcIfEnabled();
        if (GameConfig.resumeOnLaunch) {
            String[] TYPES = {"GET", "POST", "DELETE", "HEAD"};
            CoreUtils.logMessage("HTTP:[" + logTag + "]: " + TYPES[method] + ": url [" + url + "] [" + query + "] ", "HTTP", 3);
        }
        running = true;
        cancelled = false;

        if (method == METHOD_POST) {
            this.url = url;
            this.query = query;
        } else {
            if (query == null || "".equals(query)) {
                this.url = url;
            } else {
                this.url = url + (!query.startsWith("?") && !url.endsWith("?") ? "?" + query : query);
            }
        }
        if (isImmediate) {
            // The worker runs at minimum priority, and abort clears the thread reference.
            worker = new Thread(this);
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        }
    }

    /**
     * Sets HTTP Binary response mode
     *
     * @param isBinary : It's a binary data -> true : false
     */
    public void setBinary(boolean isBinary) {
        this.binary = isBinary;
    }

    /**
     * Add a response header name
     *
     * @param name
     */

    public void addResponseHeaderName(String name) {
        // Each name is kept once. The value map is created here so run can store into it without a
        // null check.
        if (responseHeaderNames == null) {
            responseHeaderNames = new ArrayList<>();
        }
        if (!responseHeaderNames.contains(name)) {
            responseHeaderNames.add(name);
        }
        if (responseHeaders == null) {
            responseHeaders = new HashMap<>();
        }
    }

    public void clearResponseHeaderNames() {
        responseHeaderNames.clear();
    }

    /**
     * Add a stream mode for HTTP request
     * The response will be delivered in pieces to the response listener
     *
     * @param streaming
     */

    public void setStreaming(boolean streaming) {
        // In streaming mode, text responses are delivered each time a read leaves a newline in the
        // buffer, and each delivered piece is dropped once the listener or takeResponse has it.
        this.streaming = streaming;
    }

    /**
     * Return the received response headers
     *
     * @return
     */

    public HashMap getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public void run() {

        startTime = CoreUtils.getServerTimeMillis();

        // A missing URL, or a POST without a query, ends the run through cancel instead of
        // producing a response.
        if (url == null) {
            if (FeatureFlags.enabled) {
                CoreUtils.checkCondition(false, "HTTP:[" + logTag + "]: run: URL is null");
            }
            cancel();
            running = false;
            return;
        }

        if (method == METHOD_POST) {
            if (query == null) {
                if (FeatureFlags.enabled) {
                    CoreUtils.checkCondition(false, "HTTP:[" + logTag + "]: run: Query is null");
                }
                cancel();
                running = false;
                return;
            }
        }

        try {
            if (GameConfig.resumeOnLaunch) {
                CoreUtils.logMessage("HTTP:[" + logTag + "]: run:connecting to [" + url + "]", "HTTP", 3);
            }

            if (cancelled) {
                running = false;
                return;
            }

            connection = openConnection();
            configureConnection();

            if (method == METHOD_POST) {
                writeBody();
            }

            if (GameConfig.resumeOnLaunch) {
                CoreUtils.logMessage("HTTP:[" + logTag + "]: run: receive", "HTTP", 3);
            }


            // For POST the request is already sent by writeBody; otherwise getResponseCode sends
            // it, and it blocks until the status line arrives.
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            setDate(connection.getDate());

            //get the response headers from the response
            if (responseHeaderNames != null && responseHeaderNames.size() > 0) {
                // Only registered names are read, and a name the server did not send leaves no
                // entry. The list is cleared afterwards, so the next run captures nothing unless
                // the names are added again.
                for (int i = 0; i < responseHeaderNames.size(); i++) {
                    final String key = (String) responseHeaderNames.get(i);
                    final String value = connection.getHeaderField(key);

                    if (value != null) {
                        if (GameConfig.resumeOnLaunch) {
                            CoreUtils.logMessage("HTTP:[" + logTag + "]: Get header field " + key + ":" + value,
                                    "HTTP", 3);
                        }
                        responseHeaders.put(key, value);
                    }
                }
                clearResponseHeaderNames();
            }

            // Only 302 is treated as a redirect, and only while redirects are followed. run restarts
            // itself through execute on a new thread, with the Location URL and the same query and
            // method, and sets redirected so its finally block leaves the new run alone.
            if (isFollowRedirects() && responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                running = false;
                redirected = true;
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                execute(location, query, method, encoding, true);
                return;
            }

            // Any status other than 200 or 202, other redirects included, is handled as an
            // error. The error stream is read fully into errorBody, then cancel runs, and a
            // failed response is stored for takeResponse without calling the ResponseListener.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_ACCEPTED) {
                if (GameConfig.resumeOnLaunch) {
                    CoreUtils.logMessage("HTTP:[" + logTag + "]:  Error: response code: " + responseCode, "HTTP", 3);
                    CoreUtils.logMessage("HTTP:[" + logTag + "]:  Error: message: " + responseMessage, "HTTP", 3);
                }

                //get error stream
                InputStream errorStream = connection.getErrorStream();

                int len;
                final int BUFFER_SIZE = 4096;
                byte[] buffer = new byte[BUFFER_SIZE];
                ByteArrayOutputStream tmpBuffer = new ByteArrayOutputStream();
                while ((len = errorStream.read(buffer)) > 0) {
                    tmpBuffer.write(buffer, 0, len);
                }
                errorStream.close();
                errorBody = new String(tmpBuffer.toByteArray());

                if (GameConfig.resumeOnLaunch) {
                    CoreUtils.logMessage("HTTP:[" + logTag + "]:  Error: stream: " + errorBody, "HTTP", 3);
                }

                cancel();
                storeErrorResponse();
                running = false;
                return;
            }

            if (cancelled) {
                running = false;
                return;
            }

            //create a default buffer.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int lenght = 0;
            synchronized (connection) {
                input = connection.getInputStream();
            }
            Thread.yield();

            if (binary) {
                expectedLength = connection.getContentLength();
                receivedLength = 0;
                data = null;
            }

            int received = 0;
            // Reads up to 1024 bytes at a time until end of stream, checking for cancellation
            // before each read so that abort can stop the loop.
            while (lenght != -1) {
                if (cancelled) {
                    running = false;
                    return;
                }

                //CATCH TIMEOUT
                if (GameConfig.proxyEnabled) {
                    // The timeout is checked only when proxyEnabled is set, and only between
                    // reads. Example: startTime 1000, now 31500 and requestTimeoutMs 30000
                    // give 30500 > 30000, so the request is cancelled.
                    if (CoreUtils.getServerTimeMillis() - startTime > GameConfig.requestTimeoutMs) {
                        cancel();
                        return;
                    }
                }
                lenght = input.read(readBuffer, 0, bufferSize);
                if (lenght == -1) {
                    break;
                }
                if (binary) {
                    if (lenght > 0) {

                        // When expectedLength is -1 (unknown), the size check never applies.
                        if (expectedLength > 0 && received + lenght > expectedLength) {
                            if (GameConfig.resumeOnLaunch) {
                                CoreUtils.logMessage("HTTP:[" + logTag + "]: run: file size [ " + expectedLength + " ] is smaller than the file received [ " + (received + lenght) + " ]", "HTTP", 3);
                            }
                            continue;
                        }
                        // Concatenate
                        buffer.write(readBuffer, 0, lenght);
                        received += lenght;
                        receivedLength = received;
                    }
                } else {
                    buffer.write(readBuffer, 0, lenght);

                    // The buffer is decoded as UTF-8 after every read, and once the text
                    // contains a newline, the full decoded text is delivered as one piece.
                    if (streaming) {
                        String streamString = buffer.toString("UTF-8");
                        int lineEnd = streamString.indexOf('\n');
                        if (lineEnd != -1) {
                            deliverResponse(buffer, streamString);
                            buffer.reset();
                        }
                    }
                }

            }

            if (GameConfig.resumeOnLaunch) {
                if (binary) {
                    CoreUtils.logMessage("HTTP:[" + logTag + "]: run: total bytes read: [" + received + "]", "HTTP", 3);
                } else {
                    CoreUtils.logMessage("HTTP:[" + logTag + "]: run: response code: " + responseCode, "HTTP", 3);
                    CoreUtils.logMessage("HTTP:[" + logTag + "]: run: received [" + buffer.toString() + "]", "HTTP", 3);
                    CoreUtils.logMessage("HTTP:[" + logTag + "]: run: total bytes read: [" + buffer.size() + "]", "HTTP", 3);
                }
            }

            // Binary responses carry empty text plus the raw bytes and go straight to the
            // listener. Text responses go through deliverResponse, which also attaches the
            // Etag.
            if (binary) {
                data = buffer.toByteArray();
                buffer.reset();
                response = new HttpResponse("", data, encoding, responseCode, responseMessage, error, false, date, errorBody);
                if (listener != null) {
                    listener.onResponse(response);
                }
            } else {
                deliverResponse(buffer, null);
            }

        } catch (Exception ex) {
            // Any I/O or protocol failure stores a failed response for takeResponse without
            // calling the ResponseListener; the finally block then runs cancel.
            if (GameConfig.resumeOnLaunch) {
                CoreUtils.logMessage("HTTP:[" + logTag + "]: run: exception : " + ex.toString(), "HTTP", 3);
                CoreUtils.logException(ex);
            }
            setError(ex);
            storeErrorResponse();
            running = false;
            return;
        } finally {

            // Every run not handed to a redirect ends in cancel, successful ones included, so the
            // CancelListener is also called after a normal response unless abort already ran or
            // autoUpdate is set.
            if (GameConfig.resumeOnLaunch) {
                CoreUtils.logMessage("HTTP:[" + logTag + "]: run: finally", "HTTP", 3);
            }
            if (!redirected) {
                cancel();
            }

            redirected = false;
        }
    }


    /**
     * Builds the failed response from the current state and keeps it for takeResponse. It also
     * sets the request-level flag that isFailed reports.
     */
    private void storeErrorResponse() {
        response = new HttpResponse(responseText, null, encoding, responseCode, responseMessage, error, true, date, errorBody);
        failed = true;
    }


    /**
     * Sends the query as the body, encoded with the platform default charset; getOutputStream is
     * what connects to the server.
     */
    private void writeBody() throws IOException {
        output = connection.getOutputStream();
        output.write(query.getBytes());
        output.flush();
    }

    /**
     * Enables output only for POST and maps the method code to its verb. It adds User-Agent and
     * the queued headers, and for POST sets Content-Type and a Content-Length equal to the
     * byte length of the encoded query.
     */
    private void configureConnection() throws ProtocolException {
        if (method == METHOD_POST) {
            connection.setDoOutput(true);
        } else {
            connection.setDoOutput(false);
        }

        if (method == METHOD_DELETE) {
            connection.setRequestMethod("DELETE");
        } else if (method == METHOD_HEAD) {
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("Accept-Encoding", "");
        }

        if (method == METHOD_POST) {
            connection.setRequestMethod("POST");
        } else if (method == METHOD_GET) {
            connection.setRequestMethod("GET");
        }

        connection.setConnectTimeout(GameConfig.requestTimeoutMs);
        connection.setReadTimeout(GameConfig.requestTimeoutMs);

        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }

        // Set headers
        if (requestHeaders != null && requestHeaders.size() > 0) {
            for (String field : (Set<String>) requestHeaders.keySet()) {
                String value = (String) requestHeaders.get(field);
                connection.setRequestProperty(field, value);

                CoreUtils.logMessage("HTTP:[" + logTag + "]: Set header field " + field + ":" + value, "HTTP", 3);
            }

            // Headers are consumed here, so a redirected rerun or a later execute goes without
            // them unless they are added again.
            clearRequestHeaders();
        }
        if (method == METHOD_POST) {
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Content-Length", String.valueOf(query.getBytes().length));
        }
    }

    /**
     * Rebuilds the URL from the parts CoreUtils splits out, defaulting the port to 443 for https
     * and to 80 for any other scheme, then opens it directly or through the static HTTP proxy.
     */
    private HttpURLConnection openConnection() throws IOException {
        // Create connection
        String scheme = CoreUtils.getUrlScheme(url);
        String host = CoreUtils.getUrlHost(url);
        String port = CoreUtils.getUrlPort(url);
        String path = CoreUtils.getUrlPath(url);

        if (null == port) {
            boolean isHttps = "https".equals(scheme);
            port = isHttps ? "443" : "80";
        }
        URL urlConn = new URL(scheme, host, Integer.parseInt(port), path);

        HttpURLConnection connection;

        if (proxyHost != null) {
            InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
            Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
            connection = (HttpURLConnection) urlConn.openConnection(proxy);
        } else {
            connection = (HttpURLConnection) urlConn.openConnection();
        }
        return connection;
    }

    /**
     * Cancels the requests
     */
    public synchronized void cancel() {
        abort(-1, null, null);
    }

    /**
     * Retrieves HTTP Request state
     *
     * @return true/false
     */
    public boolean isFailed() {
        // True once a failed response has been stored after an error status or an exception;
        // execute does not reset it.
        return failed;
    }

    @Override
    public String toString() {
        return logTag + ": " + url;
    }

    /**
     * Returns the latest response, which may be null or a failed one. In streaming mode it is
     * cleared on the way out, so each piece is taken only once; otherwise repeated calls return
     * the same object.
     */
    public synchronized HttpResponse takeResponse() {
        HttpResponse response = this.response;
        if (streaming) {
            this.response = null;
            responseText = null;
        }
        return response;
    }

}
