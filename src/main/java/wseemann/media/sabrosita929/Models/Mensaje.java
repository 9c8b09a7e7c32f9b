/*
 * Mensaje fetches up to three text messages for the station from the remote service on a
 * background AsyncTask. After the task ends, onPostExecute decodes a fixed set of HTML entities in
 * each non-empty message and passes them, in order, to the GetMensajes callback on the main
 * thread.
 */
package wseemann.media.sabrosita929.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.sabrosita929.interfaces.GetMensajes;
import wseemann.media.sabrosita929.libs.Constants;
import wseemann.media.sabrosita929.libs.JSONParser;

public class Mensaje {

    public static void Getmensajes(final GetMensajes i) {
        new AsyncTask<Void, Void, Void>() {
            ArrayList<String> mensaje = new ArrayList<String>();
            // Starting as empty strings lets onPostExecute skip messages that were never fetched,
            // instead of failing on null.
            String mensaje1 = "";
            String mensaje2 = "";
            String mensaje3 = "";

            @Override
            protected Void doInBackground(Void... params) {


                JSONParser jParser = new JSONParser();
                try {
                    String jsonFromUrl = jParser.getJSONFromUrl("http://radio-service.example/index.php?apartado=app&action=getmensaje&email=" + Constants.email);
                    JSONArray jsonarray = new JSONArray(jsonFromUrl);
                    JSONObject x = jsonarray.getJSONObject(0);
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
                // Empty messages are skipped, so positions shift: when only mensaje3 has text it
                // becomes the list's first and only entry.
                if (!mensaje1.isEmpty()) {
                    mensaje.add(replace_html(mensaje1));
                }
                if (!mensaje2.isEmpty()) {
                    mensaje.add(replace_html(mensaje2));
                }

                if (!mensaje3.isEmpty()) {
                    mensaje.add(replace_html(mensaje3));

                }

                // Called even when the list is empty.
                i.SetMensajes(mensaje);
            }
        }.execute();


    }

    /**
     * Each pattern has no regex metacharacters, so replaceAll acts as a literal replace; for
     * example "Espa&ntilde;a" becomes "España". Entities not listed are left as they are.
     */
    private static String replace_html(String str) {
        // minusculas
        str = str.replaceAll("&aacute;", "á");
        str = str.replaceAll("&eacute;", "é");
        str = str.replaceAll("&iacute;", "í");
        str = str.replaceAll("&oacute;", "ó");
        str = str.replaceAll("&uacute;", "ú");
        // mayusculas
        str = str.replaceAll("&Aacute;", "Á");
        str = str.replaceAll("&Eacute;", "É");
        str = str.replaceAll("&Iacute;", "Í");
        str = str.replaceAll("&Oacute;", "Ó");
        str = str.replaceAll("&Uacute;", "Ú");
        // otros.
        str = str.replaceAll("&ntilde;", "ñ");
        str = str.replaceAll("&Ntilde;", "Ñ");
        str = str.replaceAll("&ordm;", "º");
        str = str.replaceAll("&#8226;", "•");
        return str;
    }


}
