/*
 * Downloads up to three text messages from the backend in the background and decodes a fixed set
 * of HTML entities in each. The non-empty messages go to a GetMensajes callback on the UI thread,
 * in the order mensaje1, mensaje2, mensaje3. The list can be empty.
 */
package wseemann.media.positiva1045.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.positiva1045.interfaces.GetMensajes;
import wseemann.media.positiva1045.libs.Constants;
import wseemann.media.positiva1045.libs.JSONParser;

public class Mensaje{

    /** Obtiene los mensajes del servidor y los entrega a la interfaz GetMensajes **/
    public static void Getmensajes(final GetMensajes i){
        new AsyncTask<Void, Void, Void>() {
            ArrayList<String> mensaje = new ArrayList<String>();
            // Starting as empty strings lets the isEmpty checks in onPostExecute work even when
            // the request or the parse fails before these fields are assigned.
            String mensaje1 = "";
            String mensaje2 = "";
            String mensaje3 = "";

            @Override
            protected Void doInBackground(Void... params) {
                JSONParser jParser = new JSONParser();
                //Getting JSON from URL
                try{
                    String json = jParser.getJSONFromUrl("http://radio-backend.example/index.php?apartado=app&action=getmensaje&email="+Constants.email);
                    JSONArray jArray = new JSONArray(json);
                    JSONObject x = jArray.getJSONObject(0);
                    // A missing key throws here, and the later messages keep "".
                    mensaje1 = x.getString("mensaje1");
                    mensaje2 = x.getString("mensaje2");
                    mensaje3 = x.getString("mensaje3");
                }  catch (JSONException e) {e.printStackTrace();}

                return null;
            }

            @Override
            protected void onPostExecute(Void result){

                // Empty messages are skipped. For example, with only mensaje2 empty, the list is
                // [mensaje1, mensaje3] with size two.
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
        }.execute();
    }

    /**
     * Each replaceAll scans the whole string. The patterns hold no regex metacharacters, so they
     * match literally. Entities not listed, such as &amp;, pass through unchanged.
     */
    private static String replace_html(String str){
        str = str.replaceAll("&aacute;","á");
        str = str.replaceAll("&eacute;","é");
        str = str.replaceAll("&iacute;","í");
        str = str.replaceAll("&oacute;","ó");
        str = str.replaceAll("&uacute;","ú");
        str = str.replaceAll("&Aacute;","Á");
        str = str.replaceAll("&Eacute;","É");
        str = str.replaceAll("&Iacute;","Í");
        str = str.replaceAll("&Oacute;","Ó");
        str = str.replaceAll("&Uacute;","Ú");
        str = str.replaceAll("&ntilde;","ñ");
        str = str.replaceAll("&Ntilde;","Ñ");
        str = str.replaceAll("&ordm;","º");
        str = str.replaceAll("&#8226;","•");
        return str;
    }
}
