/*
 * Unit-tests two pieces of API plumbing under Robolectric, without the content server. FailingCall
 * checks how an ApiCallWrapper.ApiCallTask turns an exception from doExecute into a failed Status,
 * and the tracker test checks that PendingResultTracker completes its task only once every
 * distinct ApiKey has reported, failing it with a MultiApiException when any did not succeed.
 */
package com.evralin.mpce.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zaag;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /** An API whose clients are never built here. */
    static class NoClientBuilder extends Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions> {
        /**
         * Only needed to build the Api; execute(null) hands doExecute a null client, so nothing
         * asks for one.
         */
        @Override
        public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                      GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            throw new UnsupportedOperationException();
        }
    }

    /** A call whose doExecute throws the given exception, as a remote call would. */
    static class FailingCall extends ApiCallWrapper.ApiCallTask<Status, Api.Client> {
        final RemoteException thrown;
        Status status;

        FailingCall(RemoteException thrown) {
            // play-services-base's client that supports no calls, on the main looper.
            super(new Api<Api.ApiOptions.NoOptions>("test", new NoClientBuilder(), new Api.ClientKey<Api.Client>()), new zaag("test") {
                @Override
                public Looper getLooper() {
                    return Looper.getMainLooper();
                }
            });
            // Kept for doExecute, which throws it on every call.
            this.thrown = thrown;
            // The status the call completes with is what the tests read.
            addStatusListener(new PendingResult.StatusListener() {
                @Override
                public void onComplete(Status status) {
                    FailingCall.this.status = status;
                }
            });
        }

        @Override
        protected void doExecute(Api.Client client) {
            // The type argument makes the compiler treat the checked RemoteException as unchecked,
            // so doExecute throws it without declaring it.
            FailingCall.<RuntimeException>throwUnchecked(thrown);
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> void throwUnchecked(Throwable thrown) throws T {
            // The cast is to an erased type variable, so nothing is checked at runtime and the
            // exception passes through unchanged.
            throw (T) thrown;
        }

        @Override
        protected Status createFailedResult(Status status) {
            return status;
        }
    }

    @Test
    public void remoteFailureBecomesFailedResult() {
        // A plain RemoteException is absorbed: execute returns normally and the call completes
        // failed, carrying the exception's message.
        FailingCall call = new FailingCall(new RemoteException("remote down"));
        call.execute(null);
        assertEquals(8, call.status.getStatusCode());
        assertEquals("remote down", call.status.getStatusMessage());

        // DeadObjectException, a RemoteException subclass, must escape execute, yet the call is
        // still completed as failed first.
        FailingCall dead = new FailingCall(new DeadObjectException());
        try {
            dead.execute(null);
            fail("DeadObjectException not thrown on");
        } catch (Exception e) {
            assertTrue(e instanceof DeadObjectException);
        }
        assertEquals(8, dead.status.getStatusCode());

        try {
            // finishWithStatus must reject a success status with IllegalStateException; null is
            // fine here because doExecute never runs.
            new FailingCall(null).finishWithStatus(Status.RESULT_SUCCESS);
            fail("success accepted as a failure");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void trackerAwaitsEachKeyOnce() {
        final ApiKey<Object> a = new ApiKey<Object>();
        final ApiKey<Object> b = new ApiKey<Object>();
        ApiOwner<Object> ownerA = new ApiOwner<Object>() {
            public ApiKey<Object> getApiKey() {
                return a;
            }
        };
        ApiOwner<Object> ownerB = new ApiOwner<Object>() {
            public ApiKey<Object> getApiKey() {
                return b;
            }
        };

        // ownerA is listed twice but counts once: after a and b each report, the task succeeds.
        PendingResultTracker ok = new PendingResultTracker(Arrays.asList(ownerA, ownerA, ownerB));
        ok.recordResult(a, ConnectionResult.RESULT_SUCCESS);
        assertFalse(ok.getTask().isComplete());
        ok.recordResult(b, ConnectionResult.RESULT_SUCCESS);
        assertTrue(ok.getTask().isSuccessful());

        PendingResultTracker failed = new PendingResultTracker(Arrays.asList(ownerA, ownerB));
        // One failed key among successful ones fails the task; the exception still holds both
        // keys' results.
        failed.recordResult(a, new ConnectionResult(ConnectionResult.NETWORK_ERROR));
        failed.recordResult(b, ConnectionResult.RESULT_SUCCESS);
        Task<Void> task = failed.getTask();
        assertFalse(task.isSuccessful());
        MultiApiException e = (MultiApiException) task.getException();
        assertEquals(2, e.results.size());
        assertEquals(ConnectionResult.NETWORK_ERROR, e.results.get(a).getErrorCode());

        // With no owners nothing would ever report, so completeEmpty finishes the task
        // successfully.
        PendingResultTracker empty = new PendingResultTracker(Collections.<ApiOwner<?>>emptyList());
        empty.completeEmpty();
        assertTrue(empty.getTask().isSuccessful());
    }
}
