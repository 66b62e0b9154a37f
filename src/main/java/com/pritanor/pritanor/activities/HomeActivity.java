/*
 * Home menu drawn as overlapping images, using one of two layouts depending on whether the full
 * version is bought. One touch listener on the X01 image hit-tests every image child of the root
 * layout by pixel transparency, topmost first, and opens the screen for the image hit. onCreate
 * also clears the stored match history and shows the rating dialog when the intent's boolean
 * "2017" extra is true.
 */
package com.pritanor.pritanor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.random.AppPrefs;
import app.random.AppUtils;

import com.pritanor.pritanor.R;

public class HomeActivity extends PritaNorActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both layouts must have the ids that are looked up here and in the touch handler.
        setContentView(AppPrefs.isPurchased(this) ? R.layout.activity_home_new : R.layout.activity_home_new_lite);


        ImageView imageView = findViewById(R.id.sdhome_x01);

        // Only this view gets a listener. Its touch coordinates are used to test every image, so
        // the hit test assumes the images share that coordinate space.
        setupTouchListener(imageView);

        AppUtils.setScreenOrientation(this, false);

        // Runs every time the home screen is created.
        AppUtils.deleteMatchHistory(this);

        // getIntent is checked for null before its extras are read.
        if (null != getIntent() && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("2017")) {
                AppUtils.showRateDialog(this);
            }
        }
    }

    /**
     * Snapshots the view's drawing cache and reads the alpha at (x, y); alpha 0 means transparent.
     * The point must lie inside the bitmap, because Bitmap.getPixel rejects points outside it.
     */
    private boolean isPixelTransparent(ImageView imageView, int x, int y) {
        imageView.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);
        return (Color.alpha(bmp.getPixel(x, y)) == 0);
    }

    // Finds the topmost image whose pixel at the given point is not transparent
    private int findTouchedImageId(int x, int y) {
        ViewGroup rootLayout = findViewById(R.id.relative_layout);
        // Goes from the last child down because later children are drawn on top, so the visible
        // image wins where images overlap.
        for (int index = rootLayout.getChildCount() - 1; index >= 0; index--) {
            View currentView = rootLayout.getChildAt(index);
            if (currentView instanceof ImageView) {
                if (!isPixelTransparent((ImageView) currentView, x, y)) {
                    return currentView.getId();
                }
            }
        }
        // -1 means no image has an opaque pixel at the point.
        return -1;
    }

    private void setupTouchListener(View v) {

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are cut to whole pixels for the bitmap lookup.
                int touchedImageId = findTouchedImageId((int)event.getX(), (int)event.getY());
                if (touchedImageId >=0) {
                    if (touchedImageId ==  R.id.sdhome_x01)
                        openX01Options();
                    else if (touchedImageId ==  R.id.sdhome_cricket)
                        openCricketOptions();
                    else if (touchedImageId ==  R.id.sdhome_howto)
                        openHowTo();
                    else if (touchedImageId ==  R.id.sdhome_unlock)
                        openUnlockFullVersion();
                    else if (touchedImageId ==  R.id.sdhome_review)
                        openReviewAndSupport();
                    else if (touchedImageId ==  R.id.sdhome_player)
                        openPlayerCentre();
                }
                // Returns false, so the event is not consumed.
                return false;
            }
        });
    }

    /**
     * Each open method starts its screen and slides it in from the right, the reverse of
     * onBackPressed.
     */
    public void openX01Options() {
        Intent intent = new Intent(getApplicationContext(), OptionsX01Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
    }

    public void openCricketOptions() {
        Intent intent = new Intent(getApplicationContext(), OptionsScoreCricketActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
    }

    public void openUnlockFullVersion() {
        Intent intent = new Intent(getApplicationContext(), UnlockFullVersionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
    }

    public void openHowTo() {
        Intent intent = new Intent(getApplicationContext(), HowToUseActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
    }

    public void openReviewAndSupport() {
        Intent intent = new Intent(getApplicationContext(), ReviewAndSupportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
    }

    public void openPlayerCentre() {
        Intent intent = new Intent(getApplicationContext(), PlayerCentreActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
    }

}
