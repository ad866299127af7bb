/*
 * Tests the map detail page against the content server: opening it from a row, its banners and
 * title, the inline message on a missing page or load error, surviving recreation, and the
 * download flow from the permission request through install, failure messages and starting the
 * game. openDetail is the shared entry point, also used by AdsTest; because Robolectric's WebView
 * never loads pages, it finishes the page load itself. The game counts as installed only once a
 * launcher entry for GAME is registered with the shadow package manager.
 */
package com.evralin.mpce.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.UtilityCrafting.utility.minecraft.maps.R;
import com.utility.crafting.maps.MainAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

public class DetailTest extends AppTestBase {
    /**
     * Package the detail page looks for when it offers to open the game.
     */
    static final String GAME = "com.mojang.minecraftpe";

    static MapDetailFragment openDetail(MainAppActivity main, String title) throws Exception {
        // Clicking a list row is what opens the detail page.
        row(main, positionOf(title)).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof MapDetailFragment;
            }
        });
        MapDetailFragment detail = (MapDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Before the page finishes, the download button must stay hidden.
        assertEquals(View.GONE, detail.downloadButton.getVisibility());
        // Robolectric's WebView never loads anything, so the page-finished callback is fired by
        // hand; the tests then expect the download button shown and the progress bar hidden.
        shadowOf(detail.webView).getWebViewClient().onPageFinished(detail.webView, detail.map.pageUrl);
        return detail;
    }

    static void waitForDialog(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // dialog() is null when a dialog of another kind came last, so it is checked
                // before reading the title.
                return dialog() != null && dialog().isShowing() && title.equals(dialogTitle());
            }
        });
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Tests reset ShadowToast first, so an older toast with the same text cannot
                // match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void grantStorage(MainAppActivity main) {
        // Granted at the application, which the permission check here reads.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void detailShowsPageAndBannersThenBackRestoresList() throws Exception {
        MainAppActivity main = launch();
        MapInfo map = MapRepository.loadedMaps.get(0);
        // Read before opening, so the assertion below isolates the one event an opened detail
        // adds.
        int events = AdConfig.eventCount;
        MapDetailFragment detail = openDetail(main, map.title);

        assertEquals(events + 1, AdConfig.eventCount);
        assertEquals(map.title, main.getSupportActionBar().getTitle());
        assertEquals(map.pageUrl, shadowOf(detail.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDownload).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBarDetail).getVisibility());
        // The top banner is present once the page has finished.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.detail_native_ads)).getChildCount());

        ViewGroup bottom = (ViewGroup) main.findViewById(R.id.detail_native_ads_1);
        // The bottom banner stays empty until the page is tall.
        assertEquals(0, bottom.getChildCount());
        // Robolectric's WebView keeps no frame of its own: set its height as a long page would.
        for (int i = 0; i < 2; i++) {
            // Adding i makes the second pass a different height from the first.
            detail.webView.setBottom(detail.webView.getTop() + 100000 + i);
            detail.webView.requestLayout();
            idle();
        }
        assertEquals(1, bottom.getChildCount());

        main.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof MapListFragment;
            }
        });
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        // Back in the list, the ad row must still hold exactly one banner after being rebound.
        int adRow = 1;
        while (!MapRepository.loadedMaps.get(adRow).isAdSlot) {
            adRow++;
        }
        assertEquals(1, ((ViewGroup) row(main, adRow).findViewById(R.id.view_native_ads)).getChildCount());
    }

    @Test
    public void missingPageOrLoadErrorShowsInlineMessage() throws Exception {
        MainAppActivity main = launch();
        MapDetailFragment detail = openDetail(main, MapRepository.loadedMaps.get(0).title);
        WebView webView = detail.webView;

        // A page title of 404 Not Found counts as a missing page and replaces the page through
        // loadData.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "404 Not Found");
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("Can not get info. Please try again!"));

        // Reloads first so the error below applies to a fresh load of the same URL.
        webView.loadUrl(detail.map.pageUrl);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", detail.map.pageUrl);
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("Can not get info. Please try again!"));

        // Rotation rebuilds the page through the empty constructor; it shows the same map again.
        MapInfo map = detail.map;
        // serverUrl is moved before recreating; the restored page must still show the same map's
        // title and page URL.
        AdConfig.serverUrl = server.url() + "none/";
        controller.recreate();
        main = controller.get();
        detail = (MapDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(map.title, main.getSupportActionBar().getTitle());
        assertEquals(map.pageUrl, shadowOf(detail.webView).getLastLoadedUrl());
    }

    @Test
    public void downloadInstallsWorldAndLaunchesGame() throws Exception {
        MainAppActivity main = launch();
        grantStorage(main);
        MapInfo map = MapRepository.loadedMaps.get(0);
        MapDetailFragment detail = openDetail(main, map.title);
        // Taken after openDetail, so only the download's own events are measured.
        int events = AdConfig.eventCount;

        detail.downloadButton.performClick();
        waitForDialog("Map install success");
        File storage = Environment.getExternalStorageDirectory();
        // The zip is stored under download/ by title, and the world is unpacked into a folder
        // named after the trimmed title.
        assertTrue(new File(storage, "download/" + map.title + ".zip").isFile());
        assertTrue(new File(storage, "games/com.mojang/minecraftWorlds/" + map.title.trim() + "/levelname.txt").isFile());
        // With the default threshold of 10, a finished download adds 10 / 2 + 1 = 6 events.
        assertEquals(events + AdConfig.eventThreshold / 2 + 1, AdConfig.eventCount);
        assertTrue(detail.downloadButton.isEnabled());

        // No launcher entry for GAME exists yet, so accepting ends in the Error dialog instead of
        // starting anything.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Error");
        assertEquals("You must download Minecraft PE game before run it!",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        // The game stands in as a launcher entry of its package.
        ResolveInfo game = new ResolveInfo();
        // addResolveInfoForIntent makes the launcher intent for GAME resolve, as an installed
        // package would.
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = GAME;
        game.activityInfo.name = GAME + ".MainActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), game);

        // A second download, with the game now resolvable, ends by offering to open it.
        detail.downloadButton.performClick();
        waitForDialog("Open Minecraft PE");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(GAME, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void downloadErrorsEndInMessages() throws Exception {
        MainAppActivity main = launch();
        MapDetailFragment detail = openDetail(main, MapRepository.loadedMaps.get(0).title);
        // Without storage permission the download first asks for it.
        detail.downloadButton.performClick();
        waitForDialog("Require");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Accepting requests the permission with code 112, and no zip has been fetched from the
        // server.
        assertEquals(112, shadowOf(main).getLastRequestedPermission().requestCode);
        for (String path : server.requests) {
            assertFalse(path, path.endsWith(".zip"));
        }

        grantStorage(main);
        // The failure cases below are looked up in category 1's list.
        main.loadCategory(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MapRepository.loadedMaps.size() > 0 && list(main).getChildCount() > 0;
            }
        });
        String[][] cases = {{"Broken Bridge", "Can not download map! Please try again!"},
                {"Plain Page", "Install error! Please try again!"},
                {"Modern City", "Can not download map! Please try again!"}};
        // The renamed title carries parent-directory steps; the final check expects no zip under
        // the plain name at the storage root.
        MapRepository.loadedMaps.get(positionOf("Modern City")).title = "../../Modern City";
        for (String[] c : cases) {
            // Each pass starts from the list; the first back leaves the detail opened above.
            main.onBackPressed();
            // Clears earlier toasts so waitForToast matches only this case's message.
            ShadowToast.reset();
            detail = openDetail(main, c[0].equals("Modern City") ? "../../Modern City" : c[0]);
            detail.downloadButton.performClick();
            waitForToast(c[1]);
            // Every failure must leave the button enabled and the progress dialog closed.
            assertTrue(detail.downloadButton.isEnabled());
            assertFalse(detail.progressDialog.isShowing());
        }
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Modern City.zip").exists());
    }
}
