package app.dialog.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;

import app.core.AppContextHolder;

/**
 * Records one read-aloud answer at a time with MediaRecorder into the app's cache directory and
 * plays a recording back with MediaPlayer. The file is opened by this class and handed to the
 * recorder, so a recording exists as a file from the moment it starts.
 */
public class VoiceRecorder {

    public interface ResultListener {
        void onFailure();

        void onSuccess(String filePath);
    }

    public interface CompleteListener {
        void onComplete();

        void onError();
    }

    private static final VoiceRecorder instance = new VoiceRecorder();

    private MediaRecorder recorder;
    private FileOutputStream output;
    private File file;
    private ResultListener resultListener;
    private MediaPlayer player;

    public static VoiceRecorder getInstance() {
        return instance;
    }

    /**
     * Starts a new recording (16 kHz AAC); a recording still running is cancelled first. A failure
     * to start is reported through onFailure.
     */
    public void startRecording(ResultListener listener) {
        cancelRecording();
        resultListener = listener;
        try {
            File dir = new File(AppContextHolder.getApplication().getCacheDir(), "voice");
            dir.mkdirs();
            file = new File(dir, "read_" + System.currentTimeMillis() + ".m4a");
            output = new FileOutputStream(file);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(16000);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            deleteFile();
            ResultListener l = resultListener;
            resultListener = null;
            if (l != null) {
                l.onFailure();
            }
        }
    }

    /**
     * Ends the recording and hands its file to the listener of startRecording.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        boolean stopped;
        try {
            recorder.stop();
            stopped = true;
        } catch (Exception e) {
            stopped = false;
        }
        release();
        ResultListener l = resultListener;
        resultListener = null;
        if (l == null) {
            return;
        }
        if (stopped && file != null && file.exists()) {
            l.onSuccess(file.getAbsolutePath());
        } else {
            deleteFile();
            l.onFailure();
        }
    }

    /**
     * Ends a running recording without a result and deletes its file.
     */
    public void cancelRecording() {
        resultListener = null;
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception ignored) {
        }
        release();
        deleteFile();
    }

    /**
     * Stops any playback of a recording.
     */
    public void reset() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    public void playRecordingFile(File audioFile, CompleteListener listener) {
        reset();
        try {
            player = new MediaPlayer();
            player.setDataSource(audioFile.getAbsolutePath());
            player.setOnCompletionListener(mp -> {
                reset();
                if (listener != null) {
                    listener.onComplete();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                reset();
                if (listener != null) {
                    listener.onError();
                }
                return true;
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            reset();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (Exception ignored) {
            }
            output = null;
        }
    }

    private void deleteFile() {
        if (file != null) {
            file.delete();
            file = null;
        }
    }
}
