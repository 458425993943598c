package com.melnetix.commons.license.remote;

import com.melnetix.commons.license.socket.MessageType;
import com.melnetix.commons.license.socket.TopicHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The topic handlers registered for pushed messages.
 */
public final class ChangeListenerRegistry {

    private static final ChangeListenerRegistry instance = new ChangeListenerRegistry();

    private final Map<MessageType, TopicHandler> handlers = new ConcurrentHashMap<>();

    private ChangeListenerRegistry() {
    }

    public static ChangeListenerRegistry getInstance() {
        return instance;
    }

    public void register(MessageType type, TopicHandler handler) {
        handlers.put(type, handler);
    }

    public TopicHandler get(MessageType type) {
        return type == null ? null : handlers.get(type);
    }

    /**
     * Drops every handler; pushes then reach nobody until a new start registers again.
     */
    public void stop() {
        handlers.clear();
    }
}
