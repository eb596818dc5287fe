/*
 * Runs MainActivity once and dumps what a user would read: start() grants the permission requests
 * and waits for the home container, then print() walks the decor view tree depth-first in child
 * order.
 */
package com.caldato.creditmanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldato.creditmanager.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not picked up by the plain test run): starts the backend stand-in,
 * launches MainActivity in Robolectric, allows the permissions it asks for, lets the main looper
 * run until the home tab shows, and prints the texts of the screen's visible views.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermissions(activity, true);
        waitFor(() -> activity.findViewById(R.id.fl_home) != null);
        System.out.println("== " + activity.getTitle() + ": MainActivity ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view returns before its children are visited, so a whole GONE or INVISIBLE
        // subtree is left out whatever its children's own flags.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too and print under their own class name; views with
        // empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
