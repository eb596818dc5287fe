package com.caldato.creditmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldato.creditmanager.activity.MainActivity;
import com.caldato.creditmanager.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsHomeTabAndStoresSwitch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermissions(activity, true);
        waitFor(() -> "open".equals(activity.getSharedPreferences("toggle", Context.MODE_PRIVATE).getString("toggle", null)));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof HomeFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main).isVisible());
    }
}
