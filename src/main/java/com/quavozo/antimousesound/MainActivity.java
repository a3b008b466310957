/*
 * Drives the main screen: the seek bar picks a frequency from the freq resource array into
 * currentValue, and the on/off image flips soundOff and starts SoundService, which reads both
 * static fields from its worker thread. Interstitial ads load once in onCreate and then on about
 * one tap in ten while the isRate preference is false. The back key shows PleaseRateDialog until
 * that dialog has stored askRate.
 */
package com.quavozo.antimousesound;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MainActivity extends Activity {

    /**
     * Frequency in Hz from the freq array; volatile because SoundService reads it on its worker
     * thread while the seek bar sets it on the UI thread.
     */
    public static volatile int currentValue;
    /**
     * False means SoundService keeps generating sound. Setting it true ends that loop, and it stays
     * true, the off state, until the next tap.
     */
    public static volatile boolean soundOff=true;
    private ImageView on_off;
    private TextView tvFrequency;
    SharedPreferences pref;
    private SeekBar seekBar;
    private int[] frequencies;
    private boolean isOn;
    private InterstitialAd fbInterstitialAd; // facebook

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialises Appnext before any Appnext interstitial can be created in the error path of
        // showFacebook.
        Appnext.init(MainActivity.this);

        initializeViews();
        seekListener();
        on_off_listener();

        showFacebook();

    }

    private void initializeViews() {
        pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        on_off = findViewById(R.id.on_off);
        tvFrequency = findViewById(R.id.tvKHZ);
        seekBar = findViewById(R.id.mySeek);
        frequencies = getResources().getIntArray(R.array.freq);
        // one seek step per entry of the frequency array
        seekBar.setMax(frequencies.length - 1);

    }

    private void seekListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isOn) {
                    isOn = false;
                } else {
                    // setMax bounds progress to 0 through frequencies.length - 1, so it indexes
                    // the array directly; progress 2 picks the third entry.
                    currentValue = frequencies[progress];
                    tvFrequency.setText(currentValue + " Hz");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void on_off_listener() {
        on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // occasionally show an ad to users who have not rated the app
                if (!pref.getBoolean("isRate", false)) {
                    // Math.random() is in [0, 1), so randomNum is 0 to 999 and the check passes
                    // for 100 of those 1000 values.
                    int randomNum = (int) (Math.random() * 1000);

                    if (randomNum >= 900) {

                        showFacebook();

                    }
                }


                // soundOff starts true, so the first tap turns sound on; the next tap sets it true
                // and SoundService's loop ends on its next pass.
                soundOff = !soundOff;
                if (soundOff)
                    on_off.setImageResource(R.drawable.off);
                else {
                    on_off.setImageResource(R.drawable.on);
                    //when "on" play sound /music
                    startService(new Intent(MainActivity.this, SoundService.class));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Either dialog button writes askRate true, so afterwards back finishes normally; closing
        // the dialog without a button leaves askRate false, and the next back press shows it
        // again.
        boolean askRated = pref.getBoolean("askRate", false);
        if (askRated == false) {//never asked yet
            PleaseRateDialog rateDialog = new PleaseRateDialog(MainActivity.this);
            rateDialog.showNow();
        } else
            super.onBackPressed();
    }

    private void showFacebook() {

        // A new ad object replaces the field on every call; onAdLoaded shows whatever the field
        // holds.
        fbInterstitialAd = new InterstitialAd(MainActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // fall back to an Appnext interstitial most of the time
                if ((int) (Math.random() * 100) >= 25) {

                    // The cast gives 0 to 99, so 75 of the 100 values (25 to 99) take this
                    // fallback.
                    final Interstitial interstitial_Ad = new Interstitial(MainActivity.this, "YOUR_APPNEXT_PLACEMENT_ID");
                    interstitial_Ad.loadAd();

                    interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
                        @Override
                        public void adLoaded(String bannerID) {
                            interstitial_Ad.showAd();
                        }
                    });

                }
            }


            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                try {
                    // Shown as soon as it loads; an exception from show() is swallowed, so the
                    // activity carries on without an ad.
                    fbInterstitialAd.show();
                } catch (Exception e) {
                }
            }


            @Override
            public void onAdClicked(Ad ad) {

            }


            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading starts after the listener is attached, so onAdLoaded or onError receives the
        // result.
        fbInterstitialAd.loadAd();

    }
}
