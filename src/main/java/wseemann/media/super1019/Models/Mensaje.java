/*
 * Loads up to three text messages from the server in the background and delivers them to a
 * GetMensajes listener. doInBackground reads mensaje1 to mensaje3 from the first object of the
 * returned JSON array into the task's fields. onPostExecute runs on the UI thread: it skips empty
 * messages, decodes a fixed set of HTML entities with replace_html and passes the list, in order,
 * to SetMensajes.
 */
package wseemann.media.super1019.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.super1019.interfaces.GetMensajes;
import wseemann.media.super1019.libs.Constants;
import wseemann.media.super1019.libs.JSONParser;

public class Mensaje {

    public static void Getmensajes(final GetMensajes listener)
    {
        new AsyncTask<Void,Void,Void>()
        {
            ArrayList<String> mensaje = new ArrayList<String>();
            // These start as empty strings so that the isEmpty checks in onPostExecute still work
            // when nothing is assigned.
            String
                mensaje1 = "",
                mensaje2 = "",
                mensaje3 = "";
            @Override
            protected Void doInBackground(Void... voids) {
                JSONParser jParser = new JSONParser();
                String json = "";

                try {
                    json = jParser.getJSONFromUrl("http://radio-app.example/index.php?apartado=app&action=getmensaje&email=" + Constants.email);

                    JSONArray jsonList = new JSONArray(json);
                    JSONObject x = jsonList.getJSONObject(0);

                    mensaje1 = x.getString("mensaje1");
                    mensaje2 = x.getString("mensaje2");
                    mensaje3 = x.getString("mensaje3");

                } catch (JSONException e) {
                    // Only JSONException is caught. If a later field is missing, the messages read
                    // before it keep their values, so the listener can get fewer than three.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // For example, if only mensaje2 is empty, the list holds mensaje1 and mensaje3 at
                // indexes 0 and 1.
                if(!mensaje1.isEmpty())
                    mensaje.add(replace_html(mensaje1));
                if(!mensaje2.isEmpty())
                    mensaje.add(replace_html(mensaje2));
                if(!mensaje3.isEmpty())
                    mensaje.add(replace_html(mensaje3));
                listener.SetMensajes(mensaje);
            }
        }.execute();
    }

    /**
     * Replaces only these named entities and &#8226;. Any other entity is left as is. None of the
     * patterns has regex metacharacters, so replaceAll matches them literally.
     */
    private static String replace_html(String mensaje)
    {
        mensaje = mensaje.replaceAll("&aacute;", "á");
        mensaje = mensaje.replaceAll("&eacute;","é");
        mensaje = mensaje.replaceAll("&iacute;","í");
        mensaje = mensaje.replaceAll("&oacute;","ó");
        mensaje = mensaje.replaceAll("&uacute;","ú");
        mensaje = mensaje.replaceAll("&Aacute;","Á");
        mensaje = mensaje.replaceAll("&Eacute;","É");
        mensaje = mensaje.replaceAll("&Iacute;","Í");
        mensaje = mensaje.replaceAll("&Oacute;","Ó");
        mensaje = mensaje.replaceAll("&Uacute;","Ú");
        mensaje = mensaje.replaceAll("&ntilde;","ñ");
        mensaje = mensaje.replaceAll("&Ntilde;","Ñ");
        mensaje = mensaje.replaceAll("&ordm;", "º");
        mensaje = mensaje.replaceAll("&#8226;", "•");
        return mensaje;
    }
}
