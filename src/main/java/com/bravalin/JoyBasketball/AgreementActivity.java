/*
 * Shows the agreement HTML bundled in the app's assets in a WebView, and wires the confirm button
 * to an AgreeClickListener built with this activity.
 */
package com.bravalin.JoyBasketball;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_agreement);

		WebView webView = (WebView)findViewById(R.id.wv_dialog_agreement);
		webView.loadUrl("file:///android_asset/agreement.html");

		findViewById(R.id.btn_dialog_confirm).setOnClickListener(new AgreeClickListener(this));
	}

}
