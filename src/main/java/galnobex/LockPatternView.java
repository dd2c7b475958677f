/*
 * Draws a 3x3 grid of dots and turns touch into an ordered list of cells. onTouchEvent feeds each
 * point to addHit, which uses hit to find a dot and add to append it, mark it in drawn and tell
 * the OnPatternListener. ACTION_DOWN clears any old pattern, moves add cells, and ACTION_UP
 * reports either the pattern or a clear. onDraw reads the same pattern, drawn, mode and last touch
 * point. All geometry comes from cellWidth and cellHeight, which split the view, less margin on
 * each side, into thirds.
 */
package galnobex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3x3 gesture grid: a pattern is drawn by touch over the dots, inside the view minus margin.
 */
public class LockPatternView extends View {

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	public static class Cell {
		/**
		 * All nine cells are built once, so Cell.of returns shared instances; row and column must
		 * be 0 to 2 or the array lookup throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			// Gives the same 0 to 8 digit that LockPatternUtils stores for the cell, e.g. row 2,
			// column 1 gives 7.
			return row * 3 + column;
		}
	}

	/**
	 * Cells in the order chosen; capacity 9 because a cell can be chosen at most once.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * drawn[row][column] mirrors membership in pattern, so addHit can reject repeats without
	 * searching the list.
	 */
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private OnPatternListener listener;
	private DisplayMode mode = DisplayMode.Correct;
	/**
	 * True from the first hit until the lift; while it holds, onDraw extends the line to the
	 * finger.
	 */
	private boolean inProgress;
	private int margin;
	private int lineColor = Color.rgb(0x2e, 0xa0, 0x4f);
	/**
	 * Last touch position, used by onDraw for the trailing segment.
	 */
	private float touchX, touchY;

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setMargin(int margin) {
		this.margin = margin;
		invalidate();
	}

	public void setLineColor(int color) {
		lineColor = color;
		invalidate();
	}

	public void setDisplayMode(DisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : drawn) {
			Arrays.fill(row, false);
		}
		// The mode is reset as well, so a red Wrong display ends with the next touch-down.
		mode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	public void enableInput() {
		setEnabled(true);
	}

	private float cellWidth() {
		return (getWidth() - 2 * margin) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - 2 * margin) / 3f;
	}

	private float centerX(int column) {
		return margin + cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return margin + cellHeight() * (row + 0.5f);
	}

	// The cell whose dot lies within 40% of the smaller cell side of (x, y), or null.
	private Cell hit(float x, float y) {
		// Math.floor rather than a plain cast, so a point just left of the margin gives -1 and is
		// rejected, not 0. Example: width 300 and margin 0 give 100px cells, and x=250 gives
		// column 2.
		int column = (int) Math.floor((x - margin) / cellWidth());
		int row = (int) Math.floor((y - margin) / cellHeight());
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		// With 100px cells r is 40, so a touch must land within 40px of the dot's center; the
		// corners of a cell hit nothing.
		float r = 0.4f * Math.min(cellWidth(), cellHeight());
		float dx = x - centerX(column), dy = y - centerY(row);
		return dx * dx + dy * dy <= r * r ? Cell.of(row, column) : null;
	}

	private void addHit(float x, float y) {
		Cell cell = hit(x, y);
		// Misses and dots already chosen are ignored, which keeps each cell in the pattern at most
		// once.
		if (cell == null || drawn[cell.row][cell.column]) {
			return;
		}
		if (pattern.isEmpty()) {
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
		} else {
			// A dot passed over on a straight line between two chosen dots is chosen too.
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// Only a jump of 0 or 2 in each direction has a middle dot, e.g. (0,0) to (2,2) passes
			// (1,1) and (0,0) to (0,2) passes (0,1); dr/2 and dc/2 locate it. Java's -2 % 2 is 0,
			// so backward jumps work too.
			if (dr % 2 == 0 && dc % 2 == 0 && !drawn[last.row + dr / 2][last.column + dc / 2]) {
				add(Cell.of(last.row + dr / 2, last.column + dc / 2));
			}
		}
		add(cell);
	}

	private void add(Cell cell) {
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (listener != null) {
			// The listener gets a copy, so changes it makes don't reach the view's list.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view doesn't consume touches; returning false leaves them unhandled here.
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every touch-down starts a fresh pattern.
			clearPattern();
			addHit(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Points batched into one move event are checked too, so a fast swipe doesn't skip
			// dots.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addHit(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addHit(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			// The pattern stays on lift so a Wrong mode can still show it; only the next
			// touch-down or clearPattern removes it.
			inProgress = false;
			if (listener != null) {
				if (pattern.isEmpty()) {
					listener.onPatternCleared();
				} else {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		// A redraw after each event keeps the trailing line under the finger.
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		// When height isn't fixed, UNSPECIFIED takes the width and AT_MOST caps it at the width.
		// Example: width 600, height at most 400 gives h 400, and a non-exact width then drops to
		// 400 as well.
		if (hMode != MeasureSpec.EXACTLY) {
			h = hMode == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		}
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			w = Math.min(w, h);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(cellWidth(), cellHeight()) / 6f;
		// In Wrong mode both the line and the chosen dots turn red.
		int color = mode == DisplayMode.Wrong ? Color.RED : lineColor;
		paint.setColor(color);
		if (!pattern.isEmpty()) {
			path.reset();
			for (int i = 0; i < pattern.size(); i++) {
				Cell c = pattern.get(i);
				if (i == 0) {
					path.moveTo(centerX(c.column), centerY(c.row));
				} else {
					path.lineTo(centerX(c.column), centerY(c.row));
				}
			}
			if (inProgress) {
				path.lineTo(touchX, touchY);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r / 2);
			canvas.drawPath(path, paint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float x = centerX(j), y = centerY(i);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(drawn[i][j] ? color : Color.LTGRAY);
				canvas.drawCircle(x, y, r / 2, paint);
				if (drawn[i][j]) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(r / 6);
					canvas.drawCircle(x, y, r * 2, paint);
				}
			}
		}
	}
}
