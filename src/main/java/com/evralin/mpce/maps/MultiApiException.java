/*
 * Carries every key's connection result, successful ones included, out of a failed tracker task,
 * so callers can see which key failed.
 */
package com.evralin.mpce.maps;

import android.support.v4.util.ArrayMap;

import com.google.android.gms.common.ConnectionResult;

/**
 * Fails a PendingResultTracker's task when any API failed; holds the result of every API key.
 */
public class MultiApiException extends Exception {
    public final ArrayMap<ApiKey<?>, ConnectionResult> results;

    public MultiApiException(ArrayMap<ApiKey<?>, ConnectionResult> results) {
        this.results = results;
    }
}
