/*
 * Sends one audio file as a single multipart/form-data POST to the upload action at
 * Constants.server_url, with Constants.email in the query string. It stores the HTTP status in a
 * static field, which getServerResponseCode reads back. doFileUpload does the whole request on the
 * calling thread and blocks until the answer comes. Any Exception is caught and only logged.
 */
package wseemann.media.ladiez.libs;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a recorded voice message to the station as multipart/form-data.
 */
public class FileAudio {

    private static final String TAG = "FileAudio";

    /**
     * Status of the latest upload, 0 until one gets an answer. Shared, so a new FileAudio reads
     * the result of the upload another one made.
     */
    private static int serverResponseCode = 0;

    public FileAudio(Context context) {
    }

    public void doFileUpload(String path) {
        // Separates the parts of the body; with a clock of 42 ms it is *****42*****. The body puts
        // "--" before it to open a part and adds "--" after it to close the body.
        String boundary = "*****" + System.currentTimeMillis() + "*****";
        File file = new File(path);
        HttpURLConnection connection = null;

        try {
            URL url = new URL(Constants.server_url + "index.php?apartado=app&action=upload&email=" + Constants.email);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");

            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks and writes only the count just read, so a 10000-byte file
            // goes out as 4096, 4096 and 1808 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // The leading CRLF ends the file bytes, and the boundary with its trailing dashes
            // marks the last part.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();

            // Reading the status sends the finished request and waits for the answer. An exception
            // before this point leaves the code from the previous upload in place.
            serverResponseCode = connection.getResponseCode();
            Log.i(TAG, "Upload of " + path + ": HTTP " + serverResponseCode);
        } catch (Exception e) {
            Log.e(TAG, "Upload of " + path + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public int getServerResponseCode() {
        return serverResponseCode;
    }
}
