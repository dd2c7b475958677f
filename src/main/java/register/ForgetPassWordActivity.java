/*
 * Runs the password-reset screen: the user enters a phone number, requests a verification code,
 * then types the code and a new password twice. The code request and the reset request both go
 * through Action.request with RequestParams, and each reply is parsed into RegisterRes and judged
 * by its status code. The sign and userId returned by a successful code request are kept in fields
 * and sent with the later reset, so the code must be requested first for those two values to be
 * set. Each failed check or rejected reply ends with its message shown as a short toast.
 */
package register;

import actions.Action;
import actions.ActionResult;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.RegisterRes;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.belmenex.R;

import home.ZZRActivity;

import http.RequestParams;

import tools.Countdown;
import tools.GsonUtils;
import tools.ToastUtil;

public class ForgetPassWordActivity extends ZZRActivity implements View.OnClickListener {
	private ImageView act_iv_left;
	private TextView act_tv_register;
	private EditText forgetpwd_et_phone;
	private EditText forgetpwd_et_auth_code;
	private TextView forgetpwd_tv_auth_code;
	private EditText forgetpwd_et_password;
	private EditText  forgetpwd_et_againpassword;
	private TextView forgetpwd_btn_submit;
	private ImageView act_iv_register;
	private RelativeLayout act_ll_background_left;
	private TextView act_tv_title;
	/**
	 * Trimmed copies of the form fields; submit() and the code-button click refresh them before
	 * each request reads them.
	 */
	private String phone,code,password,againpassword;
	/**
	 * Set only when the code request returns status "8". They stay null until then, and a repeated
	 * code request overwrites them with the newest reply's values.
	 */
	private String sign,userId;
	/**
	 * App Indexing API client.
	 */
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * Looks up the views and wires clicks for the code button, the submit button and the left
	 * header area. That area is made visible here so it works as a back control.
	 */
	private void initView() {
		act_iv_left=(ImageView)findViewById(R.id.act_iv_left);

		act_tv_register=(TextView)findViewById(R.id.act_tv_register);
		forgetpwd_et_phone=(EditText)findViewById(R.id.forgetpwd_et_phone);
		forgetpwd_et_auth_code=(EditText)findViewById(R.id.forgetpwd_et_auth_code);
		forgetpwd_tv_auth_code=(TextView)findViewById(R.id.forgetpwd_tv_auth_code);
		forgetpwd_tv_auth_code.setOnClickListener(this);
		forgetpwd_et_password=(EditText)findViewById(R.id.forgetpwd_et_password);
		forgetpwd_et_againpassword=(EditText)findViewById(R.id.forgetpwd_et_againpassword);
		forgetpwd_btn_submit=(TextView)findViewById(R.id.forgetpwd_btn_submit);
		forgetpwd_btn_submit.setOnClickListener(this);
		act_ll_background_left=(RelativeLayout)findViewById(R.id.act_ll_background_left);
		act_ll_background_left.setOnClickListener(this);
		act_ll_background_left.setVisibility(View.VISIBLE);
		act_tv_title=(TextView)findViewById(R.id.act_tv_title);
		act_tv_title.setText("忘记密码");


	}

	@Override
	public void onClick(View v) {
		// Three views share this listener, and the view id picks the action.
		switch (v.getId()) {
			case R.id.forgetpwd_btn_submit:
				submit();
				break;
			case R.id.act_ll_background_left:
				finish();
				break;

			case R.id.forgetpwd_tv_auth_code:
				// The phone is checked exactly as in submit() before a code is requested, so no
				// request is sent for an empty or malformed number.
				phone=forgetpwd_et_phone.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					ToastUtil.makeText(ForgetPassWordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!ToastUtil.checkMobile(phone)){
					ToastUtil.makeText(ForgetPassWordActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
					return;
				} else {
					gainAuthCodeAction();//请求获取验证码
				}
				break;
			default:
				break;
		}
	}

	private void submit() {
		// validate
		//注意此处判断顺序，从前到后！！！
		phone=forgetpwd_et_phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone))
		{
			ToastUtil.makeText(ForgetPassWordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!ToastUtil.checkMobile(phone))
		{
			ToastUtil.makeText(ForgetPassWordActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each check returns at its first failure, so the user sees one toast naming the earliest
		// problem field.
		code=forgetpwd_et_auth_code.getText().toString().trim();
		if(TextUtils.isEmpty(code))
		{
			ToastUtil.makeText(ForgetPassWordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		password=forgetpwd_et_password.getText().toString().trim();
		if(TextUtils.isEmpty(password))
		{
			ToastUtil.makeText(ForgetPassWordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		// Accepts trimmed lengths 6 through 16: a 5-character password fails, a 16-character one
		// passes and a 17-character one fails.
		if(!(password.length()>5&&password.length()<=16))
		{
			ToastUtil.makeText(ForgetPassWordActivity.this, "密码有6-16位字符组成", Toast.LENGTH_SHORT).show();
			return;
		}
		againpassword = forgetpwd_et_againpassword.getText().toString().trim();
		if(TextUtils.isEmpty(againpassword))
		{
			ToastUtil.makeText(ForgetPassWordActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// This is reached only once both fields are non-empty and the first is in range, so a
		// match also puts the second in range.
		if(!password.equals(againpassword))
		{
			ToastUtil.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		submitUser();
	}

	//提交重置密码数据
	private void submitUser() {
		Action action=new Action();
		RequestParams requestParams=new RequestParams();
		requestParams.put("mobile",phone);
		requestParams.put("sign",sign);
		// Both password copies go through ToastUtil.encryption, so the parameters hold the
		// encrypted forms rather than the typed text.
		requestParams.put("newPass1",ToastUtil.encryption(password));
		requestParams.put("newPass2",ToastUtil.encryption(againpassword));
		requestParams.put("vCode",code);
		requestParams.put("userId",userId);
		action.request(this,
				"https://api.example/forgetPassword.do",
				requestParams, new ActionResult() {
					@Override
					public void onsuccess(String Content) {
						Log.i("SUBMIT",Content);
						RegisterRes unitRes = GsonUtils.parse(Content, RegisterRes.class);
						String message=unitRes.getMessage();
						String statusCode=unitRes.getStatusCode();
						// Status "6" is the only reply that closes the screen. The message is
						// still shown because the toast uses the application context rather than
						// the finishing activity.
						if("6".equals(statusCode)){
							finish();
							ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}else{

							ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	//请求发送验证码
	private void gainAuthCodeAction() {
		Action action=new Action();
		RequestParams requestParams=new RequestParams();
		requestParams.put("mobile", phone);
		requestParams.put("sendType", "1");
		requestParams.put("authenType", "4");
		action.request(this,
				"https://api.example/sendVerifyCode30MinutesSameByFP.do",
				requestParams, new ActionResult() {
					@Override
					public void onsuccess(String result) {
						RegisterRes unitRes = GsonUtils.parse(result, RegisterRes.class);
						String message=unitRes.getMessage();
						String statusCode=unitRes.getStatusCode();
						Log.i("register_code",statusCode);
						if("8".equals(statusCode))//验证码已发送成功
						{
							// The data section is parsed twice, once for sign and once for userId,
							// and both values feed the later reset request.
							sign=GsonUtils.parseData(result,RegisterRes.class).getSign();
							userId=GsonUtils.parseData(result,RegisterRes.class).getUserId();
							// Starts a Countdown bound to the code button with 60L and "S", and
							// does so only after a status "8" reply.
							new Countdown(getApplicationContext(), forgetpwd_tv_auth_code,60L, "S",false);
							ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

						}else{
							ToastUtil.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
