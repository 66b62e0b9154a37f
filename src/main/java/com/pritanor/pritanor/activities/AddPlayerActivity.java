/*
 * Lets the user create a new player or edit a stored one. onCreate loads every stored player, then
 * either takes the one whose id matches the id extra or gives the new player an id one above the
 * largest stored id, and fills in the name, picture and score-mode switch. Tapping the picture
 * checks image-read permission and then opens a chooser. onActivityResult sends the chosen image
 * to a square crop screen and loads the cropped bitmap into the shared player and bitmap fields.
 * Saving checks the name against the stored players, then updates or inserts the "players" record
 * and leaves through onBackPressed.
 */
package com.pritanor.pritanor.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.cricket.Player;
import app.random.AppUtils;

import com.pritanor.pritanor.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import logging.Logger;

import java.io.File;
import java.util.List;

/**
 * Screen for adding a new player or editing a stored one. It is in edit mode when the launching
 * intent has extras, with the player's id under Player.EXTRA_KEY. Saving updates the stored
 * record whose id matches, or inserts a new one.
 */
public class AddPlayerActivity extends PritaNorActivity {

    /**
     * Request code sent with both permission requests; onRequestPermissionsResult ignores any
     * result that does not carry it.
     */
    private static final int MY_REQUEST_CODE = 1066;

    /**
     * The player being built or edited. In edit mode onCreate swaps in the stored instance whose
     * id matches, so the crop result and the save handler both write into that object.
     */
    private Player player = new Player();

    /**
     * Latest picture, taken from the stored player in edit mode or from a crop result. The save
     * handler copies it into player, so a crop that finished before save is kept.
     */
    private Bitmap bitmap = null;


    /**
     * True only when the permission is granted right now; a missing permission is requested by the
     * picture click handler instead.
     */
    private boolean hasPermission(String permission) {

        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Helper function to launch the system's chooser to pick an image
     */
    private void launchImagePicker() {

        // The request code 1738 passed below is the value onActivityResult checks before it starts
        // cropping.
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, getApplicationContext().getResources().getString(R.string.choose_profile_picture_intent_text)),
                1738);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Result of the cropping activity
        if (requestCode == 203) {

            // Read before resultCode is checked, because the failure branch needs the same result
            // object for its error.
            CropImageView.CropResult result = CropImage.getActivityResult(intent);

            if (resultCode == RESULT_OK) {

                try {
                    // The bitmap is loaded from the URI the crop screen returned; the field, the
                    // player and the button preview all get the same object.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                    player.setImage(bitmap);
                    ImageButton imageView = findViewById(R.id.addPlayerImageButton);
                    imageView.setImageBitmap(bitmap);

                    // Delete the temp file
                    File file = new File(result.getUri().getPath());
                    // The file is deleted only after the bitmap is in memory, so the preview no
                    // longer needs it. The size is logged first because length() cannot be read
                    // after deletion.
                    if (file.exists()) {
                        Logger.log("PHOTO IMAGE SIZE: " + file.length() + " bytes");
                        boolean photoFileDeleted = file.delete();
                        Logger.log("TEMPORARY PHOTO FILE DELETED: " + photoFileDeleted);
                    }

                } catch (Exception e) {
                    // If loading throws, bitmap and the preview keep their earlier values; the
                    // failure is only printed.
                    e.printStackTrace();
                }

            } else {
                // Cropping failed
                if (resultCode == 204) {
                    // Only the result code 204 reads the error; any other non-OK result, such as a
                    // cancel, does nothing.
                    Exception error = result.getError();
                    error.printStackTrace();
                }
            }

        }

        // Result of the image chooser
        if (requestCode == 1738 && resultCode == RESULT_OK) {

            // Both checks cover a chooser that reports OK without returning data.
            if (null != intent && null != intent.getData()) {
                // Need to get the URI from the Intent and start the cropping operation with it
                Uri imageUri = intent.getData();
                if (imageUri != null) {
                    // Crop settings: a fixed 1:1 frame with guidelines, output resized to 640 by
                    // 640 and compressed at quality 70. The crop screen's result comes back
                    // through the cropping branch at the top of this method.
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setAspectRatio(1, 1)
                            .setActivityTitle(getString(R.string.crop_activity_title))
                            .setAutoZoomEnabled(false)
                            .setFixAspectRatio(true)
                            .setRequestedSize(640, 640)
                            .setOutputCompressQuality(70)
                            .start(this);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides the screen out to the right, the reverse of the slide-in used when screens are
        // opened.
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppUtils.setScreenOrientation(this, false);
        setContentView(R.layout.activity_add_player);
        // Becomes the new player's id when there are no extras. It stays 0 if no players are
        // stored.
        int maxPlayerID = 0;
        ImageButton picture = findViewById(R.id.addPlayerImageButton);
        EditText playerName = findViewById(R.id.addPlayerEditText);
        SwitchCompat scoreMode = findViewById(R.id.addPlayerEachDartTotalScoreSwitch);
        // Loaded once and captured by the save handler, which uses this list to decide between
        // update and insert.
        List<Player> playerList = Player.loadPlayers(this);
        Typeface exo_boldItalic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        // Any extras at all select edit mode. If no stored id matches, this.player stays the fresh
        // Player and its values fill the form.
        if (getIntent().getExtras() != null) {
            for (Player player : playerList) {
                // The loop does not stop at a match, so the last player with that id wins.
                if (player.getId() == getIntent().getExtras().getInt(Player.EXTRA_KEY)) {
                    this.player = player;
                    Logger.log("ADD PLAYER ACTIVITY: EDITING " + this.player.getName());
                }
            }
            playerName.setText(this.player.getName());
            bitmap = this.player.getImage(this);
            picture.setImageBitmap(bitmap);
            // Check if default score mode is turn totals (3) or each dart
            if (this.player.getScoreMode() == 3) {
                // Checked means turn totals (3); any other stored mode shows as unchecked.
                scoreMode.setChecked(true);
            } else {
                scoreMode.setChecked(false);
            }
            AppUtils.setupToolbar(this, getResources().getString(R.string.activity_edit_player_title), exo_boldItalic);
        } else {
            AppUtils.setupToolbar(this, getResources().getString(R.string.activity_add_player_title), exo_boldItalic);
            for (Player player : playerList) {
                // Gives one above the largest id. Example: ids 0, 4, 2 give 1, then 5, and 2
                // leaves it at 5.
                if (player.getId() >= maxPlayerID) {
                    maxPlayerID = player.getId() + 1;
                }
            }
            this.player.setId(maxPlayerID);
            Logger.log("ADD PLAYER ACTIVITY: ADDING NEW PLAYER");
        }
        // Loads the same font again for the two labels.
        Typeface exo_bold_italic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        final TextView nameTextView = findViewById(R.id.addPlayerNameTextView);
        nameTextView.setTypeface(exo_bold_italic);
        final TextView scoringModeTextView = findViewById(R.id.addPlayerDefaultScoringModeTextView);
        scoringModeTextView.setTypeface(exo_bold_italic);

        picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int myVersion = android.os.Build.VERSION.SDK_INT;
                Logger.log("MyVersion = " + myVersion);
                // On Android 13 and up the image permission is READ_MEDIA_IMAGES; below that it is
                // READ_EXTERNAL_STORAGE. If it is missing, the handler requests it and returns,
                // and onRequestPermissionsResult opens the picker once it is granted.
                if (myVersion >= Build.VERSION_CODES.TIRAMISU) { // Version 13 and up
                    if (!hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                        ActivityCompat.requestPermissions(AddPlayerActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, MY_REQUEST_CODE);
                        return;
                    }
                } else { // Versions below 13
                    if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(AddPlayerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                        return;
                    }
                }
                launchImagePicker();
            }

        });

        final Button saveButton = findViewById(R.id.addPlayerSaveButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are looked up again by id rather than using the ones found in
                // onCreate.
                EditText playerName = findViewById(R.id.addPlayerEditText);
                SwitchCompat scoreMode = findViewById(R.id.addPlayerEachDartTotalScoreSwitch);
                // The picture is copied into player before validation, so it is set even when the
                // name is rejected.
                player.setImage(bitmap);
                Logger.log("NEW PLAYER ID: " + player.getId());
                // 0 = no error, 1 = name already exists, 2 = name is blank
                int error = 0;
                // Reloads the stored players for the name check. Names are compared ignoring case,
                // and a match with the same id is skipped. Example: renaming player 3 from "Anna"
                // to "anna" passes, but if player 5 is "ANNA" the result is error 1.
                for (Player player : (List<Player>) Player.loadPlayers(getApplicationContext())) {
                    if (player.getName().equalsIgnoreCase(playerName.getText().toString())) {
                        // player with same name already exists
                        if (player.getId() != AddPlayerActivity.this.player.getId()) {
                            error = 1;
                        }
                    }
                }
                // Runs after the duplicate check, so a blank name reports error 2 even if error 1
                // was also set. Only an empty string counts as blank; spaces pass.
                if (playerName.getText().toString().equalsIgnoreCase("")) {
                    // player name is blank when pressing 'save'
                    error = 2;
                }
                // If there are no errors the player can be added
                if (error == 0) {
                    if (!playerName.getText().toString().equalsIgnoreCase("")) {
                        player.setName(playerName.getText().toString());
                    } else {
                        player.setName(getResources().getString(R.string.add_player_default_player));
                    }
                    // Check if default score mode is set to turn totals (3) or each dart (1)
                    if (scoreMode.isChecked()) {
                        // Switch on stores 3 (turn totals), off stores 1 (each dart).
                        player.setScoreMode(3);
                    } else {
                        player.setScoreMode(1);
                    }
                    boolean playerUpdated = false;
                    // Scans the list from onCreate. Each entry with the same id is replaced in
                    // memory and its row is updated by that id.
                    for (int count = 0; count < playerList.size(); count++) {
                        if (playerList.get(count).getId() == player.getId()) {
                            playerList.set(count, player);
                            // edit using update
                            AppUtils.updateRecord(getApplicationContext(),
                                    "players",
                                    player.getId(),
                                    Player.toContentValues(getApplicationContext(), player));
                            playerUpdated = true;
                        }
                    }
                    Logger.log("TRIGGERED = " + playerUpdated);
                    // No stored entry had this id, so the player is inserted under the id set in
                    // onCreate.
                    if (!playerUpdated) {
                        playerList.add(player);
                        // add using insert

                        AppUtils.insertRecord(getApplicationContext(), "players",
                                Player.toContentValues(getApplicationContext(), player));
                        Logger.log(player.getName() + " ADDED TO DATABASE");

                    }

                    // Leaves through onBackPressed so the same exit animation plays as with the
                    // back key.
                    onBackPressed();
                } else {
                    // Any other error value here is 2, the blank-name case.
                    if (error == 1) {
                        // Show popup for a player name that already exists
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddPlayerActivity.this);
                        builder.setTitle(R.string.player_name_already_exists_title);
                        builder.setMessage(R.string.player_name_already_exists_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The button only closes the dialog
                                    }
                                }).show();
                    } else {
                        // Show popup for a blank player name
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddPlayerActivity.this);
                        builder.setTitle(R.string.player_name_blank_title);
                        builder.setMessage(R.string.player_name_blank_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The button only closes the dialog
                                    }
                                }).show();
                    }

                }

            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key, with the same animation.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, because each request asks for one permission. A denial
        // leaves the screen as it is.
        if (requestCode == MY_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchImagePicker();
            }
        }
    }

}
