/*
 * Reads and writes app settings kept in two SharedPreferences files: the default preferences file
 * holds the purchase flag and two dialog flags, and the private "scoredartsuserprefs" file holds
 * rating, first-install-date, text-to-speech and comm box settings. Each getter opens its file
 * anew and returns a fixed default when the key is absent. Each setter writes one key and commits
 * it asynchronously with apply. The three rating getters first run handleVersionChange, which
 * clears the rating answers after an app update.
 */
package app.random;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import logging.Logger;

import java.util.Locale;

public abstract class AppPrefs {

    /**
     * Compares the version code stored under "currentVersionNumber" with the installed package's
     * versionCode. For example, stored 5 and installed 7 resets alreadyRated and dontWantToRate to
     * false, sets dateFirstInstalled to now and stores 7, so the next call finds them equal and
     * does nothing. An absent key reads as 0 and skips the whole check, and in this file the key
     * is only written inside that branch.
     */
    private static void handleVersionChange(final Context context, final SharedPreferences prefs) {

        // App was updated since the stored version -> reset user rating state
        int currentVersionNumber = prefs.getInt("currentVersionNumber", 0);
        if (currentVersionNumber != 0) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int appVersionNumber = pInfo.versionCode;
                if (currentVersionNumber < appVersionNumber) {
                    // The reset runs on a separate thread, so the getter that called this may
                    // still read the values from before the reset.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppPrefs.setDateFirstInstalled(prefs,
                                    // Set new installation date to current date
                                    System.currentTimeMillis());
                            AppPrefs.setAlreadyRated(prefs, false);
                            AppPrefs.setDontWantToRate(prefs, false);

                            // Set current version to latest version code
                            try {
                                // The version stored is the one read at this moment inside the
                                // thread, not the one compared above.
                                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                int appVersionNumber = pInfo.versionCode;
                                prefsEditor.putInt("currentVersionNumber", appVersionNumber);
                                prefsEditor.apply();
                            } catch (PackageManager.NameNotFoundException ex) {
                                Logger.log("NameNotFoundException error saving preferences: " + ex);
                            }
                        }
                    }).start();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A failed package lookup leaves every stored value unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the default preferences file, not "scoredartsuserprefs"; an absent key counts as
     * enabled, and the same holds for the check below.
     */
    public static boolean isNewDartbotDialogEnabled(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean("736", true);
    }

    public static boolean isNewScoringOptionsDialogEnabled(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean("534", true);
    }

    /**
     * An absent key reads as not purchased; setPurchased writes this key in the same default file.
     */
    public static boolean isPurchased(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean("alreadyPurchased", false);
    }

    /**
     * The version check runs before the read, so an app update can clear this flag as well as
     * dontWantToRate.
     */
    public static boolean isAlreadyRated(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        handleVersionChange(context, sharedPrefs);
        return sharedPrefs.getBoolean("alreadyRated", false);
    }

    public static boolean isDontWantToRate(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        handleVersionChange(context, sharedPrefs);
        return sharedPrefs.getBoolean("dontWantToRate", false);
    }

    /**
     * Returns the rating start date in epoch milliseconds.
     */
    public static long getFirstInstallDate(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        handleVersionChange(context, sharedPrefs);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // When no date has been stored, the package's firstInstallTime is the default.
            return sharedPrefs.getLong("dateFirstInstalled", pInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The lookup happens before the read, so a failed lookup returns 0 (the epoch) even
            // when a date is stored; showRateDialog then treats four days as long past.
            return 0;
        }
    }

    public static boolean isDiaCommBoxEnabled(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("diaCommBoxKey", false);
    }

    /**
     * Speech output defaults to on when the key is unset, while the comm box above defaults to
     * off.
     */
    public static boolean isTtsSpeakEnabled(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean("ttsSpeakKey", true);
    }

    /**
     * Compares the stored text case-insensitively against each available locale's display name in
     * the device's current language, and returns the first match. An unset key or no match yields
     * Locale.US.
     */
    public static Locale getTtsDefaultLocale(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        // "noneStart" is returned when nothing has been stored.
        String localeStr = sharedPrefs.getString("ttsDefaultKey", "noneStart");
        if (localeStr != "noneStart") {
            try {
                for (Locale lc : Locale.getAvailableLocales()) {
                    if (lc.getDisplayName().equalsIgnoreCase(localeStr)) {
                        return lc;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Locale.US;
    }

    /**
     * Writes to whatever file the caller passes; every caller shown passes "scoredartsuserprefs",
     * the file isAlreadyRated reads.
     */
    public static void setAlreadyRated(SharedPreferences sharedPrefs, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("alreadyRated", value);
        editor.apply();
    }

    /**
     * value is in epoch milliseconds, the unit getFirstInstallDate returns and showRateDialog adds
     * four days to.
     */
    public static void setDateFirstInstalled(SharedPreferences sharedPrefs, long value) {
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putLong("dateFirstInstalled", value);
        sharedPrefsEditor.apply();
    }

    public static void setDiaCommBoxEnabled(Context context, boolean value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("diaCommBoxKey", value);
        editor.apply();
    }

    public static void setDontWantToRate(SharedPreferences sharedPrefs, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("dontWantToRate", value);
        editor.apply();
    }

    public static void setTtsSpeakEnabled(Context context, boolean value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("ttsSpeakKey", value);
        editor.apply();
    }

    public static void setTtsDefaultLocale(Context context, Locale locale) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "scoredartsuserprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Stores the display name in the current default language, which is the form
        // getTtsDefaultLocale matches against.
        editor.putString("ttsDefaultKey", locale.getDisplayName());
        editor.apply();
    }

    public static void setPurchased(Context context, boolean value) {
        // Uses the default preferences file, the same one isPurchased reads.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("alreadyPurchased", value);
        editor.apply();
    }
}
