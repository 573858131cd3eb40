/*
 * Builds its view in code: a centred title bar that closes the page when tapped, above a web view
 * that loads the url passed in the intent.
 */
package com.tormevex.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page with a title bar and a web view, for the agreement and statement pages.
 */
public class WebActivity extends ETActivity {

	/**
	 * ForwardHelper.toWebActivity fills both extras.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra(EXTRA_TITLE));
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		// 12 dp turned into pixels; at density 2.0 the padding is 24 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = new WebView(this);
		// With a WebViewClient set, links open inside this web view instead of an outside browser.
		web.setWebViewClient(new WebViewClient());
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the web view all the height left under the title.
		root.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Loads only after the views are attached to the screen.
		web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
