/*
 * Shows a titled screen whose back control closes it, and loads one fixed page URL into a
 * ProgressWebView.
 */
package myaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.R;

import home.ZZRActivity;

import view.ProgressWebView;

public class SettingAboutUsActivity extends ZZRActivity {
    private ProgressWebView webview;
    private String type;
    private RelativeLayout act_ll_background_left ;
    private TextView act_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_webview);
        initView();
    }

    private void initView() {
        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setVisibility(View.VISIBLE);
        // The back control simply finishes this activity; there is no other exit handling.
        act_ll_background_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setText("关于示例公司");
        // The web view is given a fixed URL, and no parameters are added from user or session
        // state.
        webview = (ProgressWebView) findViewById(R.id.about_us_webview);
        webview.loadUrl("http://api.example/views/news/yk_js.jsp");
    }

}
