/*
 * Shows the X01 options screen, with sets and legs wheels, checkouts and double-in switches, a
 * target score segmented group and a commentary button; it restores the saved defaults and saves
 * the user's choices before play starts. The layout depends on whether the app is marked
 * purchased, and restoring the score checks that each target button exists before checking it.
 * targetScore is taken from the settings, then updated by onCheckedChanged whenever a segment is
 * checked, including the check made during restore. onCreate loads SettingsData once, and both
 * launch buttons pass that object to saveOptionsAndStart, which persists it and opens the next
 * screen if enough players are saved.
 */
package com.pritanor.pritanor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pritanor.pritanor.R;
import com.pritanor.pritanor.objects.PritaNorButton;

import info.hoang8f.android.segmented.SegmentedGroup;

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

public class OptionsX01Activity extends PritaNorActivity implements RadioGroup.OnCheckedChangeListener {
    Typeface boldTypeface;
    Typeface boldItalicTypeface;
    SwitchCompat checkoutsSwitch = null;
    LocaleOption commentary = null;
    SwitchCompat doubleInSwitch = null;
    WheelPicker legsPicker = null;
    /**
     * Odd counts from 1 to 21 in 11 slots, shared by both wheels; position 2 means 5.
     */
    List pickerValues = Arrays.asList(1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21);
    WheelPicker setsPicker = null;
    /**
     * Chosen target score; it is 0 until onCreate copies the saved value, and onCheckedChanged
     * changes it after that.
     */
    int targetScore = 0;

    public LocaleOption getCommentary() {
        return this.commentary;
    }

    /**
     * Copies the wheels, switches, target score and commentary into settings, saves them, then
     * opens classToStart only if more than minPlayersToPlay players are saved. For example,
     * multiplayer passes 1 and so needs at least 2 players, while the dartbot button passes 0 and
     * so needs one. With too few players, a yes/no dialog offers to open AddPlayerActivity.
     */
    void saveOptionsAndStart(SettingsData settings, int minPlayersToPlay, Class<?> classToStart) {
        try {
            // A null choice, or one labelled "none" in any letter case, turns voice off in
            // settings and in the TTS speak preference.
            if (this.commentary == null || this.commentary.getLabel().equalsIgnoreCase("none")) {
                settings.setVoiceOn(0);
                AppPrefs.setTtsSpeakEnabled(this, false);
            } else {
                Logger.log("CURRENT COMMENTARY SELECTED: " + this.commentary.getLabel());
                // Also switches the inherited tts engine to the chosen locale. Any exception in
                // this block is printed, and saving goes on below.
                tts.setLanguage(this.commentary.getLocale());
                settings.setVoiceOn(1);
                AppPrefs.setTtsSpeakEnabled(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wheel positions map through pickerValues, so position 3 saves 7; each switch saves as 1
        // when checked and 0 otherwise.
        settings.setNoSets(((Integer) this.pickerValues.get(this.setsPicker.getCurrentItemPosition())).intValue());
        settings.setNoLegs(((Integer) this.pickerValues.get(this.legsPicker.getCurrentItemPosition())).intValue());
        settings.setCheckoutsOn(this.checkoutsSwitch.isChecked() ? 1 : 0);
        settings.setDoubleIn(this.doubleInSwitch.isChecked() ? 1 : 0);
        // Saved as held, so if no segment was ever checked the score loaded in onCreate is written
        // back unchanged.
        settings.setTargetScore(this.targetScore);
        // Writes the record keyed 1 in "defaults"; false here where the cricket screen passes
        // true.
        AppUtils.updateRecord(getApplicationContext(), "defaults", 1, SettingsData.toContentValues(settings, false));
        if (Player.loadPlayers(getApplicationContext()).size() > minPlayersToPlay) {
            Intent playerSelectIntent = new Intent(getApplicationContext(), classToStart);
            // The value under "2002" is 1 here and 2 in the cricket options screen.
            playerSelectIntent.putExtra("2002", 1);
            startActivity(playerSelectIntent);
            overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.not_enough_players_dialog_title);
        builder.setMessage(R.string.not_enough_players_dialog_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent addPlayerIntent = new Intent(OptionsX01Activity.this.getApplicationContext(), AddPlayerActivity.class);
                OptionsX01Activity.this.startActivity(addPlayerIntent);
                OptionsX01Activity.this.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            // Declining only closes the dialog.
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
        PritaNorButton commentaryButton = findViewById(R.id.x01OptionsCommentaryButton);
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
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Maps the checked segment's view id to its score; any other id leaves targetScore as it
        // was. This also runs when onCreate checks a segment during restore.
        switch (id) {
            case R.id.segmentedGroup101:
                this.targetScore = 101;
                return;
            case R.id.segmentedGroup1001:
                this.targetScore = 1001;
                return;
            case R.id.segmentedGroup201:
                this.targetScore = 201;
                return;
            case R.id.segmentedGroup301:
                this.targetScore = 301;
                return;
            case R.id.segmentedGroup501:
                this.targetScore = 501;
                return;
            case R.id.segmentedGroup701:
                this.targetScore = 701;
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setScreenOrientation(this, false);
        initTts(null);
        this.boldTypeface = AppUtils.loadFont(this, "Exo-Bold.ttf");
        this.boldItalicTypeface = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        // The layout chosen here must be set before setCommentary and the lookups below, since
        // they find views in it.
        setContentView(AppPrefs.isPurchased(this) ? R.layout.activity_x01_options : R.layout.activity_x01_options_free);
        AppUtils.setupToolbar(this, getResources().getString(R.string.options), this.boldItalicTypeface);
        final SettingsData settings = SettingsData.load(this);
        // Copied now, so that a saved score with no matching segment is still saved back
        // unchanged.
        this.targetScore = settings.getTargetScore();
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
        this.setsPicker = findViewById(R.id.x01OptionsSetsPicker);
        this.legsPicker = findViewById(R.id.x01OptionsLegsPicker);
        SegmentedGroup segmentedGroup = findViewById(R.id.x01OptionsSegmentedGroup);
        segmentedGroup.setTintColor(ContextCompat.getColor(this, android.R.color.white), ContextCompat.getColor(this, android.R.color.black));
        // Registered before the restore switch below, so checking the saved segment there also
        // runs onCheckedChanged.
        segmentedGroup.setOnCheckedChangeListener(this);
        this.setsPicker.setData(this.pickerValues);
        this.setsPicker.setTypeface(this.boldTypeface);
        // Position 2 (value 5) is a starting choice; the saved positions found below replace it.
        this.setsPicker.setSelectedItemPosition(2);
        this.legsPicker.setData(this.pickerValues);
        this.legsPicker.setTypeface(this.boldTypeface);
        this.legsPicker.setSelectedItemPosition(2);
        ((TextView) findViewById(R.id.x01OptionsSetsTextView)).setTypeface(this.boldItalicTypeface);
        ((TextView) findViewById(R.id.x01OptionsLegsTextView)).setTypeface(this.boldItalicTypeface);
        ((TextView) findViewById(R.id.x01OptionsCheckoutsTextView)).setTypeface(this.boldItalicTypeface);
        ((TextView) findViewById(R.id.x01OptionsDoubleInTextView)).setTypeface(this.boldItalicTypeface);
        ((TextView) findViewById(R.id.x01OptionsCommentaryTextView)).setTypeface(this.boldItalicTypeface);
        ((TextView) findViewById(R.id.x01OptionsTargetScoreTextView)).setTypeface(this.boldTypeface);
        this.checkoutsSwitch = findViewById(R.id.x01OptionsCheckoutsSwitch);
        this.doubleInSwitch = findViewById(R.id.x01OptionsDoubleInSwitch);
        View multiplayerLaunchButton = findViewById(R.id.x01OptionsMultiplayerLaunchButton);
        View vsDartbotLaunchButton = findViewById(R.id.x01OptionsVsDartbotLaunchButton);
        View commentaryButton = findViewById(R.id.x01OptionsCommentaryButton);
        // Voice switched off in the saved settings overrides the locale picked above, while the
        // stored locale is left as it was.
        if (!settings.isVoiceOn()) {
            setCommentary(null);
        }
        // Finds the wheel position of the saved set count; a count not in the list leaves 0, which
        // is 1 set. For example, 3 legs further down gives index 1.
        int setsIndex = 0;
        for (int i = 0; i < this.pickerValues.size(); i++) {
            if (((Integer) this.pickerValues.get(i)).intValue() == settings.getNoSets()) {
                setsIndex = i;
            }
        }
        int legsIndex = 0;
        for (int i = 0; i < this.pickerValues.size(); i++) {
            if (((Integer) this.pickerValues.get(i)).intValue() == settings.getNoLegs()) {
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
        // Check the radio button that matches the saved target score, if it exists in this layout
        switch (this.targetScore) {
            // Child indexes 0 to 5 are taken to hold 101, 201, 301, 501, 701 and 1001 in that
            // order. A saved score outside these checks nothing and keeps targetScore.
            case 101:
                if (segmentedGroup.getChildAt(0) != null) {
                    ((RadioButton) segmentedGroup.getChildAt(0)).setChecked(true);
                    break;
                }
                break;
            case 201:
                if (segmentedGroup.getChildAt(1) != null) {
                    ((RadioButton) segmentedGroup.getChildAt(1)).setChecked(true);
                    break;
                }
                break;
            case 301:
                if (segmentedGroup.getChildAt(2) != null) {
                    ((RadioButton) segmentedGroup.getChildAt(2)).setChecked(true);
                    break;
                }
                break;
            case 501:
                // Without a fourth child, the second child is checked instead; through the
                // listener this sets targetScore to that button's score rather than 501.
                if (segmentedGroup.getChildAt(3) == null) {
                    if (segmentedGroup.getChildAt(1) != null) {
                        ((RadioButton) segmentedGroup.getChildAt(1)).setChecked(true);
                    }
                    break;
                }
                ((RadioButton) segmentedGroup.getChildAt(3)).setChecked(true);
                break;
            case 701:
                if (segmentedGroup.getChildAt(4) != null) {
                    ((RadioButton) segmentedGroup.getChildAt(4)).setChecked(true);
                    break;
                }
                break;
            case 1001:
                if (segmentedGroup.getChildAt(5) != null) {
                    ((RadioButton) segmentedGroup.getChildAt(5)).setChecked(true);
                    break;
                }
                break;
        }
        try {
            // Any failure reading the flag leaves the switch unchecked.
            if (!settings.isCheckoutsOn()) {
                this.checkoutsSwitch.setChecked(false);
            } else {
                this.checkoutsSwitch.setChecked(true);
            }
        } catch (Exception e) {
            this.checkoutsSwitch.setChecked(false);
        }
        try {
            // Any non-zero double-in value checks the switch.
            if (settings.getDoubleIn() == 0) {
                this.doubleInSwitch.setChecked(false);
            } else {
                this.doubleInSwitch.setChecked(true);
            }
        } catch (Exception e) {
            this.doubleInSwitch.setChecked(false);
        }
        // Opens the selection fragment over the whole content view and puts it on the back stack,
        // so back removes it. The current locale's display name is passed only when a commentary
        // is set.
        commentaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment commentarySelectFragment = new CommentarySelectFragment();
                FragmentTransaction ft = OptionsX01Activity.this.getSupportFragmentManager().beginTransaction();
                if (OptionsX01Activity.this.commentary != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comDispNameKey", OptionsX01Activity.this.commentary.getLocale().getDisplayName());
                    commentarySelectFragment.setArguments(bundle);
                }
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                ft.add(android.R.id.content, commentarySelectFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        // Both launch buttons pass the settings object loaded in onCreate, so the save edits that
        // same instance.
        multiplayerLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionsX01Activity.this.saveOptionsAndStart(settings, 1, PlayerSelectActivity.class);
            }
        });
        vsDartbotLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionsX01Activity.this.saveOptionsAndStart(settings, 0, DartbotSelectActivity.class);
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
