/*
 * Robolectric tests for small screens and helpers. The first starts the hello activity and reads
 * back its window feature, its background colour and the first text drawn on a shadow canvas. The
 * second runs the toast, string, pixel and preference helpers against the test application, then
 * checks that the debug helpers leave no toast or log.
 */
package com.solnovio.solnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The hello screen and the helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void helloScreenIsTitleLessAndDrawsTheGreetingOnWhite() {
        ExHelloTawara hello = Robolectric.setupActivity(ExHelloTawara.class);
        assertTrue(hello.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ExHelloTawaraView view = (ExHelloTawaraView)
                ((ViewGroup) hello.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // Event 0 is the first drawText call on the canvas, so the greeting must be drawn before
        // any other text.
        assertEquals("Hello Tawara! 2017", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void helpersToastCheckConvertAndKeepPreferencesInTheAppNamedFile() {
        Context app = RuntimeEnvironment.getApplication();
        new ExToaster(app).show("a");
        assertEquals("a", ShadowToast.getTextOfLatestToast());
        // A null message still shows a toast, with empty text, as the next assertion reads.
        UtilCommon.toast(app, null);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(UtilCommon.isNullOrZeroLength(null));
        assertTrue(UtilCommon.isNullOrZeroLength(""));
        assertFalse(UtilCommon.isNullOrZeroLength(" "));
        // The hdpi qualifier sets density 1.5, so 10.5 dp is 15.75 px; expecting 15 shows that the
        // helper drops the fraction rather than rounding to 16.
        assertEquals(15, UtilCommon.dp2px(Robolectric.setupActivity(Activity.class), 10.5f));

        UtilCommon.SetPreferences("key", "value");
        assertEquals("value", app.getSharedPreferences(app.getString(R.string.app_name),
                Context.MODE_PRIVATE).getString("key", null));
        // A key that was never set reads as an empty string, not null.
        assertEquals("", UtilCommon.GetPreferences("missing"));

        UtilDebug.debugToast(app, "debug");
        UtilDebug.debugLog("debug");
        // This is still the empty text from the null toast above, so debugToast showed nothing
        // new.
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("_debug").isEmpty());
    }
}
