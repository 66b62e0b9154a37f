/*
 * Screen with three buttons that leave the app. One opens a profile address from the string
 * resources through a view intent. One opens a social page, preferring the installed app's link
 * when that package is present and enabled. The third passes the activity to AppUtils.rateApp. The
 * toolbar's home item and the back key both close the screen with a slide transition.
 */
package com.pritanor.pritanor.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.pritanor.pritanor.R;

import app.random.AppUtils;

public class ReviewAndSupportActivity extends PritaNorActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is set before setContentView. Two fonts are loaded: bold italic for the
        // toolbar and bold for the three buttons.
        super.onCreate(savedInstanceState);
        AppUtils.setScreenOrientation(this, false);

        this.setContentView(R.layout.activity_review_and_support);

        Typeface boldItalicFont = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");

        AppUtils.setupToolbar(this, this.getResources().getString(R.string.activity_review_and_support_title),
                boldItalicFont);


        Button twitterButton = findViewById(R.id.pritaNorOnTwitterButton);
        Button fbButton = findViewById(R.id.pritaNorOnFacebookButton);
        Button rateOrReviewButton = findViewById(R.id.pritaNorRateOrReviewButton);

        Typeface bold 	= AppUtils.loadFont(this, "Exo-Bold.ttf");
        twitterButton.setTypeface(bold);
        fbButton.setTypeface(bold);
        rateOrReviewButton.setTypeface(bold);

        twitterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Uri uri = Uri.parse(getResources().getString(R.string.twitter_address));
                Intent browseTwitter = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browseTwitter);
            }
        });

        fbButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The web page is the default target. It is replaced only when the package lookup
                // below succeeds and reports the app enabled.
                Uri uri = Uri.parse("https://www.facebook.com/ExamplePage");
                try
                {
                    // getApplicationInfo throws NameNotFoundException when the package is absent,
                    // and the empty catch then keeps the web address.
                    ApplicationInfo ai = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                    if (ai.enabled)
                        uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/ExamplePage");
                }
                catch (PackageManager.NameNotFoundException e) { } // use above default

                // ACTION_VIEW lets the system choose a handler for whichever address was kept.
                Intent fbIntent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(fbIntent);
            }
        });
        // Captured for the listener, because inside it this refers to the listener.
        ReviewAndSupportActivity activity = this;
        rateOrReviewButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppUtils.rateApp(activity);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar home item is handled here. It behaves like back, including the
        // transition.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
