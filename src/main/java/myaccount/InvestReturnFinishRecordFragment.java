/*
 * Lists, page by page, the investment records the server returns for status "3", and opens the
 * detail screen for a tapped row. Refresh, load-more and becoming visible all set the page and
 * call fillData. The fillData callback appends to investItems, or replaces its contents on page 1.
 * It then uses the page size to decide whether more pages can be pulled. The adapter holds
 * investItems, so the adapter is only notified after the first bind. Becoming visible reloads page
 * 1 unless UserInfo.BooleanInvestRecord, written by the tab activity, is true.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import adapterlist.InvestRecordAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import bean.InvestRecordRes;

import com.belmenex.R;

import http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import tools.GsonUtils;
import tools.UserInfo;

import view.XListView;

public class InvestReturnFinishRecordFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Backing list owned here and handed to the adapter once; it is always mutated in place.
     */
    private List<InvestRecordRes> investItems;
    private InvestRecordAdapter adapter;
    private XListView lv_fragment_invest;
    private TextView tvNoData;
    /**
     * Rows from the most recent response, compared against the page size of 10.
     */
    private List<InvestRecordRes> listRes;
    /**
     * 1-based page counter sent as pageNumber.
     */
    private int page = 1 ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_invest_listview,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        investItems = new ArrayList<>();
        lv_fragment_invest = (XListView)  view.findViewById(R.id.lv_fragment_invest);
        tvNoData = (TextView) view.findViewById(R.id.tv_invest_no_data_);
        lv_fragment_invest.setPullLoadEnable(true);
        lv_fragment_invest.setXListViewListener(this);
        lv_fragment_invest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the list header
                InvestRecordRes investRes = investItems.get(position - 1);
                int id_item = investRes.getId();
                Intent intent = new Intent(getActivity(), InvestRecordDetailsActivity.class);
                intent.putExtra("id",id_item);
                startActivity(intent);
            }
        });

    }

    private void fillData() {
        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        params.put("pageNumber",page+"");
        params.put("pageSize","10");
        params.put("status","3");
        // Passes true only while investItems is still empty, that is, before any page has been
        // shown.
        boolean showWait = investItems.size() <= 0;
        action.request(showWait, getActivity(), "https://service.example/profile/myprojects.do", params, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                Log.i("回款完毕",result);
                listRes = GsonUtils.getListArray(result,"recordList", InvestRecordRes.class);
                // The refresh and load-more indicators are stopped first, whatever the response
                // holds.
                stopLoad();
                if (listRes == null || listRes.size() <= 0) {
                    // An empty page after the first only marks the end of the list; an empty first
                    // page clears the rows and reveals the no-records text.
                    if (page != 1) {
                        lv_fragment_invest.showNoMoreData();
                    }else {
                        investItems.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("没有回款完毕的记录");
                    }
                }else {

                    // Old rows are cleared when a first page arrives, so the list never shows a mix
                    // of pages from two refreshes.
                    if (page == 1) {
                        investItems.clear();
                    }
                        investItems.addAll(listRes);

                    // The first non-empty response binds a new adapter tagged "returnfinish";
                    // later responses notify the existing one.
                    if (adapter == null) {
                        adapter = new InvestRecordAdapter(getActivity(), investItems, "returnfinish");
                        lv_fragment_invest.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                    lv_fragment_invest.setPullLoadEnable(true);
                    // A short page ends paging. Example: page 1 with 7 rows shows no-more-data and
                    // disables pull-load; page 3 with 2 rows shows no-more-data while pull-load
                    // stays enabled.
                    if (listRes.size() < 10) {
                        lv_fragment_invest.showNoMoreData();
                        if (page == 1) {
                            lv_fragment_invest.setPullLoadEnable(false);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onRefresh(){
        // Disabling pull-load during the reload keeps load-more from incrementing page while page
        // 1 is in flight; a non-empty result re-enables it.
        lv_fragment_invest.setPullLoadEnable(false);
        tvNoData.setVisibility(View.GONE);
        page = 1;
        fillData();
    }

    @Override
    public void onLoadMore() {
        // Ends any refresh indicator before the next page is requested.
        lv_fragment_invest.stopRefresh();
        page +=1;
        fillData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Skips reloading when the activity reports that this same tab was tapped again.
            if (!UserInfo.BooleanInvestRecord) {
                setBase();
            }

        }
    }

    /**
     * Reloads from page 1 without touching the pull-load setting.
     */
    private void setBase(){
        tvNoData.setVisibility(View.GONE);
        page = 1;
        fillData();
    }
    private void stopLoad(){
        lv_fragment_invest.stopRefreshSuccess();
        lv_fragment_invest.stopLoadMore();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
