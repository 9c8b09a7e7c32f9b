package wseemann.media;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * One of the nine apps, run as Android runs it. Robolectric leaves part of Android's work undone;
 * this does that part and only it: the user's permission grants, the Picasso provider, the
 * StreamRadio service created, bound, and started with each intent the app starts it with, the looper idled
 * while the app's threads work, and the screens it starts opened.
 */
public final class RadioApp {

    public static final List<String> NAMES = Arrays.asList("delta1051", "genesis1061", "guacurari",
            "ladiez", "positiva1045", "radhe", "radiocreciente", "sabrosita929", "super1019");

    /** The nine package names, as parameters of a parameterized test. */
    public static List<Object[]> parameters() {
        List<Object[]> apps = new ArrayList<>();
        for (String name : NAMES) {
            apps.add(new Object[] {name});
        }
        return apps;
    }

    public final String name;
    public final Application app;
    public ServiceController<? extends Service> service;
    public ActivityController<? extends Activity> splash;
    public ActivityController<? extends Activity> main;
    private int startId;

    public RadioApp(String name) {
        this.name = name;
        this.app = RuntimeEnvironment.getApplication();
    }

    public Class<?> type(String simpleName) {
        try {
            return Class.forName("wseemann.media." + name + "." + simpleName);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A static field of one of the app's classes, e.g. static("libs.Constants", "nombre_radio"). */
    public Object staticField(String simpleName, String field) {
        try {
            return type(simpleName).getField(field).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user grants what the app asks, the provider is up, and StreamRadio waits to be bound. */
    @SuppressWarnings("unchecked")
    public RadioApp prepare() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Class<? extends Service> streamRadio = (Class<? extends Service>) type("libs.StreamRadio");
        service = Robolectric.buildService(streamRadio).create();
        IBinder binder = service.get().onBind(new Intent(app, streamRadio));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, streamRadio), binder);
        ServiceStarts.STARTED.clear();
        return this;
    }

    /** Opens the launcher screen and follows its handover into MainActivity. */
    @SuppressWarnings("unchecked")
    public Activity launch() {
        splash = Robolectric.buildActivity((Class<? extends Activity>) type("SplashScreenActivity")).setup();
        Intent[] handover = new Intent[1];
        await("the splash screen hands over to MainActivity", () -> {
            handover[0] = shadowOf(splash.get()).getNextStartedActivity();
            return handover[0] != null;
        });
        return open(handover[0]);
    }

    /** Opens MainActivity with the intent the splash screen sent. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        main = Robolectric.buildActivity((Class<? extends Activity>) type("MainActivity"), intent).setup();
        pump();
        return main.get();
    }

    /** Runs what waits on the main looper and hands each service start to StreamRadio. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = ServiceStarts.next()) != null) {
            service.withIntent(started).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pumps until the condition holds, failing after 20 s. */
    public void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(name + ": timed out waiting until " + what);
            }
            sleep(50);
        }
    }

    /** Holds a finger on the view for the given time, as a user does. */
    public void hold(View view, long millis) {
        touch(view, MotionEvent.ACTION_DOWN);
        pump();
        sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(view, MotionEvent.ACTION_UP);
        pump();
    }

    public static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** How many voice messages the app has counted as sent today. */
    public int sentToday() throws ReflectiveOperationException {
        Object audios = type("Models.Audios").getDeclaredConstructor().newInstance();
        return ((List<?>) call(audios, "GetToday")).size();
    }

    /** Calls a public method of one of the app's objects, e.g. the service's isPlaying. */
    public static Object call(Object target, String method) {
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of one of the app's objects, whatever its access. */
    public static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** How many java.util.Timer threads are running. */
    public static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
