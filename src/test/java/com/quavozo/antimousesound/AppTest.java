/*
 * Robolectric tests drive MainActivity through its seek bar, on/off image and back-press rating
 * dialog, and run SoundService directly against a shadowed AudioTrack that captures what it
 * writes. setUp resets the static state that MainActivity and the recorder keep across tests, then
 * builds a fresh activity. When the recorder's buffer fills, it taps the on/off view held in a
 * static field. That switches the sound off, so a played intent returns after a fixed amount of
 * audio.
 */
package com.quavozo.antimousesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.RecordingAudioTrack.class)
public class AppTest {

    /** Keeps the first tenth of a second that SoundService writes, then taps the sound off. */
    @Implements(AudioTrack.class)
    public static class RecordingAudioTrack extends ShadowAudioTrack {
        /**
         * At 44100 samples per second, which the tests also assume, 4410 shorts hold one tenth of
         * a second.
         */
        static short[] samples = new short[4410];
        static int count;

        @Implementation
        protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
            // Only the room left is copied. With 4000 kept and a write of 882, 410 are stored and
            // the rest dropped.
            int kept = Math.min(sizeInShorts, samples.length - count);
            System.arraycopy(audioData, offsetInShorts, samples, count, kept);
            count += kept;
            // Filling the buffer taps the view, which flips MainActivity.soundOff the same way a
            // user tap does.
            if (count == samples.length) {
                onOff.performClick();
            }
            // Reporting the full size makes every write look complete to SoundService.
            return sizeInShorts;
        }
    }

    /**
     * Static because the static shadow class must reach it.
     */
    private static ImageView onOff;
    private MainActivity activity;
    private int[] freq;

    @Before
    public void setUp() {
        // These statics outlive each test, so a sound left on or an old frequency would leak into
        // the next one.
        MainActivity.soundOff = true;
        MainActivity.currentValue = 0;
        RecordingAudioTrack.count = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        onOff = activity.findViewById(R.id.on_off);
        freq = activity.getResources().getIntArray(R.array.freq);
    }

    @Test
    public void openingGivesOneSeekStepPerFrequency() {
        // One seek step per array entry: five frequencies give progress 0 to 4.
        assertEquals(freq.length - 1, seekBar().getMax());
    }

    @Test
    public void pickingAFrequencyShowsAndSetsIt() {
        // Covers the first non-zero index and the last index.
        for (int progress : new int[] {1, freq.length - 1}) {
            seekBar().setProgress(progress);
            assertEquals(freq[progress] + " Hz", ((TextView) activity.findViewById(R.id.tvKHZ)).getText().toString());
            assertEquals(freq[progress], MainActivity.currentValue);
        }
    }

    @Test
    public void tapsSwitchTheSoundOnAndOff() {
        onOff.performClick();
        assertFalse(MainActivity.soundOff);
        assertEquals(R.drawable.on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        assertEquals(SoundService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        onOff.performClick();
        assertTrue(MainActivity.soundOff);
        assertEquals(R.drawable.off, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        // The second tap turns the sound off, so no further service start is queued.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void soundServicePlaysThePickedFrequencyUntilSwitchedOff() {
        seekBar().setProgress(1);
        onOff.performClick();
        play(shadowOf(activity).getNextStartedService());

        // Counts negative-to-non-negative crossings, which is one per cycle of the wave.
        int rises = 0;
        for (int i = 1; i < RecordingAudioTrack.count; i++) {
            if (RecordingAudioTrack.samples[i - 1] < 0 && RecordingAudioTrack.samples[i] >= 0) {
                rises++;
            }
        }
        // Expected cycles are freq × 4410 / 44100, so 1000 Hz gives 100 rises, allowing one either
        // way.
        assertEquals(freq[1] * RecordingAudioTrack.samples.length / 44100.0, rises, 1);
        // After the loop ends, the service has left its track uninitialized.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, SoundService.audioTrack.getState());

        // once the loop has ended on the tap, the next tap plays again
        onOff.performClick();
        assertEquals(R.drawable.on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        assertEquals(SoundService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void gainIsFullAt400And15000HzAndATenthAt2000Hz() {
        assertEquals(1, peakAt(400), 0.01);
        assertEquals(0.1, peakAt(2000), 0.01);
        assertEquals(1, peakAt(15000), 0.01);
    }

    @Test
    public void rateNowOpensTheStoreAndBackThenLeaves() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rateNowDialog).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quavozo.antimousesound", store.getDataString());
        assertRatePrefs(true);
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maybeLaterStoresAskedButNotRated() {
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMaybeLaterDialog).performClick();
        assertRatePrefs(false);
    }

    @Test
    public void rateNowOpensTheWebStoreWhereNoAppTakesMarketLinks() {
        // With this set, startActivity needs a matching activity, so the market link finds no
        // handler and the https filter below decides where the intent goes.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, https);

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateNowDialog).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.quavozo.antimousesound",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertRatePrefs(true);
    }

    private SeekBar seekBar() {
        return activity.findViewById(R.id.mySeek);
    }

    private void play(Intent intent) {
        // Calls onHandleIntent on the test thread, so it returns only once the recorder's tap has
        // switched the sound off.
        Robolectric.buildService(SoundService.class, intent).create().get().onHandleIntent(intent);
    }

    private double peakAt(int hz) {
        MainActivity.currentValue = hz;
        // Clearing the count lets the buffer fill again and so triggers another stopping tap.
        RecordingAudioTrack.count = 0;
        // The previous stopping tap, or setUp, left the sound off, so this tap turns it on and
        // queues a service start.
        onOff.performClick();
        play(shadowOf(activity).getNextStartedService());
        int peak = 0;
        for (short sample : RecordingAudioTrack.samples) {
            peak = Math.max(peak, Math.abs(sample));
        }
        // Scales the peak so that full scale reads 1.0: a peak of 3277 gives about 0.1.
        return peak / (double) Short.MAX_VALUE;
    }

    private void assertRatePrefs(boolean rated) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(pref.getBoolean("askRate", false));
        // The default is the opposite of the expected value, so a missing key fails the check.
        assertEquals(rated, pref.getBoolean("isRate", !rated));
    }
}
