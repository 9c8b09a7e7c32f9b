/*
 * Fetches the station profile from the server on a background thread and fills a fresh Cliente
 * with photo, logo and social links. As a side effect it stores ip and puerto in the static
 * Constants fields. The filled object is then handed to GetProfile.SetProfile on the UI thread.
 * Code that reads Constants.ip or Constants.puerto should wait for that callback.
 */
package wseemann.media.genesis1061.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.genesis1061.interfaces.GetProfile;
import wseemann.media.genesis1061.libs.Constants;
import wseemann.media.genesis1061.libs.JSONParser;

public class Cliente implements Serializable {
    public String url_foto;
    public String logo_eo;
    public String facebook_link;
    public String instagram_link;
    public String youtube_link;
    public String twitter_link;

    public Cliente() {
    }

    public void GetProfile(final GetProfile iCliente){
        new AsyncTask<Void, Void, Void>() {

            // The result object is created per task, so the instance GetProfile is called on stays
            // unfilled.
            Cliente cliente = new Cliente();

            @Override
            protected Void doInBackground(Void... voids) {
                JSONParser jParser = new JSONParser();
                String json = jParser.getJSONFromUrl("http://radiohost.example/index.php?apartado=app&action=getsocial&email=" + Constants.email);

                try {
                    // Tabs are stripped from the response before it is parsed as a JSON array.
                    json = json.replace("\t", "");
                    JSONArray clientes = new JSONArray(json);
                    // Only the first element of the returned array is read.
                    JSONObject x = clientes.getJSONObject(0);
                    cliente.url_foto = x.getString("foto");
                    cliente.logo_eo = x.getString("logo_eo");
                    // These writes change global state that other code reads from Constants.
                    Constants.ip = x.getString("ip");
                    Constants.puerto = x.getString("puerto");

                    JSONArray social = x.getJSONArray("social");
                    // Entries are matched on exact, case-sensitive type names. Unknown types are
                    // ignored, and a network with no entry leaves its link null.
                    for(int s = 0 ; s < social.length() ; s++) {
                        String type = social.getJSONObject(s).getString("type");
                        if ( type.equals ("Facebook") ) {
                            cliente.facebook_link= social.getJSONObject(s).getString("url");
                        }
                        if ( type.equals ("YouTube")) {
                            cliente.youtube_link= social.getJSONObject(s).getString("url");
                        }
                        if ( type.equals ("Instagram")) {
                            cliente.instagram_link= social.getJSONObject(s).getString("url");
                        }
                        if ( type.equals ("Twitter")) {
                            cliente.twitter_link= social.getJSONObject(s).getString("url");
                        }
                    }

                } catch (JSONException e) {
                    // On a parse error the fields set so far are kept, and the callback still
                    // receives the partly filled object.
                    e.printStackTrace();
                }catch(Exception e){

                }
                return null;
            }

            protected void onPostExecute(Void result) {
                // Runs on the UI thread after doInBackground, so the listener can touch views.
                iCliente.SetProfile(cliente);
            }
        }.execute();
    }
}
