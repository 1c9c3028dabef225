/*
 * Immutable ban whose expiry is an absolute epoch-millisecond instant. isExpired reads the clock
 * on each call, so the same object becomes expired without any update.
 */
package com.quavaren.models;

import java.util.UUID;

/**
 * A ban that ends at its expiry time, in epoch milliseconds.
 */
public class TempBan {

    private final UUID uuid;
    private final long expiryTime;
    private final String reason;

    public TempBan(UUID uuid, long expiryTime, String reason) {
        this.uuid = uuid;
        this.expiryTime = expiryTime;
        this.reason = reason;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The test is >=, so an expiry equal to the current time already counts as expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expiryTime;
    }
}
