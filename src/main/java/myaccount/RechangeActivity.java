/*
 * Shows a recharge or a withdrawal web page inside a progress web view, chosen by the "type"
 * intent extra, with the stored user id and token sent as query parameters. onCreate wires the
 * close label, reads the extra, runs initView and then picks the page. initView has to run before
 * that choice, because the choice writes to the title and web view fields. The on-screen back area
 * and the hardware back key both step back through the web history first, and only leave the
 * screen once no history remains.
 */
package myaccount;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.R;

import home.ZZRActivity;

import tools.UserInfo;

import view.ProgressWebView;

public class RechangeActivity extends ZZRActivity implements View.OnClickListener
{
    private ProgressWebView webview;
    private RelativeLayout  act_ll_background_left;
    private TextView        act_tv_title, act_tv_register;
    private String          type;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        // The layout must be set before any findViewById call, or every lookup below finds
        // nothing.
        setContentView ( R.layout.rechange_webview );

        act_tv_register = (TextView) findViewById ( R.id.act_tv_register );
        act_tv_register.setText ( "关闭" );
        act_tv_register.setOnClickListener ( new View.OnClickListener ( )
        {

            @Override
            public void onClick ( View v )
            {
                finish ( );
            }
        } );

        // The switch below matches this value by exact string, so any value other than "recharge"
        // or "withdrawal" leaves the title unset and loads no page.
        type = getIntent ( ).getStringExtra ( "type" );

        // Fills webview and act_tv_title, which the switch writes to right after.
        initView ( );

        switch ( type )
        {
            case "recharge":
                act_tv_title.setText ( "充值" );
                webview.loadUrl ( "https://app.lending.example/recharge/getRechargeView.do?userId=" + UserInfo.UserId + "&token=" + UserInfo.Token );
                break;
            case "withdrawal":
                act_tv_title.setText ( "提现" );
            webview.loadUrl ( "https://app.lending.example/profile/mymoneyrecords.do?userId=" + UserInfo.UserId + "&call=cash&token=" + UserInfo.Token );
            break;

            default:
                break;
        }
    }

    private void initView ( )
    {
        webview = (ProgressWebView) findViewById ( R.id.rechange_webview );
        // The argument is a percentage, so this asks for an initial zoom of 1 percent.
        webview.setInitialScale ( 1 );

        act_ll_background_left = (RelativeLayout) findViewById ( R.id.act_ll_background_left );
        act_ll_background_left.setOnClickListener ( this );
        act_ll_background_left.setVisibility ( View.VISIBLE );

        act_tv_title = (TextView) findViewById ( R.id.act_tv_title );
        act_tv_title.setVisibility ( View.VISIBLE );
    }

    @Override
    public void onClick ( View v )
    {
        switch ( v.getId ( ) )
        {
            case R.id.act_ll_background_left:
                // Steps back inside the web page history while there is any, and closes the screen
                // only from the first page.
                if ( webview.canGoBack ( ) )
                {
                    webview.goBack ( );
                }
                else
                {
                    finish ( );
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown ( int keyCode , KeyEvent event )
    {
        boolean isbool;

        // Returning true consumes the back key, so the activity stays open while the web view
        // still has pages to go back to.
        if ( keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack ( ) )
        {
            webview.goBack ( );
            isbool = true;
        }
        else
            isbool = super.onKeyDown ( keyCode , event );

        return isbool;

    }

}
