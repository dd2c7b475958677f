/*
 * Hosts three list fragments declared in the layout as tabs, showing one at a time and restyling
 * the three tab labels to mark the selected one. Every tab click hides all three fragments and
 * shows the chosen one in a single transaction, so exactly one is visible afterward. The index of
 * the current tab is kept in UserInfo.IntInvestRecord. Before that index is updated,
 * UserInfo.BooleanInvestRecord is set to whether the click repeats the current tab, and the
 * fragments read this flag in onHiddenChanged to decide whether to reload. The back area at the
 * top finishes the activity.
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

public class InvestRecordActivity extends ZZRActivity implements View.OnClickListener {

    /**
     * Indexes 0, 1 and 2 match the tab index stored in UserInfo.IntInvestRecord and the left,
     * center and right labels.
     */
    private Fragment[] mfragment;
    private FragmentManager manager;
    private FragmentTransaction mfragmentTransaction;
    private TextView investrecord_tv_returnmoney;
    private TextView investrecord_tv_collectrecord;
    private TextView investrecord_tv_returnfinish;
    private RelativeLayout act_ll_background_left;
    private TextView act_tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        setContentView(R.layout.fragment_invest_record);
        mfragment = new Fragment[3];
        manager = getSupportFragmentManager();
        // The fragments come from the inflated layout, so setContentView must run before these
        // lookups.
        mfragment[0] = manager.findFragmentById(R.id.investrecord_fg_returnrecord);
        mfragment[1] = manager.findFragmentById(R.id.investrecord_fg_collectrecord);
        mfragment[2] = manager.findFragmentById(R.id.investrecord_fg_investfinishrecord);
        // Hiding all three and then showing one keeps only the selected fragment visible; onClick
        // repeats the same pattern.
        mfragmentTransaction =  manager.beginTransaction().hide(mfragment[0]).hide(mfragment[1]).hide(mfragment[2]);
        mfragmentTransaction.show(mfragment[0]).commit();
        // Marks tab 0 as current, so a first tap on the left label counts as a repeat and the flag
        // becomes true.
        UserInfo.IntInvestRecord = 0;
        UserInfo.BooleanInvestRecord = false;
        initViewfrg();

    }


    private void initViewfrg() {
        investrecord_tv_returnmoney = (TextView) findViewById(R.id.investrecord_tv_returnmoney);
        investrecord_tv_returnmoney.setOnClickListener(this);
        investrecord_tv_collectrecord = (TextView) findViewById(R.id.investrecord_tv_collectrecord);
        investrecord_tv_collectrecord.setOnClickListener(this);
        investrecord_tv_returnfinish = (TextView) findViewById(R.id.investrecord_tv_returnfinish);
        investrecord_tv_returnfinish.setOnClickListener(this);
        act_ll_background_left= (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(this);
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title= (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setVisibility(View.VISIBLE);
        act_tv_title.setText("投资记录");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.investrecord_tv_returnmoney:
                mfragmentTransaction =  manager.beginTransaction().hide(mfragment[0]).hide(mfragment[1]).hide(mfragment[2]);
                mfragmentTransaction.show(mfragment[0]).commit();
                // The selected label gets bg_color text and a green_ background; the other two get
                // invest_green text and white_ backgrounds. Arguments run left, center, right.
                setTextColor(getResources().getColor(R.color.bg_color),
                        getResources().getColor(R.color.invest_green),
                        getResources().getColor(R.color.invest_green));
                setBackGroundColor(R.mipmap.green_y_l,
                        R.mipmap.white_c,
                        R.mipmap.white_y);
                // true when the same tab is selected again, so the fragment skips reloading
                UserInfo.BooleanInvestRecord = UserInfo.IntInvestRecord == 0;
                UserInfo.IntInvestRecord = 0;
                break;
            case R.id.investrecord_tv_collectrecord:

                mfragmentTransaction =  manager.beginTransaction().hide(mfragment[0]).hide(mfragment[1]).hide(mfragment[2]);
                mfragmentTransaction.show(mfragment[1]).commit();
                setTextColor(getResources().getColor(R.color.invest_green),
                        getResources().getColor(R.color.bg_color),
                        getResources().getColor(R.color.invest_green));
                setBackGroundColor(R.mipmap.white_y_l,
                        R.mipmap.green_c,
                        R.mipmap.white_y);
                // Worked case: with tab 0 current, tapping this label sets the flag to false and
                // the index to 1, so the newly shown fragment reloads. Tapping it again sets the
                // flag to true, and the fragment keeps its rows.
                UserInfo.BooleanInvestRecord = UserInfo.IntInvestRecord == 1;
                UserInfo.IntInvestRecord = 1;
                break;
            case R.id.investrecord_tv_returnfinish:
                mfragmentTransaction =  manager.beginTransaction().hide(mfragment[0]).hide(mfragment[1]).hide(mfragment[2]);
                mfragmentTransaction.show(mfragment[2]).commit();
                setTextColor(getResources().getColor(R.color.invest_green),
                        getResources().getColor(R.color.invest_green),
                        getResources().getColor(R.color.bg_color));
                setBackGroundColor(R.mipmap.white_y_l,
                        R.mipmap.white_c,
                        R.mipmap.green_y);
                // Same rule for the right tab, index 2.
                UserInfo.BooleanInvestRecord = UserInfo.IntInvestRecord == 2;
                UserInfo.IntInvestRecord = 2;
                break;

            case R.id.act_ll_background_left:
                finish();
                break;
        }

    }
    /**
     * Takes resolved color values, not resource ids, and applies them left, center, right.
     */
    private void setTextColor(int textleft, int textcenter, int textright) {
        investrecord_tv_returnmoney.setTextColor(textleft);
        investrecord_tv_collectrecord.setTextColor(textcenter);
        investrecord_tv_returnfinish.setTextColor(textright);
    }
    /**
     * Takes drawable resource ids and applies them left, center, right.
     */
    private void setBackGroundColor(int backgroundleft, int backgroundcenter, int backrightgrount) {
        investrecord_tv_returnmoney.setBackgroundResource(backgroundleft);
        investrecord_tv_collectrecord.setBackgroundResource(backgroundcenter);
        investrecord_tv_returnfinish.setBackgroundResource(backrightgrount);
    }
}
