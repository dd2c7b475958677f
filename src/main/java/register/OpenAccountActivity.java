/*
 * Shows the account-opening web page in a ProgressWebView, passing the user id and token from
 * UserInfo as query parameters. A header close button ends the screen with result 2, and the
 * hardware back key first walks back through the page history. The screen finishes itself whenever
 * it stops. On stopping, a logged-in user without a saved HAS_KEY flag is sent to LockSetupAct.
 */
package register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.R;

import galnobex.LockSetupAct;

import home.ZZRActivity;

import tools.SPUtils;
import tools.UserInfo;

import view.ProgressWebView;

/**
 * 开户页面
 */
public class OpenAccountActivity extends ZZRActivity {
    private RelativeLayout act_ll_background_left;
    private TextView act_tv_register;
    private TextView act_tv_title;
    private ProgressWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openaccount);
        initView();
    }

    private void initView() {

        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_tv_register = (TextView) findViewById(R.id.act_tv_register);
        // The header's right-hand text becomes a close control that reports result 2 to the caller
        // before finishing.
        act_tv_register.setText("关闭");
        act_tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(2);
                finish();
            }
        });
        // The left back area is hidden, so its click listener can't be reached while it stays
        // gone.
        act_ll_background_left.setVisibility(View.GONE);
        act_ll_background_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setText("开户");


        webview = (ProgressWebView) findViewById(R.id.openaccount_webview);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        // Wide viewport and overview mode are on, and a scale of 1 lets the page open zoomed out
        // to its full width.
        webview.setInitialScale(1);
        webview.loadUrl("https://api.example/recharge/openAccount.do"
                + "?userId="
                + UserInfo.UserId
                + "&token=" + UserInfo.Token);


    }


    @Override
    protected void onStop() {
        super.onStop();
        //应用没有启动过手势密码且用户已登录时，则提示设置手势密码

        if (!SPUtils.getBoolean(this, UserInfo.HAS_KEY, false) && UserInfo.isLogin) {
            // HAS_KEY is read with a default of false, so a logged-in user who never saved it is
            // prompted.
            startActivity(new Intent(OpenAccountActivity.this, LockSetupAct.class)
                    .putExtra("type", "openAccount")
            );
        }
        // Finishing in onStop means leaving this screen by any route, including switching apps,
        // closes it instead of keeping it in the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history while there is one; only when the WebView can't go back does
        // the key fall through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
