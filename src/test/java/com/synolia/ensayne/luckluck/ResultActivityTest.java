/*
 * Robolectric tests of ResultActivity, built from the intent MainActivity really sends for Kim.
 * They check the count-up to the score and the grade text and sound shown for it, the storing of
 * the score under today's key, and the grade bands at their edges. They also check which scores
 * show the share button and what it does: a screenshot shared through a chooser for 57 to 59, and
 * an email intent for 52 to 56. A last test checks that the name and score survive recreation.
 */
package com.synolia.ensayne.luckluck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    // The host's part: Robolectric knows the app's sounds, and AsyncTasks run in step with the test.
    @Before
    public void setUp() {
        // Every media source is given an empty MediaInfo, so the activity's MediaPlayer can be
        // prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // This clears FileProvider's per-process cache and makes AsyncTasks run inline, in the
        // same way as ShareActivityTest.
        ShareActivityTest.newProcess();
    }

    static ActivityController<ResultActivity> start(Intent intent) {
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        // Idling the main looper runs the work the activity posted, so the count-up has finished
        // before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    // The intent that MainActivity sends once Kim, born 2001-03-15, presses the button.
    static Intent fromMain(int storedScore) {
        // The score is stored before the button press, so MainActivity sends this stored score as
        // "ran" instead of a random one.
        MainActivity main = MainActivityTest.start();
        main.getSharedPreferences("database", Context.MODE_PRIVATE).edit()
                .putInt("Kim20010315_" + main.date, storedScore).commit();
        MainActivityTest.applyName(main, "Kim");
        main.btn.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void countsUpToScoreAndShowsGrade() {
        Intent intent = fromMain(81);
        // Emptied so that the score found below is the one ResultActivity stores.
        RuntimeEnvironment.getApplication().getSharedPreferences("database", Context.MODE_PRIVATE).edit().clear().commit();
        ResultActivity activity = start(intent).get();
        assertEquals("Hey! Kim", activity.textView_callUsername.getText().toString());
        assertEquals("81", activity.textView_yourScore.getText().toString());
        // A score of 81 falls in the grade 5 band, so both the title and the content come from the
        // grade5 strings.
        assertEquals(activity.getString(R.string.grade5_title), activity.textView_detailText_title.getText().toString());
        assertEquals(activity.getString(R.string.grade5_content), activity.textView_detailText_content.getText().toString());
        assertTrue(activity.mp.isPlaying());
        assertEquals(81, activity.getSharedPreferences("database", Context.MODE_PRIVATE)
                .getInt("Kim20010315_" + activity.getToday(), -1));
        // A score of 81 lies outside the 52 to 59 range in which the share button appears.
        assertEquals(View.INVISIBLE, activity.mBtn_Sharedisplay.getVisibility());
    }

    @Test
    public void sharesScreenshotForScores57To59() {
        ResultActivity activity = start(fromMain(58)).get();
        assertEquals(View.VISIBLE, activity.mBtn_Sharedisplay.getVisibility());
        activity.mBtn_Sharedisplay.performClick();
        // Idling lets the screenshot save and the share step finish before the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The CustomDialog is shown while the screen is saved and has been dismissed by the time
        // the chooser starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File png = new File(activity.getCacheDir(), "images/image.png");
        assertTrue(png.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("친구에게 공유해보세요!", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected uri is built with the same FileProvider authority, so it must match the
        // stream the activity attached.
        Uri uri = FileProvider.getUriForFile(activity, "com.synolia.ensayne.luckluck.fileprovider", png);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", send.getType());
    }

    @Test
    public void emailsSupportForScores52To56() {
        ResultActivity activity = start(fromMain(54)).get();
        activity.mBtn_Sharedisplay.performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // For a score of 54, the button sends an email intent to one fixed support address instead
        // of sharing a screenshot.
        assertArrayEquals(new String[]{"support@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void gradeBandsAtTheirEdges() {
        ResultActivity activity = start(fromMain(0)).get();
        // A score of 0 leaves the title as a single space.
        assertEquals(" ", activity.textView_detailText_title.getText().toString());

        // Each pair holds a score and the grade whose grade<N>_title string must be shown.
        // Neighbouring scores such as 68 and 67, 65 and 64, 41 and 40, or 6 and 5 sit on either
        // side of a band edge.
        int[][] scoreAndGrade = {{68, 8}, {67, 9}, {65, 9}, {64, 10}, {41, 15}, {40, 16}, {38, 16}, {37, 17},
                {6, 24}, {5, 25}, {1, 25}, {99, 1}};
        for (int[] pair : scoreAndGrade) {
            activity.detailSetText(pair[0]);
            // getIdentifier finds the string resource by name, so grade 8 resolves to
            // grade8_title.
            int title = activity.getResources().getIdentifier("grade" + pair[1] + "_title", "string", activity.getPackageName());
            assertEquals("score " + pair[0], activity.getString(title), activity.textView_detailText_title.getText().toString());
        }
    }

    @Test
    public void shareButtonBands() {
        ResultActivity activity = start(fromMain(0)).get();
        // Scores 51 and 60 sit just outside the share range, and 52, 56, 57 and 59 mark the edges
        // of the two share bands.
        int[] hidden = {51, 60}, shown = {52, 56, 57, 59};
        for (int score : hidden) {
            activity.i = score;
            // Setting i and calling onPostExecute directly reaches the button's visibility logic
            // without running the count-up.
            activity.new countNumber().onPostExecute(null);
            assertEquals("score " + score, View.INVISIBLE, activity.mBtn_Sharedisplay.getVisibility());
        }
        for (int score : shown) {
            activity.i = score;
            activity.new countNumber().onPostExecute(null);
            assertEquals("score " + score, View.VISIBLE, activity.mBtn_Sharedisplay.getVisibility());
        }
    }

    @Test
    public void recreatedKeepsNameAndScore() {
        ActivityController<ResultActivity> controller = start(fromMain(3));
        // recreate destroys the activity and builds a new instance. With a score of 3, the name,
        // ran and the shown score must all come back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ResultActivity activity = controller.get();
        assertEquals("Kim", activity.userName);
        assertEquals(3, activity.ran);
        assertEquals("3", activity.textView_yourScore.getText().toString());
    }
}
