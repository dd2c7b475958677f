/*
 * Detects repeated taps inside a 2000 ms window using static state shared by both methods, so
 * every caller in the process shares one record of the last accepted tap.
 */
package tools;

import android.view.View;

public class ButtonFastClick {
	    private static View btnOld = null;  
	 
	    private static long lastClickTime = 0L;  
	 
	    private static long timeout = 2000L;  
	 
	    public static boolean isFastDoubleClick() {  
	        long time = System.currentTimeMillis();  
	        long timeD = time - lastClickTime;  
	        // Only a tap that is not fast updates lastClickTime, so with taps at 1000 and 2500 ms
	        // the second returns true and the window still runs from 1000.
	        if (0L < timeD && timeD < timeout) {  
	            return true;  
	        }  
	        lastClickTime = time;  
	        return false;  
	    }  
	 
	    /** 
	     * 判断按钮是否快速点击两次 
	     * <p> 
	     * 2000毫秒内,同一按钮的两次点击 
	     * 此方法必须放置在按钮事件的内部 
	     * btn 点击按钮 
	     */  
	    public static boolean isFastDoubleClick(View btn) {  
	        boolean flag = false;  
	        long time = System.currentTimeMillis();  
	        long timeD = time - lastClickTime;  
	        // A tap on a different view never counts as fast and restarts the window for that
	        // view.
	        if (btn != null && !btn.equals(btnOld)) {  
	            btnOld = btn;  
	            lastClickTime = time;  
	            return flag;  
	        }  
	        if (0L < timeD && timeD < timeout) {  
	            flag = true;  
	        }  
	        btnOld = btn;  
	        lastClickTime = time;  
	        return flag;  
	    } 
}
