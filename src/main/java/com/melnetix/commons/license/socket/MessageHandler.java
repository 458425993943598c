package com.melnetix.commons.license.socket;

import com.melnetix.commons.license.remote.ChangeListenerRegistry;

import java.util.logging.Logger;

/**
 * Hands each pushed message to the handler registered for its topic.
 */
public final class MessageHandler {

    private static final Logger logger = Logger.getLogger(MessageHandler.class.getName());

    private static final MessageHandler instance = new MessageHandler();

    private MessageHandler() {
    }

    public static MessageHandler getInstance() {
        return instance;
    }

    public void registerTopicStrategy(MessageType type, TopicHandler handler) {
        ChangeListenerRegistry.getInstance().register(type, handler);
    }

    /**
     * A message of a topic with no handler is logged and dropped.
     */
    public void onMessage(Message msg) {
        TopicHandler handler = msg == null ? null : ChangeListenerRegistry.getInstance().get(msg.getType());
        if (handler == null) {
            logger.warning("No handler for pushed message of type [" + (msg == null ? null : msg.getType()) + "], dropped");
            return;
        }
        handler.doOnMessage(msg);
    }
}
