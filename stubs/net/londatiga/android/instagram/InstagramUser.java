// Stand-in for the Instagram sign-in library's user record (handed to
// Instagram.InstagramAuthListener.onSuccess, which never happens in this build).
package net.londatiga.android.instagram;

public class InstagramUser {

	public String id;
	public String username;
	public String fullName;
	public String accessToken;
}
