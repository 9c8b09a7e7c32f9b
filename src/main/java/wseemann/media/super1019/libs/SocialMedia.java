package wseemann.media.super1019.libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Turns the profile URLs held in its four fields into Intents that open them, using an installed
 * app where it can.
 */
public class SocialMedia {
    String fb,ig,tw,yt;
    public SocialMedia(String fb, String ig, String tw, String yt)
    {
        this.fb = fb;
        this.ig = ig;
        this.tw = tw;
        this.yt = yt;
    }

    public Intent getOpenFacebookIntent(Context context) {
        // Takes the text after the first ".com/", so a link ending in ".com/radio" yields "radio".
        // A link without ".com/" throws ArrayIndexOutOfBoundsException.
        String [] aux= fb.split(".com/");
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+aux[1]));
    }

    public Intent getOpenTwitterIntent(Context context) {
        String [] aux= tw.split(".com/");
        try {
            // getPackageInfo throws when the app is not installed, and the catch then falls back
            // to a web profile URL.
            context.getPackageManager()
                    .getPackageInfo("com.twitter.android", 0);
            return new Intent(Intent.ACTION_VIEW,
                    Uri
                            .parse("twitter://user?user_id=" + aux[1]));
        } catch (Exception e) {

            return new Intent(Intent.ACTION_VIEW,
                    Uri
                            .parse("https://twitter.com/" + aux[1]));
        }

    }

    public Intent getOpenYouTubeIntent(Context context) {
        try {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(yt));
        } catch (Exception e) {
            return new Intent();
        }
    }

    public Intent getOpenInstagramIntent(Context context) {
        String [] aux= ig.split(".com/");
        Uri uri = Uri.parse("http://instagram.com/_u/" + aux[1]);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // The Intent is limited to that app's package, and no web fallback is built here.
        likeIng.setPackage("com.instagram.android");

        return likeIng;
    }
}
