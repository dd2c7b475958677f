/*
 * Shows one message as HTML in a web view, with the title chosen by the type extra. For mail the
 * body is fetched from the server using the id extra. For notice the body arrives ready in the
 * content extra and is shown directly. In both branches a body starting with tel: also launches a
 * view intent for that URI, and the same string is still loaded as HTML.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.MailRecordListRes;

import com.belmenex.R;

import home.ZZRActivity;

import http.RequestParams;

import tools.GsonUtils;
import tools.UserInfo;

public class MailDetailActivity extends ZZRActivity
{
    private WebView webView;
    /**
     * String message id from the intent; only the mail branch uses it.
     */
    private String id;
    private RelativeLayout act_ll_background_left;
    private TextView act_tv_title;
    private String type;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // Callers must supply type: MailRecordFragment sends mail with an id, and
        // NoticeRecordFragment sends notice with an id and content. Any other type leaves the web
        // view blank.
        Intent in = this.getIntent();
        id = in.getStringExtra("id");
        type = in.getStringExtra("type");
        content = in.getStringExtra("content");
        webView = (WebView) findViewById(R.id.wb_webview);
        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MailDetailActivity.this.finish();
            }
        });
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setVisibility(View.VISIBLE);
        if (type.equals("mail"))
        { //站内信
            act_tv_title.setText("站内信详情");
            fillDataMail();
        } else if (type.equals("notice"))
        {//公告信息
            act_tv_title.setText("公告详情");
            // The tel: check runs before loading and does not stop it, so the web view still
            // renders the raw string behind whatever activity handles the URI.
            if (content.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                startActivity(intent);
            }
            // A null base URL with loadDataWithBaseURL renders the string itself as HTML instead
            // of navigating to it.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }


    }

    /**
     * 请求站内信详情
     */
    private void fillDataMail()
    {
        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        // The message id is posted under the key mid, not id.
        params.put("mid", id);
        action.request(MailDetailActivity.this, "https://api.example/profile/messageinfo.do", params, new ActionResult()
        {
            @Override
            public void onsuccess(String result)
            {
                Log.i("maildetail", result);
                // Only the innermail object is read from the response body.
                MailRecordListRes data = GsonUtils.getData(result, "innermail", MailRecordListRes.class);
                // A missing innermail object or a null body ends quietly and leaves the page
                // blank.
                if (data == null || data.getContent() == null)
                {
                    return;
                }
                if (data.getContent().startsWith("tel:"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getContent()));
                    startActivity(intent);
                }
                webView.loadDataWithBaseURL(null, data.getContent(), "text/html", "UTF-8", null);
            }
        });

    }
}
