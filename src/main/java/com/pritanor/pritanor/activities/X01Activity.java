/*
 * Hosts one X01 game screen whose play is driven by X01GameController. onCreate reads the players
 * list and play mode from the launching intent, sets the toolbar title to the saved target score
 * and may show a one-time notice about scoring options. It then passes the layout root, the loaded
 * settings and the players to the controller. The options menu opens the match statistics screen,
 * built from the controller's current state, or the help screen. Back asks the user to confirm
 * before ending the match.
 */
package com.pritanor.pritanor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.cricket.MatchRecord;
import app.cricket.SettingsData;
import app.cricket.X01GameController;
import app.random.AppPrefs;
import app.random.AppUtils;

public class X01Activity extends PritaNorActivity {

    X01GameController gameController;
    boolean isDefaultPlayMode()
    {
        // True only when extras exist and play_mode is not 5; extras without play_mode give 0 and
        // so true, and an intent with no extras gives false.
        return (getIntent().getExtras()!=null)&&(getIntent().getExtras().getInt("play_mode")!= 5);
    }

    @SuppressWarnings("unchecked")
    public List getPlayersList() {
        /*
         * --Retrieving players list (from intent bundle) and send it upstream as list
         */

        List tempList = (ArrayList) getIntent().getExtras().getBundle("playersBundleKey").getSerializable("playersListKey");

        if (tempList != null)
            return tempList;

        return new ArrayList();

    }

    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.ending_match_dialog_message)
                .setPositiveButton(R.string.end_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Qualified with X01Activity because, inside the anonymous listener, a
                        // plain super would refer to the listener's own superclass.
                        X01Activity.super.onBackPressed();
                        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);

                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x01);

        Typeface exoBoldItalic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        // The toolbar title is the target score as text, e.g. 301 shows as "301".
        AppUtils.setupToolbar(this, String.valueOf(SettingsData.load(this).getTargetScore()), exoBoldItalic);
        AppUtils.setScreenOrientation(this, true);

        if (AppPrefs.isNewScoringOptionsDialogEnabled(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.new_scoring_options_dialog_title);
            builder.setMessage(R.string.new_scoring_options_dialog_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Writes false under key "534" in the default shared preferences;
                            // apply saves in the background without blocking the dialog.
                            editor.putBoolean("534", false);
                            editor.apply();
                        }
                    }).show();
        }

        // The controller gets only a WeakReference, so holding the controller does not keep a
        // destroyed activity in memory.
        gameController = new X01GameController(new WeakReference<X01Activity>(this), findViewById(R.id.x01_activity), SettingsData.load(this), getPlayersList(), isDefaultPlayMode());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.x01menu, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_x01_stats:
                intent = new Intent(getApplicationContext(), MatchStatisticsActivity.class);
                // Snapshots the current game into a MatchRecord under "435", with true under "534"
                // and the players bundle, for MatchStatisticsActivity to read.
                intent.putExtra("435", MatchRecord.createFromGame(this, gameController));
                intent.putExtra("534", true);
                intent.putExtra("playersBundleKey", gameController.buildPlayersBundle());

                startActivity(intent);
                overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                // Breaks to the superclass call, which returns false for items it does not handle;
                // only the home case returns true directly.
                break;

            case R.id.action_x01_help:
                intent = new Intent(getApplicationContext(), HowToX01Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
