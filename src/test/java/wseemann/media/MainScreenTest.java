/*
 * Checks, for each app package, that MainActivity opened directly with a Cliente profile shows
 * that app's Constants.nombre_radio as the station name. setUp restores the station data and
 * prepares permissions and the StreamRadio service before the screen opens.
 */
package wseemann.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.io.Serializable;
import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class MainScreenTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        return RadioApp.parameters();
    }

    private final RadioApp radio;

    public MainScreenTest(String name) {
        radio = new RadioApp(name);
    }

    @Before
    public void setUp() throws Exception {
        // Also points the proxy at the server, so whatever MainActivity requests on opening
        // reaches it.
        Station.start();
        radio.prepare();
    }

    @Test
    public void opensWithTheProfileAndShowsTheStationName() throws Exception {
        Serializable cliente = (Serializable) radio.type("Models.Cliente").getDeclaredConstructor().newInstance();
        cliente.getClass().getField("logo_eo").set(cliente, "1");
        Intent intent = new Intent(radio.app, radio.type("MainActivity")).putExtra("cliente", cliente);

        Activity main = radio.open(intent);

        // The label must match the nombre_radio read by reflection from this app's own package.
        assertEquals(radio.staticField("libs.Constants", "nombre_radio"),
                ((TextView) main.findViewById(R.id.nombre_radio)).getText().toString());
    }
}
