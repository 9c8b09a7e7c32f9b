package wseemann.media.guacurari.libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SocialMedia {
	
	String fb,ig,tw,yt;	
	
	public SocialMedia(String facebook, String instagram, String twitter, String youtube){
		
	this.fb = facebook;
	this.ig = instagram;
	this.tw = twitter;
	this.yt = youtube;
	
	}
	
	public Intent getOpenFacebookIntent(Context context) {
		String[] profile = fb.split(".com/");
	     return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+profile[1]));
	 }
	
	 public Intent getOpenTwitterIntent(Context context) {
		 String[] profile = tw.split(".com/");
		 Intent intent;
	     try {
	         // getPackageInfo throws when the Twitter app is not installed, and that switches the
	         // intent to the web URL.
	         context.getPackageManager().getPackageInfo("com.twitter.android", 0);
	         intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id="+profile[1]));
	     } catch (Exception e) {
	         intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"+profile[1]));
	     }
	     return intent;
	 }
	 
	 public Intent getOpenYouTubeIntent(Context context) {
		  Intent intent;
	     try {
	         return new Intent(Intent.ACTION_VIEW, Uri.parse(yt));
	     } catch (Exception e) {
	         intent = new Intent();
	     }
	     return intent;
	 }
	 
	 public Intent getOpenInstagramIntent(Context context) {
		 String[] profile = ig.split(".com/");
		 Intent likeIng = new Intent(Intent.ACTION_VIEW, 
				 Uri.parse("http://instagram.com/_u/"+profile[1]));

		 // The intent is pinned to the Instagram app, so it resolves only when that app is
		 // installed.
		 likeIng.setPackage("com.instagram.android");
		 return likeIng;
	 }
}
