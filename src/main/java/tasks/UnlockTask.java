package tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import app.random.AppPrefs;

import com.pritanor.pritanor.activities.HomeActivity;

/**
 * Run once a premium purchase is found or acknowledged: records the purchase, then returns to a
 * new HomeActivity, which reads it and shows the full layout.
 */
public class UnlockTask extends AsyncTask<Activity, Void, Activity> {

    @Override
    protected Activity doInBackground(Activity... activities) {
        AppPrefs.setPurchased(activities[0], true);
        return activities[0];
    }

    /**
     * Home starts on a cleared task, so back doesn't return to the unlock screen.
     */
    @Override
    protected void onPostExecute(Activity activity) {
        Intent homeIntent = new Intent(activity, HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(homeIntent);
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
