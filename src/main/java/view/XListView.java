/*
 * Extends ListView with a pull-to-refresh header and a load-more footer. dispatchTouchEvent
 * watches drags that start at the top of the list and grows the header's text height with the
 * finger. Releasing past refreshHeight locks the header open and calls onRefresh; the header stays
 * open until stopRefresh is called. The footer starts loading on a click or when onScroll reaches
 * the end. The flags pullLoad, loading, noMore and refreshing all gate startLoadMore, so the
 * caller must call stopLoadMore or showNoMoreData after each load.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header (release past the mark: onRefresh) at position 0 and a
 * load-more footer (click it, or scroll to it: onLoadMore).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Callbacks are made from touch dispatch or scroll handling; either callback is skipped if no
     * listener is set.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView headerText, footerText;
    private LinearLayout footer;
    private int refreshHeight, touchSlop;
    private float downY, lastY;
    /**
     * pulling lasts for one gesture. refreshing and loading last until the caller's stop methods
     * run. noMore lasts until setPullLoadEnable is called.
     */
    private boolean pulling, refreshing, pullLoad, loading, noMore;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The release threshold is 60dp: the header must reach this height for a release to start
        // a refresh.
        refreshHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        // The header text begins at height 0, and the pull works by changing this height, not by
        // scrolling.
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header, so it takes adapter position 0 ahead of the data rows.
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText("加载更多");
        // The footer text stays hidden until setPullLoadEnable(true), though the footer view
        // itself is always added.
        footerText.setVisibility(View.GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The list listens to its own scroll so it can trigger load-more when the end comes into
        // view.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        // Enabling or disabling also clears noMore and loading, so a list reused for new data can
        // load again.
        pullLoad = enable;
        noMore = false;
        loading = false;
        footerText.setText("加载更多");
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopRefreshSuccess() {
        stopRefresh();
    }

    public void stopLoadMore() {
        loading = false;
        // If showNoMoreData has run, its text is kept instead of being overwritten.
        if (!noMore) {
            footerText.setText("加载更多");
        }
    }

    public void showNoMoreData() {
        noMore = true;
        loading = false;
        footerText.setText("没有更多数据了");
        footerText.setVisibility(View.VISIBLE);
    }

    private void startLoadMore() {
        // No load starts while one is running, after no-more data, while disabled, or during a
        // refresh.
        if (!pullLoad || loading || noMore || refreshing) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int headerHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0. The label flips at refreshHeight only while not refreshing,
        // so the refreshing text is left alone.
        headerText.getLayoutParams().height = Math.max(0, height);
        headerText.requestLayout();
        if (!refreshing) {
            headerText.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private boolean atTop() {
        // Position 0 here is the header. An empty child list also counts as being at the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = y;
            lastY = y;
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // A pull begins only after a downward move beyond the touch slop, at the top, when not
            // already refreshing. A copied ACTION_CANCEL then makes ListView drop its own scroll
            // or press for this gesture.
            if (!pulling && !refreshing && y - downY > touchSlop && atTop()) {
                pulling = true;
                lastY = y;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (pulling) {
                // Finger travel is damped by 1.8, so a 90px move grows the header by 50px.
                // Returning true keeps ListView from scrolling.
                setHeaderHeight(headerHeight() + (int) ((y - lastY) / 1.8f));
                lastY = y;
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                // On release or cancel, a header at or past refreshHeight snaps to exactly
                // refreshHeight and calls onRefresh; otherwise it collapses. Returning true hides
                // the end of the gesture from ListView, which has already been cancelled.
                if (headerHeight() >= refreshHeight) {
                    refreshing = true;
                    headerText.setText("正在刷新...");
                    setHeaderHeight(refreshHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counts include the header and footer. With first visible item 5 and 6 visible items,
        // load-more fires once the total is 11 or less. firstVisibleItem > 0 means the header has
        // scrolled off, so a short list that fits on screen never triggers this.
        if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
