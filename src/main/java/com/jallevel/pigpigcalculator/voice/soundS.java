package com.jallevel.pigpigcalculator.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevel.pigpigcalculator.R;

import app.currency.core.sound.VoiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class soundS extends AppCompatActivity implements VoiceController {



    public Context context;
    public SoundPool soundPool;
    public SoundPool tipPool;
    /**
     * Players whose main pool is loaded and not yet released, newest last;
     * VoiceRecognizer.playKeySound plays through the newest.
     */
    public static List<soundS> loaded = new ArrayList<>();

    public soundS() {
    }

    /**
     * Loads both pools: the main pool for the key codes and the tip pool for the mode names.
     */
    @Override
    public void init() {
        loadSounds();
        load();
    }

    @Override
    public void loadSounds() {

        // The pool is built before the loader thread starts, so a playSound in between finds it
        // and only misses samples not yet loaded.
        // SoundPool.Builder and AudioAttributes exist only from API 21; older devices use
        // the stream-type constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(60).build();
        } else {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
        }
        loaded.add(this);
        final SoundPool soundPool = this.soundPool;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
                // Order matters: a fresh pool hands out sample IDs from 1 in load order, and
                // callers of playSound pass those IDs.
                int[] soundResources = {
                        R.raw.weak, R.raw.computer_weak, R.raw.weak_btn, R.raw.zero, R.raw.one, R.raw.two, R.raw.three,
                        R.raw.four, R.raw.five, R.raw.six, R.raw.seven, R.raw.eight, R.raw.nine, R.raw.pt, R.raw.add, R.raw.sub, R.raw.mul,
                        R.raw.div, R.raw.pai, R.raw.brackets, R.raw.del, R.raw.setzero, R.raw.equ, R.raw.error, R.raw.say,
                        R.raw.welcomeword, R.raw.mudemodefalse, R.raw.mudemodeture,R.raw.delcomplete,R.raw.notrecognize
                        , R.raw.squared,R.raw.wakeup,R.raw.day,R.raw.night,R.raw.positivetriangle,R.raw.antitriangle,R.raw.radian,R.raw.angle
                        ,R.raw.sin,R.raw.arcsin,R.raw.cos,R.raw.arccos,R.raw.tan,R.raw.arctan,R.raw.power,R.raw.square,R.raw.log,R.raw.logarithm,R.raw.factorial
                        ,R.raw.mod,R.raw.prescribe,R.raw.reciprocal,R.raw.e,R.raw.remeber

                };
                for (int i = 0; i < soundResources.length; i++) {
                    // context must come from soundS(Context); the no-argument constructor leaves
                    // it null.
                    soundMap.put(i, soundPool.load(context, soundResources[i], 1));
                }
            }
        }).start();

    }

    @Override
    public void load() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().
                    setUsage(AudioAttributes.USAGE_GAME).
                    setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            tipPool = new SoundPool.Builder().
                    setAudioAttributes(audioAttributes).setMaxStreams(5).build();
        } else {
            tipPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
        // Same order as the preview list in sound_pre_listen, so the tip numbers there and in
        // play name the same samples.
        int[] soundResources = {R.raw.weak_btn, R.raw.computer_weak, R.raw.weak, R.raw.remeber};

        for (int i = 0; i < soundResources.length; i++) {

            soundMap.put(i, tipPool.load(context, soundResources[i], 1));

        }
    }

    @Override
    public void releaseSounds() {

        if (soundPool != null) {

            soundPool.release();
            // Nulling makes a second release a no-op, but any play call afterwards throws.
            soundPool = null;
        }
        loaded.remove(this);
    }


    /**
     * The click by mode name from the main pool, for callers that load only loadSounds: zi is
     * sample 1, dada 2, didi 3, girl 54 (remeber, as in play); quiet and other names play nothing.
     */
    @Override
    public void playClick(String voiceMode, boolean isSound) {
        playSound("zi".equals(voiceMode) ? 1 : "dada".equals(voiceMode) ? 2 : "didi".equals(voiceMode) ? 3 : "girl".equals(voiceMode) ? 54 : 0, isSound);
    }

    @Override
    public void play(String voiceMode, boolean isSound) {

        // A name matching no case keeps 0, which no loaded sample has, so nothing plays.
        int sound = 0;
        // A null voiceMode throws NullPointerException here, before isSound is checked.
        switch (voiceMode) {
            case "didi"://滴滴
                sound = 1;
                break;

            case "dada":
                sound = 2;
                break;
            case "zi":
                sound = 3;
                break;
            case "girl"://女孩
                sound = 4;
                break;
        }
        if (isSound) {

            tipPool.play(sound, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void playSound(int soundID, boolean isSound) {
        if (isSound) {

            soundPool.play(soundID, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void playTipById(int tipID) {

        // Plays regardless of any sound setting; tipPool must be loaded and not yet released.
        tipPool.play(tipID, 1, 1, 0, 0, 1);
    }

    @Override
    public void release() {

        releaseSounds();
        if (tipPool != null) {

            tipPool.release();
            tipPool = null;
        }
    }

    public soundS(Context context) {

        this.context = context;
    }

}
