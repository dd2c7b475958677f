/*
 * Settings screen that routes each row to another screen: password change, gesture-password
 * security, and about. The feedback row only shows a toast, and rows with no matching case do
 * nothing. Logging out goes through a confirmation dialog. On confirm it clears the in-memory
 * login state, the stored phone, password and gesture-lock entries, closes the screen, and then
 * sends a logout request whose reply is only logged.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.R;

import home.ZZRActivity;

import http.RequestParams;

import tools.GetDialog;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

/**
 * 设置界面
 */
public class SettingActivity extends ZZRActivity implements View.OnClickListener{
    private ImageView act_iv_left;
    private RelativeLayout setting_rl_change_password;
    private RelativeLayout setting_rl_safe;
    private RelativeLayout setting_rl_user_feedback;
    private RelativeLayout setting_rl_user_grade;
    private RelativeLayout setting_rl_about_us;
    private Button setting_btn_exit;
    private GetDialog dialog;
    private RelativeLayout act_ll_background_left ;
    private TextView act_tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The dialog helper is created up front but is used only by the logout button.
        dialog = new GetDialog();
        initView();
    }
    private void initView() {
        act_iv_left = (ImageView) findViewById(R.id.act_iv_left);
        setting_rl_change_password = (RelativeLayout) findViewById(R.id.setting_rl_change_password);
        setting_rl_safe = (RelativeLayout) findViewById(R.id.setting_rl_safe);
        setting_rl_user_feedback = (RelativeLayout) findViewById(R.id.setting_rl_user_feedback);
        setting_rl_user_grade = (RelativeLayout) findViewById(R.id.setting_rl_user_grade);
        setting_rl_about_us = (RelativeLayout) findViewById(R.id.setting_rl_about_us);
        setting_btn_exit = (Button) findViewById(R.id.setting_btn_exit);
        setting_rl_change_password.setOnClickListener(this);
        setting_rl_safe.setOnClickListener(this);
        setting_rl_user_feedback.setOnClickListener(this);
        // The grade row gets a listener, but onClick has no case for its id, so a tap falls
        // through to default and does nothing.
        setting_rl_user_grade.setOnClickListener(this);
        setting_rl_about_us.setOnClickListener(this);
        setting_btn_exit.setOnClickListener(this);
        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(this);
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setText("设置");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_ll_background_left:
                finish();
                break;
            case R.id.setting_rl_change_password:
                startActivity(new Intent(SettingActivity.this,SettingAmendPassWordActivty.class));
                break;
            case R.id.setting_rl_safe:// 安全设置
                // 修改 手势密码
                startActivity(new Intent(this,SettingAmendGesturePasswordActivity.class));
                break;
            case R.id.setting_rl_user_feedback:
                ToastUtil.makeText(getApplicationContext(), "与需求沟通中", ToastUtil.LENGTH_SHORT).show();
                break;
            case R.id.setting_rl_about_us:
                startActivity(new Intent(SettingActivity.this,SettingAboutUsActivity.class));
                break;
            case R.id.setting_btn_exit:// 退出登录
                // The listener passed here runs only when the user confirms. The string is the
                // prompt text shown in the dialog.
                dialog.getHintDialog(this,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 退出登录
                        UserInfo.Token = null;
                        // Local login state is cleared before the network call, so the user is
                        // logged out on the device whatever the server replies.
                        UserInfo.isLogin = false;
                        SPUtils.setString(SettingActivity.this, "phone", null);
                        SPUtils.setString(SettingActivity.this, "password", null);
                        // Clearing HAS_KEY and LOCK_KEY removes the saved gesture lock along with
                        // the stored credentials.
                        SPUtils.setBoolean(SettingActivity.this, UserInfo.HAS_KEY, false);
                        SPUtils.setString(SettingActivity.this, UserInfo.LOCK_KEY, null);
                        // The dialog is dismissed before finish so it is not left attached to a
                        // closing activity.
                        dialog.dismiss();
                        finish();
                        ToastUtil.makeText(getApplicationContext(), "退出登录成功", ToastUtil.LENGTH_SHORT).show();
                        // 网络请求
                        exitlogin();
                    }
                },"是否退出登录",true).show();
                break;
            default:
                break;
        }
    }
    // 网络请求 退出登录
    private void exitlogin(){
        Action action = new Action();
        RequestParams params = new RequestParams();
        // The request carries no parameters, and its first argument is false as in other
        // background calls. Only a success reply is handled, and it is just logged.
        action.request(false,this, "https://api.example/logout.do", params, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                Log.i("exitLogin",result);
            }
        });
    }
}
