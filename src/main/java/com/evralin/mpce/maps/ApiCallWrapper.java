/*
 * Wraps one Google Play services API call as a pending result that subclasses complete through
 * doExecute. The task stores the client key of the Api it targets. execute runs doExecute on a
 * connected client, and any RemoteException becomes a failed result with status INTERNAL_ERROR
 * built by createFailedResult. A DeadObjectException is also thrown on to the caller after the
 * failed result is set, without being declared.
 */
package com.evralin.mpce.maps;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.Preconditions;

public class ApiCallWrapper {
    /**
     * Runs one call against the client matched by clientKey. Remote failures become a failed
     * result with status INTERNAL_ERROR instead of escaping as checked exceptions.
     */
    public abstract static class ApiCallTask<R extends Result, A extends Api.Client> extends BasePendingResult<R> {
        private final Api.ClientKey<A> clientKey;
        private final Api<?> client;

        protected ApiCallTask(Api<?> client, GoogleApiClient apiClient) {
            super(Preconditions.checkNotNull(apiClient, "GoogleApiClient must not be null"));
            // Unchecked cast: the key is taken to belong to a client of type A, so the Api passed
            // in must match the subclass's A.
            this.clientKey = (Api.ClientKey<A>) client.getClientKey();
            this.client = client;
        }

        private void handleRemoteException(RemoteException exception) {
            // The exception's localized message becomes the status message, and no resolution
            // intent is attached.
            this.finishWithStatus(new Status(CommonStatusCodes.INTERNAL_ERROR, exception.getLocalizedMessage(), null));
        }

        public final void finishWithStatus(Status status) {
            // Throws IllegalStateException for a success status, so this path can only deliver
            // failures.
            Preconditions.checkState(!status.isSuccess(), "Failed result must not be success");
            this.setResult(this.createFailedResult(status));
        }

        public final void execute(A client) {
            // The outer catch rethrows the checked DeadObjectException without a throws clause.
            try {
                try {
                    // Never runs; it only lets the compiler accept the catch clauses for checked
                    // remote exceptions, which doExecute does not declare.
                    if (false) {
                        throw (DeadObjectException) null;
                    }
                    this.doExecute(client);
                } catch (DeadObjectException deadObject) {
                    this.handleRemoteException(deadObject);
                    // The result is already failed at this point, and the exception still
                    // propagates so the caller can react to the lost remote process.
                    throw deadObject;
                } catch (RemoteException remote) {
                    this.handleRemoteException(remote);
                    // Any other remote error ends with the failed result alone.
                    return;
                }
            } catch (Throwable thrown) {
                throw rethrowUnchecked(thrown);
            }

        }

        public final Api.ClientKey<A> getClientKey() {
            return this.clientKey;
        }

        protected abstract void doExecute(A apiClient);

        public final Api<?> getClient() {
            return client;
        }

        /**
         * T is inferred as RuntimeException at the call site, so the checked exception needs no
         * throws clause. The cast is erased, so the original throwable is thrown unchanged and the
         * method never returns.
         */
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
