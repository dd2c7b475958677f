/*
 * Wraps a WebView with a horizontal ProgressBar laid over its top edge. The chrome client's
 * progress callback drives the bar, and the bar hides itself once progress reaches 100.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView that keeps its pages in itself and shows the loading progress in a thin bar on top,
 * hidden once the page is loaded.
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // The four-argument LayoutParams gives width, height and an x,y position, so the bar is
        // pinned at 0,0 and spans the full width.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // A plain WebViewClient makes link navigation load inside this view rather than being
        // handed to another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress values below 100 show the bar again, so a new page load brings it back.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
