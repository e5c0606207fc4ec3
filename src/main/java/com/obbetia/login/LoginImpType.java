/*
 * Two login transport choices: a WebSocket link or polling.
 */
package com.obbetia.login;

public enum LoginImpType {
    WEBSOCKET,
    POLL
}
