/*
 * Gathers static helpers used across screens: database record insert and update, font loading,
 * random and integer utilities, screen orientation control, toolbar setup, screenshot sharing and
 * the rate-the-app flow. In the rating flow, showRateDialog reads the rated, declined and
 * first-install values from AppPrefs. Its buttons then call rateApp, or write dontWantToRate or a
 * new start date, all in the "scoredartsuserprefs" file. deleteMatchHistory removes player history
 * rows whose match no longer exists, and clears player data when no players remain.
 */
package app.random;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.pritanor.pritanor.R;

import util.DatabaseHelper;
import logging.Logger;

import app.cricket.MatchRecord;
import app.cricket.Player;
import app.cricket.PlayerHistory;
import app.cricket.TypefaceSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Holds only static helpers; every database helper here opens "PritaNor.db" per call and closes
 * it before returning, so no connection is kept between calls.
 */
public abstract class AppUtils {

    /**
     * table and contentValues are passed unchanged to DatabaseHelper.insert.
     */
    public static void insertRecord(Context context, String table, ContentValues contentValues) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, "PritaNor.db", null, true);
        databaseHelper.insert(table, contentValues);
        databaseHelper.close();
    }

    /**
     * Returns whether the platform is at API level n or higher. For example, a release string
     * starting "1.5" answers true only for n up to 3, and any later release compares SDK_INT
     * directly.
     */
    private static boolean isSdkVersionAtLeast(int n) {
        String sdkVersion = Build.VERSION.RELEASE;
        // Build.VERSION.SDK_INT is not available on platforms prior to API 4
        if (sdkVersion.startsWith("1.0")) return (n == 1);
        if (sdkVersion.startsWith("1.1")) return (n <= 2);
        if (sdkVersion.startsWith("1.5")) return (n <= 3);
        return Build.VERSION.SDK_INT >= n;
    }

    /**
     * id is passed as the third argument of DatabaseHelper.update, after the ContentValues.
     */
    public static void updateRecord(Context context, String table, int id, ContentValues contentValues) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, "PritaNor.db", null, true);
        databaseHelper.update(table, contentValues, id);
        databaseHelper.close();
    }

    /**
     * Fonts are loaded from the assets "fonts/" folder, so fileName "a.ttf" loads "fonts/a.ttf".
     * Locale.US keeps the path the same whatever the device locale is.
     */
    public static Typeface loadFont(Context context, String fileName) {
        return Typeface.createFromAsset(context.getAssets(), String.format(Locale.US, "fonts/%s", fileName));
    }

    /**
     * Returns a value from min to max inclusive: min 1 and max 6 give nextInt(6), which is 0 to 5,
     * plus 1, so 1 to 6. max - min + 1 must be positive, or nextInt throws
     * IllegalArgumentException. A new Random is built on each call.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * True only when Integer.parseInt accepts the whole string: "-42" and "+7" pass. "4.0", null
     * and values outside the int range such as "2147483648" fail, because each throws
     * NumberFormatException.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * On large screens, lock true keeps the current orientation and false hands the choice back to
     * the system.
     */
    public static void setScreenOrientation(AppCompatActivity activity, boolean lock) {
        // Only large devices (smallest screen width > 720dp) may rotate; smaller ones stay in portrait.
        float screenSmallestWidthDp = activity.getResources().getConfiguration().smallestScreenWidthDp;
        if (screenSmallestWidthDp > 720.0f) {
            int orientation;
            // From API 18, SCREEN_ORIENTATION_LOCKED freezes whatever orientation is showing.
            // Older levels map the current display rotation to a fixed orientation instead.
            if (isSdkVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                if (lock) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
            } else if (lock) {
                // Lock to the orientation matching the current display rotation.
                Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    default:
                        // ROTATION_270 and any other value land here.
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            activity.setRequestedOrientation(orientation);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void rateApp(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("scoredartsuserprefs", Context.MODE_PRIVATE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        boolean googlePlayFound = false;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo actInfo = info.activityInfo;
                ComponentName name = new ComponentName(actInfo.applicationInfo.packageName, actInfo.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                context.startActivity(intent);
                AppPrefs.setAlreadyRated(sharedPrefs, true);
                googlePlayFound = true;
                break;
            }
        }
        // Fall back to Google Play store website link if the Play Store app wasn't found.
        if (!googlePlayFound) {
            try {
                // If no activity handles the web link, startActivity throws and the catch logs it,
                // so alreadyRated stays unchanged.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                AppPrefs.setAlreadyRated(sharedPrefs, true);
            } catch (Exception googlePlayNotFound) {
                Logger.log("Couldn't find Google Play market..");
            }
        }
    }

    /**
     * Player data is cleared only when Player.loadPlayers returns an empty list. cleanUpRecords
     * runs in every case, before the history pass, and the helper stays open until the close at
     * the end.
     */
    public static void deleteMatchHistory(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "PritaNor.db", null, true);
        if (Player.loadPlayers(context).isEmpty()) {
            dbHelper.clearPlayerData();
        }
        dbHelper.cleanUpRecords();
        List<PlayerHistory> histories = PlayerHistory.loadAll(context);
        for (PlayerHistory history : histories) {
            boolean found = false;
            // The full match list is loaded again for each history row and searched by id. With h
            // rows and m matches, that is h loads and up to h*m comparisons.
            for (MatchRecord match : MatchRecord.loadAll(context)) {
                if (match.getId() == history.getMatchId()) {
                    found = true;
                    break;
                }
            }
            // The DELETE removes every row with this matchID at once. Later history entries
            // sharing that id still run a DELETE, but it removes nothing.
            if (!found) {
                dbHelper.execSQL("DELETE FROM playerHistory WHERE matchID = " + history.getMatchId());
            }
        }
        dbHelper.close();
    }

    /**
     * The activity's layout must contain a view with id toolbar; if the action bar is null, the up
     * button and title setup are skipped. The TypefaceSpan covers the whole title, from index 0 to
     * its length.
     */
    public static void setupToolbar(AppCompatActivity activity, String title, Typeface typeface) {
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new TypefaceSpan(typeface), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.getSupportActionBar().setTitle(spannableString);
        }
    }

    public static void shareScreenshot(Activity activity) {
        File imagePath;
        // The bitmap is built from the root view's drawing cache while the cache is enabled, and
        // the cache is turned off again right after.
        View view = activity.getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        try {
            // Writes screenshots/playerscreenshot.png in the app's external cache, replacing any
            // previous screenshot; mkdirs does nothing if the folder already exists. Any failure
            // here prints the trace and returns without sharing.
            imagePath = new File(activity.getExternalCacheDir(), "screenshots");
            imagePath.mkdirs();
            FileOutputStream fos = new FileOutputStream(imagePath + "/playerscreenshot.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The same path is rebuilt for FileProvider, whose authority is the package name plus
        // ".provider". getUriForFile throws IllegalArgumentException when no provider with that
        // authority covers this path.
        imagePath = new File(activity.getExternalCacheDir(), "screenshots");
        File newFile = new File(imagePath, "playerscreenshot.png");
        Uri contentUri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", newFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("image/*");
        activity.startActivity(Intent.createChooser(shareIntent,
                activity.getString(R.string.share_screenshot_intent_text)));
    }

    /**
     * The dialog shows only when the user has neither rated nor declined and more than four days
     * have passed since the stored start date. For example, a start at noon on the 1st allows it
     * from just after noon on the 5th. Each of the three getters runs the version check first.
     */
    public static void showRateDialog(final Activity activity) {
        if (!AppPrefs.isAlreadyRated(activity) && !AppPrefs.isDontWantToRate(activity)) {
            final Date now = new Date();
            Date firstInstallDate = new Date(AppPrefs.getFirstInstallDate(activity));
            Calendar cal = Calendar.getInstance();
            cal.setTime(firstInstallDate);
            // Show dialog when installation time + 4 days < current time
            cal.add(Calendar.DATE, 4);
            // compareTo below 0 means the deadline lies strictly before now.
            if (cal.getTime().compareTo(now) < 0) {

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.rate_app_dialog_title)
                        .setMessage(R.string.rate_app_dialog_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // rateApp sets alreadyRated once a store page has been launched,
                                // which stops later dialogs.
                                AppUtils.rateApp(activity);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sharedPrefs = activity.getSharedPreferences("scoredartsuserprefs", Context.MODE_PRIVATE);
                                // Declining stops further dialogs until an app update clears the
                                // flag in handleVersionChange.
                                AppPrefs.setDontWantToRate(sharedPrefs, true);
                            }
                        })
                        .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sharedPrefs = activity.getSharedPreferences("scoredartsuserprefs", Context.MODE_PRIVATE);
                                // Later restarts the four-day wait from now, which was taken when
                                // the check ran, not when the button was pressed.
                                AppPrefs.setDateFirstInstalled(sharedPrefs, now.getTime());
                            }
                        })
                        .show();
            }
        }
    }
}
