package com.quavozo.antimousesound;

import android.app.IntentService;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Runs on the IntentService worker thread. It streams a sine wave at MainActivity.currentValue
 * until MainActivity.soundOff becomes true.
 */
public class SoundService extends IntentService {

    public static AudioTrack audioTrack;

    public SoundService() {
        super("SoundService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        int sampleRate = 44100;

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
                AudioTrack.MODE_STREAM);

        audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
        audioTrack.play();//play

        // 441 samples at 44100 Hz is 10 ms per write, so frequency changes and stop requests take
        // effect within a buffer or so.
        int bufferSize = 441;
        double[] buffer = new double[bufferSize];
        short[] bufferSend = new short[bufferSize];


        double phase = 0;
        double phaseIncrement;
        // keep generating until the user switches the sound off
        while (!MainActivity.soundOff) {
            // phase step per sample for the current frequency
            phaseIncrement = 2 * Math.PI / ((double) sampleRate / MainActivity.currentValue);
            // The frequency is re-read every pass. For example, 10000 Hz gives a step of
            // 2π·10000/44100 ≈ 1.425 rad.
            int i = 0;
            while (i < bufferSend.length) {
                // Calculates the sine value for each sample, using the frequency
                buffer[i] = Math.sin(phase);
                // calculateGain scales the amplitude to between 0.1 and 1, with the quietest point
                // at 2000 Hz.
                bufferSend[i] = (short) (buffer[i] * Short.MAX_VALUE * calculateGain(MainActivity.currentValue));
                phase += phaseIncrement;
                i++;
                // Wrapping keeps phase in [0, 2π), so precision does not drift during long
                // playback.
                phase = phase % (2 * Math.PI);
            }

            audioTrack.write(bufferSend, 0, bufferSend.length);
        }
        audioTrack.stop();                // Stop playing the sound
        audioTrack.release();
    }

    /**
     * The gain is 1 at 400 Hz or below and at 15000 Hz or above. It falls linearly to 0.1 at 2000
     * Hz, then climbs back toward 1. For example, 1200 Hz gives 1 - 0.9/1600·800 = 0.55.
     */
    private double calculateGain(int frequency) {

        double calculate0to1 = 1;

        int hzStart = 400;//from
        int hzEnd = 2000;//to

        if (frequency > hzStart && frequency <= hzEnd) {

            double pice = 0.9 / (hzEnd - hzStart);

            calculate0to1 = 1 - pice * (frequency - hzStart);//from 1 to 0.1

        } else if (frequency > hzEnd && frequency < 15000) {
            // amplitude rises again with higher frequencies

            double pice = 0.9 / (15000 - hzEnd);
            calculate0to1 = 0.1 + pice * (frequency - hzEnd);//from 0.1 to 1
        }
        return calculate0to1;
    }

}
