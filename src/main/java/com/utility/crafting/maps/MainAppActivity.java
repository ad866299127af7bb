/*
 * Main screen with a navigation drawer of nine map categories plus rate and share actions.
 * Choosing a category calls loadCategory, which empties the shared MapRepository.maps list, shows
 * the progress dialog and starts a DataLoadTask. Its parseData callback rebuilds the list from the
 * server's JSON, then onSuccess swaps in a new MapListFragment or onError shows a toast, and both
 * dismiss the dialog. onCreate must create progressDialog before its first loadCategory(0). Back
 * presses close the drawer first and offer an exit dialog while the list is visible.
 */
package com.utility.crafting.maps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.UtilityCrafting.utility.minecraft.maps.R;
import com.evralin.mpce.maps.AdConfig;
import com.evralin.mpce.maps.AppUtils;
import com.evralin.mpce.maps.CategoryConfig;
import com.evralin.mpce.maps.DataLoadTask;
import com.evralin.mpce.maps.MainHost;
import com.evralin.mpce.maps.MapInfo;
import com.evralin.mpce.maps.MapListAdapter;
import com.evralin.mpce.maps.MapListFragment;
import com.evralin.mpce.maps.MapRepository;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainAppActivity extends MainHost implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Replaced by a new instance on each successful load; onBackPressed checks its visibility to
     * decide whether to offer the exit dialog.
     */
    MapListFragment mapFragment;
    ProgressDialog progressDialog;

    /**
     * Set by loadCategory before each request and read later by the callbacks, so they see the
     * title of the most recently chosen category.
     */
    String categoryTitle = "";
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // A button's position in this array is the category index, matching the names in
        // loadCategory and the number appended to the request URL; for example btn4 gives index 3,
        // Parkour.
        int[] listCategory = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
                R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9
        };

        for (int i = 0; i < listCategory.length; i++) {
            if (id == listCategory[i]) {
                loadCategory(i);
            }
        }

        // These checks run after the category loop, and the drawer closes for every item,
        // including ones matched by neither.
        if (id == R.id.btnRate) {
            AppUtils.rateApp(MainAppActivity.this);
        } else if (id == R.id.btnShare) {
            AppUtils.shareApp(this, "Share App", "Download maps for Minecraft PE here!");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    public void loadCategory(final int index) {
        // Must stay in the same order as listCategory; an index above 8 throws
        // ArrayIndexOutOfBoundsException.
        String[] categories = {"Adventure", "Creation", "Minigame", "Parkour", "Puzzle", "PvP", "Redstone", "Roller", "Survival"};
        categoryTitle = categories[index] + " MCPE Maps";

        // parseData only appends, so the list is emptied first to drop the previous category's
        // entries.
        MapRepository.clearMaps();

        AdConfig.eventCount += 3;

        progressDialog.show();

        // The index is appended as a decimal number, so index 2 requests the category path
        // followed by 2.
        String url = AdConfig.serverUrl + CategoryConfig.categoryPath + index;

        new DataLoadTask(url, new DataLoadTask.Callback() {
            @Override
            public void onSuccess() {
                MainAppActivity.this.updateTitle(categoryTitle);
                // A fresh fragment is created so it shows the newly built list, and each one is
                // pushed on the back stack under the tag circleFragment.
                mapFragment = new MapListFragment();
                FragmentTransaction transaction = MainAppActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, mapFragment, "circleFragment");
                transaction.addToBackStack(null);
                transaction.commit();
                progressDialog.dismiss();
            }

            @Override
            public boolean parseData(String jsonData) {
                // Never set to true, so false comes back only when an exception is caught below.
                boolean resultLoad = false;

                try {
                    JSONObject jsonObjectMain = new JSONObject(jsonData);

                    JSONArray dataArray = jsonObjectMain.getJSONArray("data");

                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            // A non-numeric path throws NumberFormatException, which ends parsing
                            // early; entries added before it stay in the list.
                            int numberID = Integer.parseInt(obj.getString("path"));
                            String map_category = categoryTitle;
                            String map_creator = obj.getString("creator");
                            String map_title = obj.getString("name");
                            String map_icon = obj.getString("icon");
                            String map_page = obj.getString("html");
                            String map_size = obj.getString("size");

                            String map_url = obj.getString("map");

                            MapInfo data = new MapInfo(numberID, map_category, map_title, map_creator, map_url, map_page, map_size, map_icon,
                                    false, false);
                            MapRepository.maps.add(data);
                        }
                        // Shuffled before the other-app entries are inserted, so their placement
                        // is not reshuffled.
                        Collections.shuffle(MapRepository.maps);

                        for (int i = 0; i < MapRepository.otherApps.size(); i++) {
                            String map_icon = MapRepository.otherApps.get(i).iconUrl;
                            String map_title = MapRepository.otherApps.get(i).title;
                            String map_category = categories[index];
                            String map_size = "0";
                            String map_page = "";
                            String map_url = MapRepository.otherApps.get(i).link;
                            String map_creator = "Other Apps";

                            // Other-app entries use ID -1, creator Other Apps and size 0, and
                            // differ from map entries in the last flag.
                            MapInfo data = new MapInfo(-1, map_category, map_title, map_creator,
                                    map_url, map_page, map_size,
                                    map_icon, false, true);
                            int position;

                            // With 10 entries the bounds are 1 and 5. An empty list passes 0 and 0
                            // because adding at index 1 of an empty list would throw.
                            if (MapRepository.maps.size() > 0) {
                                position = AppUtils.randomInt(1, MapRepository.maps.size() / 2);
                            } else {
                                position = AppUtils.randomInt(0, MapRepository.maps.size() / 2);
                            }
                            MapRepository.maps.add(position, data);
                        }

                        Point wsize = AppUtils.getScreenSize(MainAppActivity.this);
                        // Integer division gives the number of items per screen height; for
                        // example, 1920 pixels over a grid size of 320 gives 6.
                        int numberItemLoop = wsize.y / MapListAdapter.gridImageSize;

                        AppUtils.logInfo("## numberItemLoop " + numberItemLoop);

                        // Starting at numberItemLoop makes the first pass insert. With 6, i=0
                        // raises the counter to 7, which is at least 5, so a blank goes at index 3
                        // and the counter resets. The counter reaches 5 again at i=5, so the next
                        // blank goes at index 8, giving one blank every 5 passes. The size is read
                        // on each pass, so inserted blanks are counted too.
                        int countLoop = numberItemLoop;

                        // Insert an empty item roughly once per screen of items
                        for (int i = 0; i < MapRepository.maps.size(); i++) {
                            countLoop += 1;

                            if (countLoop >= numberItemLoop - 1) {
                                countLoop = 0;

                                // A blank is inserted only where index i+3 already exists, so none
                                // lands at the end and a list of fewer than 4 entries gets none.
                                if (i + 3 <= MapRepository.maps.size() - 1)
                                    MapRepository.maps.add(i + 3, new MapInfo());
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    // Logged only: the caller gets false, and any entries already added remain in
                    // the list.
                    AppUtils.logException(e);
                }
                return resultLoad;
            }

            @Override
            public void onError() {
                // No fragment transaction happens here, so whatever was shown before stays on
                // screen.
                progressDialog.dismiss();
                AppUtils.showToast(MainAppActivity.this, "Can not get data! Please try again!", true);
            }
        })
                .execute();
    }

    /**
     * Left empty because the views are set up in onCreate.
     */
    @Override
    protected void setupViews() {

    }

    protected void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Exit!");
        dialogBuilder.setMessage("Are you want to exit?");
        // Exit finishes this activity; the neutral button opens the store listing for this app's
        // package, and Cancel only dismisses.
        dialogBuilder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        dialogBuilder.setNeutralButton("Rate App!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.openStoreListing(MainAppActivity.this, getApplicationInfo().packageName);
            }
        });

        dialogBuilder.setNegativeButton("Cancel", null);
        dialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The open drawer takes priority, then the exit dialog while the map list is visible;
        // otherwise the default handling pops the back stack or finishes.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (mapFragment != null && mapFragment.isVisible()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        // Only a placeholder: loadCategory(0) below overwrites it before any callback reads it.
        categoryTitle = getResources().getString(R.string.app_name);

        // Runs after progressDialog exists, since loadCategory shows it immediately.
        loadCategory(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            // Unlike the drawer's rate item, this action bar item asks for confirmation before
            // rating.
            case R.id.btnRate:
                AppUtils.showOkCancelDialog(this, "Review app!", "Would you want review us app", true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.rateApp(MainAppActivity.this);
                            }
                        }, null);
                break;
            default:
                // Unhandled items go to the default handling, while the handled one falls through
                // to return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
