/*
 * Runs every rule test once for each app package, with a new RadioApp built for each run. Before
 * each test, the station server gets its shipped data back and the app is prepared with granted
 * permissions, the image provider and a bound StreamRadio service. The app's station email is also
 * read from its Constants before each test. Tests edit station fields through Station.set before
 * launching, drive the screen with touches and looper idling, and read results back through
 * reflection, the server's upload folder and the server's log.
 */
package wseemann.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.net.ServerSocket;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import microphone.MicrophoneMediaRecorder;
import station.StationServer;

/** The rules and branches the jobs rest on, in each of the nine apps. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AppRulesTest {

    /**
     * The {0} pattern names each run after its app package, so a failure report shows which app
     * broke.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        return RadioApp.parameters();
    }

    /**
     * Built in the constructor because the runner makes a new test instance for each test and each
     * package.
     */
    private final RadioApp radio;
    private StationServer station;
    /**
     * This app's station address; it keys the Station.set entries and the file-name filter in
     * uploads().
     */
    private String email;

    public AppRulesTest(String name) {
        radio = new RadioApp(name);
    }

    @Before
    public void setUp() throws Exception {
        // Station.start copies the shipped data back on every call, so field edits from an earlier
        // test do not carry over, and it points the proxy properties at the server again.
        station = Station.start();
        radio.prepare();
        email = (String) radio.staticField("libs.Constants", "email");
    }

    @After
    public void tearDown() {
        // Ends the StreamRadio service built in prepare, so the next test works with its own
        // service.
        radio.service.destroy();
    }

    @Test
    public void dailyLimitSendsTheTwentyFifthTakeAndRefusesTheTwentySixth() throws Exception {
        View bar = radio.launch().findViewById(R.id.LL_Audio);
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Seeds 24 takes dated today, in the day-month-year form with Time's month as it stands,
        // so the next take sent is the 25th.
        for (int i = 0; i < 24; i++) {
            Object row = radio.type("Models.Audios").getDeclaredConstructor().newInstance();
            row.getClass().getField("fecha").set(row, now.monthDay + "-" + now.month + "-" + now.year);
            RadioApp.call(row, "Crear");
        }

        // The baseline is taken after seeding, so only files uploaded from here on are counted.
        long before = uploads();

        // A 1200 ms hold is past the one-second minimum that takeUnderOneSecondIsNotSent checks.
        radio.hold(bar, 1200);
        assertEquals("Mensaje Enviado!", ShadowToast.getTextOfLatestToast());
        assertEquals(25, radio.sentToday());
        // The upload arrives asynchronously, so the test waits for exactly one new file instead of
        // counting at once.
        radio.await("the 25th take arrives", () -> uploads() == before + 1);

        // This take would be the 26th, so the app must refuse it: the toast changes and the count
        // stays at 25.
        radio.hold(bar, 1200);
        assertEquals("Superaste la cantidad maxima de audios a enviar en el dia.", ShadowToast.getTextOfLatestToast());
        assertEquals(25, radio.sentToday());
        // Waits a second before recounting, so that a late upload of the refused take would still
        // be counted.
        RadioApp.sleep(1000);
        assertEquals(before + 1, uploads());
    }

    @Test
    public void takeUnderOneSecondIsNotSent() throws Exception {
        View bar = radio.launch().findViewById(R.id.LL_Audio);
        long before = uploads();

        // A 300 ms hold is under one second, so no toast, no saved row and no upload are expected.
        radio.hold(bar, 300);

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, radio.sentToday());
        RadioApp.sleep(1000);
        assertEquals(before, uploads());

        // A down and an up with no time between them must still leave the recorder released.
        RadioApp.touch(bar, MotionEvent.ACTION_DOWN);
        RadioApp.touch(bar, MotionEvent.ACTION_UP);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, MicrophoneMediaRecorder.last().getState());
    }

    @Test
    public void countdownReachingZeroEndsTheTake() {
        Activity main = radio.launch();
        View bar = main.findViewById(R.id.LL_Audio);
        RadioApp.touch(bar, MotionEvent.ACTION_DOWN);

        // Advances the main looper 39 seconds while the bar is held down, which runs the app's
        // countdown without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));

        // After 39 seconds the take has ended with no ACTION_UP: the bar is green, the service
        // reports playing, and the counter shows 39.
        assertEquals(main.getResources().getColor(R.color.green), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(true, RadioApp.call(radio.service.get(), "isPlaying"));
        assertEquals("39", ((TextView) main.findViewById(R.id.countDownText)).getText().toString());
    }

    /**
     * Counts files in the upload folder whose names hold this app's email between dashes, so other
     * apps' uploads are not counted; an I/O error fails the test.
     */
    private long uploads() {
        try (Stream<java.nio.file.Path> files = Files.list(Station.uploads())) {
            return files.filter(f -> f.getFileName().toString().contains("-" + email + "-")).count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void emptyOrMissingSocialLinkHidesItsIcon() throws Exception {
        // An empty Facebook value and a missing Twitter key must each hide their icon, while a
        // non-empty YouTube link keeps its icon shown.
        Station.set(email, "Facebook", "");
        Station.set(email, "Twitter", null);
        Station.set(email, "YouTube", "https://www.youtube.com/channel/laradio");

        Activity main = radio.launch();

        assertEquals(View.GONE, main.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.twitter).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.youtube).getVisibility());
    }

    @Test
    public void logoZeroHidesTheLogoButKeepsItsSpace() throws Exception {
        // logo_eo "0" must make the logo INVISIBLE rather than GONE, so the layout keeps its
        // space.
        Station.set(email, "logo_eo", "0");

        ImageView logo = radio.launch().findViewById(R.id.logo_escuchanosonline);

        assertEquals(View.INVISIBLE, logo.getVisibility());
    }

    @Test
    public void messagesAreDecodedEmptyOnesLeftOutAndTheRotationWraps() throws Exception {
        // mensaje2 is empty and must be dropped, so exactly the two entity-decoded texts below are
        // expected.
        Station.set(email, "mensaje1", "&Aacute;nimo, ma&ntilde;ana");
        Station.set(email, "mensaje2", "");
        Station.set(email, "mensaje3", "Programa n&ordm; 1 &#8226; &Uacute;ltimo");
        Activity main = radio.launch();
        List<String> expected = Arrays.asList("Ánimo, mañana", "Programa nº 1 • Último");
        // Waits until the activity's mensaje list equals both decoded texts, in order.
        radio.await("the messages arrive", () -> expected.equals(RadioApp.field(main, "mensaje")));

        // Accion_mensaje is the activity's rotation runnable; each run by hand moves the shown
        // message one step.
        Runnable next = (Runnable) RadioApp.field(main, "Accion_mensaje");
        TextView shown = main.findViewById(R.id.msj);
        List<String> texts = new ArrayList<>();
        // Three steps over two messages: the third step wraps back to the first, so texts 0 and 2
        // match and text 1 differs.
        for (int i = 0; i < 3; i++) {
            next.run();
            texts.add(shown.getText().toString());
        }

        assertNotEquals(texts.get(0), texts.get(1));
        assertEquals(texts.get(0), texts.get(2));
    }

    @Test
    public void silentStationGivesAnEmptyAnswerAndNoMessages() throws Exception {
        Activity main = radio.launch();
        // Waits for a normal fetch first, so the empty list checked later comes from the refresh
        // and not from a fetch that never ran.
        radio.await("the messages arrive", () -> !((List<?>) RadioApp.field(main, "mensaje")).isEmpty());
        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves a port that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // With the proxy pointed there, every later request to the station fails to connect.
        Station.pointAt(closed);

        // An unreachable station must give an empty string from getJSONFromUrl rather than an
        // exception.
        Object parser = radio.type("libs.JSONParser").getDeclaredConstructor().newInstance();
        assertEquals("", parser.getClass().getMethod("getJSONFromUrl", String.class)
                .invoke(parser, radio.staticField("libs.Constants", "server_url") + "index.php"));
        // Calls the static Getmensajes with the activity as its GetMensajes callback, which starts
        // a refresh.
        radio.type("Models.Mensaje").getMethod("Getmensajes", radio.type("interfaces.GetMensajes")).invoke(null, main);
        // The failed refresh must clear the list instead of keeping the earlier messages.
        radio.await("the refresh comes back empty", () -> ((List<?>) RadioApp.field(main, "mensaje")).isEmpty());
    }

    @Test
    public void playButtonShowsPlayWhileThereIsNoPlayer() throws Exception {
        // Opens MainActivity directly with a Cliente profile, skipping the splash screen.
        Serializable cliente = (Serializable) radio.type("Models.Cliente").getDeclaredConstructor().newInstance();
        cliente.getClass().getField("logo_eo").set(cliente, "1");
        Activity main = radio.open(new Intent(radio.app, radio.type("MainActivity")).putExtra("cliente", cliente));
        ImageView button = main.findViewById(R.id.play_pause_boton);

        // With no player running, a click must leave the play icon shown and the service not
        // playing.
        button.performClick();

        assertEquals(R.drawable.ic_av_play_over_video_large_light, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(false, RadioApp.call(radio.service.get(), "isPlaying"));

        ((ServiceConnection) main).onServiceDisconnected(null);
        // Even after the activity is told its service disconnected, a click must still show the
        // play icon.
        button.performClick();
        assertEquals(R.drawable.ic_av_play_over_video_large_light, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stationSilentAtLaunchStillOpensTheMainScreen() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            Station.pointAt(socket.getLocalPort());
        }

        Activity main = radio.launch();

        // With the station unreachable, the main screen still opens, with the Facebook icon hidden
        // and the logo visible.
        assertEquals(View.GONE, main.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logo_escuchanosonline).getVisibility());
    }

    @Test
    public void anotherWakefulStartReplacesThePlayerAndLetsGoOfTheScreenLock() throws Exception {
        // Log length before launch; streamLog only reads entries written after this mark.
        int mark = station.log().size();
        radio.launch();
        // Waits for exactly one stream listener to connect after launch.
        radio.await("a listener receives the stream", () -> streamLog(mark, " connected").size() == 1);
        // Turns the first listener's connected line into its gone line, so the wait below can spot
        // that same listener leaving.
        String first = streamLog(mark, " connected").get(0).replace(" connected", " gone");
        BroadcastReceiver receiver = (BroadcastReceiver) radio.type("libs.MyWakefulReceiver").getDeclaredConstructor().newInstance();

        // Delivers the broadcast directly; the test then expects the first listener to leave and a
        // second to connect.
        receiver.onReceive(radio.app, new Intent(radio.app, receiver.getClass()));

        radio.await("the first listener goes and a second comes",
                () -> !streamLog(mark, first).isEmpty() && streamLog(mark, " connected").size() == 2);
        // Advances the looper 61 seconds before checking that the receiver's screenWakeLock is no
        // longer held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(((PowerManager.WakeLock) RadioApp.field(receiver, "screenWakeLock")).isHeld());
    }

    /**
     * Returns the log lines after mark that are stream listener events containing the given text.
     */
    private List<String> streamLog(int mark, String event) {
        List<String> log = station.log();
        return log.subList(mark, log.size()).stream().filter(l -> l.startsWith("stream: listener") && l.contains(event))
                .collect(Collectors.toList());
    }

    @Test
    public void splashLeftEarlyEndsItsTimer() {
        // Counts running Timer threads first, so the check compares against this baseline and not
        // against zero.
        long timers = RadioApp.timerThreads();
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                radio.type("SplashScreenActivity").asSubclass(Activity.class)).setup();

        // Leaves the splash screen through pause, stop and destroy without waiting for its
        // handover.
        splash.pause().stop().destroy();

        // The splash screen's timer thread must end, bringing the count back to the baseline.
        radio.await("the splash timer ends", () -> RadioApp.timerThreads() == timers);
    }

    @Test
    public void exemptAppIsNotAskedAgain() {
        PowerManager power = (PowerManager) radio.app.getSystemService(Context.POWER_SERVICE);
        // Marks the package as already ignoring battery optimizations.
        shadowOf(power).setIgnoringBatteryOptimizations(radio.app.getPackageName(), true);

        Activity main = radio.launch();

        // MainActivity must then start no activity of its own; the splash handover was already
        // taken by launch.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
