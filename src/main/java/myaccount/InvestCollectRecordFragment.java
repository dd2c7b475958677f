/*
 * Shows a paged list of the user's investment records that the server returns for status "2", and
 * opens the detail screen for a tapped row. onRefresh, onLoadMore and onHiddenChanged each set the
 * page counter and then call fillData. The fillData callback merges the returned page into
 * investItems and decides whether more pages may be pulled. The adapter holds investItems, so the
 * list is changed in place and the adapter is notified rather than rebuilt. Becoming visible
 * reloads page 1 only when UserInfo.BooleanInvestRecord, which the tab activity writes, is false.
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

public class InvestCollectRecordFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Backing list shared with the adapter; it grows page by page and is cleared when page 1
     * arrives.
     */
    private List<InvestRecordRes> investItems;
    private InvestRecordAdapter adapter;
    private XListView lv_fragment_invest;
    private TextView tvNoData;
    /**
     * Rows of the latest response only, used to tell an empty or short page from a full one.
     */
    private List<InvestRecordRes> listRes;
    /**
     * 1-based page number sent as pageNumber; reset to 1 on refresh and on reshow, incremented on
     * load-more.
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
        params.put("status","2");
        // True only while nothing has been loaded yet, so page loads made while rows are on screen
        // pass false.
        boolean showWait = investItems.size() <= 0;
        action.request(showWait,getActivity(), "https://service.example/profile/myprojects.do",params,new ActionResult() {
            @Override
            public void onsuccess(String result) {
                Log.i("募集",result);
                listRes = GsonUtils.getListArray(result,"recordList", InvestRecordRes.class);
                // Both list indicators are stopped before the result is checked, so an empty
                // response still ends a running refresh or load-more.
                stopLoad();
                if (listRes == null || listRes.size() <= 0) {
                    // An empty later page means the end was reached and the existing rows stay; an
                    // empty first page clears them and shows the no-records text instead.
                    if (page != 1) {
                        lv_fragment_invest.showNoMoreData();
                    }else {
                        investItems.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("没有募集中的记录");
                    }
                }else {

                    if (page == 1) {
                        investItems.clear();
                    }
                        investItems.addAll(listRes);

                    // The adapter is created once, on the first non-empty response, and bound to
                    // investItems; later pages only notify it.
                    if (adapter == null) {
                        adapter = new InvestRecordAdapter(getActivity(), investItems, "collect");
                        lv_fragment_invest.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                    lv_fragment_invest.setPullLoadEnable(true);
                    // Fewer than the requested 10 rows marks the last page. Example: page 1
                    // returns 3 rows, so no-more-data is shown and pull-load is turned off; page 2
                    // returning 4 rows shows no-more-data but keeps pull-load on, as set just
                    // above.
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
        // Pull-load stays off until a non-empty response turns it back on, so a load-more cannot
        // start while page 1 is being fetched.
        lv_fragment_invest.setPullLoadEnable(false);
        tvNoData.setVisibility(View.GONE);
        page = 1;
        fillData();
    }

    @Override
    public void onLoadMore() {
        lv_fragment_invest.stopRefresh();
        page +=1;
        fillData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The flag is true when this fragment's tab was tapped while it was already selected;
            // in that case the rows already shown are kept.
            if (!UserInfo.BooleanInvestRecord) {
                setBase();
            }
        }

    }

    /**
     * Same reload as onRefresh, except that the pull-load setting is left as it is.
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
