/*
 * Fetches the radio's profile from the server in a background task and hands it to a GetProfile
 * callback on the main thread. The first JSON object supplies the photo and logo URLs for a new
 * Cliente, writes ip and puerto straight into the static Constants, and fills one social link for
 * each recognised type. Because onPostExecute always runs, the callback also receives a partly
 * filled or empty Cliente when parsing fails.
 */
package wseemann.media.radhe.Models;

import android.os.AsyncTask;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.radhe.interfaces.GetProfile;
import wseemann.media.radhe.libs.Constants;
import wseemann.media.radhe.libs.JSONParser;

public class Cliente implements Serializable {

    public String url_foto;
    public String logo_eo;
    public String facebook_link;
    public String instagram_link;
    public String twitter_link;
    public String youtube_link;

    public void GetProfile(final GetProfile iCliente ){

        new AsyncTask<Void, Void, Void>() {

            // A fresh instance is filled and delivered; the Cliente this method is called on is
            // left unchanged.
            Cliente cliente = new Cliente();
             @Override
             protected Void doInBackground(Void... params) {
                 JSONParser jParser = new JSONParser();

                 // Getting JSON from URL
                 String json = jParser.getJSONFromUrl("http://radio-host.example/index.php?apartado=app&action=getsocial&email="+Constants.email );
                 try {
                      // Tab characters are removed from the whole response before it is parsed as
                      // a JSON array.
                      json = json.replace("\t","");

                     // Getting JSON Array
                     JSONArray paramsJSONArray = new JSONArray(json);

                     JSONObject x  = paramsJSONArray.getJSONObject(0);
                     cliente.url_foto = x.getString("foto");
                     cliente.logo_eo  =   x.getString("logo_eo");
                     // Side effect on shared state: these values stay set even if a later step
                     // throws.
                     Constants.ip =   x.getString("ip");
                     Constants.puerto =   x.getString("puerto");

                     JSONArray social = x.getJSONArray("social");
                     for(int i =0; i < social.length();i++){
                         String type =   social.getJSONObject(i).getString("type");

                         // Types are matched case-sensitively. Unknown types are ignored, a
                         // repeated type keeps the last url, and links whose type is absent stay
                         // null.
                         if(type.equals("Facebook"))
                         {  cliente.facebook_link = social.getJSONObject(i).getString("url"); }

                         if(type.equals("YouTube"))
                         {  cliente.youtube_link = social.getJSONObject(i).getString("url"); }
                         if(type.equals("Instagram"))
                         {  cliente.instagram_link = social.getJSONObject(i).getString("url"); }
                         if(type.equals("Twitter"))
                         {  cliente.twitter_link = social.getJSONObject(i).getString("url"); }

                     }



                 } catch (JSONException e) {
                     e.printStackTrace();
                 }catch(Exception e){
                 }
                 return null;
             }

         @Override
         protected void onPostExecute(Void result) {
                 iCliente.SetProfile(cliente);
         }

         }.execute();



    }
}
