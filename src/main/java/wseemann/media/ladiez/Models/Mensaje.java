/*
 * Downloads up to three text messages for the configured email on a background thread, decodes a
 * fixed set of HTML entities in each, and hands the non-empty ones, in order, to a GetMensajes
 * callback on the UI thread. A JSON error leaves the messages not yet read empty, so they are
 * skipped.
 */
package wseemann.media.ladiez.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.ladiez.interfaces.GetMensajes;
import wseemann.media.ladiez.libs.Constants;
import wseemann.media.ladiez.libs.JSONParser;

public class Mensaje {

    /**
     * Only the listed entities are replaced; any other entity stays as written. replaceAll reads
     * each pattern as a regex, which matches literally here because none contains a special
     * character.
     */
    private static String replace_html(String texto){

        texto = texto.replaceAll("&aacute;", "á");
        texto = texto.replaceAll("&eacute;", "é");
        texto = texto.replaceAll("&iacute;", "í");
        texto = texto.replaceAll("&oacute;", "ó");
        texto = texto.replaceAll("&uacute;", "ú");
        texto = texto.replaceAll("&Aacute;", "Á");
        texto = texto.replaceAll("&Eacute;", "É");
        texto = texto.replaceAll("&Iacute;", "Í");
        texto = texto.replaceAll("&Oacute;", "Ó");
        texto = texto.replaceAll("&Uacute;", "Ú");
        texto = texto.replaceAll("&ntilde;", "ñ");
        texto = texto.replaceAll("&Ntilde;", "Ñ");
        texto = texto.replaceAll("&ordm;", "º");
        texto = texto.replaceAll("&#8226;", "•");

        return texto;

    }

    public static void Getmensajes(final GetMensajes iMensaje){

        new AsyncTask<Void, Void,Void>(){

            ArrayList<String> mensaje = new ArrayList<>();
            // Empty, not null, so a failed fetch adds nothing and isEmpty is safe to call.
            String mensaje1 = "";
            String mensaje2 = "";
            String mensaje3 = "";

            @Override
            protected Void doInBackground(Void... params) {

                JSONParser jParser = new JSONParser();

                try {
                    String jsonStr = jParser.getJSONFromUrl(Constants.server_url +"index.php?apartado=app&action=getmensaje&email="+Constants.email);

                    JSONArray array = new JSONArray(jsonStr);
                    JSONObject x = array.getJSONObject(0);

                     // Read in order, so if mensaje2 is missing, mensaje1 is kept and mensaje3 is
                     // never read.
                     mensaje1 = x.getString("mensaje1");

                     mensaje2 = x.getString("mensaje2");

                     mensaje3 = x.getString("mensaje3");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Example: mensaje1 "Hola", mensaje2 "" and mensaje3 "Se&ntilde;al" give the list
                // [Hola, Señal].
                if (!mensaje1.isEmpty()){
                    mensaje.add(replace_html(mensaje1));
                }

                if (!mensaje2.isEmpty()){
                    mensaje.add(replace_html(mensaje2));
                }

                if (!mensaje3.isEmpty()){
                    mensaje.add(replace_html(mensaje3));
                }

                iMensaje.SetMensajes(mensaje);

            }
        }.execute();

    }

}
