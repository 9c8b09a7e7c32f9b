/*
 * Fetches the station profile on a background thread and returns it on the main thread through the
 * GetProfile callback. doInBackground parses the first object of a JSON array into a fresh Cliente
 * holding the photo, logo and social links. As a side effect it writes the stream ip and puerto
 * into the shared Constants fields. onPostExecute delivers that Cliente even if parsing stopped
 * part way, so fields not reached stay null.
 */
package wseemann.media.guacurari.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.guacurari.interfaces.GetProfile;
import wseemann.media.guacurari.libs.Constants;
import wseemann.media.guacurari.libs.JSONParser;

public class Cliente implements Serializable {
	public String url_foto,logo_eo;
    public String facebook_link, youtube_link, instagram_link, twitter_link;

	public void GetProfile(final GetProfile iCliente){
		new AsyncTask<Void,Void,Void>(){
            // Filled on the worker thread and only handed over after doInBackground returns.
            Cliente cliente = new Cliente();

            @Override
			protected Void doInBackground(Void... params) {
				String url = "http://emisora.example/index.php?apartado=app" +
				"&action=getsocial&email="+ Constants.email;
				JSONObject json_encode = null;
				JSONParser jParser = new JSONParser();
				String json = jParser.getJSONFromUrl(url);
				JSONArray jArray = null;

				try {
					json = json.replace("\t", "");
					jArray = new JSONArray(json);
					json_encode = jArray.getJSONObject(0);

                    cliente.url_foto = json_encode.getString("foto");
                    cliente.logo_eo = json_encode.getString("logo_eo");
					// Global state: other code reading Constants.ip or puerto sees the server
					// values only after this runs.
					Constants.ip = json_encode.getString("ip");
					Constants.puerto = json_encode.getString("puerto");

                    JSONArray social = json_encode.getJSONArray("social");
					// Type names are matched exactly and case-sensitively. An unknown type is
					// ignored, and a repeated type keeps the last url.
					for (int i=0; i<social.length(); i++){
						String type = social.getJSONObject(i).getString("type");
						if(type.equals("Facebook")) {
                            cliente.facebook_link = social.getJSONObject(i).getString("url");
						}
						if(type.equals("YouTube")) {
                            cliente.youtube_link = social.getJSONObject(i).getString("url");
						}
						if(type.equals("Instagram")) {
                            cliente.instagram_link = social.getJSONObject(i).getString("url");
						}
						if(type.equals("Twitter")) {
                            cliente.twitter_link = social.getJSONObject(i).getString("url");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
				}
				// Both catch paths fall through to here, so onPostExecute runs whether or not the
				// parse finished.
				return null;
			}

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread, so the callback may update views.
                iCliente.SetProfile(cliente);
            }
		}.execute();
	}
}
