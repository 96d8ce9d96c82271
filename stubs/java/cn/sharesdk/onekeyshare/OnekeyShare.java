// Stand-in for the sharing SDK's one-tap share: hands the title, text and url it is given
// to Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title, text, url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	/**
	 * Ignores image, site and comment, unlike the real share menu.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
