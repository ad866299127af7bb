/*
 * Lets PendingResultTracker learn which ApiKey each client stands for.
 */
package com.evralin.mpce.maps;

/**
 * A client of one API, as handed to PendingResultTracker.
 */
public interface ApiOwner<O> {
    ApiKey<O> getApiKey();
}
