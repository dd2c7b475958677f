/*
 * Registration screen that validates the phone number, SMS code, password and agreement checkbox,
 * requests the SMS code, submits the registration and then logs the new user in. All clicks go
 * through onClick. The code button leads to gainAuthCodeAction, and the next button leads to
 * submit, which calls registerUser once every check passes; a registerUser reply with status "11"
 * then triggers userlogin. The phone, code and password fields are filled by the validation code
 * and read later by the asynchronous callbacks. A successful login stores the session in UserInfo
 * and SPUtils, opens OpenAccountActivity with request code 1, and onActivityResult closes this
 * screen when that activity returns result 2.
 */
package register;

import actions.Action;
import actions.ActionResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.RegisterRes;

import com.belmenex.R;

import home.BunnerActivity;

import http.RequestParams;

import tools.ConstantValue;
import tools.Countdown;
import tools.GsonUtils;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private TextView register_btn_next_type;//注册
	private ImageView register_iv_select;//是否选中
	private EditText register_et_phone,register_et_auth_code,register_et_password,register_et_invite_code;//手机号、验证码、密码、邀请码
	private ImageView act_iv_left,register_iv_password,iv_title;
	private TextView act_tv_title,act_tv_register,register_tv_auth_code,register_tv_service,register_tv_privacy;
	private LinearLayout register_ll_select;
	/**
	 * select mirrors the agreement checkbox and starts true, so submit passes that check unless
	 * the user unticks it; eyepwd is true while the password is shown in plain text.
	 */
	private boolean select=true,eyepwd=false;
	/**
	 * Captured from the inputs in onClick and submit and read later by the request methods and
	 * their callbacks, so they must be set before those run.
	 */
	private String phone,code,password,invite_code;
	private RelativeLayout act_ll_background_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		
		initView();
	}

	private void initView() {
		act_iv_left=(ImageView) findViewById(R.id.act_iv_left);
		act_tv_register=(TextView) findViewById(R.id.act_tv_register);
		iv_title=(ImageView) findViewById(R.id.iv_title);
		register_et_phone=(EditText) findViewById(R.id.register_et_phone);
		register_et_auth_code=(EditText) findViewById(R.id.register_et_auth_code);
		register_tv_auth_code=(TextView) findViewById(R.id.register_tv_auth_code);
		register_tv_auth_code.setOnClickListener(this);
		register_et_password=(EditText) findViewById(R.id.register_et_password);
		register_iv_password=(ImageView) findViewById(R.id.register_iv_password);
		register_iv_password.setOnClickListener(this);
		register_et_invite_code=(EditText) findViewById(R.id.register_et_invite_code);
		register_btn_next_type=(TextView) findViewById(R.id.register_btn_next_type);
		register_btn_next_type.setOnClickListener(this);
		register_iv_select=(ImageView) findViewById(R.id.register_iv_select);
		register_tv_service=(TextView) findViewById(R.id.register_tv_service);
		register_tv_privacy=(TextView) findViewById(R.id.register_tv_privacy);
		register_tv_service.setOnClickListener(this);
		register_tv_privacy.setOnClickListener(this);
		register_ll_select=(LinearLayout) findViewById(R.id.register_ll_select);
		register_ll_select.setOnClickListener(this);
		act_ll_background_left=(RelativeLayout) findViewById(R.id.act_ll_background_left);
		act_ll_background_left.setOnClickListener(this);
		// The back area is made visible here and finishes the activity when clicked.
		act_ll_background_left.setVisibility(View.VISIBLE);
		act_tv_title=(TextView) findViewById(R.id.act_tv_title);
		act_tv_title.setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Uses the same two phone checks as submit; the SMS request is sent only when both pass.
		case R.id.register_tv_auth_code://获取验证码
			phone = register_et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if(!ToastUtil.checkMobile(phone)){
				ToastUtil.makeText(RegisterActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			}else {
				gainAuthCodeAction();
			}
			break;
		case R.id.register_iv_password:
			// Flips between masked and plain-text password input and swaps the eye icon to match.
			if(eyepwd){
				eyepwd=false;
				register_iv_password.setBackgroundResource(R.mipmap.uneye);
				register_et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				eyepwd=true;
				register_iv_password.setBackgroundResource(R.mipmap.eye);
				register_et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		case R.id.register_btn_next_type:
			submit();//注册
			break;
		case R.id.register_ll_select:
			if(select){
				select=false;
				register_iv_select.setBackgroundResource(R.mipmap.unselected);
			}else{
				select=true;
				register_iv_select.setBackgroundResource(R.mipmap.selected);
			}
			break;
		case R.id.register_tv_service:
			// Both agreement links open BunnerActivity, which receives "register" or "privacy" in
			// the type extra.
			startActivity(new Intent(RegisterActivity.this, BunnerActivity.class).putExtra("type", "register"));
			break;
		case R.id.register_tv_privacy:
			startActivity(new Intent(RegisterActivity.this, BunnerActivity.class).putExtra("type", "privacy"));
			break;
		case R.id.act_ll_background_left:
			finish();
			break;
		default:
			break;
		}
	}
	

	/**
	 * 注册
	 */
	private void submit() {
		// Checks run in the order phone, code, password, agreement; the first failure shows its
		// toast and nothing is sent, and registerUser runs only when all of them pass.
		phone = register_et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if(!ToastUtil.checkMobile(phone)){
			ToastUtil.makeText(RegisterActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
		} else {
			code = register_et_auth_code.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				password = register_et_password.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					ToastUtil.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else if (password.length() <= 5 || password.length() > 16) {
					ToastUtil.makeText(RegisterActivity.this, "密码有6-16位字符组成", Toast.LENGTH_SHORT).show();
				} else {
					// May be empty, in which case registerUser leaves the code parameter out.
					invite_code = register_et_invite_code.getText().toString().trim();//可以为空
					if (!select) {
						ToastUtil.makeText(RegisterActivity.this, "请选择注册协议",	Toast.LENGTH_SHORT).show();
					} else {
						registerUser();
					}
				}
			}
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void gainAuthCodeAction() {
		// Sends the phone with fixed type and authenType values; on status "6" a Countdown is
		// started on the code button with 60 and "S", and the server message is shown in every
		// case.
		Action action = new Action();
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("type", "8");
		params.put("authenType", "1");
		action.request(RegisterActivity.this, ConstantValue.BASE_URL+ConstantValue.GET_REGISTER_CODE, params, new ActionResult() {
			@Override
			public void onsuccess(String result) {
				Log.i("register_code", result);
				RegisterRes res=GsonUtils.parse(result, RegisterRes.class);
				String message=res.getMessage();
				String state=res.getStatusCode();
				if("6".equals(state)){
					new Countdown(getApplicationContext(), register_tv_auth_code, 60L, "S", false);
					ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}else{
					ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 注册
	 */
	private void registerUser() {
		Action action = new Action();
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		// The password goes through ToastUtil.encryption before sending, the same transform that
		// userlogin and the stored password use.
		params.put("password", ToastUtil.encryption(password));
		params.put("verifycode", code);
		params.put("sr","android");
		params.put("authenType", "1");
		params.put("roles", "1");
		params.put("refPath", "");
		if(!TextUtils.isEmpty(invite_code)){
			params.put("code", invite_code);
		}
		action.request(RegisterActivity.this, ConstantValue.BASE_URL+ConstantValue.GET_REGISTER, params, new ActionResult() {
			@Override
			public void onsuccess(String result) {
				Log.i("register", result);
				RegisterRes res=GsonUtils.parse(result, RegisterRes.class);
				String message=res.getMessage();
				String state=res.getStatusCode();
				// Status "11" moves on to automatic login; any other status only shows the server
				// message, so the user stays on this screen.
				if("11".equals(state)){
					userlogin();//注册后登录
				}else{
					ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/**
	 * 注册成功后登录
	 */
	private void userlogin() {
		Action action = new Action();
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("password", ToastUtil.encryption(password));
		// The sign is computed by encryption over the phone, a fixed string and the already
		// encrypted password, concatenated in that order.
		String sign=ToastUtil.encryption(phone+"SIGN_SALT"+ToastUtil.encryption(password));
		params.put("sign", sign);
		action.request(RegisterActivity.this, ConstantValue.BASE_URL+ConstantValue.GET_LOGIN, params, new ActionResult() {
			@Override
			public void onsuccess(String result) {
				RegisterRes res=GsonUtils.parse(result, RegisterRes.class);
				String state=res.getStatusCode();
				if("0".equals(state)){
					// On status "0", the token and user id are read from the data part of the
					// reply, the phone is saved Base64-encoded and the password is saved in its
					// encrypted form.
					UserInfo.isLogin = true;
					UserInfo.Token=GsonUtils.parseData(result, RegisterRes.class).getToken();
					UserInfo.UserId=GsonUtils.parseData(result, RegisterRes.class).getUserId();
					SPUtils.setString(RegisterActivity.this, "phone", ToastUtil.encryptBASE64(phone));
					SPUtils.setString(RegisterActivity.this, "password", ToastUtil.encryption(password));
					// Request code 1 matches onActivityResult; result 2 is set now as well, so the
					// caller receives 2 whenever this activity finishes from here on.
					startActivityForResult(new Intent(RegisterActivity.this, OpenAccountActivity.class),1);
					setResult(2);
				}else{
					ToastUtil.makeText(getApplicationContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
				}
				ToastUtil.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 开户页返回后关闭注册界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 returning result 2 closes this screen and passes result 2 on; any other
		// return leaves registration open.
		if(requestCode==1&&resultCode==2){
			setResult(2);
			finish();
		}
	}
}
