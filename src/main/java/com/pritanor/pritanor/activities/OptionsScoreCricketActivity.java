/*
 * Shows the cricket options screen, restores the saved defaults into its sets and legs wheels, its
 * cutthroat switch and its commentary button, and writes the user's choices back before the next
 * screen starts. onCreate loads SettingsData once and hands that same object to both launch
 * buttons, so saveOptionsAndStart edits and persists the instance read at startup. The commentary
 * field is the shared state: onCreate seeds it from the stored text-to-speech locale or the
 * default language, setCommentary keeps it in step with the button label, and saveOptionsAndStart
 * turns it into the voice flag. Play starts only when enough players are saved; otherwise a dialog
 * offers to add one.
 */
package com.pritanor.pritanor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pritanor.pritanor.R;
import com.pritanor.pritanor.objects.PritaNorButton;

import app.cricket.LocaleOption;
import app.cricket.Player;
import app.cricket.SettingsData;
import app.random.AppPrefs;
import app.random.AppUtils;
import logging.Logger;
import fragments.CommentarySelectFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OptionsScoreCricketActivity extends PritaNorActivity {
    Typeface boldTypeface;
    Typeface boldItalicTypeface;
    /**
     * Odd counts from 1 to 21 in 11 slots, shared by both wheels; a wheel position indexes this
     * list, so position 2 means 5.
     */
    List pickerValues = Arrays.asList(1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21);
    /**
     * Current commentary choice; null means no spoken commentary, and setCommentary keeps the
     * button text matching it.
     */
    LocaleOption commentary = null;
    SwitchCompat cutthroatSwitch = null;
    WheelPicker setsPicker = null;
    WheelPicker legsPicker = null;

    public LocaleOption getCommentary() {
        return this.commentary;
    }

    /**
     * Copies the screen's choices into settings and saves them, then opens classToStart only if
     * more than minPlayersToPlay players are saved. For example, the multiplayer button passes 1,
     * so it needs at least 2 players, while the dartbot button passes 0, so one player is enough.
     * With too few players, a yes/no dialog offers to open AddPlayerActivity instead.
     */
    void saveOptionsAndStart(SettingsData settings, int minPlayersToPlay, Class<?> classToStart) {
        try {
            // A null choice, or one labelled "none" in any letter case, turns voice off both in
            // settings and in the TTS speak preference.
            if (this.commentary == null || this.commentary.getLabel().equalsIgnoreCase("none")) {
                settings.setVoiceOn(0);
                AppPrefs.setTtsSpeakEnabled(this, false);
            } else {
                Logger.log("CURRENT COMMENTARY SELECTED: " + this.commentary.getLabel());
                settings.setVoiceOn(1);
                AppPrefs.setTtsSpeakEnabled(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null checks let this run even if onCreate has not bound the views.
        if (this.setsPicker != null) {
            settings.setCNoSets((Integer) this.pickerValues.get(this.setsPicker.getCurrentItemPosition()));
        }
        if (this.legsPicker != null) {
            settings.setCNoLegs((Integer) this.pickerValues.get(this.legsPicker.getCurrentItemPosition()));
        }
        if (this.cutthroatSwitch != null) {
            settings.setCutthroatOn(this.cutthroatSwitch.isChecked() ? 1 : 0);
        }
        // Writes the record keyed 1 in "defaults"; this screen passes true to the conversion where
        // the X01 screen passes false.
        AppUtils.updateRecord(getApplicationContext(), "defaults", 1, SettingsData.toContentValues(settings, true));
        if (Player.loadPlayers(getApplicationContext()).size() > minPlayersToPlay) {
            Intent playerSelectIntent = new Intent(getApplicationContext(), classToStart);
            // The value under "2002" is 2 here and 1 in the X01 options screen.
            playerSelectIntent.putExtra("2002", 2);
            startActivity(playerSelectIntent);
            overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.not_enough_players_dialog_title);
        builder.setMessage(R.string.not_enough_players_dialog_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent addPlayerIntent = new Intent(OptionsScoreCricketActivity.this.getApplicationContext(), AddPlayerActivity.class);
                OptionsScoreCricketActivity.this.startActivity(addPlayerIntent);
                OptionsScoreCricketActivity.this.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            // Declining only closes the dialog and leaves the user on this screen.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Shows the choice on the button and stores it: null shows "none", anything else shows
     * "change". An option whose locale is null still shows "change" but clears the field. A
     * non-null option also saves its locale as the TTS default, which onCreate reads the next
     * time. Any failure falls back to "none" and a null field.
     */
    public void setCommentary(LocaleOption commentary) {
        PritaNorButton commentaryButton = findViewById(R.id.scoreCricketOptionsCommentaryButton);
        try {
            if (commentary == null) {
                commentaryButton.setText(getString(R.string.none));
                this.commentary = null;
                return;
            }
            commentaryButton.setText(getString(R.string.change));
            if (commentary.getLocale() != null) {
                this.commentary = commentary;
            } else {
                this.commentary = null;
            }
            AppPrefs.setTtsDefaultLocale(this, commentary.getLocale());
        } catch (Exception e) {
            commentaryButton.setText(getString(R.string.none));
            this.commentary = null;
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide so that leaving mirrors the slide used to enter.
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setScreenOrientation(this, false);
        // Must come before setCommentary below, because setCommentary looks up the commentary
        // button in this layout.
        setContentView(R.layout.activity_score_cricket_options);
        this.boldTypeface = AppUtils.loadFont(this, "Exo-Bold.ttf");
        this.boldItalicTypeface = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        AppUtils.setupToolbar(this, getResources().getString(R.string.options), this.boldItalicTypeface);
        initTts(null);
        final SettingsData settings = SettingsData.load(this);
        // A stored default locale takes precedence over getDefaultLanguageInfo.
        Locale defaultLocale = AppPrefs.getTtsDefaultLocale(this);
        // If building the option throws, the default language is tried once more, and if that also
        // fails commentary is set to none.
        try {
            LocaleOption currentCommentary;
            if (defaultLocale != null) {
                this.commentary = new LocaleOption(0, defaultLocale.getDisplayName(), defaultLocale);
                currentCommentary = this.commentary;
            } else {
                LocaleOption defaultOption = getDefaultLanguageInfo();
                currentCommentary = new LocaleOption(0, defaultOption.getLabel(), defaultOption.getLocale());
            }
            setCommentary(currentCommentary);
        } catch (Exception e1) {
            try {
                LocaleOption defaultOption = getDefaultLanguageInfo();
                setCommentary(new LocaleOption(0, defaultOption.getLabel(), defaultOption.getLocale()));
            } catch (Exception e2) {
                setCommentary(null);
                e2.printStackTrace();
            }
            e1.printStackTrace();
        }
        this.setsPicker = findViewById(R.id.scoreCricketOptionsSetsPicker);
        this.legsPicker = findViewById(R.id.scoreCricketOptionsLegsPicker);
        ((TextView) findViewById(R.id.scoreCricketOptionsSetsTextView)).setTypeface(this.boldItalicTypeface);
        ((TextView) findViewById(R.id.scoreCricketOptionsLegsTextView)).setTypeface(this.boldItalicTypeface);
        ((TextView) findViewById(R.id.scoreCricketOptionsCutthroatTextView)).setTypeface(this.boldItalicTypeface);
        ((TextView) findViewById(R.id.scoreCricketOptionsCommentaryTextView)).setTypeface(this.boldItalicTypeface);
        this.cutthroatSwitch = findViewById(R.id.scoreCricketOptionsCutthroatSwitch);
        View multiplayerLaunchButton = findViewById(R.id.scoreCricketOptionsMultiplayerLaunchButton);
        View vsDartbotLaunchButton = findViewById(R.id.scoreCricketOptionsVsDartbotLaunchButton);
        View commentaryButton = findViewById(R.id.scoreCricketOptionsCommentaryButton);
        // Voice switched off in the saved settings overrides the locale picked above.
        // setCommentary(null) returns before it writes the stored locale, so that locale is kept
        // for later.
        if (!settings.isVoiceOn()) {
            setCommentary(null);
        }
        // Finds the wheel position of the saved set count. A count not in the list leaves 0, which
        // is 1 set; for example, 5 sets gives index 2.
        int setsIndex = 0;
        for (int i = 0; i < this.pickerValues.size(); i++) {
            if (((Integer) this.pickerValues.get(i)).intValue() == settings.getCNoSets()) {
                setsIndex = i;
            }
        }
        int legsIndex = 0;
        for (int i = 0; i < this.pickerValues.size(); i++) {
            if (((Integer) this.pickerValues.get(i)).intValue() == settings.getCNoLegs()) {
                legsIndex = i;
            }
        }
        this.setsPicker.setData(this.pickerValues);
        this.setsPicker.setTypeface(this.boldTypeface);
        // If selecting the position throws, position 2 (value 5) is used.
        try {
            this.setsPicker.setSelectedItemPosition(setsIndex);
        } catch (Exception e) {
            this.setsPicker.setSelectedItemPosition(2);
        }
        this.legsPicker.setData(this.pickerValues);
        this.legsPicker.setTypeface(this.boldTypeface);
        try {
            this.legsPicker.setSelectedItemPosition(legsIndex);
        } catch (Exception e) {
            this.legsPicker.setSelectedItemPosition(2);
        }
        try {
            if (!settings.isCutthroatOn()) {
                this.cutthroatSwitch.setChecked(false);
            } else {
                this.cutthroatSwitch.setChecked(true);
            }
        } catch (Exception e) {
            this.cutthroatSwitch.setChecked(false);
        }
        // Opens the selection fragment over the whole content view and puts it on the back stack,
        // so back removes it. The current locale's display name is passed only when a commentary
        // is set.
        commentaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment commentarySelectFragment = new CommentarySelectFragment();
                FragmentTransaction ft = OptionsScoreCricketActivity.this.getSupportFragmentManager().beginTransaction();
                if (OptionsScoreCricketActivity.this.commentary != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comDispNameKey", OptionsScoreCricketActivity.this.commentary.getLocale().getDisplayName());
                    commentarySelectFragment.setArguments(bundle);
                }
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                ft.add(android.R.id.content, commentarySelectFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        // Both launch buttons pass the settings object loaded above.
        multiplayerLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionsScoreCricketActivity.this.saveOptionsAndStart(settings, 1, PlayerSelectActivity.class);
            }
        });
        vsDartbotLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionsScoreCricketActivity.this.saveOptionsAndStart(settings, 0, DartbotSelectActivity.class);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back button, including its animation; other items
        // go to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
