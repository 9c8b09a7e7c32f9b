package wseemann.media;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import station.StationServer;

/**
 * The station stand-in, started in this JVM on free ports with the proxy properties pointing at
 * it, answering from a copy of its data file that a test may edit.
 */
public final class Station {

    private static StationServer server;
    private static Path data;
    private static Path uploads;

    private Station() {
    }

    /** Starts the stand-in once and restores its shipped data. */
    public static synchronized StationServer start() throws IOException {
        if (server == null) {
            Path dir = Files.createTempDirectory("station");
            data = dir.resolve("stations.properties");
            uploads = dir.resolve("uploads");
            server = new StationServer(0, 0, data, uploads);
            server.start();
        }
        Files.copy(Paths.get("stubs", "station", "stations.properties"), data,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        pointAt(server.httpPort());
        return server;
    }

    /** Points the stations' hosts at a port of this machine. */
    public static void pointAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Sets one field of a station in the data file; null leaves it out. */
    public static synchronized void set(String email, String field, String value) throws IOException {
        Properties stations = new Properties();
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            stations.load(reader);
        }
        if (value == null) {
            stations.remove(email + "." + field);
        } else {
            stations.setProperty(email + "." + field, value);
        }
        try (Writer writer = Files.newBufferedWriter(data, StandardCharsets.UTF_8)) {
            stations.store(writer, null);
        }
    }

    public static Path uploads() {
        return uploads;
    }
}
