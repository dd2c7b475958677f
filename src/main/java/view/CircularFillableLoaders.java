/*
 * Draws a filled circle whose fill rises from the bottom, plus a border ring. setProgress clamps
 * its value and invalidates the view, and onDraw clips the fill to the rows below a line derived
 * from that value. A larger progress value therefore shows less fill.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled from the bottom; setProgress(p) with p in 0..100 is the empty part, so the
 * filled part is 100 - p.
 */
public class CircularFillableLoaders extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 100, the fully empty state, so nothing is filled until setProgress is called.
     */
    private int progress = 100;

    public CircularFillableLoaders(Context context) {
        this(context, null);
    }

    public CircularFillableLoaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFF3CB371);
        borderPaint.setColor(0xFF3CB371);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke width is taken off the radius so the border ring stays inside the view's
        // bounds.
        float r = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        canvas.save();
        // The clip top is cy - r + 2r * progress / 100. For example, with r = 100, cy = 100 and
        // progress 25, the top is 0 + 50 = 50, so the lower 75% of the diameter is filled.
        canvas.clipRect(0, cy - r + 2 * r * progress / 100f, getWidth(), getHeight());
        canvas.drawCircle(cx, cy, r, fillPaint);
        canvas.restore();
        // The border is drawn after restore so that it is not clipped and the whole ring always
        // shows.
        canvas.drawCircle(cx, cy, r, borderPaint);
    }
}
