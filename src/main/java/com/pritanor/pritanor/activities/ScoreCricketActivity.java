/*
 * Hosts a cricket scoring match built from extras passed in by the caller. onCreate sets the
 * layout and toolbar, loads SettingsData, and passes this activity, the settings, the player list
 * and the standard-mode flag to a new CricketGame held in game. Back asks for confirmation before
 * leaving. The menu can open match statistics built from the current game or the cricket help
 * screen.
 */
package com.pritanor.pritanor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

import java.util.ArrayList;
import java.util.List;

import app.cricket.CricketGame;
import app.cricket.MatchRecord;
import app.cricket.Player;
import app.cricket.SettingsData;
import app.random.AppUtils;

public class ScoreCricketActivity  extends PritaNorActivity{

	CricketGame game;

	/**
	 * Returns true only when extras exist and play_mode is not 5. A missing play_mode reads as 0
	 * and so counts as standard, while missing extras give false.
	 */
	boolean isStandardMode() {
		if(this.getIntent().getExtras() != null &&
				this.getIntent().getExtras().getInt("play_mode") != 5)
			return true;
		else
			return false;
	}

	/**
	 * Reads the list serialized under playersListKey inside the playersBundleKey bundle. Both the
	 * extras and that bundle must be present, and a missing list yields an empty one.
	 */
	public List getPlayers()
	{
		Bundle playersBundle = getIntent().getExtras().getBundle("playersBundleKey");
		ArrayList<Player> playersList = ( ArrayList<Player>) playersBundle.getSerializable("playersListKey");

		if(playersList != null)
			return playersList;

		return new ArrayList<Player>();
	}

	@Override
	public void onBackPressed ()
	{
		// The activity closes, with its slide transition, only when the positive button is
		// pressed. The negative button just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder (this);
		builder.setTitle (R.string.warning);
		builder.setMessage (R.string.ending_match_dialog_message).setPositiveButton (R.string.end_now, new DialogInterface.OnClickListener ()
		{

			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				// Calls the superclass back handling directly so that this override's dialog is
				// not shown again.
				ScoreCricketActivity.super.onBackPressed ();
				overridePendingTransition (R.anim.slideinleft, R.anim.slideoutright);
			}
		}).setNegativeButton (R.string.no, new DialogInterface.OnClickListener ()
		{

			@Override
			public void onClick (DialogInterface dialog, int which)
			{
			}
		}).show ();
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		AppUtils.setScreenOrientation (this, true);

		setContentView(R.layout.activity_score_cricket);

		// Set up the Toolbar.

		Typeface boldItalicFont 	= AppUtils.loadFont (this, "Exo-BoldItalic.ttf");

		AppUtils.setupToolbar (this, this.getResources().getString (R.string.activity_score_cricket_title), boldItalicFont);

		// Settings are loaded before the game is built because CricketGame takes them in its
		// constructor.
		SettingsData settingsData = SettingsData.load(this);

		game = new CricketGame(this,settingsData,getPlayers(),isStandardMode());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.scorecricketmenu, menu);

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int                       id = item.getItemId();
		Intent intent;
		switch (id)
		{
			case android.R.id.home:
				this.onBackPressed();

				return true;
			case R.id.action_stats:
				// The statistics screen gets a MatchRecord snapshot of the game in progress, a
				// true flag and the game's player bundle, under the keys shown.
				intent = new Intent (this.getApplicationContext (), MatchStatisticsActivity.class);
				intent.putExtra ("435", MatchRecord.createFromCricketGame (this, game));
				intent.putExtra ("534", true);
				intent.putExtra ("playersBundleKey", game.getPlayersBundle());

				startActivity (intent);
				overridePendingTransition (R.anim.slideinright, R.anim.slideoutleft);
				// The stats and help cases break instead of returning, so their result comes from
				// the superclass handler. Only the home case returns true directly.
				break;
			case R.id.action_score_cricket_help:
				intent = new Intent (this.getApplicationContext (), HowToCricketActivity.class);
				startActivity (intent);
				overridePendingTransition (R.anim.slideinright, R.anim.slideoutleft);
				break;
		}

		return super.onOptionsItemSelected(item);
	}
}
