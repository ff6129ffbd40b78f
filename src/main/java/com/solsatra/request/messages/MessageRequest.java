/*
 * Builds the path for message requests bound to the hermesDeleteMessage operation. A message id
 * and an optional sub-path are stored through chained setters and joined under /messages, and the
 * body is always empty.
 */
package com.solsatra.request.messages;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

/**
 * The API to manage messages.
 */
public class MessageRequest extends ApiRequest {

    private String messageId;
    private String subPath;
    public MessageRequest(String messageId, String subPath) {
        super(ServiceOperation.hermesDeleteMessage);
        setMessageId(messageId);
        setSubPath(subPath);
    }

    public MessageRequest setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    @Override
    public String buildPath(ServiceClient context) {
        // The segments are appended in order: /messages, then the message id, then the fixed me
        // segment. A sub-path is added after me only when it is not null. For id 42 and sub-path
        // read, the parts run /messages, 42, me, read.
        String url = UrlBuilder.appendPath(UrlBuilder.appendPath("/messages", getMessageId()), "me");
        if (getSubPath() != null) {
            url = UrlBuilder.appendPath(url, getSubPath());
        }
        return url;
    }

    public MessageRequest setSubPath(String subPath) {
        this.subPath = subPath;
        return this;
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        return body;
    }

    public String getMessageId() {
        return messageId;
    }


    public String getSubPath() {
        return subPath;
    }
}
