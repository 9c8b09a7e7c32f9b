/*
 * Fetches the client profile on a background thread, fills a new Cliente with photo, logo and up
 * to four social links, and passes it to the GetProfile callback on the UI thread. It also
 * overwrites the shared Constants.ip and Constants.puerto. Any parsing failure stops filling but
 * is swallowed, so the callback still runs and gets a partly empty object.
 */
package wseemann.media.ladiez.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.ladiez.interfaces.GetProfile;
import wseemann.media.ladiez.libs.Constants;
import wseemann.media.ladiez.libs.JSONParser;

public class Cliente implements Serializable{

    public String url_foto;
    public String logo_eo;
    public String facebook_link;
    public String youtube_link;
    public String instagram_link;
    public String twitter_link;

    public void GetProfile(GetProfile iCliente){

        new AsyncTask<Void, Void,Void>(){

            // A fresh instance is filled rather than this, so the caller's own object stays
            // unchanged.
            Cliente cliente = new Cliente();

            @Override
            protected Void doInBackground(Void... params) {

                JSONParser jParser = new JSONParser();
                String jsonStr = jParser.getJSONFromUrl(Constants.server_url+"index.php?apartado=app&action=getsocial&email="+Constants.email);

                try {
                    // Tabs are stripped before parsing; a null response makes replace throw, which
                    // the generic catch below absorbs.
                    jsonStr = jsonStr.replace("\t","");
                    JSONArray array = new JSONArray(jsonStr);

                    // Only the first array element is read.
                    JSONObject x = array.getJSONObject(0);

                    cliente.url_foto = x.getString("foto");
                    cliente.logo_eo = x.getString("logo_eo");
                    // Set before the social links are parsed, so these keep their values even if a
                    // later link fails.
                    Constants.ip = x.getString("ip");
                    Constants.puerto = x.getString("puerto");

                    JSONArray social = x.getJSONArray("social");
                    for (int i=0; i<social.length(); i++){

                        // Matching is exact and case-sensitive; unknown types are ignored, and a
                        // repeated type keeps its last url.
                        String type = social.getJSONObject(i).getString("type");

                        if ( type.equals("Facebook")) {
                            cliente.facebook_link = social.getJSONObject(i).getString("url");
                        }

                        if ( type.equals("YouTube")) {
                            cliente.youtube_link = social.getJSONObject(i).getString("url");
                        }

                        if ( type.equals("Instagram")) {
                            cliente.instagram_link = social.getJSONObject(i).getString("url");
                        }
                        if ( type.equals("Twitter")) {
                            cliente.twitter_link = social.getJSONObject(i).getString("url");
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Catch para cuando algun campo no entra o debe devolver un null.
                // La app seguira funcionando con datos vacios
                catch (Exception e){}

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread after doInBackground returns.
                iCliente.SetProfile(cliente);
            }
        }.execute();

    }


}
