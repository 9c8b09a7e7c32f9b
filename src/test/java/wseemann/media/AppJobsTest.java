/*
 * Exercises each user-facing job of the radio app under Robolectric, once for every app name from
 * RadioApp.parameters, against a station server started in setUp. Each test launches through
 * RadioApp and then checks the station's request log, the Android shadows, and the app's objects,
 * which it reaches by reflection through RadioApp.call, field and staticField. setUp reads the
 * app's Constants.email, which keys station settings and uploads, and marks the app exempt from
 * battery optimization. tearDown destroys the service controller.
 */
package wseemann.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import microphone.MicrophoneMediaRecorder;
import station.StationServer;

/** One short test per job, in each of the nine apps, started against the station stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * name "{0}" labels each run with its app name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        return RadioApp.parameters();
    }

    private final RadioApp radio;
    private StationServer station;
    /**
     * The email from the app's Constants. Station.set keys settings by it, and upload filters
     * stored files by it.
     */
    private String email;

    public AppJobsTest(String name) {
        radio = new RadioApp(name);
    }

    @Before
    public void setUp() throws Exception {
        station = Station.start();
        radio.prepare();
        email = (String) radio.staticField("libs.Constants", "email");
        // Exempt by default, so MainActivity starts no settings activity and
        // getNextStartedActivity in the other tests sees only their own clicks.
        exempt(true);
    }

    @After
    public void tearDown() {
        radio.service.destroy();
    }

    private void exempt(boolean exempt) {
        PowerManager power = (PowerManager) radio.app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(radio.app.getPackageName(), exempt);
    }

    private List<String> logSince(int mark) {
        List<String> log = station.log();
        return log.subList(mark, log.size());
    }

    @Test
    public void launchFetchesTheProfileStartsTheStreamAndHandsItOver() throws Exception {
        // The mark comes before launch, so the profile request counts.
        int mark = station.log().size();

        Activity main = radio.launch();

        // host() strips the scheme and slashes from server_url to match the form of the log lines.
        assertTrue(logSince(mark).contains("GET " + host() + "/index.php?apartado=app&action=getsocial&email=" + email + " -> 200"));
        // Finds the MyWakefulReceiver among the registered receivers and checks that its screen
        // wake lock is held.
        Object receiver = shadowOf(radio.app).getRegisteredReceivers().stream().map(w -> w.getBroadcastReceiver())
                .filter(r -> r.getClass() == radio.type("libs.MyWakefulReceiver")).findFirst().get();
        assertTrue(((PowerManager.WakeLock) RadioApp.field(receiver, "screenWakeLock")).isHeld());
        assertEquals(true, RadioApp.call(radio.service.get(), "isPlaying"));
        Object cliente = main.getIntent().getSerializableExtra("cliente");
        // The profile in the intent must carry the values that stations.properties gives for this
        // email.
        assertEquals(stationValue("Facebook"), RadioApp.field(cliente, "facebook_link"));
        assertEquals(stationValue("logo_eo"), RadioApp.field(cliente, "logo_eo"));
    }

    @Test
    public void listenPlaysTheStreamAndThePlayButtonToggles() {
        int mark = station.log().size();
        Activity main = radio.launch();
        // Waits until the station sees a listener, so the button is checked only once the stream
        // flows.
        radio.await("a listener receives the stream", () -> logSince(mark).stream().anyMatch(l -> l.matches("stream: listener .* connected")));
        ImageView button = main.findViewById(R.id.play_pause_boton);
        // getCreatedFromResId tells which drawable the button currently shows.
        assertEquals(R.drawable.ic_av_pause_over_video_large_light, shadowOf(button.getDrawable()).getCreatedFromResId());

        // The first click pauses: the icon turns to play, isPlaying is false, and the station logs
        // that the listener left.
        button.performClick();
        assertEquals(R.drawable.ic_av_play_over_video_large_light, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(false, RadioApp.call(radio.service.get(), "isPlaying"));
        // The regex [1-9][0-9]* requires a nonzero byte count, which shows that audio did flow
        // before the pause.
        radio.await("the listener goes", () -> logSince(mark).stream().anyMatch(l -> l.matches("stream: listener .* gone after [1-9][0-9]* bytes")));

        // The second click resumes the stream and brings the pause icon back.
        button.performClick();
        assertEquals(R.drawable.ic_av_pause_over_video_large_light, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(true, RadioApp.call(radio.service.get(), "isPlaying"));
    }

    @Test
    public void volumeBarSetsTheMusicStreamVolume() {
        Activity main = radio.launch();
        AudioManager audio = (AudioManager) radio.app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = main.findViewById(R.id.seekBar);

        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        // setProgress from code also reaches onProgressChanged, so the music volume must follow
        // the bar.
        bar.setProgress(bar.getMax() - 1);
        assertEquals(bar.getMax() - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void messagesArriveDecodedAndShowWithAFadeIn() throws Exception {
        // The station sends the text HTML-escaped, and the screen must show the decoded "ñ".
        Station.set(email, "mensaje1", "Se&ntilde;al en vivo");
        Activity main = radio.launch();
        TextView message = main.findViewById(R.id.msj);

        radio.await("a message shows", () -> message.getText().length() > 0);

        assertEquals("Señal en vivo", message.getText().toString());
        // The fade_in resource appears as an AlphaAnimation on the view.
        assertTrue(shadowOf(message).getAnimations().get(0) instanceof AlphaAnimation);
    }

    @Test
    public void socialIconsOpenTheirLinks() throws Exception {
        // All four links are set, so every icon stays visible and clickable.
        Station.set(email, "Facebook", "https://www.facebook.com/laradio");
        Station.set(email, "Twitter", "https://twitter.com/laradio");
        Station.set(email, "YouTube", "https://www.youtube.com/channel/laradio");
        Station.set(email, "Instagram", "https://www.instagram.com/laradio");
        Activity main = radio.launch();

        assertEquals("https://www.facebook.com/laradio", opened(main, R.id.facebook).getDataString());
        assertEquals("https://twitter.com/laradio", opened(main, R.id.twitter).getDataString());
        assertEquals("https://www.youtube.com/channel/laradio", opened(main, R.id.youtube).getDataString());
        Intent instagram = opened(main, R.id.instagram);
        // Instagram opens as a _u link aimed at the Instagram app's package, while the other three
        // keep their links as given.
        assertEquals("http://instagram.com/_u/laradio", instagram.getDataString());
        assertEquals("com.instagram.android", instagram.getPackage());
    }

    /**
     * Checks that the icon is visible, clicks it, and returns the next started activity after
     * checking that it is ACTION_VIEW.
     */
    private static Intent opened(Activity main, int icon) {
        assertEquals(View.VISIBLE, main.findViewById(icon).getVisibility());
        main.findViewById(icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void logoLoadsFromTheStation() throws Exception {
        // "1" is not "0", so the logo must stay visible.
        Station.set(email, "logo_eo", "1");
        Activity main = radio.launch();
        ImageView logo = main.findViewById(R.id.logo_escuchanosonline);

        // Waits for Picasso to fill the ImageView.
        radio.await("the logo loads", () -> logo.getDrawable() != null);

        assertEquals(View.VISIBLE, logo.getVisibility());
    }

    @Test
    public void voiceMessageIsRecordedWhileHeldAndSentOnRelease() throws Exception {
        Activity main = radio.launch();
        View bar = main.findViewById(R.id.LL_Audio);
        int mark = station.log().size();

        // Pressing the bar turns it red and pauses the radio while the recording runs.
        RadioApp.touch(bar, MotionEvent.ACTION_DOWN);
        assertEquals(main.getResources().getColor(R.color.red), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(false, RadioApp.call(radio.service.get(), "isPlaying"));
        // Holds for 1.5 s so the take has content.
        RadioApp.sleep(1500);
        RadioApp.touch(bar, MotionEvent.ACTION_UP);

        // Releasing turns the bar green, resumes the radio, shows the toast, counts one message
        // for today and records at 128000 bps.
        assertEquals(main.getResources().getColor(R.color.green), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(true, RadioApp.call(radio.service.get(), "isPlaying"));
        assertEquals("Mensaje Enviado!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, radio.sentToday());
        assertEquals(128000, MicrophoneMediaRecorder.last().getAudioEncodingBitRate());
        radio.await("the take arrives", () -> logSince(mark).stream().anyMatch(l -> l.startsWith("upload: stored")));
        // The local file and the newest upload for this email must have the same size, which shows
        // that the whole take arrived.
        File take = new File(Environment.getExternalStorageDirectory(), "audiorecord.mp3");
        assertEquals(take.length(), Files.size(upload()));
    }

    private Path upload() throws Exception {
        // File names sort ascending, and the last one that contains "-email-" is taken as the
        // newest. An empty match throws.
        try (Stream<Path> files = Files.list(Station.uploads())) {
            List<Path> mine = files.filter(f -> f.getFileName().toString().contains("-" + email + "-"))
                    .sorted().collect(Collectors.toList());
            return mine.get(mine.size() - 1);
        }
    }

    @Test
    public void batteryExemptionIsAskedFor() {
        // Without the exemption, MainActivity must start the request settings activity.
        exempt(false);
        Activity main = radio.launch();

        // With nothing clicked yet, the first started activity is the battery request.
        Intent asked = shadowOf(main).getNextStartedActivity();

        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + radio.app.getPackageName(), asked.getDataString());
    }

    @Test
    public void offStopsTheStreamServiceAndClosesTheScreen() {
        Activity main = radio.launch();

        main.findViewById(R.id.off_button).performClick();

        // The off button must have stopped StreamRadio by its class name.
        Intent stopped = shadowOf(radio.app).getNextStoppedService();
        assertEquals(radio.type("libs.StreamRadio").getName(), stopped.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Counts the Timer threads before destroy. Afterwards two fewer must remain: the fetch
        // timer and the rotation timer.
        long timers = RadioApp.timerThreads();
        // pause, stop and destroy drive onStop, which unbinds, and onDestroy, which cancels the
        // timers.
        radio.main.pause().stop().destroy();
        assertTrue(shadowOf(radio.app).getUnboundServiceConnections().contains(main));
        radio.await("the message timers end", () -> RadioApp.timerThreads() == timers - 2);
    }

    private String host() {
        return ((String) radio.staticField("libs.Constants", "server_url")).replace("http://", "").replace("/", "");
    }

    /**
     * Reads stubs/station/stations.properties under the key email plus "." plus field, for example
     * the email followed by ".Facebook".
     */
    private String stationValue(String field) throws Exception {
        java.util.Properties stations = new java.util.Properties();
        try (java.io.Reader reader = Files.newBufferedReader(java.nio.file.Paths.get("stubs", "station", "stations.properties"))) {
            stations.load(reader);
        }
        return stations.getProperty(email + "." + field);
    }
}
