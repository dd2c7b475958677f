/*
 * Stacks its children one full height apart and shows a page by scrolling to page times height. A
 * touch first passes onInterceptTouchEvent, which takes the gesture only once canDrag accepts the
 * move. onTouchEvent then scrolls with the finger and, on lift, calls showPage to either stay or
 * flip. The fields page, downY and dragging are shared by these steps, and onLayout restores the
 * scroll for page unless a drag is under way.
 */
package home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-size pages stacked vertically (the first and second child). Dragging up past the end
 * of the first page shows the second; dragging down at the top of the second goes back.
 */
public class DragLayout extends ViewGroup {

    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    private ShowNextPageNotifier nextPageListener;
    /**
     * A move must go farther than this before it counts as a drag.
     */
    private final int touchSlop;
    /**
     * 60dp, e.g. 180px at density 3; only a lift beyond this distance flips the page.
     */
    private final int threshold;
    /**
     * 0 or 1, which is also the index of the child on screen.
     */
    private int page;
    private float downY;
    private boolean dragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setNextPageListener(ShowNextPageNotifier listener) {
        nextPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured to exactly this layout's size, so each page fills it.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*h to (i+1)*h, e.g. with h 1000 the second child sits at 1000 to
            // 2000.
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        // During a drag the scroll follows the finger and must not snap back on a relayout.
        if (!dragging) {
            scrollTo(0, page * h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = canDrag(ev.getY() - downY);
                break;
        }
        // Once this is true, the parent takes the rest of the gesture away from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN always passes onInterceptTouchEvent first, which has recorded downY.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canDrag(dy);
                }
                if (dragging) {
                    // Example: on page 0 with height 1000, a move up of 300 gives dy -300 and y
                    // 300. The clamp to 0..height stops the scroll from going past either page.
                    int y = (int) (page * getHeight() - dy);
                    scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only a lift farther than threshold flips; a cancel or a short move snaps
                    // back to the current page.
                    boolean flip = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > threshold;
                    showPage(flip ? 1 - page : page);
                }
                break;
        }
        return true;
    }

    /** Up on the first page when it can scroll no further down; down on the second at its top. */
    private boolean canDrag(float dy) {
        if (page == 0) {
            // An upward move has negative dy, and the first page's content must have no room left
            // to scroll down.
            return dy < -touchSlop && !canScroll(getChildAt(0), 1);
        }
        return dy > touchSlop && !canScroll(getChildAt(1), -1);
    }

    private boolean canScroll(View view, int direction) {
        // A hidden or absent view counts as not scrollable.
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // The whole subtree is searched, so a nested list that can still scroll blocks the page
        // drag.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showPage(int target) {
        // The listener fires only on a move from the first page to the second, not on going back
        // or staying.
        boolean next = page == 0 && target == 1;
        page = target;
        scrollTo(0, page * getHeight());
        if (next && nextPageListener != null) {
            nextPageListener.onDragNext();
        }
    }
}
