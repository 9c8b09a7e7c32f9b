/*
 * Records a voice message while the mic button is held, writing it to a fixed file in external
 * storage, and shows a 39-second countdown. inicioAudio must run first: it opens Database and
 * wires the views. A touch down requests permissions, pauses act.s, and starts both the timer and
 * the recorder. A touch up, or the countdown text reaching "0", calls ActionUp. ActionUp stops
 * recording, resumes act.s, uploads the file in the background and logs the send through Audios,
 * which caps sends at 25 a day.
 */
package wseemann.media.genesis1061.libs;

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

import wseemann.media.genesis1061.MainActivity;
import wseemann.media.genesis1061.Models.Audios;
import wseemann.media.genesis1061.R;

public class BaseAudioRecord {
    private static final String LOG_TAG = "BaseAudioRecord";
    /**
     * Static output path, set in the constructor and read by Uploadfile.
     */
    private static String mFileName = null;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    /**
     * True means the next onRecord call starts recording; false means a recording is in progress.
     * ActionUp acts only while this is false, so a second trigger, from the timer and from the
     * touch up, does nothing.
     */
    boolean mStartRecording = true;
    LinearLayout micButton;
    long lastDown = 0;
    long lastDuration = 0;
    Boolean pauso = false;
    TextView countDownText;
    ProgressBar progressBar;
    CountDownTimer cd = null;
    /**
     * Maximum recording length in seconds, kept as text. It is parsed for the progress bar maximum
     * and restored to the countdown after each recording, and it matches the 39000 ms timer.
     */
    String tiempoMaxRecord = "39";
    /**
     * Number of permissions granted in the last Dexter report; 3 means all three requested
     * permissions.
     */
    int grantedPermission = 0;

    private MainActivity act;

    public BaseAudioRecord(MainActivity act) {
        this.act = act;
        // Record to the root of external storage
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/audiorecord.mp3";
    }

    public void inicioAudio(){
        // Constructing Database opens the database and sets Database.db, which Audios depends on.
        new Database(act);
        progressBar = act.findViewById(R.id.progressBar_mic);
        progressBar.setMax(Integer.parseInt(tiempoMaxRecord));
        micButton = act.findViewById(R.id.LL_Audio);
        micButton.setOnTouchListener(micClick);
        countDownText = act.findViewById(R.id.countDownText);
        countDownText.setText(tiempoMaxRecord);

        // Ends the recording when the text becomes "0", which the timer's onFinish sets.
        countDownText.addTextChangedListener(new TextWatcher() {
            public void  afterTextChanged(Editable s) {
                if(countDownText.getText().toString().equals("0")){
                    ActionUp();
                }
            }

            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    View.OnTouchListener micClick = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Dexter.withActivity(act)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        grantedPermission = report.getGrantedPermissionResponses().size();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
                // Recording starts only when all three permissions were reported as granted.
                if(grantedPermission == 3){
                    if(act.s != null){
                        act.s.pause();
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    // Counts 39000 ms in 1000 ms ticks. With 12500 ms left, onTick shows "12" and
                    // sets progress to 12 of 39, so the bar drains as time passes.
                    cd = new CountDownTimer(39000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            long sec = millisUntilFinished / 1000;
                            countDownText.setText(Long.toString(sec));
                            progressBar.setProgress((int)sec);
                        }

                        public void onFinish() {
                            countDownText.setText("0");
                            progressBar.setProgress(0);
                        }
                    }.start();
                    lastDown = System.currentTimeMillis();
                    // mStartRecording is true here, so this starts the recorder; the toggle then
                    // marks a recording as active.
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                    lastDown = System.currentTimeMillis();
                    micButton.setBackgroundColor(act.getResources().getColor(R.color.red));
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if(grantedPermission == 3){
                    ActionUp();
                }
            }
            return true;
        }
    };

    private void ActionUp(){
        if(!mStartRecording){
            onRecord(mStartRecording);
            mStartRecording = !mStartRecording;
            if(act.s != null){
                act.s.start();
            }

            // Time the button was held, measured from the press timestamp.
            lastDuration = System.currentTimeMillis() - lastDown;
            micButton.setBackgroundColor(act.getResources().getColor(R.color.green));
            Audios audio = new Audios();
            List<Audios> enviadosToday = audio.GetToday();
            // Uploads only presses longer than one second while fewer than 25 sends are logged
            // today, so an 800 ms press is discarded.
            if(lastDuration > 1000 && enviadosToday.size() < 25) {
                new Uploadfile().execute();
                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();
                // Uses the same day format as Audios.GetToday, so this row counts toward today's
                // limit.
                audio.fecha = now.monthDay +"-"+now.month+"-"+now.year;
                audio.Crear();
                Toast.makeText(act.getBaseContext(), "Mensaje Enviado!", Toast.LENGTH_SHORT).show();
            }
            try{
                // Stops the countdown so onFinish cannot fire after the recording has ended. Any
                // exception is ignored.
                cd.cancel();
            }
            catch(Exception e){

            }
            countDownText.setText(tiempoMaxRecord);
            countDownText.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
            // Uses the count read before this send, so the message appears once 25 were already
            // logged.
            if(enviadosToday.size() >= 25){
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

    /**
     * Configuration, prepare and start each have their own try. A failure shows a toast and
     * execution moves on to the next step.
     */
    private void startRecording() {

        mRecorder = new MediaRecorder();
        try {
            mRecorder.reset();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Records AAC audio at 128 kbps in an MPEG-4 container, written to mFileName.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncodingBitRate(128000);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } catch (Exception e) {
            Log.e(LOG_TAG, "set() failed");
            Toast.makeText(act.getBaseContext(), "set() failed. 1 "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            Toast.makeText(act.getBaseContext(), "prepare() failed."+e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(LOG_TAG, "prepare(2) failed");
            Toast.makeText(act.getBaseContext(), "prepare(2) failed."+e.getMessage(), Toast.LENGTH_LONG).show();
        }
        try {
            mRecorder.start();
        } catch (Exception e) {
            Log.e(LOG_TAG, "start() failed");
            Toast.makeText(act.getBaseContext(), "start() failed."+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops and releases the recorder. If stop throws, the recorder is still released and cleared,
     * so the next start builds a fresh MediaRecorder.
     */
    private void stopRecording() {
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        } catch (Exception ex) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Releases the recorder and player if either is held; meant to be called from the activity's
     * pause.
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
     * Uploads the recorded file through FileAudio off the UI thread. The returned string is always
     * null.
     */
    private class Uploadfile extends AsyncTask<Void, Void, String> {

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            FileAudio file = new FileAudio(act.getBaseContext());
            if(file.getServerResponseCode() == 200){
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            FileAudio file = new FileAudio(act.getBaseContext());
            file.doFileUpload(mFileName);
            return null;
        }
    }
}
