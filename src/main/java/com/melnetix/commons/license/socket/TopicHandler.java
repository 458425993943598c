/*
 * Base for handlers of one message topic. MessageHandler looks up the registered subclass and
 * calls doOnMessage, and each handler keeps the callback it was constructed with.
 */
package com.melnetix.commons.license.socket;

import com.melnetix.commons.license.manager.LicenseCallback;

/**
 * Handles the pushed messages of one topic.
 */
public abstract class TopicHandler {

    protected final LicenseCallback callback;

    protected TopicHandler(LicenseCallback callback) {
        this.callback = callback;
    }

    public abstract void doOnMessage(Message msg);
}
