/*
 * Handles phone-and-password login and links to the reset and registration screens. submit()
 * validates the form, and userlogin() posts the encrypted password together with a derived sign. A
 * status "0" reply stores the token and user id in the static UserInfo fields, saves the
 * credentials through SPUtils and hands over to LockSetupAct. A TextWatcher keeps the login button
 * enabled only while both fields have text. Results from screens started with request code 1 can
 * close this screen through onActivityResult.
 */
package register;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.RegisterRes;

import com.belmenex.R;

import galnobex.LockSetupAct;

import home.ZZRActivity;

import http.RequestParams;

import tools.GsonUtils;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

public class LoginActivity extends ZZRActivity implements View.OnClickListener {
    private ImageView act_iv_left;
    private TextView act_tv_register;
    private EditText login_et_phone;
    private EditText login_et_password;
    private TextView login_btn_login;
    private TextView login_tv_forget_password;
    private TextView login_tv_fast_register;
    private ImageView act_iv_register;
    private RelativeLayout act_ll_background_left;
    private TextView act_tv_title;
    /**
     * Set by submit() just before userlogin() reads them.
     */
    private String phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        act_iv_left = (ImageView) findViewById(R.id.act_iv_left);
        act_tv_register = (TextView) findViewById(R.id.act_tv_register);
        login_et_phone = (EditText) findViewById(R.id.login_et_phone);
        login_et_password = (EditText) findViewById(R.id.login_et_password);
        login_btn_login = (TextView) findViewById(R.id.login_btn_login);
        login_tv_forget_password = (TextView) findViewById(R.id.login_tv_forget_password);
        login_tv_forget_password.setOnClickListener(this);
        login_tv_fast_register = (TextView) findViewById(R.id.login_tv_fast_register);
        login_tv_fast_register.setOnClickListener(this);
        login_btn_login.setOnClickListener(this);

        // One watcher serves both fields because its check reads both EditTexts rather than the
        // changed text.
        login_et_phone.addTextChangedListener(textWatcher);
        login_et_password.addTextChangedListener(textWatcher);
        act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(this);
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setText("登录");
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // The check uses untrimmed length, so a field holding only spaces still enables the
            // button. submit() then trims that field and reports it as empty.
            if (login_et_phone.getText().toString().length() > 0
                    && login_et_password.getText().toString().length() > 0) {
                login_btn_login.setEnabled(true);
            } else {
                login_btn_login.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                submit();
                break;
            case R.id.login_tv_forget_password:
                // This screen is started without a request code, so nothing from it reaches
                // onActivityResult.
                startActivity(new Intent(LoginActivity.this,
                        ForgetPassWordActivity.class));
                break;
            case R.id.login_tv_fast_register:
                // Because request code 1 is used, a result of 2 from this screen makes
                // onActivityResult close the login screen.
                startActivityForResult(new Intent(LoginActivity.this,
                        RegisterActivity.class), 1);
                break;
            case R.id.act_ll_background_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // validate
        phone = login_et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.makeText(LoginActivity.this, "请输入手机号码",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ToastUtil.checkMobile(phone)) {
            ToastUtil.makeText(LoginActivity.this, "手机号码格式错误",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        password = login_et_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.makeText(LoginActivity.this, "请输入密码",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 6-16位字符
        if (!(password.length() > 5 && password.length() <= 16)) {
            ToastUtil.makeText(LoginActivity.this, "密码有6-16位字符组成",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        userlogin();
    }

    private void userlogin() {
        Action action = new Action();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", phone);
        // The password is sent only in its encrypted form.
        requestParams.put("password", ToastUtil.encryption(password));
        // The sign is the encryption of three parts joined in order: the phone, the literal
        // SIGN_SALT and the already encrypted password. For phone 13800000000 it is
        // encryption("13800000000SIGN_SALT" + encryption(password)).
        requestParams.put("sign", ToastUtil.encryption(phone + "SIGN_SALT" + ToastUtil.encryption(password)));
        action.request(this,
                "https://api.example/userlogin.do",
                requestParams, new ActionResult() {
                    @Override
                    public void onsuccess(String result) {

                        RegisterRes unitRes = GsonUtils.parse(result, RegisterRes.class);
                        String message = unitRes.getMessage();
                        String statusCode = unitRes.getStatusCode();
                        Log.i("Login", statusCode);
                        if ("0".equals(statusCode)) {//登录成功
                            // Other screens read these static fields to act as the logged-in user;
                            // the account page, for example, builds its URL from them.
                            UserInfo.isLogin = true;
                            UserInfo.Token = GsonUtils.parseData(result, RegisterRes.class).getToken();
                            UserInfo.UserId = GsonUtils.parseData(result, RegisterRes.class).getUserId();
                            // The phone is stored Base64-encoded and the password in its encrypted
                            // form, not as typed.
                            SPUtils.setString(LoginActivity.this, "phone", ToastUtil.encryptBASE64(phone));//加密
                            SPUtils.setString(LoginActivity.this, "password", ToastUtil.encryption(password));
                            //判断使用哪种解锁方式
                            startActivityForResult(new Intent(LoginActivity.this, LockSetupAct.class).putExtra("type", "login"), 1);
                            // The lock setup screen is launched with type "login" before this
                            // activity finishes, so it is left in front.
                            finish();
                            ToastUtil.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The screen closes on result 2 only for request code 1, but on result 3 from any request.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }
        if (resultCode == 3) {
            finish();
        }
    }
}
