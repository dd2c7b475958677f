/*
 * Checks a drawn unlock pattern against the one saved in preferences and decides where the user
 * goes next. onCreate loads the saved pattern and the attempts-left count, builds a 3×3 preview
 * grid, and hands the checking to an OnPatternListener on LockPatternView. A match resets the
 * count to 5 and then opens the setup screen, just closes, or opens the home screen, depending on
 * the "setting" intent extra. Each miss lowers the stored count; at zero the session, saved
 * credentials and pattern are wiped and the login screen opens. The two links reach the same wipe
 * through a confirmation dialog, and the back key closes the screen or runs a press-twice exit.
 */
package galnobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmenex.R;

import galnobex.LockPatternView.Cell;
import galnobex.LockPatternView.DisplayMode;
import galnobex.LockPatternView.OnPatternListener;

import home.HomeActivity;
import home.ZZRActivity;

import java.util.ArrayList;
import java.util.List;

import register.LoginActivity;

import tools.GetDialog;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

@SuppressLint( { "HandlerLeak", "ShowToast" })
public class LockAct extends Activity {

	// Initializers run after the Activity constructor, so this Context is valid; it is used for
	// SPUtils access and for building Intents.
	private Context context = this;
	private LockPatternView lockPatternView;

	private String patternString;
	private List<Cell> lockPattern;
	private LinearLayout ll_small;

	private TextView tv_forgot;
	private TextView tv_user;
	private TextView tv_msg;
	private TextView fanhui;

	// Dialog text, set by whichever link was tapped just before initDialog reads it.
	private String tag;
	// Attempts left, read from the "TIMES" preference (default 5) and written back on every change
	// so the count survives a restart.
	private int times;
	private Dialog pwdDialog = null;
	private Dialog progressDialog = null;
	// Preview grid images indexed row*3+column, filled by smallView.
	private ImageView[] pointers = new ImageView[9];
	// Last drawn pattern, read by changeSmall to highlight the preview.
	private List<Cell> choosePattern = new ArrayList<Cell>();
	private int use = 0;
	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();
    private String set = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lock);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Read before initView, because initView picks the hint text from it.
		set=getIntent().getStringExtra("setting");
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		fanhui = (TextView) findViewById(R.id.fanhui);
		dia = new GetDialog();
		// 密码
		patternString = SPUtils.getString(context, UserInfo.LOCK_KEY, null);
		// With nothing saved, lockPattern stays null; List.equals(null) is false, so every drawing
		// of 4 or more cells counts as a miss.
		if (patternString != null) {
			lockPattern = LockPatternUtils.stringToPattern(patternString);
		}
		times = SPUtils.getInt(context, "TIMES", 5);
		// Must run before any changeSmall call, which dereferences every entry of pointers.
		smallView();
		initToast();
		initView();
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setMargin(50);
		lockPatternView.setLineColor(getResources().getColor(R.color.lock_green));
		lockPatternView.setOnPatternListener(new OnPatternListener() {

			@Override
			public void onPatternStart() {

			}

			@Override
			public void onPatternDetected(List<Cell> pattern) {
				// Copied into a new list so the preview keeps this attempt even if the view later
				// changes the list it passed in.
				choosePattern = new ArrayList<Cell>(pattern);
				boolean flag = pattern.equals(lockPattern);
				// Drawings under 4 cells are rejected without using up an attempt.
				if (pattern.size() < 4) {
					tv_msg.setText(getResources().getString(R.string.lockpattern_recording_incorrect_too_short));
					tv_msg.setTextColor(getResources().getColor(R.color.colorAccent));
					Animation shake = AnimationUtils.loadAnimation(LockAct.this, R.anim.shank);
					tv_msg.startAnimation(shake);
					lockPatternView.setDisplayMode(DisplayMode.Wrong);
					lockPatternView.clearPattern();
				} else {
					lockPatternView.clearPattern();
					if (flag) {
						SPUtils.setBoolean(context, UserInfo.SH_TOP, true);
						SPUtils.setBoolean(context, UserInfo.HAS_KEY, true);
						// A correct drawing restores the full 5 attempts.
						SPUtils.setInt(context, "TIMES", 5);
						changeSmall();
						// "setting" leads on to choosing a new pattern, "time" just returns to the
						// caller, and any other value, including no extra, opens the home screen.
						if("setting".equals(set)){
							startActivity(new Intent(LockAct.this, LockSetupAct.class));
							finish();
						}else if("time".equals(set)){
							finish();
						}else{
							Intent intent = new Intent(LockAct.this, HomeActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						changeSmall();
						// For example, from 5 the count drops to 4 and the message reports 4
						// chances; the fifth miss in a row brings it to 0. A stored value already
						// at 0 drops below 0 and also lands in the lockout branch.
						times--;
						SPUtils.setInt(context, "TIMES", times);
						if (times > 0) {
							lockPatternView.setDisplayMode(DisplayMode.Wrong);
							lockPatternView.clearPattern();
							tv_msg.setText("密码错误还有" + times + "次机会");
							tv_msg.setTextColor(getResources().getColor(R.color.colorAccent));
							Animation shake = AnimationUtils.loadAnimation(LockAct.this, R.anim.shank);
							tv_msg.startAnimation(shake);
						} else {
							// Lockout clears the in-memory session and the saved phone, password
							// and pattern, so the next launch starts from login.
							SPUtils.setBoolean(context, UserInfo.HAS_KEY, false);
							SPUtils.setBoolean(context, UserInfo.SH_TOP, true);
							UserInfo.UserId = null;
							UserInfo.Token = null;
							UserInfo.isLogin = false;
							SPUtils.setString(context, "phone", null);
							SPUtils.setString(context, "password", null);
							SPUtils.setString(context, UserInfo.LOCK_KEY, null);
							Intent intent = new Intent(context, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}

			}

			@Override
			public void onPatternCleared() {

			}

			@Override
			public void onPatternCellAdded(List<Cell> pattern) {

			}

		});
	}

	private void initView() {
		tv_forgot = (TextView) findViewById(R.id.lock_forgot);
		tv_forgot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = getString(R.string.forget_login_pwd);
				initDialog();
			}
		});
		tv_user = (TextView) findViewById(R.id.other_tv_user);
		tv_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = "其他账户登录";
				initDialog();
			}
		});
		tv_msg = (TextView) findViewById(R.id.lock_tv_msg);
		// "setting" prompts for the current pattern before a new one is set.
		if("setting".equals(set)){
			tv_msg.setText("请输入原密码");
		}else{
			tv_msg.setText("请输入手势密码");
		}
	}

	// 忘记密码/其他账户登录
	private void initDialog() {
		// dia must already exist (created in onCreate) and tag must be set. Confirming dismisses
		// the dialog and performs the same wipe as the lockout branch before opening login.
		pwdDialog = dia.getHintDialog(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
				// 跳转到登录页面
				UserInfo.UserId = null;
				UserInfo.isLogin = false;
				UserInfo.Token = null;
				SPUtils.setString(context, UserInfo.LOCK_KEY, null);
				SPUtils.setBoolean(context, UserInfo.SH_TOP, true);
				SPUtils.setBoolean(context, UserInfo.HAS_KEY, false);
				SPUtils.setString(context, "phone", null);
				SPUtils.setString(context, "password", null);
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}, tag, true);
		pwdDialog.show();
	}

	private Toast toast;

	private void initToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_gesture_finish, null);
		TextView v = (TextView) layout.findViewById(R.id.toast_tv);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	private void smallView() {
		ll_small = (LinearLayout) findViewById(R.id.lock_setup_small1111);
		// Builds 3 horizontal rows of 3 images each.
		for (int i = 0; i < 3; i++) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 3; j++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.CENTER);
				imageView.setPadding(4, 4, 4, 4);
				imageView.setImageDrawable(getResources().getDrawable(R.mipmap.lock_small_default));
				ll.addView(imageView);
				// For example, i=2, j=1 stores pointer 7.
				pointers[i * 3 + j] = imageView;
			}
			ll_small.addView(ll);
		}
	}

	private void changeSmall() {
		// Reset every dot first, so dots from an earlier attempt don't stay lit.
		for (int i = 0; i < pointers.length; i++) {
			pointers[i].setImageDrawable(getResources().getDrawable(R.mipmap.lock_small_default));
		}
		for (Cell cell : choosePattern) {
			// Row 1, column 2 maps to pointer 5; this needs every cell's row and column to lie
			// between 0 and 2.
			pointers[cell.getRow() * 3 + cell.getColumn()].setImageDrawable(getResources().getDrawable(
					R.mipmap.gesture_blue));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Only the press of the back key is handled here. From "setting" it just closes; otherwise
		// exit() asks for a second press.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if("setting".equals(set)){
					finish();
				}else{
					exit();
				}
				flag=false;
				break;
			default:
				flag=super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	// 退出程序
	private static Boolean isExit = false;
	// The first call sets isExit and schedules a message in 2000 ms to clear it. A second call
	// inside that window closes the app's activities through ZZRActivity.closeApp, finishes, and
	// kills the process. isExit is static, so the window is shared by all LockAct instances.
	public void exit() {
		if (!isExit) {
			isExit = true;
			ToastUtil.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			ZZRActivity.closeApp();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	// Receives the delayed message from exit() and ends the press-again window.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};


	@Override
	protected void onStart() {
		super.onStart();
		Log.i("", "Lock弹出");
	}

	// Dismisses progressDialog when a message arrives, if it exists and is showing.
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private GetDialog dia;// 忘记密码—dia对象
}
