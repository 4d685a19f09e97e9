/*
 * Records microphone audio into a temporary MPEG-4/AAC file and reports to an optional listener.
 * startRecording first stops any running recorder. It creates the file on first use and reuses it
 * afterwards, then configures, prepares and starts a MediaRecorder and moves from IDLE to
 * RECORDING. stopRecording, and its alias stop, stops and releases the recorder, stores the
 * elapsed wall-clock time in sampleSeconds and goes back to IDLE. A state change is reported only
 * when the state really differs; failures go to onError with one of the error codes. The
 * MediaPlayer completion and error callbacks also end the recording.
 */
package com.garderex.peach.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class RecordHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * State values held in currentState and passed to OnStateChangedListener.onStateChanged.
     */
    public static final int IDLE_STATE = 0;
    public static final int RECORDING_STATE = 1;

    // error enum
    public static final int SDCARD_ACCESS_ERROR = 1;
    /**
     * Error codes passed to OnStateChangedListener.onError; SDCARD_ACCESS_ERROR is also used for
     * MediaPlayer errors.
     */
    public static final int INTERNAL_ERROR = 2;
    public static final int IN_CALL_RECORD_ERROR = 3;

    // current state
    int currentState = IDLE_STATE;

    /**
     * Optional; notifyStateChanged and notifyError skip the callback while this is null.
     */
    OnStateChangedListener listener = null;

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Set only after recorder.start succeeds, so a failed start never affects the length computed
     * in stopRecording.
     */
    long recordStartTime = 0;
    float sampleSeconds = 0;
    /**
     * Created on the first startRecording and never reset here, so later recordings write to the
     * same path.
     */
    File recordFile = null;

    /**
     * Non-null only while a recording is running; stopRecording treats null as nothing to stop.
     */
    MediaRecorder recorder = null;

    public interface OnStateChangedListener {

        void onStateChanged(int newState);

        void onError(int error);
    }


    /**
     * Returns 0 while idle, so callers can poll without checking state. While recording,
     * MediaRecorder gives the peak amplitude since the previous call.
     */
    public int getMaxAmplitude() {
        if (currentState != RECORDING_STATE) {
            return 0;
        }

        return recorder.getMaxAmplitude();
    }

    public int state() {
        return currentState;
    }

    /**
     * The recorded sample length in seconds
     */
    public float sampleLength() {
        return sampleSeconds;
    }

    /**
     * Reports IDLE even when already idle, unlike updateState, and leaves recordFile in place.
     */
    public void clear() {
        stop();
        sampleSeconds = 0;
        notifyStateChanged(IDLE_STATE);
    }

    /**
     * Valid only after startRecording has created recordFile; before that recordFile is null.
     */
    public String getFilePath() {
        return recordFile.getPath();
    }

    /**
     * Start record speech.
     *
     * @param fileExtName extension name of the record speech file
     */
    public void startRecording(String fileExtName, Context context) {
        // Releases any recorder still running before a new one replaces it.
        stop();

        if (recordFile == null) {
            try {
                // A null directory puts the file in the default temp directory, and fileExtName is
                // used as the suffix.
                recordFile = File.createTempFile("pp_speech_recording", fileExtName, null);
            } catch (IOException e) {
                notifyError(SDCARD_ACCESS_ERROR);
                return;
            }
        }

        Log.d("test", "record file = " + recordFile.getPath());

        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 8 kHz mono keeps the speech file small.
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(recordFile.getAbsolutePath());

            recorder.prepare();
        } catch (Exception exception) {
            // Configuration or prepare failed: release the recorder and null it so stopRecording
            // finds nothing; state is left unchanged.
            notifyError(INTERNAL_ERROR);
            recorder.reset();
            recorder.release();
            recorder = null;
            return;
        }

        try {
            recorder.start();
        } catch (RuntimeException exception) {
            // The mode is checked so that a start refused during a phone or VoIP call gets its own
            // error code.
            AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            boolean isInCall = (audioMgr.getMode() == AudioManager.MODE_IN_CALL)
                    || audioMgr.getMode() == AudioManager.MODE_IN_COMMUNICATION;

            if (isInCall) {
                notifyError(IN_CALL_RECORD_ERROR);
            } else {
                notifyError(INTERNAL_ERROR);
            }

            recorder.reset();
            recorder.release();
            recorder = null;

            return;
        }

        // The clock starts after a successful start, so the measured length excludes setup time.
        recordStartTime = System.currentTimeMillis();

        updateState(RECORDING_STATE);
    }

    /**
     * Stop recording, and sampleLength will be set.
     */
    public void stopRecording() {
        long elapsed;
        // Without a recorder, sampleSeconds and state are left unchanged.
        if (recorder != null) {
            try {
                // MediaRecorder.stop can throw, for example when no data was captured; the
                // exception is only printed, and release still runs.
                recorder.stop();

            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            elapsed = System.currentTimeMillis() - recordStartTime;
            // Elapsed milliseconds divided by 1000 in float, e.g. 2500 ms gives 2.5 seconds.
            sampleSeconds = (elapsed / 1000.0f);

            Log.d("test", "mSampleLength = " + sampleSeconds);

            updateState(IDLE_STATE);
        }
    }

    public void stop() {
        stopRecording();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        notifyError(SDCARD_ACCESS_ERROR);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    private void updateState(int newState) {
        // Repeated states are not reported, e.g. stopRecording never sends IDLE twice.
        if (newState != currentState) {
            currentState = newState;
            notifyStateChanged(currentState);
        }
    }

    private void notifyStateChanged(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void notifyError(int error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
