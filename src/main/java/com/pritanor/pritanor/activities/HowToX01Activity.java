/*
 * Shows a guide screen: onCreate puts the string titleId names in the toolbar and the text
 * detailsId names in the body, each in an Exo font. The ids are read only in onCreate, after
 * construction, so a subclass that sets them in its constructor shows its own guide.
 */
package com.pritanor.pritanor.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.random.AppUtils;

import com.pritanor.pritanor.R;

/**
 * Guide to scoring X01 with the calc and full keypads.
 */
public class HowToX01Activity extends PritaNorActivity {

    // The cricket guide is this screen with its own title and text.
    int titleId = R.string.activity_how_to_x01_title;
    int detailsId = R.string.how_to_x01_details;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // This comes after super.onBackPressed() so that the slide to the right replaces the
        // default animation of finishing.
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.setScreenOrientation(this, false);

        setContentView(R.layout.activity_how_to_guide);

        Typeface exo_boldItalic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");

        AppUtils.setupToolbar(this, getResources().getString(titleId), exo_boldItalic);

        final TextView detailsTextView = findViewById(R.id.howToGuideDetailsTextView);
        Typeface exo_bold = AppUtils.loadFont(this, "Exo-Bold.ttf");

        // Passing an int to setText loads a string resource, so detailsId must name a string.
        detailsTextView.setText(detailsId);
        detailsTextView.setTypeface(exo_bold);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's home arrow goes through onBackPressed, so it closes the screen with
            // the same slide as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

}
