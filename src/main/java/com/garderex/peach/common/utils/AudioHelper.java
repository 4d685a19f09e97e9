/*
 * Drives a lazily created MediaPlayer through reset, setDataSource and prepareAsync, with this
 * object as its prepared, completion and error listener. The playing and prepared flags decide
 * whether a request resumes, restarts or is ignored, and stopPlaying is the one place that clears
 * playing and hands the stop notice to its owner.
 */
package com.garderex.peach.common.utils;

import android.media.MediaPlayer;

import com.orhanobut.logger.Logger;

import java.io.IOException;

/**
 * Plays one voice file at a time (a local path or a URL) through a single shared MediaPlayer.
 * Starting another file stops the current one. Each play request carries a Runnable that is run
 * once when that playback stops for any reason: it ends, it fails, it is paused, or another file
 * takes over. Use it from the main thread.
 */
public class AudioHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = AudioHelper.class.getSimpleName();
    private static AudioHelper instance;

    private MediaPlayer mediaPlayer;
    /**
     * Starts as "" so getAudioPath never returns null; it is only replaced when a new file is
     * loaded.
     */
    private String audioPath = "";
    /**
     * True from a play request until playback stops, including while the file is still preparing.
     */
    private boolean playing;
    /**
     * True while the player holds the prepared audioPath, so a paused file can resume in place.
     */
    private boolean prepared;
    private Runnable onStopped;

    private AudioHelper() {
    }

    public static synchronized AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }
        return instance;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The file last asked for; "" before the first request. Never null.
     */
    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Plays path and runs onStopped when that playback stops. The same path after a pause resumes
     * where it stopped (or starts again after it had ended); any other path starts from the
     * beginning, after the current playback's own Runnable has run. If the file cannot be opened,
     * onStopped runs at once.
     */
    public void playAudio(String path, Runnable onStopped) {
        if (playing) {
            if (path.equals(audioPath)) {
                // Already playing this file: only the stop notice moves to the new caller.
                this.onStopped = onStopped;
                return;
            }
            // Runs the previous caller's Runnable before the new one is stored below, so each
            // caller hears only about its own playback.
            stopPlaying();
        }

        this.onStopped = onStopped;
        // Set before prepareAsync so that onPrepared knows the request still stands and starts the
        // player.
        playing = true;
        // Prepared with the same path means the player still holds this file, so no new
        // preparation is needed.
        if (prepared && path.equals(audioPath)) {
            mediaPlayer.start();
            return;
        }

        audioPath = path;
        // Cleared before the new source loads so a later request for the old path is not treated
        // as a resume.
        prepared = false;
        try {
            MediaPlayer player = getPlayer();
            // reset returns the player to its idle state, the only state in which setDataSource is
            // accepted.
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Logger.t(TAG).e(e, "can not play " + path);
            resetPlayer();
            // A failed open still runs the caller's Runnable, so whatever the caller shows for
            // playing is undone.
            stopPlaying();
        }
    }

    /**
     * Pauses the current playback and runs its Runnable. A file still preparing is dropped instead,
     * so it starts from the beginning next time.
     */
    public void pausePlayer() {
        if (!playing) {
            return;
        }
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else {
            // Resetting abandons the pending prepareAsync, so onPrepared does not start this file
            // later.
            resetPlayer();
        }
        stopPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playing) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.t(TAG).i("play " + audioPath + " fail, what " + what + ", extra " + extra);
        // After an error the player has to be reset before it can take a new source.
        resetPlayer();
        stopPlaying();
        // Handled here, so the player does not also report a completion.
        return true;
    }

    private MediaPlayer getPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        return mediaPlayer;
    }

    private void resetPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Marks playback stopped and runs the pending Runnable once.
     */
    private void stopPlaying() {
        // The Runnable is taken and cleared before it runs, so one that calls playAudio keeps its
        // newly stored Runnable and none runs twice.
        playing = false;
        Runnable runnable = onStopped;
        onStopped = null;
        if (runnable != null) {
            runnable.run();
        }
    }
}
