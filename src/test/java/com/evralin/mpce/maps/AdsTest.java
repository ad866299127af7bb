/*
 * Drives the ad behaviour through the running app and checks it from outside: banners in list rows
 * and detail pages, fallback between the gms and com.facebook.ads networks when one has no fill,
 * and when the full-screen ad is shown, reset and reloaded. Each test starts from launch() with
 * both fill switches on and turns them off to make a network return nothing.
 */
package com.evralin.mpce.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.UtilityCrafting.utility.minecraft.maps.R;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.utility.crafting.maps.MainAppActivity;

import org.junit.Test;

public class AdsTest extends AppTestBase {

    @Test
    public void adRowGetsOneBannerWhileInserted() throws Exception {
        MainAppActivity main = launch();
        // Row 0 is taken as content; the loop walks to the first ad slot after it.
        int adRow = 1;
        while (!MapRepository.loadedMaps.get(adRow).isAdSlot) {
            adRow++;
        }
        ViewGroup container = (ViewGroup) row(main, adRow).findViewById(R.id.view_native_ads);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(MapRepository.loadedMaps.get(adRow).adInserted);

        // Rebinding the row must keep exactly one banner, not add a second.
        list(main).getAdapter().notifyItemChanged(adRow);
        idle();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void failedBannerFallsBackToOtherNetworkOneWayOnly() throws Exception {
        MainAppActivity main = launch();
        // Turned off after launch, so only the detail's banner request sees the gms network fail;
        // the com.facebook.ads banner is expected instead.
        AdRequest.fill = false;
        ViewGroup top = (ViewGroup) DetailTest.openDetail(main, MapRepository.loadedMaps.get(0).title).getView()
                .findViewById(R.id.detail_native_ads);
        idle();
        assertEquals(1, top.getChildCount());
        assertTrue(top.getChildAt(0) instanceof com.facebook.ads.AdView);

        main.onBackPressed();
        // Now both networks fail; the com.facebook.ads banner is still the one expected, so a
        // failed fallback does not bounce back to the first network.
        AdSettings.fill = false;
        top = (ViewGroup) DetailTest.openDetail(main, MapRepository.loadedMaps.get(0).title).getView()
                .findViewById(R.id.detail_native_ads);
        idle();
        assertEquals(1, top.getChildCount());
        assertTrue(top.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void interstitialShowsAtThresholdResetsAndReloads() throws Exception {
        MainAppActivity main = launch();
        AdManager ads = ((MainHost) main).adManager;
        assertTrue(ads.admobAds.isFullAdLoaded());
        // launch already counts events, so the count starts above zero.
        assertTrue(AdConfig.eventCount > 0);

        // Opening a detail adds one event, bringing the count exactly to the threshold.
        AdConfig.eventCount = AdConfig.eventThreshold - 1;
        DetailTest.openDetail(main, MapRepository.loadedMaps.get(0).title);
        // Reset only by a shown ad, which was closed and replaced by the next one.
        assertEquals(0, AdConfig.eventCount);
        assertTrue(ads.admobAds.isFullAdLoaded());

        // destroy runs MainHost.onDestroy, which calls destroyAds.
        controller.destroy();
        assertNull(ads.facebookAds.fullAd);
    }

    @Test
    public void failedInterstitialRetriesOnceOnOtherNetwork() throws Exception {
        // Set before launch, so the first full-screen load in MainHost.onCreate has only
        // com.facebook.ads to fill it.
        AdRequest.fill = false;
        MainAppActivity main = launch();
        AdManager ads = ((MainHost) main).adManager;
        assertTrue(ads.facebookAds.isFullAdLoaded());
        AdConfig.eventCount = AdConfig.eventThreshold;
        main.checkShowFullAd();
        // Showing resets the count; the com.facebook.ads ad is then no longer loaded.
        assertEquals(0, AdConfig.eventCount);
        assertFalse(ads.facebookAds.isFullAdLoaded());
    }

    @Test
    public void showWithNothingLoadedReloadsOnlyPastThresholdPlusFive() throws Exception {
        AdRequest.fill = false;
        AdSettings.fill = false;
        MainAppActivity main = launch();
        AdManager ads = ((MainHost) main).adManager;
        assertFalse(ads.admobAds.fullAdLoading || ads.facebookAds.fullAdLoading);
        assertEquals(0, ads.adIndex);

        // With the default threshold of 10, 15 leaves the count at 15 and starts no gms load.
        AdConfig.eventCount = AdConfig.eventThreshold + 5;
        main.checkShowFullAd();
        assertEquals(AdConfig.eventThreshold + 5, AdConfig.eventCount);
        assertFalse(ads.admobAds.fullAdLoading);

        // One more event, 16, with fill back on: the count drops to the threshold, 10, and a gms
        // load completes after idle.
        AdConfig.eventCount = AdConfig.eventThreshold + 6;
        AdRequest.fill = true;
        main.checkShowFullAd();
        assertEquals(AdConfig.eventThreshold, AdConfig.eventCount);
        idle();
        assertTrue(ads.admobAds.isFullAdLoaded());
    }
}
