/*
 * Downloads the station profile on a background thread, fills a Cliente with the photo, the logo
 * and the social links, and passes it to a GetProfile callback on the UI thread. As a side effect
 * it overwrites Constants.ip and Constants.puerto with the server's values. Parse errors are
 * swallowed, so the callback gets a Cliente whose fields stay null for anything that was not read.
 */
package wseemann.media.positiva1045.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.positiva1045.interfaces.GetProfile;
import wseemann.media.positiva1045.libs.Constants;
import wseemann.media.positiva1045.libs.JSONParser;

public class Cliente implements Serializable{
    public String url_foto;
    public String logo_eo;
    public String facebook_link;
    public String youtube_link;
    public String instagram_link;
    public String twitter_link;
    /**
     * Obtiene el perfil del servidor y lo entrega a la interfaz GetProfile
     * @param iCliente
     **/
    public void GetProfile(final GetProfile iCliente){
        new AsyncTask<Void, Void, Void>() {
            // This object is filled in doInBackground and handed over in onPostExecute, which
            // AsyncTask runs after it on the UI thread.
            Cliente cliente = new Cliente();

            @Override
            protected Void doInBackground(Void... params) {
                JSONParser jParser = new JSONParser();
                //Getting JSON from URL
                String jsonFromUrl = jParser.getJSONFromUrl("http://radio-backend.example/index.php?apartado=app&action=getsocial&email="+Constants.email);
                //saving data to model
                try{
                    //borrando tabulaciones
                    String json = jsonFromUrl.replace("\t","");
                    JSONArray jArray = new JSONArray(json);
                    // Only the first element of the returned array is read.
                    JSONObject x = jArray.getJSONObject(0);
                    cliente.url_foto = x.getString("foto");
                    cliente.logo_eo = x.getString("logo_eo");
                    // The fields are read in order, and a missing key throws a JSONException that
                    // skips everything after it, including the social links.
                    Constants.ip = x.getString("ip");
                    Constants.puerto = x.getString("puerto");
                    //links de sociales
                    JSONArray social = x.getJSONArray("social");
                    // Each entry is matched by its exact, case-sensitive type name. Unknown types
                    // are ignored, and when a type repeats, the last url wins.
                    for(int i=0;i<social.length();i++){
                        String type = social.getJSONObject(i).getString("type");
                        if(type.equals("Facebook")){
                            cliente.facebook_link = social.getJSONObject(i).getString("url");
                        }
                        if(type.equals("YouTube")){
                            cliente.youtube_link = social.getJSONObject(i).getString("url");
                        }
                        if(type.equals("Instagram")){
                            cliente.instagram_link = social.getJSONObject(i).getString("url");
                        }
                        if(type.equals("Twitter")){
                            cliente.twitter_link = social.getJSONObject(i).getString("url");
                        }
                    }
                } catch (JSONException e) {e.printStackTrace();
                } catch (Exception e){
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result){
                // Runs on the UI thread, so the callback may update views directly.
                iCliente.SetProfile(cliente);
            }
        }.execute();
    }
}
