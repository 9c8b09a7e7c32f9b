/*
 * Drives a hold-to-record microphone button. Pressing it pauses act.s, starts a countdown of
 * tiempoMaxRecord seconds and records to one fixed file. Releasing it, or the countdown reaching
 * 0, stops the recording and may upload it. inicioAudio must run first, because it opens the
 * shared Database and binds the views that the touch listener and ActionUp use. Sends are capped
 * at 25 per day by counting today's rows through Audios.GetToday, and each accepted send adds a
 * row. mStartRecording is true while idle and false while a recording runs.
 */
package wseemann.media.super1019.libs;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.IOException;
import java.util.List;

import wseemann.media.super1019.MainActivity;
import wseemann.media.super1019.Models.Audios;
import wseemann.media.super1019.R;

public class BaseAudioRecord {
    private static final String LOG_TAG = "BaseAudioRecord";
    /**
     * Static, so every instance records to and uploads the same path, and each new recording
     * overwrites the last.
     */
    private static String mFileName = null;

    private MainActivity act;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    LinearLayout micButton;

    boolean mStartRecording = true;
    long lastDown = 0, lastDuration = 0;
    TextView countDownText;
    Boolean pauso = false;
    ProgressBar progressBar;

    CountDownTimer cd = null;

    /**
     * Kept as a string because it is shown as text and also parsed as the progress maximum and as
     * the timer length in seconds.
     */
    String tiempoMaxRecord = "39";


    public BaseAudioRecord(MainActivity act) {
        this.act = act;

        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/audiorecord.mp3";

    }

    public void inicioAudio() {
        // Constructing a Database sets the static Database.db that Audios.GetToday and Crear use
        // in ActionUp.
        new Database(act);

        progressBar = act.findViewById(R.id.progressBar_mic);
        progressBar.setMax(Integer.parseInt(tiempoMaxRecord));

        micButton = act.findViewById(R.id.LL_Audio);
        micButton.setOnTouchListener(micClick);

        countDownText = act.findViewById(R.id.countDownText);
        countDownText.setText(tiempoMaxRecord);

        countDownText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires when onFinish writes "0", so a recording that runs the full time stops
                // just as if the button were released.
                if (countDownText.getText().toString().equals("0")) {
                    ActionUp();
                }
            }
        });
    }

    int grantedPermission = 0;

    View.OnTouchListener micClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                Dexter.withActivity(act)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // Stores how many of the three requested permissions are granted;
                                // recording starts only when the count is 3.
                                grantedPermission = report.getGrantedPermissionResponses().size();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();

                if (grantedPermission == 3) {
                    if (act.s != null) {
                        act.s.pause();
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    // With "39", the timer lasts 39000 ms and ticks each second, showing the whole
                    // seconds left: 38500 ms left shows 38.
                    cd = new CountDownTimer(1000 * Long.parseLong(tiempoMaxRecord), 1000) {
                        public void onTick(long millisUntilFinished) {
                            long tiempo = millisUntilFinished / 1000;
                            countDownText.setText(Long.toString(tiempo));
                            progressBar.setProgress((int) tiempo);
                        }

                        public void onFinish() {
                            countDownText.setText("0");
                            progressBar.setProgress(0);
                        }
                    }.start();


                    lastDown = System.currentTimeMillis();
                    // mStartRecording is true when idle, so this starts the recorder, and the next
                    // line flips the flag to false.
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                    lastDown = System.currentTimeMillis();
                    micButton.setBackgroundColor(act.getResources().getColor(R.color.red));
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (grantedPermission == 3 ) {
                    ActionUp();
                }
            }
            // Returning true consumes the event, which lets this listener also receive the
            // following ACTION_UP.
            return true;
        }
    };

    private void ActionUp()
    {
        // This check makes a second call a no-op, so when both the text watcher and the button
        // release call ActionUp, the recording is stopped only once.
        if (!mStartRecording) {
            onRecord(mStartRecording);
            mStartRecording = !mStartRecording;
            if (act.s != null) {
                act.s.start();
            }

            // Measured from the second lastDown, which is taken just after the recorder started.
            lastDuration = System.currentTimeMillis() - lastDown;
            micButton.setBackgroundColor(act.getResources().getColor(R.color.green));

            Audios a = new Audios();
            List<Audios> enviadosToday = a.GetToday();

            // A recording of 1000 ms or less is dropped, and once today already has 25 rows
            // nothing is uploaded or stored.
            if (lastDuration > 1000 && enviadosToday.size() < 25) {
                new Uploadfile().execute();

                Time t = new Time(Time.getCurrentTimezone());
                t.setToNow();
                // Must use the same day format as Audios.GetToday, or the daily count misses this
                // row.
                a.fecha = t.monthDay + "-" + t.month + "-" + t.year;
                a.Crear();
                Toast.makeText(act.getBaseContext(), "Mensaje Enviado!", Toast.LENGTH_SHORT).show();
            }

            try {
                // Any exception from cancel is ignored, so the views below are still reset.
                cd.cancel();
            } catch (Exception e) {
            }
            countDownText.setText(tiempoMaxRecord);
            countDownText.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);

            // Uses the count read before this send, so the warning shows only when the limit was
            // already reached before this recording.
            if (enviadosToday.size() >= 25) {
                Toast.makeText(act.getBaseContext(), "Superaste la cantidad maxima de audios a enviar en el dia.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {

        // A new recorder is made for each take. A failing step shows a toast, and the next step is
        // still tried.
        mRecorder = new MediaRecorder();

        try {
            mRecorder.reset();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs the output format set after the audio source and before the
            // encoder, and prepare called after all of them.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncodingBitRate(128000);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "set() failed");
            Toast.makeText(act.getBaseContext(), "set() failed. 1 " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            Toast.makeText(act.getBaseContext(), "prepare() failed." + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(LOG_TAG, "prepare(2) failed");
            Toast.makeText(act.getBaseContext(), "prepare(2) failed." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        try {
            mRecorder.start();
        } catch (Exception e) {
            Log.e(LOG_TAG, "start() failed");
            Toast.makeText(act.getBaseContext(), "start() failed." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If stop throws, the error is ignored and the recorder is still released.
     */
    private void stopRecording() {
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        } catch (Exception m) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Releases any open recorder and player and clears both references.
     */
    public void onPause() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Uploads the file at mFileName through FileAudio off the UI thread. ActionUp starts it only
     * after the recorder has been stopped and released.
     */
    private class Uploadfile extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            FileAudio file = new FileAudio(act.getBaseContext());
            file.doFileUpload(mFileName);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(String result) {

            FileAudio file = new FileAudio(act.getBaseContext());
            if (file.getServerResponseCode() == 200) {
            }
        }
    }
}
