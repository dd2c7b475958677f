/*
 * Password-change form. submit checks the old, new and repeated passwords in that order and stops
 * at the first failure with a toast. amendpwd then sends the token and all three passwords, each
 * passed through ToastUtil.encryption. Status code "6" opens HomeActivity with type "setpassword",
 * clears the login fields and stored phone and password, and finishes. The server's message is
 * toasted whatever the outcome.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.RegisterRes;

import com.belmenex.R;

import home.HomeActivity;
import home.ZZRActivity;

import http.RequestParams;

import tools.GsonUtils;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

/**
 * 修改密码
 */
public class SettingAmendPassWordActivty extends ZZRActivity implements View.OnClickListener{
    private ImageView act_iv_left;
    private TextView act_tv_register;
    private EditText amendpwd_et_old_pwd,amendpwd_et_new_pwd,amendpwd_et_again_new_pwd;
    private TextView amendpwd_btn_sure_amend;
    /**
     * These hold the trimmed values set by submit. amendpwd reads them, so it must only run after
     * submit has filled all three.
     */
    private String old_pwd,new_pwd,again_pwd;
    private RelativeLayout act_ll_background_left ;
    private TextView act_tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_pwd);
        initView();
    }

    private void initView(){
        act_iv_left = (ImageView) findViewById(R.id.act_iv_left);
        act_tv_register = (TextView) findViewById(R.id.act_tv_register);
        amendpwd_et_old_pwd = (EditText) findViewById(R.id.amendpwd_et_old_pwd);
        amendpwd_et_new_pwd = (EditText) findViewById(R.id.amendpwd_et_new_pwd);
        amendpwd_et_again_new_pwd = (EditText) findViewById(R.id.amendpwd_et_again_new_pwd);
        amendpwd_btn_sure_amend = (TextView) findViewById(R.id.amendpwd_btn_sure_amend);
        amendpwd_btn_sure_amend.setOnClickListener(this);
        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(this);
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setText("修改密码");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_ll_background_left:
                finish();
                break;
            case R.id.amendpwd_btn_sure_amend:
            submit();
                break;
        }
    }
    // 修改密码
    private void submit(){
        // 验证原始密码
        old_pwd = amendpwd_et_old_pwd.getText().toString().trim();
        // Values are trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(old_pwd)) {
            ToastUtil.makeText(this, "请输入原密码", ToastUtil.LENGTH_SHORT).show();
        }else {
            // 验证新密码
            new_pwd = amendpwd_et_new_pwd.getText().toString().trim();
            // The new password is read only once the old one is present. After trimming it must be
            // 6 to 16 characters: "12345" (5) is rejected, "123456" (6) passes, and 17 characters
            // are rejected.
            if (TextUtils.isEmpty(new_pwd)) {
                ToastUtil.makeText(this, "请输入新密码", ToastUtil.LENGTH_SHORT).show();
            }else if (new_pwd.length()<=5||new_pwd.length()>16) {
                ToastUtil.makeText(this, "密码有6-16位字符组成", ToastUtil.LENGTH_SHORT).show();
            } else {
                // 再次验证密码
                again_pwd = amendpwd_et_again_new_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(again_pwd)) {
                    ToastUtil.makeText(this, "请再次输入新密码", ToastUtil.LENGTH_SHORT).show();
                } else {
                    // Both values were trimmed, so "abc123 " and "abc123" count as equal.
                    if (new_pwd.equals(again_pwd)) {
                        // 请求数据
                        amendpwd();
                    } else {
                        ToastUtil.makeText(this, "两次输入的密码不一致", ToastUtil.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }
    private void amendpwd(){
        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        // The old password and both copies of the new one are each encrypted separately and sent.
        // The two new-password fields are equal by this point.
        params.put("password", ToastUtil.encryption(old_pwd));
        params.put("newPassword1", ToastUtil.encryption(new_pwd));
        params.put("newPassword2",ToastUtil.encryption(again_pwd));
        // This call uses the request overload without the leading boolean.
        action.request(this, "https://api.example/updateUserPass.do", params, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                Log.i("amendpwd",result);
                // The reply is parsed into RegisterRes only for its message and status code.
                RegisterRes res = GsonUtils.parse(result,RegisterRes.class);
                String message = res.getMessage();
                String statusCode = res.getStatusCode();
                // 判断修改是否成功
                if ("6".equals(statusCode)){
                    startActivity(new Intent(SettingAmendPassWordActivty.this, HomeActivity.class)
                            .putExtra("type", "setpassword"));
                    // 清除登录信息
                    // 清除 登录标记 和 ID
                    UserInfo.isLogin = false;
                    UserInfo.Token = null;
                    // Unlike the settings logout, this also clears UserId but leaves the stored
                    // gesture-lock keys as they are.
                    UserInfo.UserId = null;
                    SPUtils.setString(SettingAmendPassWordActivty.this, "phone", null);
                    SPUtils.setString(SettingAmendPassWordActivty.this, "password", null);
                    finish();
                }
                // The server message is shown on failure as well as on success, using the
                // application context so it outlives the finished activity.
                ToastUtil.makeText(getApplicationContext(),message,ToastUtil.LENGTH_SHORT).show();
            }
        });
    }
}
