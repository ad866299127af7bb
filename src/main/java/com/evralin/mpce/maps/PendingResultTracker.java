/*
 * Waits for one ConnectionResult per API key and completes a Task once every key has reported. The
 * task succeeds if all results succeeded, and otherwise fails with a MultiApiException holding the
 * whole key-to-result map. Keys come from the owners at construction, so recordResult is expected
 * once per key. completeEmpty finishes the task at once without waiting.
 */
package com.evralin.mpce.maps;

import android.support.v4.util.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Iterator;
import java.util.Set;

public final class PendingResultTracker {
    private final TaskCompletionSource<Void> completionSource;
    private boolean hasFailure;
    private final ArrayMap<ApiKey<?>, ConnectionResult> results;
    private int pendingCount;

    public PendingResultTracker(Iterable<? extends ApiOwner<?>> clients) {
        this.completionSource = new TaskCompletionSource<>();
        this.hasFailure = false;
        this.results = new ArrayMap<>();
        Iterator<? extends ApiOwner<?>> clientIterator = clients.iterator();

        while(clientIterator.hasNext()) {
            ApiOwner<?> client = clientIterator.next();
            this.results.put(client.getApiKey(), null);
        }

        // Duplicate keys collapse in the map, so owners A, B, A give two entries and a count of 2;
        // each entry starts null until it is reported.
        this.pendingCount = this.results.keySet().size();
    }

    public Set<ApiKey<?>> getResultKeys() {
        return this.results.keySet();
    }

    public void recordResult(ApiKey<?> key, ConnectionResult result) {
        this.results.put(key, result);
        // Decrements on every call whatever the key, so a repeated key still counts toward zero.
        --this.pendingCount;
        if (!result.isSuccess()) {
            this.hasFailure = true;
        }

        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                // The map passed on includes the successful entries as well as the failures.
                MultiApiException exception = new MultiApiException(this.results);
                this.completionSource.setException(exception);
            } else {
                 this.completionSource.setResult(null);
            }
        }

    }

    public Task<Void> getTask() {
        return this.completionSource.getTask();
    }

    public void completeEmpty() {
        this.completionSource.setResult(null);
    }
}
