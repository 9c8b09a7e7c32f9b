/*
 * Device stand-in for the microphone, which Robolectric has not: a shadow of MediaRecorder that,
 * on stop, writes the captured audio (a generated 440 Hz tone, 8 kHz 16-bit mono WAV, as long as
 * the take) to the recorder's output file. As a device does, stop() throws when no audio was
 * captured: here, a take shorter than one AAC frame (1024 samples). Register it with
 * @Config(shadows = ...).
 */
package microphone;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class MicrophoneMediaRecorder extends ShadowMediaRecorder {

    private static final int RATE = 8000;

    private static MicrophoneMediaRecorder last;

    private long startedNanos;

    /** The recorder started last. */
    public static MicrophoneMediaRecorder last() {
        return last;
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedNanos = System.nanoTime();
        last = this;
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        long samples = (System.nanoTime() - startedNanos) / 1_000_000L * RATE / 1000;
        if (samples < 1024) {
            throw new RuntimeException("stop failed: no audio captured");
        }
        File file = new File(getOutputPath());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            ByteBuffer wav = ByteBuffer.allocate(44 + (int) samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + (int) samples * 2)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) samples * 2);
            for (long i = 0; i < samples; i++) {
                wav.putShort((short) (Math.sin(2 * Math.PI * 440 * i / RATE) * 8000));
            }
            out.write(wav.array());
        } catch (IOException e) {
            throw new IllegalStateException("stop() could not write " + file, e);
        }
    }
}
