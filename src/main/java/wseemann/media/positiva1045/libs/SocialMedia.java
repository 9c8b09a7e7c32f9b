/*
 * Builds view intents for the station's social profiles from full profile URLs, taking the text
 * after ".com/" as the account name.
 */
package wseemann.media.positiva1045.libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SocialMedia {
    String fb,ig,tw,yt;
    public SocialMedia(String fb,String ig,String tw,String yt){
        this.fb = fb;
        this.ig = ig;
        this.tw = tw;
        this.yt = yt;
    }

    public Intent getOpenFacebookIntent(Context context) {
        // split takes a regex, so "." matches any character. A URL ending in ".com/name" yields
        // name, while a URL with no match leaves one element, and url[1] throws
        // ArrayIndexOutOfBoundsException.
        String [] url = fb.split(".com/");
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+url[1]));
    }

    public Intent getOpenTwitterIntent(Context context) {
        String[] url = tw.split(".com/");
        Intent intent;
        try {
            // get the Twitter app if possible
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + url[1]));
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + url[1]));
        }
        return intent;
    }

    public Intent getOpenYouTubeIntent(Context context) {
        Intent intent = null;
        try {
            // Uri.parse throws on a null link, and an empty Intent is returned instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(yt));
        } catch (Exception e) {
            intent = new Intent();
        }
        return intent;
    }

    public Intent getOpenInstagramIntent(Context context) {
        String[] url = ig.split(".com/");
        Uri uri = Uri.parse("http://instagram.com/_u/"+url[1]);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage restricts the intent to the Instagram app, with no browser fallback, so
        // starting it without the app fails with ActivityNotFoundException.
        likeIng.setPackage("com.instagram.android");
        return likeIng;
    }
}
