/*
 * Starts one DataLoadTask for the apps list as soon as the activity is created and always ends by
 * opening MainAppActivity. parseData fills MapRepository.otherApps on the worker thread; onSuccess
 * and onError both call openMain, so a failed or malformed list only leaves otherApps as it was.
 */
package com.evralin.mpce.maps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.utility.crafting.maps.MainAppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the promoted other apps into MapRepository.otherApps, then opens the main screen, also
 * when that load fails.
 */
public class SplashBase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new DataLoadTask(AdConfig.serverUrl + "apps", new DataLoadTask.Callback() {
            @Override
            public void onSuccess() {
                openMain();
            }

            @Override
            public boolean parseData(String data) {
                try {
                    // Expects an object whose data array holds entries with title, icon, link and
                    // description strings; any missing key throws and fails the whole list.
                    JSONArray apps = new JSONObject(data).getJSONArray("data");
                    ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        entries.add(new AppEntry(app.getString("title"), app.getString("icon"),
                                app.getString("link"), app.getString("description")));
                    }
                    // Swapped in only after every entry parsed, so a bad entry leaves otherApps
                    // unchanged rather than half filled.
                    MapRepository.otherApps = entries;
                    return true;
                } catch (Exception e) {
                    AppUtils.logException(e);
                    // Returning false routes to onError, which still opens the main screen.
                    return false;
                }
            }

            @Override
            public void onError() {
                openMain();
            }
        }).execute();
    }

    void openMain() {
        startActivity(new Intent(this, MainAppActivity.class));
        // finish removes the splash from the task, so Back on the main screen does not return to
        // it.
        finish();
    }
}
