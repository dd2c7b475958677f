/*
 * Records a new unlock pattern by asking for it twice and saves it only when both drawings match.
 * The activity is its own pattern listener. onPatternDetected keeps the first drawing of 4 or more
 * cells in choosePattern and moves to step 2, then compares the second drawing with it and moves
 * to step 3. updateView acts on the step: step 3 either saves the pattern, resets the attempt
 * count and finishes, or marks a mismatch and drops back to step 1, which discards the first
 * drawing. Back finishes, or for the "openAccount" and "login" types runs a press-twice exit that
 * also clears the saved pattern.
 */
package galnobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

@SuppressLint("InflateParams")
public class LockSetupAct extends Activity implements OnPatternListener, OnClickListener {
	private Context context = this;
	private ImageView iv_return;
	private TextView tv_barname;
	private TextView tv_hint;
	private TextView tv_again;
	private LockPatternView lockPatternView;
	private LinearLayout ll_small;
	private Toast toast;
	// Current step for layout
	private int step;
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	private static final int STEP_3 = 3;
	/**
	 * Caller's intent extra; it decides the back-key behaviour and whether home opens after
	 * saving.
	 */
	private String type;
	private ImageView[] pointers = new ImageView[9];
	private List<Cell> choosePattern = new ArrayList<Cell>();
	/**
	 * confirm holds the result of the last comparison. wrong makes step 1 show the mismatch hint.
	 */
	private boolean confirm = false, wrong = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lock_setup);
		type=getIntent().getStringExtra("type");
		// Must precede initView, whose updateView call reaches changeSmall and dereferences every
		// pointer.
		smallView();
		initView();
		initToast();
	}

	private void initView() {
		tv_hint = (TextView) findViewById(R.id.lock_setup_hint);
		tv_again = (TextView) findViewById(R.id.lock_setup_again);
		tv_again.setVisibility(View.GONE);
		tv_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to step 1, which discards the first drawing.
				step = STEP_1;
				updateView();
			}
		});
		lockPatternView = (LockPatternView) findViewById(R.id.lock_setup_pattern);
		lockPatternView.setOnPatternListener(this);
		lockPatternView.setLineColor(getResources().getColor(R.color.lock_green));
		step = STEP_1;
		updateView();
	}

	// Process the view according to step
	private void updateView() {
		switch (step) {
		case STEP_1:
			// Emptying choosePattern is what makes onPatternDetected treat the next drawing as a
			// first one.
			choosePattern.clear();
			confirm = false;
			// wrong is set only in step 3 and this branch doesn't reset it, so once set, every
			// later return to step 1 shows the mismatch text.
			if (wrong) {
				tv_hint.setText("密码不一致,请重新设置");
				tv_hint.setTextColor(getResources().getColor(R.color.colorAccent));
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shank);
				tv_hint.startAnimation(shake);
			} else {
				tv_hint.setText("请滑动设置新密码");
				tv_hint.setTextColor(getResources().getColor(R.color.colorBlack));
				wrong = false;
			}
			tv_again.setVisibility(View.GONE);
			changeSmall();
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			tv_hint.setText("请再次输入确认密码");
			tv_hint.setTextColor(getResources().getColor(R.color.colorBlack));
			tv_again.setVisibility(View.GONE);
			changeSmall();
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_3:
			if (confirm) {
				// Stored via patternToString; LockAct reads it back with stringToPattern and
				// compares it with what the user draws.
				SPUtils.setString(context, UserInfo.LOCK_KEY, LockPatternUtils.patternToString(choosePattern));
				SPUtils.setBoolean(context, UserInfo.HAS_KEY, true);//有密码
				SPUtils.setBoolean(context, UserInfo.SH_TOP, true);
				SPUtils.setInt(context, "TIMES", 5);
				toast.show();
				// Result code 3 is returned to an activity that started this one for a result.
				setResult(3);
				// After a "splash" start nothing is underneath, so the home screen is opened
				// explicitly.
				if("splash".equals(type)){
					startActivity(new Intent(context, HomeActivity.class));
				}
				finish();
				break;
			}
			// Mismatch: mark it and recurse into step 1, which clears the first drawing and shows
			// the mismatch hint.
			wrong = true;
			tv_again.setVisibility(View.GONE);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			step = STEP_1;
			updateView();
			break;
		}
	}

	private void initToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_gesture_finish, null);
		TextView v = (TextView) layout.findViewById(R.id.toast_tv);
		v.setText(R.string.lockpattern_recording_incorrect_finish);
		v.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.toast_gesture_finish_ture),
				null, null, null);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	private void smallView() {
		ll_small = (LinearLayout) findViewById(R.id.lock_setup_small);
		for (int i = 0; i < 3; i++) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 3; j++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.CENTER);
				imageView.setPadding(4, 4, 4, 4);
				imageView.setImageDrawable(getResources().getDrawable(R.mipmap.lock_small_default));
				ll.addView(imageView);
				pointers[i * 3 + j] = imageView;
			}
			ll_small.addView(ll);
		}
	}

	private void changeSmall() {
		// Reset every dot, then highlight the cells of choosePattern; after step 1 clears it, all
		// dots end up plain.
		for (int i = 0; i < pointers.length; i++) {
			pointers[i].setImageDrawable(getResources().getDrawable(R.mipmap.lock_small_default));
		}
		for (Cell cell : choosePattern) {
			pointers[cell.getRow() * 3 + cell.getColumn()].setImageDrawable(getResources().getDrawable(
					R.mipmap.gesture_blue));
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// Short drawings are refused without changing the step, in either round.
		if (pattern.size() < 4) {
			tv_hint.setText(getResources().getString(R.string.lockpattern_recording_incorrect_too_short));
			tv_hint.setTextColor(getResources().getColor(R.color.colorAccent));
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shank);
			tv_hint.startAnimation(shake);
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			lockPatternView.clearPattern();
		} else {
			// An empty choosePattern means this is the first drawing.
			if (choosePattern.size() == 0) {
				choosePattern = new ArrayList<Cell>(pattern);
				step = STEP_2;
				updateView();
			} else {// Confirm input
				// List.equals compares element by element in order, so the same cells drawn in
				// another order don't match.
				if (choosePattern.equals(pattern)) {
					confirm = true;
				} else {
					confirm = false;
				}
				step = STEP_3;
				updateView();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Only these types get the press-twice exit; any other type, or none, just closes
				// the screen.
				if("openAccount".equals(type)||"login".equals(type)){
					exit();
				}else{
					finish();
				}
				flag=false;
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	// 退出程序
	private static Boolean isExit = false;
	/**
	 * Like LockAct.exit, but the second press also clears HAS_KEY and LOCK_KEY, so leaving
	 * mid-setup keeps no pattern. isExit is static and separate from LockAct's.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			ToastUtil.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SPUtils.setBoolean(context, UserInfo.HAS_KEY, false);
			SPUtils.setString(context, UserInfo.LOCK_KEY, null);
			ZZRActivity.closeApp();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	/**
	 * Clears isExit when the 2000 ms message arrives, ending the press-again window.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

}
