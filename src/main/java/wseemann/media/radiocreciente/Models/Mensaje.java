/*
 * Downloads up to three text messages for Constants.email and delivers them as a list. Getmensajes
 * runs the request in an AsyncTask whose background step reads mensaje1 to mensaje3 from the first
 * object of the returned JSON array. Then onPostExecute, on the main thread, drops the empty
 * messages, converts a fixed set of HTML entities and passes the result to the GetMensajes
 * listener.
 */
package wseemann.media.radiocreciente.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.radiocreciente.interfaces.GetMensajes;
import wseemann.media.radiocreciente.libs.Constants;
import wseemann.media.radiocreciente.libs.JSONParser;

public class Mensaje {

    public static void Getmensajes(final GetMensajes listener) {
        new AsyncTask<Void, Void, Void>() {
            ArrayList<String> mensaje = new ArrayList<>();
            // They start empty, so a failed download or parse leaves them empty; they are then
            // skipped and the listener gets an empty list.
            String mensaje1 = "", mensaje2 = "", mensaje3 = "";

            @Override
            protected Void doInBackground(Void... params) {
                JSONParser jParser = new JSONParser();
                String jsonString;
                try {
                    jsonString = jParser.getJSONFromUrl(
                            Constants.server_url + "index.php?apartado=app&action=getmensaje&email=" + Constants.email);
                    JSONArray arrayjson = new JSONArray(jsonString);
                    JSONObject x = arrayjson.getJSONObject(0);
                    // A missing key stops parsing here; messages read before it are kept.
                    mensaje1 = x.getString("mensaje1");
                    mensaje2 = x.getString("mensaje2");
                    mensaje3 = x.getString("mensaje3");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Order is kept and gaps are closed: if only mensaje2 is non-empty, the list has
                // size one and holds that message.
                if (mensaje1.isEmpty() == false)
                    mensaje.add(replace_html(mensaje1));
                if (mensaje2.isEmpty() == false)
                    mensaje.add(replace_html(mensaje2));
                if (mensaje3.isEmpty() == false)
                    mensaje.add(replace_html(mensaje3));
                listener.SetMensajes(mensaje);
            }

        }.execute();
    }

    /**
     * Converts only the listed named entities and one numeric entity; any other entity passes
     * through unchanged. The patterns go through replaceAll as regexes, but none contains a regex
     * metacharacter, so each matches literally.
     */
    private static String replace_html(String str) {
        String result = str
                .replaceAll("&aacute;", "á")
                .replaceAll("&eacute;", "é")
                .replaceAll("&iacute;", "í")
                .replaceAll("&oacute;", "ó")
                .replaceAll("&uacute;", "ú")
                .replaceAll("&Aacute;", "Á")
                .replaceAll("&Eacute;", "É")
                .replaceAll("&Iacute;", "Í")
                .replaceAll("&Oacute;", "Ó")
                .replaceAll("&Uacute;", "Ú")
                .replaceAll("&ntilde;", "ñ")
                .replaceAll("&Ntilde;", "Ñ")
                .replaceAll("&ordm;", "º").replaceAll("&#8226;", "•");
        return result;
    }

}
