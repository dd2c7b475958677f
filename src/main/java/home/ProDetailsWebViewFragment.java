/*
 * Inflates a ProgressWebView and loads the loan's detail page only when initView is called, taking
 * loanId from UserInfo's current item. initView must come after onViewCreated, because webView is
 * set there and is null before.
 */
package home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmenex.R;

import tools.ConstantValue;
import tools.UserInfo;

import view.ProgressWebView;

/**
 * Second page of the product detail: the loan's detail web page, loaded by initView().
 */
public class ProDetailsWebViewFragment extends Fragment {
    private ProgressWebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pro_details_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (ProgressWebView) view.findViewById(R.id.pro_details_webview);
    }

    public void initView() {
        // The URL is built on each call, so calling again after the item changes loads the new
        // loan.
        webView.loadUrl(ConstantValue.BASE_URL + "/loan/detail.do?loanId=" + UserInfo.getInvestItem().getLoanid());
    }
}
