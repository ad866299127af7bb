/*
 * Creates the AdManager in onCreate before subclasses build their views, so setupViews and the
 * fragments can already request banners; the manager starts loading a full-screen ad at once and
 * is released in onDestroy. Fragments reach it through BaseFragment.getMainHost.
 */
package com.evralin.mpce.maps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/**
 * Base of the main screen: owns the activity's AdManager and the toolbar title.
 */
public abstract class MainHost extends AppCompatActivity {
    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new AdManager(this);
        adManager.loadNextFullAd();
        setupViews();
    }

    protected abstract void setupViews();

    public void updateTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void showBanner(ViewGroup layout, int type) {
        adManager.showBanner(layout, type);
    }

    /**
     * The event count decides inside AdManager whether anything is shown.
     */
    public void checkShowFullAd() {
        adManager.showFullAd();
    }

    @Override
    protected void onDestroy() {
        adManager.destroyAds();
        super.onDestroy();
    }
}
