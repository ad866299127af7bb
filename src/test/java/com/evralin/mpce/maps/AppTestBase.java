/*
 * Shared harness for the app-level tests. Before each test it starts a ContentServer over
 * stubs/server/data, points the app's static URLs at it and resets the static ad and repository
 * state; launch() then takes the app from the splash screen to a populated main list. DataLoadTask
 * work runs on worker threads while its callbacks come back through the main looper, so the
 * helpers step that looper by hand and poll until the expected state appears.
 */
package com.evralin.mpce.maps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.UtilityCrafting.utility.minecraft.maps.R;
import com.utility.crafting.maps.MainAppActivity;
import com.utility.crafting.maps.MainSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/**
 * Runs the app as a user starts it, against the content-server stand-in in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ContentServer server;
    /**
     * Kept so tests can destroy or recreate the main activity after launch.
     */
    ActivityController<MainAppActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(new File("stubs/server/data"), 0);
        // Both are set because baseUrl does not follow later changes to serverUrl.
        AdConfig.serverUrl = server.url();
        AdConfig.baseUrl = server.url();
        // Statics keep their values between tests, so each test resets the counter, the preferred
        // network, both fill switches and the repository lists.
        AdConfig.eventCount = 0;
        AppConfig.preferAdmob = true;
        com.google.android.gms.ads.AdRequest.fill = true;
        com.facebook.ads.AdSettings.fill = true;
        MapRepository.otherApps.clear();
        MapRepository.clearMaps();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds, for at most ten
     * seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idleFor moves the looper's clock on so delayed posts run; the sleep gives worker
            // threads and the server real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Runs whatever the last step posted before the caller checks state.
        idle();
    }

    /** Starts the splash screen, follows it to the main screen and waits for the first list. */
    MainAppActivity launch() throws Exception {
        final MainSplashActivity splash = Robolectric.setupActivity(MainSplashActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued so getNextStartedActivity below can take it.
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        // setup takes the main activity through create, start and resume with the splash's intent.
        controller = Robolectric.buildActivity(MainAppActivity.class, next).setup();
        final MainAppActivity main = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
                // The view is null until the layout is inflated.
                return list != null && list.getChildCount() > 0;
            }
        });
        return main;
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.recycler_view);
    }

    /** Scrolls the list to the row and returns its view. */
    static View row(Activity main, int position) {
        list(main).scrollToPosition(position);
        // Idling lets the list lay out and bind the row before its holder is looked up.
        idle();
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static int positionOf(String title) {
        for (int i = 0; i < MapRepository.loadedMaps.size(); i++) {
            // Returns the first match, taking adapter positions to equal loadedMaps indexes.
            if (title.equals(MapRepository.loadedMaps.get(i).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The latest AlertDialog, or null when a dialog of another kind came last. */
    static AlertDialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog ? (AlertDialog) latest : null;
    }

    static String dialogTitle() {
        // Assumes the latest dialog is an AlertDialog; alertTitle is its title view.
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    static void clickDialog(int button) {
        // button is one of DialogInterface's BUTTON_ constants; idling runs what the click posts.
        dialog().getButton(button).performClick();
        idle();
    }

    static String nextStartedUrl(Activity activity) {
        // Removes the intent from the queue, so each call returns the next started activity.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }
}
