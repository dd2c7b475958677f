/*
 * Unlocks the app with the saved gesture pattern. Each drawing goes to
 * LockPatternUtils.checkPattern: a result of 1 closes the screen and stores isCheck as false, and
 * any other result shows the remaining count and decrements it. Both text links clear HAS_KEY and
 * open LoginActivity with type "overdue". Running out of tries also opens LoginActivity.
 */
package galnobex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belmenex.R;

import java.util.List;

import galnobex.LockPatternView.Cell;
import galnobex.LockPatternView.OnPatternListener;
import register.LoginActivity;
import tools.UserInfo;

public class GuestureInAct extends Activity {
	private LockPatternUtils lockPatternUtils;
	private LockPatternView lockPatternView;
	/**
	 * Remaining tries shown to the user; the value is printed before it is decremented, and the
	 * screen gives up when it reaches -1.
	 */
	private int count=4;
	private TextView tv_phone,tv_forgot,tv_errormsg,tv_login;
	private Editor editor;
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guesture_in);
		lockPatternView=(LockPatternView)findViewById(R.id.lpv1);
		tv_phone=(TextView)findViewById(R.id.guesture_tv_phone);
		preferences=getSharedPreferences("ZZR",MODE_PRIVATE);
		editor=preferences.edit();
		tv_forgot=(TextView)findViewById(R.id.forgot_guesture);
		tv_errormsg=(TextView)findViewById(R.id.guesture_tv_errormsg);
		tv_login=(TextView)findViewById(R.id.other_login);
		lockPatternUtils=new LockPatternUtils(this);
		// count still holds its initial 4 at this point, so the unlock prompt is shown each time
		// the screen is created.
		if (count==4) {
			tv_errormsg.setText("请输入您的手势密码解锁");
		}
		tv_forgot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This handler and the other-login handler below run the same three steps: clear
				// HAS_KEY, open LoginActivity with type overdue, and close the screen.
				editor.putBoolean(UserInfo.HAS_KEY, false);
				editor.commit();
				Intent intent = new Intent(GuestureInAct.this, LoginActivity.class);
				intent.putExtra("type", "overdue");
				startActivity(intent);
				finish();
			}
		});
		tv_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putBoolean(UserInfo.HAS_KEY, false);
				editor.commit();
				Intent intent = new Intent(GuestureInAct.this, LoginActivity.class);
				intent.putExtra("type", "overdue");
				startActivity(intent);
				finish();
			}
		});
		lockPatternView.setOnPatternListener(new OnPatternListener() {
			
			@Override
			public void onPatternStart() {
				
			
			}
			
			@Override
			public void onPatternDetected(List<Cell> pattern) {
				int detected = lockPatternUtils.checkPattern(pattern);
				if(detected==1){
					GuestureInAct.this.finish();
					count=4;
					editor.putBoolean("isCheck", false);//表示你已经用手势解开一次锁屏密码
					editor.commit();
				}else if(detected==0){
					tv_errormsg.setText("密码错误,还有"+count+"次机会");
					count-=1;
					lockPatternView.clearPattern();
				}else{
					lockPatternView.clearPattern();
					tv_errormsg.setText("密码错误,还有"+count+"次机会");
					count-=1;
				}if(count==-1){
					startActivity(new Intent(GuestureInAct.this, LoginActivity.class));
					GuestureInAct.this.finish();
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
	@Override
	protected void onResume() {
		super.onResume();
	}
}
