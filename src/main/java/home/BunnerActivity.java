/*
 * Shows a web page in a ProgressWebView under a title bar whose left area closes the screen. The
 * "type" extra picks one of two fixed agreement pages with matching titles, and any other type
 * loads the "url" extra only when it is an http or https address.
 */
package home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.R;

import view.ProgressWebView;

/**
 *
 *	网页加载Activity
 *
 */
public class BunnerActivity extends ZZRActivity {

	private ProgressWebView webView;
	private TextView act_tv_title;
	private RelativeLayout act_ll_background_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bunner_webview);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		webView = (ProgressWebView) findViewById(R.id.bunner_webview);
		act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
		act_ll_background_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		act_ll_background_left.setVisibility(View.VISIBLE);
		act_tv_title = (TextView) findViewById(R.id.act_tv_title);
		act_tv_title.setVisibility(View.VISIBLE);
		// The literal is compared first, so a missing type extra (null) falls through to the url
		// branch instead of throwing.
		if ("register".equals(type)) {
			// 显示服务协议界面
			webView.loadUrl("http://agreements.example/serveAgreement.do");
			act_tv_title.setText("服务协议");
		} else if ("privacy".equals(type)) {
			// 显示隐私条款
			webView.loadUrl("http://agreements.example/secretAgreement.do");
			act_tv_title.setText("隐私条款");
		} else {// 根据banner跳转到相应的页面
			String url = intent.getStringExtra("url");
			// A null url or one with another scheme, such as file or javascript, leaves the page
			// blank; the title text is left unset on this path.
			if (isWebUrl(url)) {
				webView.loadUrl(url);
			}
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
