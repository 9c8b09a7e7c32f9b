/*
 * Turns stored social links into view Intents. Facebook, Twitter and Instagram links are split on
 * ".com/" and the part after it is used as the handle, so a link without that text makes url[1]
 * throw. YouTube opens its link as given.
 */
package wseemann.media.radhe.libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SocialMedia {

    String fb;
    String ig;
    String tw;
    String yt;

    public SocialMedia(String fb,String ig,String tw,String yt){
        this.fb  = fb;
        this.ig = ig;
        this.tw  = tw;
        this.yt  = yt;


    }

    public Intent getOpenFacebookIntent(Context context) {
        // split takes a regex, so the dot matches any character; the segment after the first match
        // becomes url[1], for example "name" from "...com/name".
        String[] url = fb.split(".com/");
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + url[1]));
        return open;
    }

    public Intent getOpenTwitterIntent(Context context) {
         Intent open = null;
        String[] url = tw.split(".com/");

            // getPackageInfo throws when the Twitter app is not installed, which selects the web
            // URL instead.
            try {
                // get the Twitter app if possible
                context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                open = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + url[1]));
             } catch (Exception e) {
                // no Twitter app, revert to browser
                open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + url[1]));
            }
         return open;
    }

    public Intent getOpenYouTubeIntent(Context context) {
        Intent open = null;
        try {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(yt));
        }
        catch (Exception e) {
            open = new Intent();
        }
        return  open;
    }

    public Intent getOpenInstagramIntent(Context context) {
        String[] url = ig.split(".com/");
        Uri uri = Uri.parse("http://instagram.com/_u/" + url[1]);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        // Restricts the Intent to the Instagram app package.
        likeIng.setPackage("com.instagram.android");
        return likeIng;
    }
}
