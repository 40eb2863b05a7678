package com.lorrorex.dns.ht.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.R;

/**
 * Web module (HT99xxyy). Opens the address BizscreenActivity passes in the extra "url"; that
 * address already carries storecode and usercode when the module asks for them. Links open in
 * the same view, and Back steps back through the visited pages before leaving the screen.
 */
public class H5WebActivity extends HtActivity {

	LinearLayout mWebLayout;
	ProgressBar mProgressBar;
	WebView mWebView;

	String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_h5web);

		mWebLayout = (LinearLayout) findViewById(R.id.web_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);

		// The WebView is created here and added to the layout, so onDestroy can detach and
		// destroy it.
		mWebView = new WebView(this);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mWebLayout.addView(mWebView);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
		});

		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebLayout.removeView(mWebView);
		mWebView.destroy();
		super.onDestroy();
	}
}
