/*
 * Builds view intents for four social profiles from stored URLs. Three of the methods keep only
 * the text after ".com/" and rebuild a URL for that service, so those URLs must contain ".com/".
 */
package wseemann.media.ladiez.libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SocialMedia {

    String fb, ig, tw, yt;

    public SocialMedia(String facebook, String instagram, String twitter, String youtube){
        this.fb = facebook;
        this.ig = instagram;
        this.tw = twitter;
        this.yt = youtube;

    }

    public Intent getOpenFacebookIntent(Context context) {

        String url [] = this.fb.split(".com/");

        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+url[1]));
    }



    public Intent getOpenTwitterIntent(Context context) {
        Intent i;
        String url[] = this.tw.split(".com/");

        try {
            // Throws NameNotFoundException when the app is not installed, which selects the web
            // URL instead.
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id="+url[1]));

        } catch (Exception e) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"+url[1]));
        }

        return i;
    }

    public Intent getOpenYouTubeIntent(Context context) {
        try {
          // The URL is used whole; a null value makes Uri.parse throw, which returns an empty
          // intent.
          return new Intent(Intent.ACTION_VIEW, Uri.parse(this.yt));
        } catch(Exception e) {
            return new Intent();
        }
    }

    public Intent getOpenInstagramIntent(Context context){

        String url[] = this.ig.split(".com/");

        Uri uri = Uri.parse("http://instagram.com/_u/"+url[1]);

        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Bound to this package, the intent fails to start when the app is not installed.
        likeIng.setPackage("com.instagram.android");

        return likeIng;

    }
}
