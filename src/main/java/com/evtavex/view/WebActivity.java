/*
 * Opens a given URL in a WebView with JavaScript and zoom enabled, plus a toolbar for close, back,
 * forward, reload and a more button. launch checks the URL before starting the activity. onCreate
 * reads the URL from the intent extra, wires every toolbar button to this activity's onClick and
 * loads the page. A WebChromeClient toggles the loading indicator from page progress.
 */
package com.evtavex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evtavex.base.BaseActivity;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.LogUtil;
import com.prinotia.util.ToastUtil;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = WebActivity.class.getSimpleName();
	private String mURL;
	private static final String KEY_URL = "key_url";
	private WebView mWebView;
	private View mLoadingView;

	private View mClose;
	private View mGoBackButton;
	private View mGoForwardButton;
	private View mRefreshButton;
	private View mMoreButton;

	/**
	 * A null context does nothing; an empty or null URL shows a failure toast instead of opening
	 * the page.
	 */
	public static void launch(Context context, String url) {
		LogUtil.i(tag, "launch url = " + url);
		if (context != null) {
			if(TextUtils.isEmpty(url)) {
				ToastUtil.showToast(context, R.string.op_failed);
			}else {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra(KEY_URL, url);
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		mURL = getIntent().getStringExtra(KEY_URL);
		mClose = findViewById(R.id.web_close);
		mGoBackButton = findViewById(R.id.web_goback);
		mGoForwardButton = findViewById(R.id.web_goforward);
		mRefreshButton = findViewById(R.id.web_refresh);
		mMoreButton = findViewById(R.id.web_more);
		mLoadingView = findViewById(R.id.load_progress);

		mClose.setOnClickListener(this);
		mGoBackButton.setOnClickListener(this);
		mGoForwardButton.setOnClickListener(this);
		mRefreshButton.setOnClickListener(this);
		mMoreButton.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The indicator hides from 85 percent on, before loading completes: progress 60
				// shows it, 90 hides it.
				if (newProgress >= 85) {
					mLoadingView.setVisibility(View.GONE);
				} else {
					mLoadingView.setVisibility(View.VISIBLE);
				}
			}
		});
		loadURL(mURL);
	}

	private void reloadURL() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	private void loadURL(String URL) {
		if (mWebView != null) {
			mWebView.loadUrl(URL);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_close:
			finish();
			break;
		case R.id.web_goback:
			// Back with no page history left closes the screen, so on the first page the button
			// acts as close.
			boolean isSuccess = goBack();
			if(!isSuccess) {
				finish();
			}
			break;
		case R.id.web_goforward:
			goForward();
			break;
		case R.id.web_refresh:
			reload();
			break;
		case R.id.web_more:
			// Shows a fixed toast only.
			ToastUtil.showToast(v.getContext(), "Hello Admin!");
			break;
		}
	}
	
	/**
	 * Called from the refresh button; it clears the shown content before reloading, and any
	 * exception is only printed.
	 */
	public void reload() {
		if (mWebView != null) {
			try {
				mWebView.clearView();
				mWebView.reload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns whether a further forward step exists after the move, not whether this move
	 * happened; onClick ignores the result.
	 */
	public boolean goForward() {
		boolean canGoForward = mWebView.canGoForward();
		if (canGoForward) {
			mWebView.goForward();
		}
		return mWebView.canGoForward();
	}

	/**
	 * Returns whether the back step was possible, checked before navigating.
	 */
	public boolean goBack() {
		boolean canGoBack = mWebView.canGoBack();
		if (canGoBack) {
			mWebView.goBack();
		}
		return canGoBack;
	}
}
