/*
 * Hosts three fragments declared in the layout (not used, used, expired) and switches among them
 * as tabs. Each tab click hides all three fragments, shows one, restyles the three tab labels and
 * records the chosen index in the static UserInfo.IntRedPack. Before that index is overwritten,
 * UserInfo.BooleanRedPack is set to whether the tapped tab was already selected, so a fragment
 * being shown can tell a repeat tap from a real switch. onCreate starts on tab 0 with the flag
 * cleared.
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

public class RedpacketActivity extends ZZRActivity implements View.OnClickListener{
    private TextView redpack_tv_notused,redpack_tv_used,redpack_tv_expired;
    /**
     * The indexes are 0 not used, 1 used and 2 expired, the same values stored in
     * UserInfo.IntRedPack.
     */
    private Fragment[] mfragment ;
    private FragmentManager manager;
    private FragmentTransaction mfragmentTransaction;
    private RelativeLayout act_ll_background_left;
    private TextView act_tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_red_packet);
        mfragment = new Fragment[3];
        manager = getSupportFragmentManager();
        // The fragments come from the inflated layout, so these lookups only work after
        // setContentView.
        mfragment[0] = manager.findFragmentById(R.id.redpack_fg_notused);
        mfragment[1] = manager.findFragmentById(R.id.redpack_fg_used);
        mfragment[2] = manager.findFragmentById(R.id.redpack_fg_expired);
        // All three are hidden and the first is shown in a single transaction, so only one
        // fragment is ever visible at a time.
        mfragmentTransaction = manager.beginTransaction()
                .hide(mfragment[0])
                .hide(mfragment[1])
                .hide(mfragment[2]);
        mfragmentTransaction.show(mfragment[0]).commit();
        // Resetting these static values stops state left over from an earlier visit from making
        // the first tab tap look like a repeat.
        UserInfo.IntRedPack = 0;
        UserInfo.BooleanRedPack = false;
        initViewfrg();
    }

    private void initViewfrg(){
        redpack_tv_notused = (TextView) findViewById(R.id.redpack_tv_notused);
        redpack_tv_notused.setOnClickListener(this);
        redpack_tv_used = (TextView) findViewById(R.id.redpack_tv_used);
        redpack_tv_used.setOnClickListener(this);
        redpack_tv_expired = (TextView) findViewById(R.id.redpack_tv_expired);
        redpack_tv_expired.setOnClickListener(this);
        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(this);
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setVisibility(View.VISIBLE);
        act_tv_title.setText("红包");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.act_ll_background_left:
                finish();
                break;
            case R.id.redpack_tv_notused:
                mfragmentTransaction = manager.beginTransaction()
                        .hide(mfragment[0])
                        .hide(mfragment[1])
                        .hide(mfragment[2]);
                mfragmentTransaction.show(mfragment[0]).commit();
                setColor(R.color.bg_color,R.color.invest_green,R.color.invest_green);
                setBacground(R.mipmap.green_y_l,R.mipmap.white_c,R.mipmap.white_y);
                // Example: with IntRedPack at 0, tapping this tab sets BooleanRedPack to true;
                // coming from tab 1 it sets false. The new index is stored afterwards.
                UserInfo.BooleanRedPack = UserInfo.IntRedPack == 0;
                UserInfo.IntRedPack = 0;
                break;
            case R.id.redpack_tv_used:
                mfragmentTransaction = manager.beginTransaction()
                        .hide(mfragment[0])
                        .hide(mfragment[1])
                        .hide(mfragment[2]);
                mfragmentTransaction.show(mfragment[1]).commit();
                // The argument order is always not used, used, expired. The selected tab gets
                // bg_color text, and the others get invest_green.
                setColor(R.color.invest_green,R.color.bg_color,R.color.invest_green);
                setBacground(R.mipmap.white_y_l,R.mipmap.green_c,R.mipmap.white_y);
                UserInfo.BooleanRedPack = UserInfo.IntRedPack == 1;
                UserInfo.IntRedPack = 1;
                break;
            case R.id.redpack_tv_expired:
                mfragmentTransaction = manager.beginTransaction()
                        .hide(mfragment[0])
                        .hide(mfragment[1])
                        .hide(mfragment[2]);
                mfragmentTransaction.show(mfragment[2]).commit();
                setColor(R.color.invest_green,R.color.invest_green,R.color.bg_color);
                setBacground(R.mipmap.white_y_l,R.mipmap.white_c,R.mipmap.green_y);
                UserInfo.BooleanRedPack = UserInfo.IntRedPack == 2;
                UserInfo.IntRedPack = 2;
                break;
            default:
                break;
        }
    }
    /**
     * Takes color resource ids, not color values, and resolves each one through getResources().
     */
    private void setColor(int i_notused,int i_used,int i_expired){
        redpack_tv_notused.setTextColor(getResources().getColor(i_notused));
        redpack_tv_used.setTextColor(getResources().getColor(i_used));
        redpack_tv_expired.setTextColor(getResources().getColor(i_expired));
    }
    /**
     * Takes drawable resource ids in the same not used, used, expired order as setColor.
     */
    private void setBacground(int id_notused,int id_used,int id_expired){
        redpack_tv_notused.setBackgroundResource(id_notused);
        redpack_tv_used.setBackgroundResource(id_used);
        redpack_tv_expired.setBackgroundResource(id_expired);
    }
}
