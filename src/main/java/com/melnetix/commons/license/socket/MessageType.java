package com.melnetix.commons.license.socket;

/**
 * Topics of pushed messages.
 */
public enum MessageType {
    /** a changed license pushed to the client */
    MESSAGE_PUSH_OTHER
}
