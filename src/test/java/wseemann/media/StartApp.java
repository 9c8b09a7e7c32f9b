/*
 * Drives one app chosen by the app system property through RadioApp and waits for its first
 * message and its logo. It then prints what the main screen shows and writes PNG images of both
 * screens. An optional hold property, in seconds, also holds the mic bar and prints the bar color,
 * play state, latest toast and the day's sent count. Unlike the rule tests, it never calls
 * Station.start, so the proxy properties from the command line decide which server answers.
 */
package wseemann.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts one app in Robolectric against the running station stand-in, as a person would:
 *
 *   mvn -B -o -q test -Dtest=StartApp -Dapp=delta1051 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080
 *
 * It launches the splash screen, follows its handover into MainActivity, lets the first messages
 * arrive, prints what the main screen shows and saves both screens under target/. With -Dhold=2
 * it also holds the mic bar for that many seconds. Kept out of the default test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("app");
        // Rejects a missing or unknown name before any setup and lists the valid names.
        if (name == null || !RadioApp.NAMES.contains(name)) {
            throw new IllegalArgumentException("-Dapp= one of " + RadioApp.NAMES);
        }
        RadioApp radio = new RadioApp(name).prepare();
        Activity main = radio.launch();
        // Saved after launch returns, once the splash screen has handed over.
        save(radio.splash.get(), name + "-splash.png");

        TextView message = main.findViewById(R.id.msj);
        ImageView logo = main.findViewById(R.id.logo_escuchanosonline);
        // Messages and the logo arrive off the main thread, so both are awaited with pumping
        // before anything is printed.
        radio.await("the first message shows", () -> message.getText().length() > 0);
        radio.await("the logo loads", () -> logo.getDrawable() != null);

        print(name + ": " + text(main, R.id.nombre_radio));
        print("  message:  " + message.getText());
        print("  social:   facebook " + shown(main, R.id.facebook) + ", twitter " + shown(main, R.id.twitter)
                + ", youtube " + shown(main, R.id.youtube) + ", instagram " + shown(main, R.id.instagram));
        print("  logo:     " + (logo.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        print("  playing:  " + playing(radio));

        String hold = System.getProperty("hold");
        if (hold != null) {
            View bar = main.findViewById(R.id.LL_Audio);
            // hold is in seconds and may be fractional: 1.5 becomes 1500 ms.
            radio.hold(bar, (long) (Double.parseDouble(hold) * 1000));
            // Gives the take's upload a second before the summary is printed.
            RadioApp.sleep(1000);
            print("  voice:    held " + hold + " s; bar now " + color(bar) + ", playing " + playing(radio)
                    + ", toast \"" + ShadowToast.getTextOfLatestToast() + "\", "
                    + radio.sentToday() + " sent today");
        }
        save(main, name + "-main.png");

        // Sleeps around destroy to give background threads time before the test ends.
        RadioApp.sleep(1000);
        radio.service.destroy();
        RadioApp.sleep(500);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static Object playing(RadioApp radio) {
        return RadioApp.call(radio.service.get(), "isPlaying");
    }

    private static String color(View view) {
        // Casts the background to ColorDrawable, so the bar must have a plain color background;
        // colors other than red or green print as hex.
        int color = ((ColorDrawable) view.getBackground()).getColor();
        return color == view.getResources().getColor(R.color.red) ? "red"
                : color == view.getResources().getColor(R.color.green) ? "green" : Integer.toHexString(color);
    }

    private static void save(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size; NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        File out = new File("target", file);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        print("  screen:   " + out);
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
