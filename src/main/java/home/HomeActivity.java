/*
 * Hosts three fragments from the layout (main, invest, my account) and switches between them by
 * hiding all three in one transaction and showing the chosen one, while recoloring the tab icons
 * and labels. Each switch stores the chosen index in UserInfo.IntFraHome and sets
 * UserInfo.BooleanFraHome to whether that tab was already the selected one. onNewIntent can switch
 * tabs when the activity receives a "type" extra. The back key must be pressed twice within two
 * seconds to quit, tracked by the static isExit flag that a delayed Handler message clears.
 */
package home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmenex.R;

import tools.ToastUtil;
import tools.UserInfo;

/**
 *
 *	首页Activity
 *
 */
public class HomeActivity extends ZZRActivity {

	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	/**
	 * Index 0 is main, 1 invest, 2 my account; the same indices are stored in UserInfo.IntFraHome.
	 */
	private Fragment[] mFragment;
	private LinearLayout llMain;
	private LinearLayout llInvest;
	private LinearLayout llMyAccount;
	private ImageView ivMain;
	private ImageView ivInvest;
	private ImageView ivMyAccount;
	private TextView tvMain;
	private TextView tvInvest;
	private TextView tvMyAccount;
	/**
	 * Static, so shared by every instance of this activity; true only during the two seconds after
	 * a first back press.
	 */
	private static  Boolean isExit = false;

	/**
	 * Receives the delayed message posted by exit() and clears the flag, so a later back press
	 * only warns again.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		mFragment = new Fragment[3];
		mFragmentManager = getSupportFragmentManager();

		// The array relies on all three fragment ids being present in the inflated layout.
		mFragment[0] = mFragmentManager.findFragmentById(R.id.fragment_main);
		mFragment[1] = mFragmentManager.findFragmentById(R.id.fragment_invest);
		mFragment[2] = mFragmentManager.findFragmentById(R.id.fragment_my_account);

		// 默认显示首页
		mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragment[0])
				.hide(mFragment[1]).hide(mFragment[2]);

		// Hiding all three before showing one leaves exactly one visible whatever was shown
		// before, and the change is committed as a single transaction.
		mFragmentTransaction.show(mFragment[0]).commit();
		// The comparison must run before IntFraHome is overwritten: if it was already 0,
		// BooleanFraHome becomes true, otherwise false.
		UserInfo.BooleanFraHome = UserInfo.IntFraHome == 0;
		UserInfo.IntFraHome = 0;

		// onNewIntent and the click handlers use the indicator view fields assigned here.
		setFragmentIndicator();
	}

	public void setFragmentIndicator() {
		llMain = (LinearLayout) findViewById(R.id.ll_fragment_main);
		llInvest = (LinearLayout) findViewById(R.id.ll_fragment_invest);
		llMyAccount = (LinearLayout) findViewById(R.id.ll_fragment_my_account);
		ivMain = (ImageView) findViewById(R.id.iv_fragment_main);
		ivInvest = (ImageView) findViewById(R.id.iv_fragment_invest);
		ivMyAccount = (ImageView) findViewById(R.id.iv_fragment_my_account);
		tvMain =  (TextView) findViewById(R.id.tv_fragment_main);
		tvInvest = (TextView) findViewById(R.id.tv_fragment_invest);
		tvMyAccount = (TextView) findViewById(R.id.tv_fragment_my_account);

		// Each of the three listeners repeats the same steps for its own index: hide all, give the
		// chosen tab its "_c" icon and green label, reset the other two to the plain icon and gray
		// label, show, then update UserInfo.
		llMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragment[0])
						.hide(mFragment[1]).hide(mFragment[2]);
				ivMyAccount.setBackgroundResource(R.mipmap.myaccount);
				ivInvest.setBackgroundResource(R.mipmap.invest);
				ivMain.setBackgroundResource(R.mipmap.main_c);
				tvMain.setTextColor(getResources().getColor(R.color.zzr_green));
				tvInvest.setTextColor(getResources().getColor(R.color.text_gray));
				tvMyAccount.setTextColor(getResources().getColor(R.color.text_gray));
				mFragmentTransaction.show(mFragment[0]).commit();
				// Clicking the tab that is already selected gives true: IntFraHome 0 then main
				// gives true, while coming from 2 gives false.
				UserInfo.BooleanFraHome = UserInfo.IntFraHome == 0;
				UserInfo.IntFraHome = 0;
			}
		});

		llInvest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragment[0])
						.hide(mFragment[1]).hide(mFragment[2]);
				ivMyAccount.setBackgroundResource(R.mipmap.myaccount);
				ivMain.setBackgroundResource(R.mipmap.main);
				ivInvest.setBackgroundResource(R.mipmap.invest_c);
				tvMain.setTextColor(getResources().getColor(R.color.text_gray));
				tvInvest.setTextColor(getResources().getColor(R.color.zzr_green));
				tvMyAccount.setTextColor(getResources().getColor(R.color.text_gray));
				mFragmentTransaction.show(mFragment[1]).commit();
				UserInfo.BooleanFraHome = UserInfo.IntFraHome == 1;
				UserInfo.IntFraHome = 1;
			}
		});

		llMyAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragment[0])
						.hide(mFragment[1]).hide(mFragment[2]);
				ivMain.setBackgroundResource(R.mipmap.main);
				ivInvest.setBackgroundResource(R.mipmap.invest);
				ivMyAccount.setBackgroundResource(R.mipmap.myaccount_c);
				tvMain.setTextColor(getResources().getColor(R.color.text_gray));
				tvInvest.setTextColor(getResources().getColor(R.color.text_gray));
				tvMyAccount.setTextColor(getResources().getColor(R.color.zzr_green));
				mFragmentTransaction.show(mFragment[2]).commit();
				UserInfo.BooleanFraHome = UserInfo.IntFraHome == 2;
				UserInfo.IntFraHome = 2;
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String type = intent.getStringExtra("type");
		// "redpack" selects the invest tab (index 1) with the same steps as its click listener.
		if ("redpack".equals(type)) {
			mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragment[0])
					.hide(mFragment[1]).hide(mFragment[2]);
			ivMyAccount.setBackgroundResource(R.mipmap.myaccount);
			ivMain.setBackgroundResource(R.mipmap.main);
			ivInvest.setBackgroundResource(R.mipmap.invest_c);
			tvMain.setTextColor(getResources().getColor(R.color.text_gray));
			tvInvest.setTextColor(getResources().getColor(R.color.zzr_green));
			tvMyAccount.setTextColor(getResources().getColor(R.color.text_gray));
			mFragmentTransaction.show(mFragment[1]).commit();
			UserInfo.BooleanFraHome = UserInfo.IntFraHome == 1;
			UserInfo.IntFraHome = 1;
		}
		// "setpassword" selects the my account tab (index 2); a missing or other type leaves the
		// current tab as it is.
		if ("setpassword".equals(type)) {
			mFragmentTransaction = mFragmentManager.beginTransaction().hide(mFragment[0])
					.hide(mFragment[1]).hide(mFragment[2]);
			ivMain.setBackgroundResource(R.mipmap.main);
			ivInvest.setBackgroundResource(R.mipmap.invest);
			ivMyAccount.setBackgroundResource(R.mipmap.myaccount_c);
			tvMain.setTextColor(getResources().getColor(R.color.text_gray));
			tvInvest.setTextColor(getResources().getColor(R.color.text_gray));
			tvMyAccount.setTextColor(getResources().getColor(R.color.zzr_green));
			mFragmentTransaction.show(mFragment[2]).commit();
			UserInfo.BooleanFraHome = UserInfo.IntFraHome == 2;
			UserInfo.IntFraHome = 2;
		}
	}


	// 捕获返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截BACK按钮
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Skipping super for the back key keeps the default back handling from finishing the
			// activity, leaving the decision to exit().
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				exit();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// The first press sets the flag, shows a toast and schedules the reset 2000 ms later;
		// presses at 0 s and 1.5 s quit, while presses at 0 s and 2.5 s only warn twice.
		if (!isExit) {
			isExit = true;
			ToastUtil.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(0, 2000);
		}else{
			// These calls run before the process is killed, since nothing after killProcess
			// executes.
			closeApp();
			finish();
			// 结束进程之前，把所有应用程序的Activity都强制关闭，按双击返回时，关闭所有页面
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
