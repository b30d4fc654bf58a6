/*
 * Robolectric tests that drive MainActivity through its own views, as a user would. They cover
 * entering a name and birthday, the today's-luck button that starts ResultActivity, and the
 * weekly-luck label that starts GraphActivity. Scores are stored in the "database" shared
 * preferences under the name, the birthday, "_" and a yyyyMMdd date, for example "Kim20010315_"
 * followed by today. ResultActivityTest reuses start and applyName to build real intents.
 */
package com.synolia.ensayne.luckluck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views can be clicked right away.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The user's way: tap the name, type it, tap the birthday, pick 2001-03-15, OK.
    static void applyName(MainActivity activity, String name) {
        activity.textView_userName.performClick();
        activity.editText_userName.setText(name);
        activity.textView_birthDay.performClick();
        // DatePicker months start at zero, so month 2 is March, and the birthday reads "20010315"
        // afterwards.
        activity.datePicker.updateDate(2001, 2, 15);
        activity.mBtn_nameok.performClick();
    }

    @Test
    public void entersNameAndBirthday() {
        MainActivity activity = start();
        activity.textView_userName.performClick();
        // The name field is still empty here, so OK only shows a toast, and both labels keep their
        // placeholder text.
        activity.mBtn_nameok.performClick();
        assertEquals("Put your name first", ShadowToast.getTextOfLatestToast());
        assertEquals("Name", activity.textView_userName.getText().toString());
        assertEquals("Birth", activity.textView_birthDay.getText().toString());

        applyName(activity, "Kim");
        assertEquals("Kim", activity.textView_userName.getText().toString());
        assertEquals("20010315", activity.textView_birthDay.getText().toString());
    }

    @Test
    public void todaysLuckStartsResultWithStoredScore() {
        MainActivity activity = start();
        // With no name entered, the button shows a toast and starts nothing, which the null check
        // on the next started activity confirms.
        activity.btn.performClick();
        assertEquals("Please put your name first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        applyName(activity, "Kim");
        activity.btn.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Kim", intent.getStringExtra("userName"));
        assertEquals("20010315", intent.getStringExtra("birthDay"));
        // No score is stored for today in this test, so the score sent as "ran" must fall between
        // 0 and 99.
        int ran = intent.getIntExtra("ran", -1);
        assertTrue(ran >= 0 && ran < 100);

        // A fresh MainActivity already shows Kim and the birthday, so the entered values outlast
        // the first instance.
        MainActivity again = start();
        assertEquals("Kim", again.textView_userName.getText().toString());
        assertEquals("20010315", again.textView_birthDay.getText().toString());
        // Once a score is stored under today's key, the button sends that score (77) instead of a
        // new random one.
        again.getSharedPreferences("database", Context.MODE_PRIVATE).edit()
                .putInt("Kim20010315_" + again.date, 77).commit();
        again.btn.performClick();
        assertEquals(77, shadowOf(again).getNextStartedActivity().getIntExtra("ran", -1));
    }

    @Test
    public void weeklyLuckShowsSevenDays() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Before any name is applied, the weekly-luck label only shows a toast and starts nothing.
        activity.textView_weeklyluckpoint.performClick();
        assertEquals("Please put your name and birthday", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTime(format.parse(activity.date));
        // Each stored score is 90 minus the number of days back. Days 0, 3 and 6 lie inside
        // GraphActivity's seven-day window, while day 8 (score 82) lies outside it and must not
        // appear.
        int[] daysBack = {0, 3, 6, 8};
        for (int back : daysBack) {
            Calendar day = (Calendar) cal.clone();
            day.add(Calendar.DATE, -back);
            activity.getSharedPreferences("database", Context.MODE_PRIVATE).edit()
                    .putInt("Kim20010315_" + format.format(day.getTime()), 90 - back).commit();
        }

        applyName(activity, "Kim");
        // The activity is given window focus before the weekly-luck click. The test then expects
        // width and height above zero and expects both to be passed on as extras.
        controller.windowFocusChanged(true);
        activity.textView_weeklyluckpoint.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Kim", intent.getStringExtra("userName"));
        assertEquals("20010315", intent.getStringExtra("birthDay"));
        assertEquals(activity.date, intent.getStringExtra("date"));
        assertTrue(activity.width > 0 && activity.height > 0);
        assertEquals(activity.width, intent.getIntExtra("width", 0));
        assertEquals(activity.height, intent.getIntExtra("height", 0));

        // GraphActivity is built from the very intent that MainActivity started, so the extras it
        // reads are the ones checked above.
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        // days[0] is six days back (90-6=84), days[3] is three days back (87) and days[6] is today
        // (90). Dates with no stored score read as 0.
        assertArrayEquals(new int[]{84, 0, 0, 87, 0, 0, 90}, graph.weeklyScores);
        assertEquals(activity.date, graph.days[6]);
        assertEquals("Kim", graph.textView_graphUsername.getText().toString());
        // The graph bitmap must match the width and height that MainActivity sent.
        Bitmap bitmap = ((BitmapDrawable) graph.imageView_graph.getDrawable()).getBitmap();
        assertEquals(activity.width, bitmap.getWidth());
        assertEquals(activity.height, bitmap.getHeight());
    }
}
