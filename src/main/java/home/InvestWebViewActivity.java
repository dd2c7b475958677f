/*
 * Opens a JavaScript-enabled web page for investing in a loan, built from Intent extras and the
 * logged-in user's token and id. The page title follows the URL each page starts loading. Both the
 * on-screen back control and the hardware back key step back through web history before finishing
 * the activity.
 */
package home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belmenex.R;

import java.util.HashMap;
import java.util.Map;

import tools.FormatString;
import tools.UserInfo;

import view.ProgressWebView;

public class InvestWebViewActivity extends ZZRActivity {
    private ProgressWebView webView;
    private TextView title;
    private TextView act_tv_register;

    private String loanid;
    private String loanDay;
    private String loanInterest;
    private String loanAmount;

    /**
     * Query string built by FormatString.postString from the map in initView and appended to the
     * page URL.
     */
    private String params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest);

        getData();
        initView();
    }

    /**
     * Missing extras come back as null. loanInterest must be present and numeric, because initView
     * passes it to Double.valueOf.
     */
    private void getData() {
        Intent in = getIntent();
        loanid = in.getStringExtra("loanId");
        loanDay = in.getStringExtra("loanDay");
        loanInterest = in.getStringExtra("loanInterest");
        loanAmount = in.getStringExtra("loanAmount");
    }

    private void initView() {
        act_tv_register = (TextView) findViewById(R.id.act_tv_register);
        act_tv_register.setText("关闭");

        act_tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (ProgressWebView) findViewById(R.id.wv_invest);
        title = (TextView) findViewById(R.id.tv_title);

        Map<String, String> ma = new HashMap<>();
        ma.put("cash", "2410");
        ma.put("loanId", loanid);
        ma.put("loanDay", loanDay);
        // The interest extra is divided by 100 before sending, so "850" becomes "8.5".
        ma.put("loanInterest", String.valueOf(Double.valueOf(loanInterest) / 100));
        ma.put("loanAmount", loanAmount);
        ma.put("token", UserInfo.Token);
        ma.put("userId", UserInfo.UserId);
        params = FormatString.postString(ma);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("https://lending.example/getLoanInvestH5View.do" + params);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (url.contains("https://lending.example/getLoanInvestH5View.do")) {
                    title.setText("投资");
                } else if (url.contains("https://lending.example/recharge/getRechargeView.do")) {
                    title.setText("充值");
                }
            }
        });
        findViewById(R.id.rl_invest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through web history first and finishes the activity only when there
                // is no page to return to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back control for the hardware key. All other keys get the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // 如果不做任何处理，则直接退出
        return super.onKeyDown(keyCode, event);
    }
}
