package wseemann.media;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the intents the app starts services with. Robolectric's own list mixes them with the
 * intents of bindService, which on Android create and bind a service but never start it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceStarts extends ShadowContextImpl {

    static final List<Intent> STARTED = new ArrayList<>();

    @Override
    @Implementation
    protected ComponentName startService(Intent service) {
        synchronized (STARTED) {
            STARTED.add(service);
        }
        return super.startService(service);
    }

    /** The next intent a service was started with, or null. */
    static Intent next() {
        synchronized (STARTED) {
            return STARTED.isEmpty() ? null : STARTED.remove(0);
        }
    }
}
