package com.elvavik.passportsize.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elvavik.passportsize.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    @Test
    public void opensWithItsSixControls() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int id : new int[]{R.id.mywork, R.id.gallery, R.id.camera, R.id.share, R.id.rate, R.id.policy}) {
            View control = home.findViewById(id);
            assertEquals(View.VISIBLE, control.getVisibility());
            assertEquals(true, control.isShown() && control.getWidth() > 0 && shadowOf(control).getOnClickListener() == home);
        }
    }
}
