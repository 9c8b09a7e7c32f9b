/*
 * Implements push-to-talk recording on the main activity. Pressing the mic view checks
 * permissions, starts a MediaRecorder and a countdown. Releasing it, or the countdown reaching 0,
 * stops recording and, for clips over one second, uploads the file and logs the send in the local
 * audios table. mStartRecording tells whether the next onRecord call starts or stops. A cap of 25
 * logged sends per day blocks further uploads. inicioAudio must run before any touch, because it
 * opens the database and binds the views the listener uses.
 */
package wseemann.media.ladiez.libs;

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

import wseemann.media.ladiez.MainActivity;
import wseemann.media.ladiez.Models.Audios;
import wseemann.media.ladiez.R;

public class BaseAudioRecord {
    private static final String LOG_TAG = "BaseAudioRecord";

    /**
     * Static, so every instance shares one output path; each recording overwrites the same file,
     * which Uploadfile then sends.
     */
    private static String mFileName = null;

    private MediaRecorder mRecorder = null;

    private MediaPlayer mPlayer = null;

    LinearLayout micButton;
    ProgressBar progressBar;
    TextView countDownText;

    /**
     * true means idle, so the next onRecord starts; false means a recording is running.
     */
    boolean mStartRecording = true;

    private MainActivity act;

    long lastDown = 0;
    long lastDuration = 0;
    Boolean pauso = false;

    CountDownTimer cd = null;

    /**
     * Maximum clip length in seconds, kept as text because it is also shown in the countdown view;
     * it is parsed for the progress maximum and the timer length.
     */
    String tiempoMaxRecord = "39";

    public BaseAudioRecord(MainActivity act) {

        this.act = act;
        // Record to the external storage directory
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/audiorecord.mp3";
    }

    public void inicioAudio(){
        // Opens the shared Database.db and creates the audios table that Audios.GetToday and Crear
        // use.
        new Database(act);

        progressBar =act.findViewById(R.id.progressBar_mic);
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

                // Reaching "0" stops the recording as if the finger were lifted; a later repeat
                // does nothing because ActionUp finds no recording running.
                if (countDownText.getText().toString().equals("0")){
                    ActionUp();
                }
            }
        });

    }

    /**
     * How many permissions the latest Dexter report granted; recording needs all three that are
     * requested.
     */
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

                                grantedPermission = report.getGrantedPermissionResponses().size();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();

                if (grantedPermission == 3) {
                    if (act.s != null)
                        act.s.pause();

                    progressBar.setVisibility(View.VISIBLE);

                    // Runs for 39 000 ms with a tick each second; each tick shows the whole
                    // seconds left, so 12 500 ms left shows 12 and sets the progress to 12.
                    cd = new CountDownTimer(Integer.parseInt(tiempoMaxRecord) * 1000, 1000) {

                        public void onTick(long millisUntilFinished) {

                            long seg = millisUntilFinished / 1000;

                            countDownText.setText(Long.toString(seg));
                            progressBar.setProgress((int) seg);
                        }

                        public void onFinish() {
                            countDownText.setText("0");

                            progressBar.setProgress(0);
                        }
                    }.start();

                    lastDown = System.currentTimeMillis();

                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;

                    // Taken again after the recorder has started, so lastDuration counts from the
                    // start of recording and leaves out setup time.
                    lastDown = System.currentTimeMillis();

                    micButton.setBackgroundColor(act.getResources().getColor(R.color.red));
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Without the permissions no recording started, so the release is ignored.
                if (grantedPermission == 3)
                    ActionUp();
            }
            // Consuming the down event keeps the matching ACTION_UP coming to this view.
            return true;
        }
    };

    private void ActionUp() {
        // Acts only while recording, so of the countdown end and the finger lift, only the first
        // one stops it.
        if (mStartRecording == false) {

            onRecord(mStartRecording);
            mStartRecording = !mStartRecording;

            if (act.s != null)
                act.s.start();

            // Example: pressed at 10 000 ms and released at 10 800 ms gives 800, under the 1000 ms
            // minimum, so nothing is uploaded or logged.
            lastDuration = System.currentTimeMillis() - lastDown;

            micButton.setBackgroundColor(act.getResources().getColor(R.color.green));

            Audios a = new Audios();

            // Read before today's new row is added, so with 24 already logged one more send is
            // allowed.
            List<Audios> enviadosToday = a.GetToday();

            if (lastDuration > 1000 && enviadosToday.size() < 25) {

                // Runs in the background on the shared file; the row is logged and the toast shown
                // without waiting for the upload to finish.
                new Uploadfile().execute();

                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();

                a.fecha = now.monthDay + "-" + now.month + "-" + now.year;
                a.Crear();

                Toast.makeText(act.getBaseContext(), "Mensaje Enviado!", Toast.LENGTH_SHORT).show();

            }

            try {
                // Stops further ticks so they no longer overwrite the reset text below.
                cd.cancel();
            } catch (Exception ex) {
            }


            countDownText.setText(tiempoMaxRecord);
            countDownText.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);

            // Means the cap had already been reached: the clip was recorded but not uploaded.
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


    /**
     * Configuration, prepare and start are each tried on their own, and each reports its failure
     * by log and toast; a failure does not stop the next step from being tried.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();

        try{
            mRecorder.reset();
            // MediaRecorder needs the source before the output format, and the format before the
            // encoder and prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncodingBitRate(128000);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        } catch(Exception e) {

            Log.e(LOG_TAG, "set() failed");
            Toast.makeText(act.getBaseContext(), "set() failed. 1 " + e.getMessage(), Toast.LENGTH_LONG).show();

        }

        try {
            mRecorder.prepare();

        } catch (IOException e) {

            Log.e(LOG_TAG, "prepare() failed");
            Toast.makeText(act.getBaseContext(), "prepare() failed." + e.getMessage(), Toast.LENGTH_LONG).show();

        } catch(Exception e){

            Log.e(LOG_TAG, "prepare(2) failed");
            Toast.makeText(act.getBaseContext(), "prepare(2) failed." +  e.getMessage(), Toast.LENGTH_LONG).show();
        }


        try {
            mRecorder.start();

        } catch(Exception e) {

            Log.e(LOG_TAG, "start() failed");
            Toast.makeText(act.getBaseContext(), "start() failed." +  e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * If stop throws, the recorder is still released.
     */
    private void stopRecording() {
        try {
            // stop throws when no valid audio was captured, for example after a very short press.
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        } catch(Exception e){
            mRecorder.release();
            mRecorder = null;
        }
    }


    /**
     * Sends the shared recording file to the server off the UI thread through FileAudio.
     */
    private class Uploadfile extends AsyncTask<Void, Void, String> {

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String s) {
            FileAudio fa = new FileAudio(act.getBaseContext());

            if (fa.getServerResponseCode() == 200){
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            FileAudio fa = new FileAudio(act.getBaseContext());

            fa.doFileUpload(mFileName);

            return null;
        }

    }


    public void onPause() {
        // Frees the recorder if the activity pauses mid-recording.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
