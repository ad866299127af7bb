/*
 * Static helpers shared by the ad and UI code: random numbers, dp and pixel conversion, dialogs
 * and toasts posted to the UI thread, and Play Store links. It also handles sharing, a storage
 * permission prompt, and logging gated by AppConfig.logEnabled. logMessage tags each entry with
 * the calling class, method and line, and several helpers report their own failures through it. No
 * state is kept between calls.
 */
package com.evralin.mpce.maps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Random;

public class AppUtils {
    public static int randomInt(int min, int max) {
        // Both bounds are inclusive: min 2 and max 5 give nextInt(4), so 2 to 5. If max is below
        // min, or the range overflows int, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return min + new Random().nextInt((max - min) + 1);
    }

    public static int dpToPx(Activity ctx, int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
        // The cast truncates: 3 dp at density 1.5 is 4.5, which becomes 4.
        return (int) px;
    }

    //region UI
    public static void showOkDialog(Activity context, String title, String message) {
        showOkListenerDialog(context, title, message, false, null);
    }

    public static void showOkListenerDialog(final Activity context, final String title, final String message, final boolean openSetting, final DialogInterface.OnClickListener onSettingsClick) {
        // runOnUiThread runs the task at once when called on the UI thread, so only then does this
        // catch see errors from building the dialog; from other threads it catches only errors in
        // posting.
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    // openSetting only controls whether back or an outside touch may dismiss the
                    // dialog; a null listener leaves Ok as a plain dismiss.
                    dialog.setCancelable(openSetting);
                    dialog.setPositiveButton("Ok", onSettingsClick);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            logMessage("ShowOkDialog LogEx: " + e.getMessage(), true);
        }
    }

    public static void showOkCancelDialog(final Activity context, final String title, final String message, final boolean openSetting, final DialogInterface.OnClickListener onOkClick, final DialogInterface.OnClickListener onCancelClick) {
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    dialog.setPositiveButton("Ok", onOkClick);
                    dialog.setNegativeButton("Cancel", onCancelClick);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            logMessage("ShowOkCancelDialog LogEx: " + e.getMessage(), true);
        }
    }

    public static void showToast(Activity context, final String message, final boolean isLong) {
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            logMessage("ShowToast LogEx: " + e.getMessage(), true);
        }
    }

    public static void openStoreListing(Context activity, String packageName) {
        try {
            // The market scheme needs a store app; without one, ActivityNotFoundException is
            // thrown and the web listing opens instead, with no guard of its own.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    //endregion

    //region LOG
    public static void logException(Exception ex) {
        logMessage("@@@ LogEx @@@", true);
        // The stack trace prints whether or not logging is enabled; only the markers depend on
        // AppConfig.logEnabled.
        ex.printStackTrace();
        logMessage("@@@ LogEx @@@", true);
    }

    public static void logInfo(String infoMessage) {
        if (AppConfig.logEnabled) {
            android.util.Log.i("@@@", "@ " + infoMessage);
        }
    }

    public static void logMessage(String message, boolean isError) {
        if (AppConfig.logEnabled) {
            String methodName = "";
            int lineNumber = 0;
            String className = "";
            // The caller's frame is at index 1
            Exception exception = new Exception();
            // Index 0 is this method itself, so the tag names whoever called logMessage, for
            // instance logException when that wrapper is used.
            lineNumber = exception.getStackTrace()[1].getLineNumber();
            methodName = exception.getStackTrace()[1].getMethodName();
            className = exception.getStackTrace()[1].getClassName();

            if (isError)
                android.util.Log.e(className + "." + methodName + "():" + lineNumber, "@@@ " + message);
            else
                android.util.Log.d(className + "." + methodName + "():" + lineNumber, "@@@ " + message);
        }
    }
    //endregion

    //region Permission
    public static boolean checkStoragePermission(Activity context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
        // The dialog is asynchronous, so the returned value is the state before any request. Ok
        // asks for the permission with request code 112, answered in the activity's permission
        // callback, and Cancel does nothing.
        if (!hasPermission) {
            showOkCancelDialog(context, "Require", "Please allow write storage access before and reinstall it", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        return hasPermission;
    }
    //endregion

    //region Screen
    public static int pxToDp(Activity ctx, int px) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // The division truncates: 1080 px at density 2.0 gives 540, and 1081 px also gives 540.
        return (int) (px / density);
    }

    public static Point getScreenSize(Activity ctx) {
        Point size = new Point();
        WindowManager wm = (WindowManager) ctx.getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Both values are converted to dp, so callers get the screen size in dp, not pixels.
        size.x = pxToDp(ctx, dm.widthPixels);
        size.y = pxToDp(ctx, dm.heightPixels);
        return size;
    }
    //endregion

    public static void shareApp(Activity ctx, String subject, String text) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // Any MIME type is offered, so the chooser lists every app that accepts ACTION_SEND;
            // the text carries the app's own Play Store link.
            share.setType("*/*");

            String adUrl = "http://play.google.com/store/apps/details?id=" + ctx.getApplicationInfo().packageName;
            String shareBody = text + "\nCheck out here: \n" + adUrl;
            share.putExtra(Intent.EXTRA_TEXT, shareBody);

            ctx.startActivity(Intent.createChooser(share, subject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void rateApp(Activity ctx) {
        long time = System.currentTimeMillis();
        // The current time in milliseconds is added as an extra query parameter after the package
        // id, so each rate link is distinct.
        String link = ctx.getApplicationInfo().packageName + "&time=" + time;
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
        } catch (android.content.ActivityNotFoundException anfe) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
        }
    }
}
