package com.pritanor.pritanor.activities;

import static org.junit.Assert.assertEquals;

import com.pritanor.pritanor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    @Test
    public void startsUnpaidOnTheLiteLayout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.home_unlock),
                home.findViewById(R.id.sdhome_unlock).getContentDescription());
    }
}
