/*
 * Hosts the notice and mail list fragments declared in its layout as two tabs, shows one at a time
 * and restyles the tab labels to mark the active one. It also keeps two static UserInfo flags that
 * both fragments read in onHiddenChanged. IntMailRecord holds the current tab index.
 * BooleanMailRecord is true when a tap re-selects the tab already showing, which tells the
 * fragments to skip reloading. Notice is the starting tab, so both flags are reset to match it on
 * create.
 */
package myaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.R;

import home.ZZRActivity;

import tools.UserInfo;

public class MailRecordActivity extends ZZRActivity implements View.OnClickListener
{
    private RelativeLayout act_ll_background_left;
    private TextView act_tv_title;
    private FragmentManager manager;
    private FragmentTransaction mfragmentTransaction;
    /**
     * Index 0 is the notice fragment and index 1 the mail fragment; onClick relies on this order.
     */
    private Fragment[] mfragment;

    private TextView notice_tv_record;
    private TextView mail_tv_record;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fragment_mail_record);
        mfragment = new Fragment[2];
        manager = getSupportFragmentManager();
        mfragment[0] = manager.findFragmentById(R.id.notice_fg_record);//公告
        mfragment[1] = manager.findFragmentById(R.id.mail_fg_record);//站内信

        // Hiding both and then showing one in a single transaction leaves only the notice tab
        // visible, whatever state the layout fragments started in.
        mfragmentTransaction = manager.beginTransaction().hide(mfragment[0])
                .hide(mfragment[1]);
        mfragmentTransaction.show(mfragment[0]).commit();

//        初始化标志
        UserInfo.IntMailRecord = 0;
        UserInfo.BooleanMailRecord = false;

        initViewfrg();
    }

    private void initViewfrg()
    {
        notice_tv_record = (TextView) findViewById(R.id.notice_tv_record);
        notice_tv_record.setOnClickListener(this);
        mail_tv_record = (TextView) findViewById(R.id.mail_tv_record);
        mail_tv_record.setOnClickListener(this);
        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(this);
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setVisibility(View.VISIBLE);
        act_tv_title.setText("消息盒子");


    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.act_ll_background_left:
                this.finish();
                break;

            case R.id.notice_tv_record:
                mfragmentTransaction = manager.beginTransaction()
                        .hide(mfragment[0]).hide(mfragment[1]);
                // commit only schedules the transaction, so the flag updates below are already in
                // place when the shown fragment's onHiddenChanged runs.
                mfragmentTransaction.show(mfragment[0]).commit();
                // Arguments go notice first, mail second; here the notice label gets the green
                // background.
                setTextColor(getResources().getColor(R.color.bg_color), getResources().getColor(R.color.invest_green));
                setBackGroundColor(R.mipmap.green_y_l, R.mipmap.white_y);
                //判断是否要 刷新整个页面
                UserInfo.BooleanMailRecord = UserInfo.IntMailRecord == 0;
                //标志当前页面
                UserInfo.IntMailRecord = 0;
                break;
            case R.id.mail_tv_record:
                mfragmentTransaction = manager.beginTransaction()
                        .hide(mfragment[0]).hide(mfragment[1]);
                mfragmentTransaction.show(mfragment[1]).commit();
                setTextColor(getResources().getColor(R.color.invest_green), getResources().getColor(R.color.bg_color));
                setBackGroundColor(R.mipmap.white_y_l, R.mipmap.green_y);
                // Example: on notice (index 0), tapping mail gives 0 == 1, which is false, so the
                // mail fragment reloads. Tapping mail again gives 1 == 1, which is true, so the
                // reload is skipped.
                UserInfo.BooleanMailRecord = UserInfo.IntMailRecord == 1;
                UserInfo.IntMailRecord = 1;
                break;

        }
    }

    /**
     * The first argument colors the notice label and the second colors the mail label.
     */
    private void setTextColor(int i, int j)
    {
        notice_tv_record.setTextColor(i);
        mail_tv_record.setTextColor(j);
    }

    /**
     * Sets background drawables, not colors: the first for the notice label, the second for the
     * mail label.
     */
    private void setBackGroundColor(int i, int j)
    {
        notice_tv_record.setBackgroundResource(i);
        mail_tv_record.setBackgroundResource(j);
    }

}
