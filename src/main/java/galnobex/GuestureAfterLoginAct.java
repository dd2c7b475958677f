/*
 * Sets up a gesture lock pattern, with a type extra read from the launching intent. The first
 * drawing is saved at once through LockPatternUtils, and the second is checked against that saved
 * pattern. A match sets HAS_KEY in the "ZZR" preferences and closes the screen; a mismatch clears
 * the stored lock and starts over. The boolean flag tells which of the two drawings is expected,
 * and the back key is intercepted and handled according to type.
 */
package galnobex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmenex.R;

import java.util.List;

import galnobex.LockPatternView.Cell;
import galnobex.LockPatternView.OnPatternListener;
import tools.UserInfo;

public class GuestureAfterLoginAct extends Activity {
	private LockPatternUtils patternUtils;
	private LockPatternView lpv;
	private Toast toast;
	private TextView tv_info;
	/**
	 * True when the next drawing is the first one to save, false when it is the confirmation.
	 */
	private boolean flag=true;
	private SharedPreferences preferences;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_after_login);
		 preferences = getSharedPreferences("ZZR",MODE_PRIVATE);
		patternUtils=new LockPatternUtils(this);
		lpv=(LockPatternView)findViewById(R.id.lpv2);
		tv_info=(TextView)findViewById(R.id.tv_afterlogin);
		type=getIntent().getStringExtra("type");//接收传过来的关于保存手势密码的确认信息
		initToast();
		lpv.setOnPatternListener(new OnPatternListener() {
			
			@Override
			public void onPatternStart() {
				
				
				
			}
			
			@Override
			public void onPatternDetected(List<Cell> pattern) {
				
				if(flag){
					// The first drawing is written to storage before it is confirmed, which is why
					// the mismatch branch has to call clearLock.
					patternUtils.saveLockPattern(pattern);
					lpv.clearPattern();
					tv_info.setText("请确认您刚才输入的手势密码");
					flag=false;
				}else{
					int check=patternUtils.checkPattern(pattern);
					// Reset before the result is judged, so after either outcome the next drawing
					// is treated as a new first drawing.
					flag=true;
					if(check==1){
						SharedPreferences.Editor editor=preferences.edit();
						editor.putBoolean(UserInfo.HAS_KEY, true);
						editor.commit();
						// Here the toast shows the toast_gesture_finish layout as it was inflated,
						// because no text is set on it.
						toast.show();
						finish();
					}else{
						patternUtils.clearLock();
						tv_info.setText("请绘制您的手势密码");
						lpv.clearPattern();
						Toast.makeText(GuestureAfterLoginAct.this, "两次手势密码不一致，请重新绘制", Toast.LENGTH_SHORT).show();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// For the "open" type, back clears the saved pattern and closes; for any other type it
			// only clears HAS_KEY and stays open, because true is returned.
			if ("open".equals(type)) {
				patternUtils.saveLockPattern(null);
				finish();
			}else {
				SharedPreferences.Editor e = preferences.edit(); 
				e.putBoolean(UserInfo.HAS_KEY, false);
				e.commit();//如果选择后悔，不设置手势密码（不能一直返回）
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 *  初始化
	 */
	private void initToast() {
		
		//获取LayoutInflater对象
		LayoutInflater layoutInflater = getLayoutInflater();
		View toastLayout = layoutInflater.inflate(R.layout.toast_gesture_finish, null);
		
		//新建toast对象
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastLayout);//设置为自定义的布局
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	
}
