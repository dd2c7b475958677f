/*
 * Lets the user replace the gesture lock pattern. When the stored HAS_KEY flag is set, the current
 * pattern must first pass LockPatternUtils.checkPattern. The new pattern is then drawn twice: the
 * first drawing is kept as a string and compared with the second. The booleans check and paint
 * carry the current step from one listener call to the next, and the flag lives in the "ZZR"
 * preferences that the other gesture screens also use.
 */
package galnobex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmenex.R;

import java.util.List;

import galnobex.LockPatternView.Cell;
import galnobex.LockPatternView.OnPatternListener;
import tools.UserInfo;

public class ChangeGuesturePwdAct extends Activity {
	private Context context=this;
	private LockPatternUtils utils;
	private LockPatternView lpv;
	/**
	 * True while the old pattern still has to be verified; once it matches, this turns false and
	 * stays false.
	 */
	private boolean check=false;
	private TextView tv_msg;
	/**
	 * False while the first drawing of the new pattern is expected, true while its repeat is
	 * expected.
	 */
	private boolean paint=false;
	private String pwd;
	private Toast toast;
	private TextView toast_tv;
	public SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.act_change_guesture);
	preferences=getSharedPreferences("ZZR", Context.MODE_PRIVATE);
	tv_msg=(TextView)findViewById(R.id.change_guesture_msg);
	lpv=(LockPatternView)findViewById(R.id.lpv3);
	initToast();
	utils=new LockPatternUtils(this);
	// The HAS_KEY flag decides whether to verify first; when it is absent it reads as false and
	// the flow goes straight to setting a new pattern.
	check=preferences.getBoolean(UserInfo.HAS_KEY, false);		//是否有密码，如果有验证旧密码，没有则重新设置
	tv_msg.setText(check ? "请绘制您当前的手势密码" : "请绘制您新的手势密码");
	lpv.setOnPatternListener(new OnPatternListener() {
		
		@Override
		public void onPatternStart() {
		
		}
		
		@Override
		public void onPatternDetected(List<Cell> pattern) {
			if(check){
				int checkPattern=utils.checkPattern(pattern);//校验点密码是否正確
				// Only a result of 1 counts as a match; any other value keeps the user at the
				// verification step.
				if(checkPattern!=1){
					tv_msg.setText("手势密码错误，请重新绘制");
					lpv.clearPattern();
				}else{
					check=false;
					tv_msg.setText("请绘制您新的手势密码");
					lpv.clearPattern();
				}
			}else {
				if(!paint){
					pwd=utils.patternToString(pattern);
					paint=true;
					tv_msg.setText("请重复您的手势密码");
					lpv.clearPattern();
				}else{
					boolean eq=pwd.equals(utils.patternToString(pattern));
					if(eq){
						toast_tv.setText("手势密码已修改");
						toast.show();
						// The pattern is saved before HAS_KEY is committed, so the flag is only
						// set once a pattern exists.
						utils.saveLockPattern(pattern);
						SharedPreferences.Editor editor=preferences.edit();
						editor.putBoolean(UserInfo.HAS_KEY, true);
						editor.commit();
						finish();
						paint=false;
						check=false;
					}else{
						// On a mismatch only paint is reset, so the user redraws the first copy
						// without repeating the old-pattern check.
						paint=false;
						tv_msg.setText("两次绘制不一致，请重新绘制");
						lpv.clearPattern();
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
	private void initToast() {
		//获取LayoutInflater对象
		LayoutInflater layoutInflater=getLayoutInflater();
		View toastLayout=layoutInflater.inflate(R.layout.toast_gesture_finish, null);
		toast_tv=(TextView)toastLayout.findViewById(R.id.toast_tv);//是否有密码的提示信息
		//新建toast对象
		toast=new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastLayout);//设置为自定义的布局
		toast.setDuration(Toast.LENGTH_SHORT);
	}

}
