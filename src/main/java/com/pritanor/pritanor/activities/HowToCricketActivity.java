package com.pritanor.pritanor.activities;

import com.pritanor.pritanor.R;

/**
 * Guide to scoring cricket on the board of numbers: the X01 guide's screen with its own title and
 * text.
 */
public class HowToCricketActivity extends HowToX01Activity {

    public HowToCricketActivity() {
        titleId = R.string.activity_how_to_cricket_title;
        detailsId = R.string.how_to_cricket_details;
    }
}
