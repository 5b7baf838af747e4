/*
 * Robolectric tests for two test screens: MainActivity, where tapping one text view speaks through
 * TextToSpeech, and TestWebViewActivity, which loads the page given as the intent's data.
 */
package com.jaldazo.wifipenbox;

import static com.jaldazo.wifipenbox.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.jaldazo.wifipenbox.activity.MainActivity;
import com.jaldazo.wifipenbox.activity.TestWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @After
    public void tearDown() throws InterruptedException {
        closeAll();
    }

    @Test
    public void tappingTheTextSpeaksChina() {
        MainActivity main = open(MainActivity.class);
        // The last TextToSpeech instance is taken after open, so it is the one the screen created
        // during setup.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        click(main, R.id.txt_contents);
        // Tapping txt_contents speaks nothing; only txt_content does.
        assertEquals(0, tts.getSpokenTextList().size());
        click(main, R.id.txt_content);
        assertEquals(Arrays.asList("中国"), tts.getSpokenTextList());
    }

    @Test
    public void webViewShowsThePageOfTheIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestWebViewActivity.class)
                .setData(Uri.parse("https://example.com/help.html"));
        TestWebViewActivity screen = open(TestWebViewActivity.class, intent);
        WebView webView = screen.findViewById(R.id.web_view);
        // The loaded URL must be exactly the intent's data.
        assertEquals("https://example.com/help.html", shadowOf(webView).getLastLoadedUrl());
    }
}
