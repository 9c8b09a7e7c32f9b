/*
 * Downloads up to three text messages for the station and delivers them to a GetMensajes listener
 * on the main thread, with HTML entities decoded. doInBackground reads mensaje1 to mensaje3 from
 * the first object of the returned JSON array. onPostExecute skips the empty ones, passes the rest
 * through replace_html and calls SetMensajes once with the list in order.
 */
package wseemann.media.guacurari.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.guacurari.interfaces.GetMensajes;
import wseemann.media.guacurari.libs.Constants;
import wseemann.media.guacurari.libs.JSONParser;

public class Mensaje {

    public static void Getmensajes (final GetMensajes listener){
		new AsyncTask<Void,Void,Void>(){
            // Filled only in onPostExecute. It is delivered empty when all three messages are
            // blank or the fetch failed.
            ArrayList<String> mensaje = new ArrayList<>();
            // They start empty so that onPostExecute can call isEmpty without a null check when
            // parsing stops early.
            String mensaje1 = "", mensaje2 = "", mensaje3 = "";
            @Override
			protected Void doInBackground(Void... params) {
				JSONParser jParser = new JSONParser();
				String url = "";
				String json = "";
				JSONArray jArray = null;
				JSONObject json_encode= null;

				try {
					url = "http://emisora.example/index.php?apartado=app" +
                            "&action=getmensaje&email="+ Constants.email;

					json = jParser.getJSONFromUrl(url);
					jArray = new JSONArray(json);
					json_encode = jArray.getJSONObject(0);

					mensaje1 = json_encode.getString("mensaje1");
					mensaje2 = json_encode.getString("mensaje2");
					mensaje3 = json_encode.getString("mensaje3");

				} catch (JSONException e) {
					// A JSON error leaves the messages not yet read empty, while the ones read
					// earlier keep their values.
					e.printStackTrace();
				}
				return null;
			}

            @Override
            protected void onPostExecute(Void result) {
                // Keeps the order 1, 2, 3 and drops blanks. For example, with only mensaje2 filled
                // the list has one entry.
                if (!mensaje1.isEmpty()){
                    mensaje.add(replace_html(mensaje1));
                }
                if (!mensaje2.isEmpty()) {
                    mensaje.add(replace_html(mensaje2));
                }
                if (!mensaje3.isEmpty()) {
                    mensaje.add(replace_html(mensaje3));
                }
                // Also called after a JSON error, with whatever was read.
                listener.SetMensajes(mensaje);
			}

		}.execute();
	}

    /**
     * Decodes only these entities; any other entity stays as written. replaceAll takes regexes,
     * but none of these patterns has a special character. Example: "Se&ntilde;al" becomes "Señal".
     */
    private static String replace_html(String texto){
        // The order of the calls does not matter, because no replacement inserts an ampersand that
        // a later pattern could match.
        return texto.replaceAll("&aacute;", "\u00E1")
                .replaceAll("&eacute;", "\u00E9")
                .replaceAll("&iacute;", "\u00ED")
                .replaceAll("&oacute;", "\u00F3")
                .replaceAll("&uacute;", "\u00FA")
                .replaceAll("&Aacute;", "\u00C1")
                .replaceAll("&Eacute;", "\u00C9")
                .replaceAll("&Iacute;", "\u00CD")
                .replaceAll("&Oacute;", "\u00D3")
                .replaceAll("&Uacute;", "\u00DA")
                .replaceAll("&ntilde;", "\u00F1")
                .replaceAll("&Ntilde;", "\u00D1")
                .replaceAll("&ordm;", "\u00BA")
                .replaceAll("&#8226;", "\u2022");
    }
}
