/*
 * Fetches the station profile from the server on a background thread and passes it to a GetProfile
 * callback on the main thread. The first element of the response array supplies photo and logo
 * URLs, the social links, and the ip and port. The ip and port are written into the global
 * Constants fields as a side effect. A new Cliente, not the receiver, is filled and delivered.
 */
package wseemann.media.delta1051.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.delta1051.interfaces.GetProfile;
import wseemann.media.delta1051.libs.Constants;
import wseemann.media.delta1051.libs.JSONParser;

public class Cliente implements Serializable {

    public String url_foto;
    public String logo_eo;

    public String facebook_link;
    public String twitter_link;
    public String instagram_link;
    public String youtube_link;

    public void GetProfile(final GetProfile iCliente){
        AsyncTask<Void,Void,Void> cargar_perfil = new AsyncTask<Void,Void,Void>() {

            // Filled in the background and read in onPostExecute. Both exception handlers fall
            // through, so the callback always receives this object, with null fields for anything
            // not parsed before a failure.
            Cliente cliente = new Cliente();

            @Override
            protected Void doInBackground(Void... voids) {

                JSONParser jParser = new JSONParser();


                String json = jParser.getJSONFromUrl("http://radio-host.example/index.php?apartado=app&action=getsocial&email="+wseemann.media.delta1051.libs.Constants.email);

                try {

                    json = json.replace("\t","");
                    JSONArray contacts = new JSONArray(json);

                    JSONObject s = contacts.getJSONObject(0);

                    cliente.url_foto = s.getString("foto");
                    cliente.logo_eo = s.getString("logo_eo");

                    // Written straight into the shared Constants fields, so they change even if
                    // the callback discards this object.
                    Constants.ip = s.getString("ip");
                    Constants.puerto = s.getString("puerto");

                    JSONArray social = s.getJSONArray("social");

                    // Type names must match exactly, case included; unknown types are ignored, and
                    // a repeated type keeps its last url.
                    for(int i = 0; i < social.length(); i++){
                        String type = social.getJSONObject(i).getString("type");
                        if(type.equals("Facebook")){
                            cliente.facebook_link =  social.getJSONObject(i).getString("url");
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){

                }



                return null;
            }

            protected void onPostExecute(Void result) {

                iCliente.SetProfile(cliente);

            }

        };
        cargar_perfil.execute();
    }
}
