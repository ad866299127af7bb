package com.evralin.mpce.maps;

/**
 * Identifies one API among a caller's clients; PendingResultTracker awaits each key once.
 */
public final class ApiKey<O> {
}
