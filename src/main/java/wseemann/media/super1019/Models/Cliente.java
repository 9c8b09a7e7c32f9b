/*
 * Fetches the station profile from the server on a background thread and hands it to a GetProfile
 * callback on the UI thread. doInBackground parses the first object of the returned JSON array
 * into a fresh Cliente. It also writes the server ip and port into the static fields of Constants.
 * onPostExecute then passes that Cliente to iCliente.SetProfile. Failures are swallowed, so the
 * callback still runs with whatever fields were set before the error, possibly none.
 */
package wseemann.media.super1019.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.super1019.interfaces.GetProfile;
import wseemann.media.super1019.libs.Constants;
import wseemann.media.super1019.libs.JSONParser;

public class Cliente implements Serializable{

    public String
            url_foto,
            logo_eo,
    facebook_link,
    youtube_link,
    instagram_link,
    twitter_link;

    public void GetProfile(final GetProfile iCliente)
    {
        new AsyncTask<Void,Void,Void>()
        {
            // A new instance is filled instead of this one, so the Cliente that called GetProfile
            // is never changed.
            Cliente cliente = new Cliente();

            @Override
            protected Void doInBackground(Void... voids) {
                JSONParser jParser = new JSONParser();
                String json = jParser.getJSONFromUrl("http://radio-app.example/index.php?apartado=app&action=getsocial&email=" + Constants.email);

                // Any exception is caught below, including a NullPointerException when json is
                // null: a JSONException is printed, and any other is dropped silently.
                try {
                    json = json.replace("\t","");
                    JSONArray jsonList = new JSONArray(json);
                    JSONObject x = jsonList.getJSONObject(0);

                    this.cliente.url_foto = x.getString("foto");
                    this.cliente.logo_eo = x.getString("logo_eo");

                    Constants.ip = x.getString("ip");
                    Constants.puerto =x.getString("puerto");

                    JSONArray social = x.getJSONArray("social");
                    // Each entry's type is compared case-sensitively with four fixed names. An
                    // unmatched type is ignored, and a repeated type keeps the url of its last
                    // entry.
                    for (int i = 0; i < social.length(); i++) {
                        String social_type = social.getJSONObject(i).getString("type");

                        if (social_type.equals("Facebook")) {
                            cliente.facebook_link = social.getJSONObject(i).getString("url");
                        }

                        if (social_type.equals("YouTube")) {
                            cliente.youtube_link = social.getJSONObject(i).getString("url");
                        }

                        if (social_type.equals("Instagram")) {
                            cliente.instagram_link = social.getJSONObject(i).getString("url");
                        }

                        if (social_type.equals("Twitter")) {
                            cliente.twitter_link = social.getJSONObject(i).getString("url");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch(Exception e)
                {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                iCliente.SetProfile(cliente);
            }
        }.execute();
    }
}
