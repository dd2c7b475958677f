package galnobex;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import galnobex.LockPatternView.Cell;
import tools.SPUtils;
import tools.UserInfo;

/**
 * Keeps the gesture pattern under UserInfo.LOCK_KEY as a string of digits, one a cell: row*3+column.
 */
public class LockPatternUtils {
	private Context context;

	public LockPatternUtils(Context context) {
		this.context = context;
	}

	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	public static List<Cell> stringToPattern(String string) {
		List<Cell> pattern = new ArrayList<Cell>();
		for (int i = 0; i < string.length(); i++) {
			int n = string.charAt(i) - '0';
			pattern.add(Cell.of(n / 3, n % 3));
		}
		return pattern;
	}

	/** Saves the pattern; null clears it. */
	public void saveLockPattern(List<Cell> pattern) {
		SPUtils.setString(context, UserInfo.LOCK_KEY, pattern == null ? null : patternToString(pattern));
	}

	/** 1 when the pattern is the saved one, 0 when it is not, -1 when none is saved. */
	public int checkPattern(List<Cell> pattern) {
		String saved = SPUtils.getString(context, UserInfo.LOCK_KEY, null);
		if (saved == null) {
			return -1;
		}
		return saved.equals(patternToString(pattern)) ? 1 : 0;
	}

	public void clearLock() {
		saveLockPattern(null);
	}
}
