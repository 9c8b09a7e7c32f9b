/*
 * Fetches the listener's profile from the radio server on a background thread and returns it on
 * the main thread. GetProfile starts an AsyncTask that downloads a JSON array for Constants.email
 * and reads its first object into a fresh Cliente. Along the way it also overwrites the shared
 * Constants.ip and Constants.puerto. When the task ends, onPostExecute hands that Cliente to the
 * GetProfile callback whether or not parsing succeeded, so any field may still be null.
 */
package wseemann.media.radiocreciente.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.radiocreciente.interfaces.GetProfile;
import wseemann.media.radiocreciente.libs.Constants;
import wseemann.media.radiocreciente.libs.JSONParser;

public class Cliente implements Serializable {
    public String url_foto;
    public String logo_eo;
    public String facebook_link;
    public String twitter_link;
    public String instagram_link;
    public String youtube_link;

    public void GetProfile(final GetProfile iCliente) {

        new AsyncTask<Void, Void, Void>() {
            // Filled by doInBackground and read by onPostExecute; the callback receives this
            // object, not the instance on which GetProfile was called.
            Cliente cliente = new Cliente();

            @Override
            protected Void doInBackground(Void... params) {
                JSONParser jParser = new JSONParser();
                // If this returns null, the replace below throws and the generic catch swallows
                // it, leaving every field null.
                String jsonString = jParser.getJSONFromUrl(Constants.server_url + "index.php?apartado=app&action=getsocial&email=" + Constants.email);
                try {
                    // Tab characters are removed before the body is parsed as a JSON array.
                    jsonString = jsonString.replace("\t", "");
                    JSONArray arrayjson = new JSONArray(jsonString);
                    JSONObject x = arrayjson.getJSONObject(0);
                    this.cliente.url_foto = x.getString("foto");
                    this.cliente.logo_eo = x.getString("logo_eo");
                    // Global side effect: the stream host and port from the server replace the
                    // values in Constants for every later reader.
                    Constants.ip = x.getString("ip");
                    Constants.puerto = x.getString("puerto");

                    JSONArray arraysocial = x.getJSONArray("social");
                    // Entries are matched by exact, case-sensitive type names. Unknown types are
                    // ignored, and when a type repeats, the last url wins.
                    for (int i = 0; i < arraysocial.length(); i++) {
                        String type = arraysocial.getJSONObject(i).getString("type");
                        if (type.equals("Facebook")) {
                            this.cliente.facebook_link = arraysocial.getJSONObject(i).getString("url");
                        }
                        if (type.equals("YouTube")) {
                            this.cliente.youtube_link = arraysocial.getJSONObject(i).getString("url");
                        }
                        if (type.equals("Instagram")) {
                            this.cliente.instagram_link = arraysocial.getJSONObject(i).getString("url");
                        }
                        if (type.equals("Twitter")) {
                            this.cliente.twitter_link = arraysocial.getJSONObject(i).getString("url");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                iCliente.SetProfile(this.cliente);
            }

        }.execute();

    }

}
