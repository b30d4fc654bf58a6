/*
 * Tests of ShareActivity that use a real PNG written into the app cache, passed in as the
 * FileProvider content uri string under "STRING_I_NEED". With the uri, the screenshot is previewed
 * and shared through a chooser as an image/png stream. Without it, no preview appears and the OK
 * button starts nothing. The uri must also survive recreation.
 */
package com.synolia.ensayne.luckluck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Native graphics mode makes Bitmap.compress write real PNG bytes, so the file has content to
 * preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /**
     * The content uri of the screenshot, built in writeScreenshot before each test.
     */
    Uri uri;

    // The host's part: each test gets its own cache folder, as a new process would, so the
    // folders that FileProvider keeps for the process are forgotten.
    static void newProcess() {
        // FileProvider keeps its path settings per authority in this static map. Clearing it makes
        // the next lookup resolve against this test's cache folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // AsyncTasks now run on the calling thread, so their results are ready when the call
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Before
    public void writeScreenshot() throws Exception {
        newProcess();
        Context context = RuntimeEnvironment.getApplication();
        File png = new File(context.getCacheDir(), "images/image.png");
        // The images folder has to exist, or FileOutputStream cannot create the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 40 by 30 bitmap is enough to give the preview a drawable. PNG is lossless,
            // so the quality value of 100 does not affect the output.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The authority here must match the one the provider is registered under, or getUriForFile
        // cannot map the file.
        uri = FileProvider.getUriForFile(context, "com.synolia.ensayne.luckluck.fileprovider", png);
    }

    static ActivityController<ShareActivity> start(Intent intent) {
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    @Test
    public void previewsAndSharesScreenshot() {
        // The uri is passed as a string, in the same form the activity reads from its extras.
        ShareActivity activity = start(new Intent().putExtra("STRING_I_NEED", uri.toString())).get();
        assertNotNull(activity.mImg_screenshot.getDrawable());
        activity.mBtn_sharedisplay_ok.performClick();
        // Idling runs the share work posted to the main looper before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", send.getType());
    }

    @Test
    public void withoutUriSharesNothing() {
        ShareActivity activity = start(new Intent()).get();
        // With no uri extra, nothing is loaded into the preview, and OK must start no activity.
        assertNull(activity.mImg_screenshot.getDrawable());
        activity.mBtn_sharedisplay_ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recreatedKeepsUri() {
        ActivityController<ShareActivity> controller = start(new Intent().putExtra("STRING_I_NEED", uri.toString()));
        controller.recreate();
        // The recreated instance must restore contentUri, so the screenshot can still be shared
        // after a configuration change.
        assertEquals(uri, controller.get().contentUri);
    }
}
