/*
 * Tests starting and browsing the app against the content server: the splash screen's apps load
 * and its failure path, the first category list and its thumbnails, loading further pages on
 * scroll, failing categories, the navigation drawer's category, rate and share items, and the exit
 * dialog on Back. Store links are checked as STORE followed by the package name or an other app's
 * link, read from the intents the activity started.
 */
package com.evralin.mpce.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.UtilityCrafting.utility.minecraft.maps.R;
import com.utility.crafting.maps.MainAppActivity;
import com.utility.crafting.maps.MainSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.concurrent.Callable;

public class StartAndBrowseTest extends AppTestBase {
    /**
     * Prefix of every store listing URL the app starts.
     */
    static final String STORE = "market://details?id=";

    /** Also the README's start command: prints what the main screen shows. */
    @Test
    public void launchShowsFirstCategory() throws Exception {
        MainAppActivity main = launch();
        assertEquals("Adventure MCPE Maps", main.getSupportActionBar().getTitle());
        // Two other apps come from the server's apps list.
        assertEquals(2, MapRepository.otherApps.size());
        RecyclerView list = list(main);
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Ad rows have no title view, so they print as [ad].
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txt_list_title);
            TextView creator = (TextView) list.getChildAt(i).findViewById(R.id.txt_list_creator);
            System.out.println("Row " + i + ": " + (title == null ? "[ad]" : title.getText() + " by " + creator.getText()));
        }
        MapInfo first = MapRepository.loadedMaps.get(0);
        assertEquals(first.title, ((TextView) list.getChildAt(0).findViewById(R.id.txt_list_title)).getText());
        // server.requests records paths only, so the thumbnail URL is reduced to its path.
        final String thumbnail = new URL(first.imageUrls.get(0)).getPath();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the list has requested the first thumbnail from the server.
                return server.requests.contains(thumbnail);
            }
        });
    }

    @Test
    public void splashOpensMainScreenWhenAppsFail() throws Exception {
        // The apps request goes under missing/, so it fails and DataLoadTask ends in onError.
        AdConfig.serverUrl = server.url() + "missing/";
        final MainSplashActivity splash = Robolectric.setupActivity(MainSplashActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertEquals(MainAppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // parseData never succeeded, so otherApps stays the list cleared before the test.
        assertTrue(MapRepository.otherApps.isEmpty());
    }

    @Test
    public void missingOrBadCategoryShowsError() throws Exception {
        final MainAppActivity main = launch();
        // Categories 2 and 3 both fail to load; each must end with the same toast and no dialog
        // left showing.
        for (int category : new int[]{2, 3}) {
            // Clears the previous category's toast so the wait sees only this one.
            ShadowToast.reset();
            main.loadCategory(category);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertEquals("Can not get data! Please try again!", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void drawerPicksCategoryRatesSharesAndCloses() throws Exception {
        MainAppActivity main = launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);

        // false opens without animation, so the drawer is open at once.
        drawer.openDrawer(Gravity.START, false);
        nav.getMenu().performIdentifierAction(R.id.btn2, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Creation MCPE Maps".equals(main.getSupportActionBar().getTitle());
            }
        });
        waitForClosed(drawer);
        for (MapInfo map : MapRepository.loadedMaps) {
            // In the second category every row is an ad slot, a direct download, or has mapId 18
            // or more.
            assertTrue(map.title, map.isAdSlot || map.directDownload || map.mapId >= 18);
        }

        nav.getMenu().performIdentifierAction(R.id.btnRate, 0);
        // The drawer's rate item goes straight to the store, with a time parameter after the
        // package.
        assertTrue(nextStartedUrl(main).startsWith(STORE + main.getPackageName() + "&time="));
        nav.getMenu().performIdentifierAction(R.id.btnShare, 0);
        // Share wraps a text intent in a chooser; only the start of its text is checked.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download maps for Minecraft PE here!"));

        drawer.openDrawer(Gravity.START, false);
        // Back with the drawer open must close it, not raise the Exit dialog.
        main.onBackPressed();
        waitForClosed(drawer);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    static void waitForClosed(final DrawerLayout drawer) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Robolectric draws no frames: step the drawer's slide as a frame would.
                drawer.computeScroll();
                return !drawer.isDrawerOpen(Gravity.START);
            }
        });
    }

    @Test
    public void listLoadsNextPageWhenScrolledToEnd() throws Exception {
        MainAppActivity main = launch();
        // loadedMaps starts with 16 entries while maps holds more.
        assertEquals(16, MapRepository.loadedMaps.size());
        assertTrue(MapRepository.maps.size() > 16);
        // Scrolling far past the end asks for the next page; the wait ends once loadedMaps holds
        // every map.
        list(main).scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MapRepository.loadedMaps.size() == MapRepository.maps.size();
            }
        });
    }

    @Test
    public void reviewMenuOpensStoreListing() throws Exception {
        MainAppActivity main = launch();
        // Unlike the drawer's rate item, the options-menu item asks first with a dialog.
        shadowOf(main).clickMenuItem(R.id.btnRate);
        assertEquals("Review app!", dialogTitle());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(nextStartedUrl(main).startsWith(STORE + main.getPackageName()));
    }

    @Test
    public void backOnListAsksBeforeExit() throws Exception {
        MainAppActivity main = launch();
        main.onBackPressed();
        assertEquals("Exit!", dialogTitle());
        // Neutral opens the store listing with the bare package and nothing after it.
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(STORE + main.getPackageName(), nextStartedUrl(main));

        main.onBackPressed();
        // Negative only closes the dialog; the activity keeps running.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Positive finishes the activity.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherAppRowOpensStoreListing() throws Exception {
        MainAppActivity main = launch();
        // Other apps appear as rows of loadedMaps, found by title like maps.
        int position = positionOf(MapRepository.otherApps.get(0).title);
        View row = row(main, position);
        assertEquals("Other Apps", ((TextView) row.findViewById(R.id.txt_list_creator)).getText());
        row.performClick();
        // The listing uses the app's link field as the id.
        assertEquals(STORE + MapRepository.otherApps.get(0).link, nextStartedUrl(main));
        // Clicking must not open a detail page.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof MapListFragment);
    }
}
