/*
 * Security-settings screen with a back control and one row that opens LockAct with the string
 * extra "setting". Any other clicked id is ignored because the switch has no default.
 */
package myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.R;

import galnobex.LockAct;

import home.ZZRActivity;

public class SettingAmendGesturePasswordActivity extends ZZRActivity implements View.OnClickListener{
    private ImageView act_iv_left;
    private LinearLayout amend_ll_gesture_password;
    private RelativeLayout act_ll_background_left ;
    private TextView act_tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_gesturepassword);
        initView();
    }
    private void initView() {
        act_iv_left = (ImageView) findViewById(R.id.act_iv_left);
        amend_ll_gesture_password = (LinearLayout) findViewById(R.id.amend_ll_gesture_password);
        amend_ll_gesture_password.setOnClickListener(this);
        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(this);
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setText("安全设置");
    }
    @Override
    public void onClick(View view) {
        // Only the back control and the gesture row are registered with this listener, so only
        // these two cases can occur.
        switch (view.getId()){
            case R.id.act_ll_background_left:
                finish();
                break;
            case R.id.amend_ll_gesture_password:
                Log.i("111SettingActivity", "111SettingActivity");
                // LockAct receives the extra key "setting" with the same string as its value.
                Intent intent=new Intent(this,LockAct.class);
                intent.putExtra("setting","setting");
                startActivity(intent);
                break;
        }
    }
}
