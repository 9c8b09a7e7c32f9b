/*
 * Loads up to three announcement texts from the server in the background and passes them to a
 * GetMensajes callback on the main thread, with common HTML entities decoded. Empty texts are left
 * out, so the list holds zero to three entries in key order.
 */
package wseemann.media.delta1051.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.delta1051.interfaces.GetMensajes;
import wseemann.media.delta1051.libs.Constants;
import wseemann.media.delta1051.libs.JSONParser;

public class Mensaje {

    static public void Getmensajes(final GetMensajes i){
        AsyncTask<Void,Void,Void> cargar_mensajes = new AsyncTask<Void,Void,Void>() {

            ArrayList<String> mensaje = new ArrayList<>();
            // These start empty so that any text not read before a JSONException is skipped rather
            // than added.
            String mensaje1 = "",mensaje2 = "",mensaje3 = "";


            @Override
            protected Void doInBackground(Void... voids) {

                JSONParser jParser = new JSONParser();

                try {

                    String json = jParser.getJSONFromUrl("http://radio-host.example/index.php?apartado=app&action=getmensaje&email="+Constants.email);

                    JSONArray contacts = new JSONArray(json);

                    JSONObject s = contacts.getJSONObject(0);

                    // Keys are read in order, so if mensaje2 is missing, mensaje1 is kept but
                    // mensaje3 stays empty.
                    mensaje1 = s.getString("mensaje1");
                    mensaje2 = s.getString("mensaje2");
                    mensaje3 = s.getString("mensaje3");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void onPostExecute(Void result) {

                if(!mensaje1.isEmpty()){
                    mensaje.add(replace_html(mensaje1));
                }

                if(!mensaje2.isEmpty()){
                    mensaje.add(replace_html(mensaje2));
                }

                if(!mensaje3.isEmpty()){
                    mensaje.add(replace_html(mensaje3));
                }

                i.SetMensajes(mensaje);
            }

        };
        cargar_mensajes.execute();
    }

    /**
     * Decodes only the listed named entities for Spanish accented vowels, ñ and º, plus the
     * numeric bullet entity; for example "Ma&ntilde;ana" becomes "Mañana". Any other entity is
     * left as is. The patterns contain no regex metacharacters, so replaceAll acts as a plain text
     * replacement.
     */
    private static String replace_html(String str){
        return str
                .replaceAll("&aacute;","á")
                .replaceAll("&eacute;","é")
                .replaceAll("&iacute;","í")
                .replaceAll("&oacute;","ó")
                .replaceAll("&uacute;","ú")

                .replaceAll("&Aacute;","Á")
                .replaceAll("&Eacute;","É")
                .replaceAll("&Iacute;","Í")
                .replaceAll("&Oacute;","Ó")
                .replaceAll("&Uacute;","Ú")

                .replaceAll("&ntilde;","ñ")
                .replaceAll("&Ntilde;","Ñ")

                .replaceAll("&ordm;","º")

                .replaceAll("&#8226;","\u2022");
    }
}
