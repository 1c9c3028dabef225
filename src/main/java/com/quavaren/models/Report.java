/*
 * Immutable value for one report, with every field fixed by the constructor. Callers can read the
 * reporter UUID, the reason text and the timestamp.
 */
package com.quavaren.models;

import java.util.UUID;

/**
 * One report of a player, as kept in reports.yml.
 */
public class Report {

    private final UUID reporter;
    private final UUID reported;
    private final String reason;
    private final long timestamp;

    /**
     * No argument is checked, so a null UUID or reason is stored as given.
     */
    public Report(UUID reporter, UUID reported, String reason, long timestamp) {
        this.reporter = reporter;
        this.reported = reported;
        this.reason = reason;
        this.timestamp = timestamp;
    }

    public UUID getReporter() {
        return reporter;
    }

    public String getReason() {
        return reason;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
