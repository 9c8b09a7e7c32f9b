/*
 * Fetches up to three announcement texts for the account in Constants.email and passes them to a
 * GetMensajes listener. The network call and the parsing run in doInBackground. On the main thread
 * each non-empty text goes through replace_html and is appended in order, so the listener may get
 * anywhere from zero to three strings.
 */
package wseemann.media.radhe.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.radhe.interfaces.GetMensajes;
import wseemann.media.radhe.libs.Constants;
import wseemann.media.radhe.libs.JSONParser;

public class Mensaje {

      public static void Getmensajes(final GetMensajes listener){

                new AsyncTask<Void, Void, Void>() {
                   ArrayList<String> mensaje =  new ArrayList<String>();
                    // Starting these at empty strings lets onPostExecute skip any text the fetch
                    // did not set.
                    String mensaje1 = ""; String mensaje2 = "";String mensaje3 ="";

                     @Override
                     protected Void doInBackground(Void... params) {
                         JSONParser jParser = new JSONParser();

                         // Getting JSON from URL
                         try{
                         String json = jParser.getJSONFromUrl("http://radio-host.example/index.php?apartado=app&action=getmensaje&email="+ Constants.email );
                          JSONObject x  = new JSONArray(json).getJSONObject(0);

                         // Keys are read in order; if mensaje3 is missing, getString throws after
                         // the first two are set, and the listener gets two strings.
                         mensaje1 = x.getString("mensaje1");
                         mensaje2  = x.getString("mensaje2");
                         mensaje3 = x.getString("mensaje3");


                         } catch (JSONException e) {
                             e.printStackTrace();

                         }
                         return null;
                     }

                     @Override
                     protected void onPostExecute(Void result) {
                         if(!mensaje1.isEmpty()){mensaje.add(replace_html(mensaje1));}
                         if(!mensaje2.isEmpty()){mensaje.add(replace_html(mensaje2));}
                         if(!mensaje3.isEmpty()){mensaje.add(replace_html(mensaje3));}
                          listener.SetMensajes(mensaje);
                     }

                 }.execute();



            }

        /**
         * Turns a fixed set of HTML entities into characters: the Spanish accented vowels, ñ, º
         * and the bullet. For example, "Canci&oacute;n" becomes "Canción". The patterns hold no
         * regex metacharacters, so replaceAll acts as a literal replace, and any other entity
         * stays as it is.
         */
        private static String replace_html(String texto){
            return  texto.replaceAll("&aacute;", "á")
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
                    .replaceAll("&ordm;","º")
                    .replaceAll("&#8226;","•");
        }


}
