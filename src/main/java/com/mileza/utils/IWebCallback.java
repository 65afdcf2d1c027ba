package com.mileza.utils;

/**
 * Receives the result of a server call (or null / "failed" when the call failed).
 */
public interface IWebCallback {
    void webCallback(String jsonString);
}
