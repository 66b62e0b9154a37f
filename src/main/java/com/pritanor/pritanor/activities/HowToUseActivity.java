/*
 * Help menu with two buttons that open the X01 and cricket scoring guides; screens slide in on
 * open and slide out on back or the toolbar up arrow.
 */
package com.pritanor.pritanor.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.random.AppUtils;

import com.pritanor.pritanor.R;

public class HowToUseActivity extends PritaNorActivity {

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.setScreenOrientation(this, false);

        setContentView(R.layout.activity_how_to_use);

        Typeface exo_boldItalic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");

        AppUtils.setupToolbar(this, getResources().getString(R.string.activity_how_to_score_title), exo_boldItalic);

        final TextView detailsTextView = findViewById(R.id.howToUseDetailsTextView);
        final Button howToScoreX01Btn = findViewById(R.id.howToScoreX01Button);
        final Button howToScoreCricketBtn = findViewById(R.id.howToScoreCricketButton);
        // Exo-Bold is used for the body text and buttons; the bold-italic font is used only for
        // the toolbar title.
        Typeface exo_bold = AppUtils.loadFont(this, "Exo-Bold.ttf");

        detailsTextView.setTypeface(exo_bold);
        howToScoreX01Btn.setTypeface(exo_bold);
        howToScoreCricketBtn.setTypeface(exo_bold);

        howToScoreX01Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The X01 guide slides in from the right; the cricket button below does the same
                // for its guide.
                Intent intent = new Intent(getBaseContext(), HowToX01Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);

            }
        });

        howToScoreCricketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), HowToCricketActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key, with the same slide-out
                // animation.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

}
