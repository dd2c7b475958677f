/*
 * When the view is created, fills the detail page's text views from the loan item held in
 * UserInfo, so that item must be set before the fragment is shown. Each value goes through
 * setText, which finds the view by id and sets the string.
 */
package home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.InvestRes;

import com.belmenex.R;

import tools.FormatString;
import tools.UserInfo;

/**
 * First page of the product detail: the facts of the loan chosen in UserInfo.getInvestItem().
 */
public class ProDetailsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pro_details_first, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InvestRes.InvestItem item = UserInfo.getInvestItem();
        // The annual rate is the default. A positive platform add-on replaces it with base plus
        // add-on, e.g. a borrower rate of 8 and an add-on of 1.5 give "8% +1.5%".
        String rate = item.getAunualInterestRate() + "%";
        String add = item.getPlatAddInterest();
        // An empty or null add-on skips the parse; a non-numeric one would throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(add) && Double.parseDouble(add) > 0) {
            rate = item.getBorrowerInterest() + "% +" + add + "%";
        }
        setText(view, R.id.pro_details_tv_title, item.getTitleFull());
        setText(view, R.id.pro_details_tv_rate, rate);
        setText(view, R.id.pro_details_tv_days, item.getQfqDays() + "天");
        setText(view, R.id.pro_details_tv_amount, "￥" + FormatString.getAmoutFormatStr(item.getAmount()));
        setText(view, R.id.pro_details_tv_progress, item.getPrjLoad() + "%");
        // The repay type string is parsed to an int for MainFragment.repayType; a non-numeric
        // value throws NumberFormatException.
        setText(view, R.id.pro_details_tv_repay_type, MainFragment.repayType(Integer.valueOf(item.getRepayType())));
        setText(view, R.id.pro_details_tv_company, item.getCompanyName());
    }

    private void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
