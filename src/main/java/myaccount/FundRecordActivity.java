/*
 * Shows one paged fund-record list under three tabs. selectTab marks the chosen tab and stores its
 * index in UserInfo.IntFundRecord. For a different tab, it resets the list and adapter and calls
 * onRefresh. onRefresh and onLoadMore set page and call fillData, which sends the request and
 * merges the answer. Pages hold 10 rows: page 1 replaces the records, later pages append, and a
 * short page marks the end.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import adapterlist.FundRecordAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.FundRecordListRes;

import com.belmenex.R;

import home.ZZRActivity;

import http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import tools.ConstantValue;
import tools.GsonUtils;
import tools.UserInfo;

import view.XListView;

/**
 * Fund records in three tabs (all, income, expend) over one paged list; the current tab is kept
 * in UserInfo.IntFundRecord, and BooleanFundRecord tells whether a tab click repeats it.
 */
public class FundRecordActivity extends ZZRActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Indexed by tab, as is NO_DATA: the request type and the empty-list text for all, income and
     * expend.
     */
    private static final String[] TYPES = {"all", "income", "expend"};
    private static final String[] NO_DATA = {"没有资金记录", "没有收入记录", "没有支出记录"};
    private TextView[] tabs;
    private XListView listView;
    private TextView tvNoData;
    /**
     * Shared with the adapter; each tab change builds a new adapter around this same list.
     */
    private List<FundRecordListRes> records = new ArrayList<FundRecordListRes>();
    private FundRecordAdapter adapter;
    /**
     * 1-based number sent as pageNumber.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fund_record_list);
        RelativeLayout act_ll_background_left = (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(this);
        act_ll_background_left.setVisibility(View.VISIBLE);
        TextView act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setVisibility(View.VISIBLE);
        act_tv_title.setText("资金记录");
        tabs = new TextView[]{(TextView) findViewById(R.id.fund_record_tv_all),
                (TextView) findViewById(R.id.fund_record_tv_income),
                (TextView) findViewById(R.id.fund_record_tv_expend)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tvNoData = (TextView) findViewById(R.id.fund_record_tv_no_data);
        listView = (XListView) findViewById(R.id.fund_record_lv);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Must come before selectTab(0). A value of 0 left from an earlier visit would make the
        // first selection look like a repeat and skip loading.
        UserInfo.IntFundRecord = -1;
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_ll_background_left:
                finish();
                break;
            case R.id.fund_record_tv_all:
                selectTab(0);
                break;
            case R.id.fund_record_tv_income:
                selectTab(1);
                break;
            case R.id.fund_record_tv_expend:
                selectTab(2);
                break;
        }
    }

    private void selectTab(int index) {
        // Positions 0 to 2 are the left, center and right tab images; the selected tab gets the
        // green variant.
        int[] backgrounds = {R.mipmap.white_y_l, R.mipmap.white_c, R.mipmap.white_y};
        int[] selected = {R.mipmap.green_y_l, R.mipmap.green_c, R.mipmap.green_y};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.bg_color : R.color.invest_green));
            tabs[i].setBackgroundResource(i == index ? selected[i] : backgrounds[i]);
        }
        // Compared before being overwritten, so it is true only when the same tab is clicked
        // again, and then nothing reloads.
        UserInfo.BooleanFundRecord = UserInfo.IntFundRecord == index;
        UserInfo.IntFundRecord = index;
        if (!UserInfo.BooleanFundRecord) {
            records.clear();
            // A new adapter is bound to the same records list with the tab's type.
            adapter = new FundRecordAdapter(this, records, TYPES[index]);
            listView.setAdapter(adapter);
            onRefresh();
        }
    }

    private void fillData() {
        // Captured when the request is sent, so the callback can tell whether the tab has changed
        // since.
        final int tab = UserInfo.IntFundRecord;
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.UserId);
        params.put("token", UserInfo.Token);
        params.put("type", TYPES[tab]);
        params.put("pageNumber", String.valueOf(page));
        params.put("pageSize", "10");
        // The first argument is true only when the list is empty at send time.
        new Action().request(records.size() <= 0, this, ConstantValue.BASE_URL + ConstantValue.FUNDRECORD, params, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                // An answer for a tab left meanwhile is dropped.
                if (tab != UserInfo.IntFundRecord) {
                    return;
                }
                List<FundRecordListRes> listRes = GsonUtils.getListArray(result, "recordList", FundRecordListRes.class);
                // Both stop calls run for every answer, so whichever indicator was active ends.
                listView.stopRefreshSuccess();
                listView.stopLoadMore();
                if (listRes.size() > 0) {
                    if (page == 1) {
                        records.clear();
                    }
                    records.addAll(listRes);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(true);
                    // Fewer than 10 rows means the last page, and if that was page 1, pull-to-load
                    // is turned off entirely. Example: 7 rows on page 1 disable it, while 7 rows
                    // on page 3 only show no more data.
                    if (listRes.size() < 10) {
                        listView.showNoMoreData();
                        if (page == 1) {
                            listView.setPullLoadEnable(false);
                        }
                    }
                } else if (page != 1) {
                    // An empty later page only marks the end; the rows already shown stay.
                    listView.showNoMoreData();
                } else {
                    // An empty first page clears the list and shows the tab's no-data text.
                    records.clear();
                    adapter.notifyDataSetChanged();
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText(NO_DATA[tab]);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Stays disabled until the answer arrives; fillData turns it on again when rows come back.
        listView.setPullLoadEnable(false);
        tvNoData.setVisibility(View.GONE);
        page = 1;
        fillData();
    }

    @Override
    public void onLoadMore() {
        // Ends a running refresh before paging on.
        listView.stopRefresh();
        // page is raised before the request and isn't lowered if the answer comes back empty.
        page++;
        fillData();
    }
}
