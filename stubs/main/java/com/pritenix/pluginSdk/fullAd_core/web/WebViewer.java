/*
 * Stand-in for the cross-promotion ad SDK's in-app web viewer: a full-screen dialog with a web view.
 */
package com.pritenix.pluginSdk.fullAd_core.web;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

public final class WebViewer {
	private static final WebViewer INSTANCE = new WebViewer();

	private WebViewer() {
	}

	public static WebViewer getInstance() {
		return INSTANCE;
	}

	public void open(Context context, String url) {
		WebView web = new WebView(context);
		web.loadUrl(url);
		Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(web);
		dialog.show();
	}
}
