package jp.pelrerex.hotplayer.ui;

import android.content.Intent;
import android.net.Uri;

class DialogEx$Builder$JSHandler {
	
	final DialogEx$Builder builder;
	
	DialogEx$Builder$JSHandler(DialogEx$Builder builder) {
		this.builder = builder;
	}

	public void close() {
		builder.dialog.dismiss();
	}

	public void doSomething(String url) {
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		builder.context.startActivity(i);
		builder.dialog.dismiss();
	}

}
