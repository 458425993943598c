package com.melnetix.commons.license.socket;

import java.io.Serializable;

/**
 * A message pushed by the license server; content is the JSON text of the topic's payload.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = -3021845712968273316L;

    private MessageType type;

    private Object content;

    public MessageType getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }
}
