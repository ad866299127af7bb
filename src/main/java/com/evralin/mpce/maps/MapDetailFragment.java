/*
 * Shows one map's web page in a WebView with banner ads and a download button that fetches the map
 * archive and installs it into the game's storage folders. onActivityCreated wires everything: it
 * restores the map when needed, sets up the progress dialog and WebView, loads map.pageUrl and
 * hooks up the button. A click runs MapDownloadTask, and a successful download starts UnzipTask
 * into the worlds folder or the resource-pack folder. A finished install sets installed, so the
 * next click offers to launch the game instead. Leaving the view resets adInserted on every loaded
 * map so the list inserts its banners again.
 */
package com.evralin.mpce.maps;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.UtilityCrafting.utility.minecraft.maps.R;
import com.utility.crafting.maps.MainAppActivity;

/**
 * The constructor with arguments passes the context and map directly and keeps the map in the
 * fragment arguments. A fragment rebuilt through the empty constructor takes the map from there and
 * its activity as the context.
 */
@SuppressLint("ValidFragment")
public class MapDetailFragment extends BaseFragment {

    /**
     * The map whose page and archive this fragment shows; the two-argument constructor sets it, or
     * it is read back from the arguments.
     */
    MapInfo map;
    WebView webView;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    Button downloadButton;
    Context context;
    /**
     * installed becomes true only after a successful unzip; bottomAdShown limits the second banner
     * to a single insertion.
     */
    boolean installed, bottomAdShown;

    public MapDetailFragment() {

    }

    /**
     * Both values must be set before the fragment is shown: onActivityCreated reads map.title and map.pageUrl,
     * and launchMinecraft uses context.
     */
    public MapDetailFragment(Context ctx, MapInfo mapInfo) {
        this.context = ctx;
        this.map = mapInfo;
        Bundle args = new Bundle();
        args.putSerializable("map", mapInfo);
        setArguments(args);
        installed = false;
        bottomAdShown = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail, container, false);

        // Type 0 puts the large banner in the ad slot at the top of the detail layout.
        this.getMainHost().showBanner(view.findViewById(R.id.detail_native_ads), 0);
        return view;
    }

    /**
     * getLaunchIntentForPackage returns null when the game package is not installed, and that case
     * shows the error dialog instead of starting the game.
     */
    void launchMinecraft() {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage("com.mojang.minecraftpe");
        if (i != null) {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        } else {
            AppUtils.showOkDialog(getActivity(), "Error", "You must download Minecraft PE game before run it!");
        }
    }

    /**
     * Replaces the page with a short inline message. It is used for load errors and for pages
     * whose title reports not found.
     */
    void showLoadError() {
        webView.loadData("<p><center>Can not get info. Please try again!</center></p>", "text/html", "utf-8");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null map means the fragment was rebuilt through the empty constructor, so the
        // serialized map and the activity take the place of the constructor arguments.
        if (map == null) {
            map = (MapInfo) getArguments().getSerializable("map");
            context = getActivity();
        }
        setTitle(map.title);
        progressBar = getActivity().findViewById(R.id.progressBarDetail);
        downloadButton = getActivity().findViewById(R.id.btnDownload);
        progressBar.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        downloadButton.setText("Download");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Downloading map...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Both tasks report progress as a 0 to 100 percentage, which matches this max.
        progressDialog.setMax(100);

        webView = getActivity().findViewById(R.id.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.requestFocus();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                AppUtils.logInfo("Webview title: " + title);
                // The title check ignores case, so a title like "Page Not Found" stops loading and
                // shows the error text.
                if (title.toLowerCase().contains("not found") || title.toLowerCase().contains("cannot be found")) {
                    view.stopLoading();
                    showLoadError();
                }

            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                showLoadError();
            }

            // Returning true keeps the WebView on the map page: links tapped inside it are not
            // followed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // This runs on every layout pass and compares the WebView's height with the device
                // screen height from AppUtils.getScreenSize.
                int webViewHeight = webView.getHeight();

                int screenHeight = AppUtils.getScreenSize(getActivity()).y;

                // Once the page is taller than the screen, show a second ad below it
                if (webViewHeight > screenHeight && !bottomAdShown) {
                    AppUtils.logInfo("Show ads on bottom");
                    bottomAdShown = true;
                    // Type 1 puts a medium rectangle in the lower ad slot.
                    getMainHost().showBanner(getMainHost().findViewById(R.id.detail_native_ads_1), 1);
                }
            }
        });

        webView.loadUrl(map.pageUrl);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without storage permission, because both the download and the
                // install write to external storage.
                if (AppUtils.checkStoragePermission(getActivity())) {
                    if (installed) {
                        AppUtils.showOkCancelDialog(getActivity(), "Open Minecraft PE", "This map already install. Would you want to PLAY game?", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchMinecraft();
                            }
                        }, null);
                    } else {
                        // Download this
                        downloadButton.setEnabled(false);

                        // The button stays disabled until the download finishes, whether it
                        // succeeds or fails, so repeated clicks cannot start parallel downloads.
                        installed = false;

                        AppUtils.logInfo("Size " + map.size);

                        progressDialog.show();
                        // The archive is saved as the title plus ".zip". MapDownloadTask rejects
                        // names that resolve outside its download folder, so such a title makes
                        // the download fail.
                        MapDownloadTask task = new MapDownloadTask(map.downloadUrl, map.title + ".zip", new MapDownloadTask.DownloadListener() {
                            @Override
                            public void onStart() {
                                AppUtils.logInfo("Download Package: " + map.downloadUrl);
                            }

                            @Override
                            public void onProgress(int percentage) {
                                progressDialog.setProgress(percentage);

                            }

                            @Override
                            public void onComplete(boolean success, String path) {
                                // Re-enabled whether or not the download worked. On success the
                                // dialog stays open until unzipping finishes.
                                downloadButton.setEnabled(true);
                                if (success) {
                                    String destDir = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds/";
                                    // Texture packs go to resource_packs and everything else goes
                                    // to minecraftWorlds, both under the external storage root.
                                    if (map.isTexture)
                                        destDir = Environment.getExternalStorageDirectory() + "/games/com.mojang/resource_packs/";
                                    UnzipTask unzipTask = new UnzipTask(path, destDir, new UnzipTask.UnzipListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onProgress(int percentage) {
                                            progressDialog.setTitle("Installing...");
                                            progressDialog.setProgress(percentage);
                                        }

                                        @Override
                                        public void onComplete(boolean success) {
                                            if (success) {
                                                installed = true;

                                                // Moves the ad event counter half the threshold plus
                                                // one closer; with eventThreshold 10 the count grows
                                                // by 10/2+1 = 6.
                                                AdConfig.eventCount += AdConfig.eventThreshold / 2 + 1;

                                                AppUtils.showOkCancelDialog(getActivity(), map.isTexture ? "Texture install success" : "Map install success", " Would you want to PLAY game?", true, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        launchMinecraft();
                                                    }
                                                }, null);
                                                AppUtils.logInfo("Unzip success");
                                            } else {
                                                AppUtils.showToast(getActivity(), "Install error! Please try again!", false);
                                            }
                                            progressDialog.dismiss();

                                        }
                                    });
                                    unzipTask.execute();
                                } else {
                                    AppUtils.showToast(getActivity(), "Can not download map! Please try again!", false);
                                    progressDialog.dismiss();
                                }

                                AppUtils.logInfo("FINISH " + success);
                            }
                        });
                        task.execute();
                    }

                }

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing adInserted on every loaded map lets MapListAdapter.bindItem put a fresh banner
        // into each ad row when the list is shown again.
        for (int i = 0; i < MapRepository.loadedMaps.size(); i++) {
            MapInfo mapInfo = MapRepository.loadedMaps.get(i);
            mapInfo.adInserted = false;
        }
    }

    /**
     * Restores the app name as the action bar title when the detail screen goes away.
     */
    @Override
    public void onDestroy() {
        ((MainAppActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        super.onDestroy();
    }
}
