/*
 * Holds the result of one HTTP exchange: status code and message, raw body bytes or text, the
 * server date, an exception and a failure flag, plus an etag and encoding that can be set after
 * construction. The request code builds one per delivery and hands it to a ResponseListener,
 * setting failed for error and aborted exchanges. The body text is decoded lazily from the bytes
 * on the first getText call and then cached in the same object.
 */
package com.solsatra.http;

import java.io.UnsupportedEncodingException;

import com.solsatra.util.CoreUtils;

public class HttpResponse {

    private String text;
    private String encoding;
    private String etag;
    private int statusCode;
    private String statusMessage;

    private byte[] data;
    private boolean failed;
    private long date;
    private Exception error;
    private String errorBody;


    /**
     * Creates a copy of an HTTP Response
     *
     * @param other HTTP Response
     */

    public HttpResponse(HttpResponse other) {
        // Fields are assigned directly, so the copy shares the original's data array rather than
        // duplicating the bytes.
        text = other.text;
        data = other.data;
        setEncoding(other.getEncoding());
        etag = other.etag;
        statusCode = other.statusCode;
        statusMessage = other.statusMessage;
        error = other.error;
        failed = other.failed;
        date = other.date;
        errorBody = other.errorBody;
    }


    /**
     * Represent an HTTP Response after it is received
     *
     * @param text   Response Text
     * @param data   Response data in an array
     * @param code   Response code
     * @param status Response status message
     */

    public HttpResponse(String text, byte[] data, String encoding, int code, String status, Exception error, boolean failed, long date, String errorBody) {
        super();
        this.text = text;
        this.data = data;
        setEncoding(encoding);
        statusCode = code;
        statusMessage = status;
        this.error = error;
        this.failed = failed;
        this.date = date;
        this.errorBody = errorBody;
    }

    /**
     * @return Server's date
     */
    public long getDate() {
        // Epoch milliseconds taken from the connection's Date header, or 0 when the server sent
        // none.
        return date;
    }

    /**
     * Replaces the response text
     *
     * @param text Response text
     * @return
     */

    public HttpResponse setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Return the body of a http error
     *
     * @return
     */
    public String getErrorBody() {
        return errorBody;
    }

    /**
     * Retrieves response code from HTTP Response
     *
     * @return HTTP status code
     */

    public int getStatusCode() {
        // For responses produced by an abort with an error, this holds the error type passed to
        // abort rather than a real HTTP status.
        return statusCode;
    }

    /**
     * Retrieves character encoding of the response text
     *
     * @return Returns character encoding of the response text
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Set character encoding of the response text
     *
     * @return This response
     */
    public HttpResponse setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    /**
     * Retrieves response status message from HTTP Response
     *
     * @return Status message
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * get etag if it was received
     *
     * @return Etag
     */
    public String getEtag() {
        return etag;
    }

    /**
     * set etag in response
     *
     * @param etag set etag on response
     */
    public HttpResponse setEtag(String etag) {
        this.etag = etag;
        return this;
    }

    /**
     * Retrieves HTTP Response text
     *
     * @return Response string
     */
    public String getText() {
        String text = null;
        // A text set at construction or through setText wins even when it is empty. Binary
        // responses built by the request carry "", so getText returns "" for them instead of
        // decoding their bytes.
        if (this.text != null) {
            text = this.text;
        } else if (data != null) {
            try {
                // Decoding always uses UTF-8, not the encoding field, and the result is cached in
                // text so later calls skip the decode. With neither text nor data the method
                // returns null.
                this.text = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CoreUtils.logException(e);
            }
            text = this.text;
        }
        return text;
    }

    /**
     * Retrieves HTTP Response binary data
     *
     * @return HTTP binary data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * return true if the HTTP request failed
     *
     * @return Return true/false
     */

    public boolean isFailed() {
        return failed;
    }
}
