/*
 * Shows the signed-in user's investment records with status 1 as a paged pull-to-refresh list, and
 * opens a detail screen for a tapped row. Each load goes through fillData, which posts the page
 * counter with a fixed page size of 10 and merges the returned records into investItems, the list
 * the adapter is built over. Requests start only from pull-to-refresh, load-more, or the fragment
 * becoming visible; onViewCreated sets up views and listeners but fetches nothing. The page field
 * is shared by all of these: onRefresh and setBase reset it to 1, and onLoadMore increments it
 * before fetching.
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

//回款中 fragment
public class InvestReturnRecordFragment extends Fragment implements XListView.IXListViewListener
{
    private XListView lv_fragment_invest;
    /**
     * Holds only the page parsed by the latest response; it is replaced on every success and used
     * to decide how to merge into investItems.
     */
    private List<InvestRecordRes> listRes;
    /**
     * Rows accumulated across pages; created once per view and cleared only when a page-1 response
     * arrives.
     */
    private List<InvestRecordRes> investItems;
    private TextView tvNoData;
    /**
     * 1-based page number sent as pageNumber, e.g. 3 after a refresh followed by two load-mores.
     */
    private int page = 1;

    /**
     * 我的投资adapter
     */
    private InvestRecordAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_invest_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        investItems = new ArrayList<InvestRecordRes>();
        lv_fragment_invest = (XListView) view.findViewById(R.id.lv_fragment_invest);
        tvNoData = (TextView) view.findViewById(R.id.tv_invest_no_data_);
        lv_fragment_invest.setPullLoadEnable(true);
        lv_fragment_invest.setXListViewListener(this);
        lv_fragment_invest.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked position is shifted down by one before indexing investItems, so
                // position 1 opens the first record; its int id goes out as the extra named id.
                int itemid = investItems.get(position - 1).getId();
                Intent in = new Intent(getActivity(), InvestRecordDetailsActivity.class);
                in.putExtra("id", itemid);
                startActivity(in);
            }
        });
    }

    /**
     * 请求我的投资（回款中的）
     */
    private void fillData()
    {
        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        params.put("pageNumber", String.valueOf(page));
        params.put("pageSize", "10");
        params.put("status", "1");
        // The first argument is true only while investItems is empty, that is before any rows have
        // been shown or after a page-1 response emptied the list.
        action.request(investItems.size() <= 0, getActivity(), "https://api.example/profile/myprojects.do", params, new ActionResult()
        {
            @Override
            public void onsuccess(String result)
            {

                Log.i("回款", result);
                listRes = GsonUtils.getListArray(result, "recordList", InvestRecordRes.class);

                // Both the refresh and load-more indicators are stopped before branching, so
                // whichever gesture started this request ends whatever the result.
                stopLoad();
                if (listRes != null && listRes.size() > 0)
                {
                    // A page-1 response replaces the rows and any later page appends, so a refresh
                    // after scrolling drops the older pages.
                    if (page == 1)
                    {
                        investItems.clear();
                    }
                    investItems.addAll(listRes);

                    // The adapter is created on the first non-empty response and reused
                    // afterwards; later responses only change investItems and notify it.
                    if (adapter == null)
                    {
                        adapter = new InvestRecordAdapter(getActivity(), investItems, "return");
                        lv_fragment_invest.setAdapter(adapter);
                    } else
                    {
                        adapter.notifyDataSetChanged();
                    }
                    lv_fragment_invest.setPullLoadEnable(true);

                    // A page shorter than 10 means no further rows: page 1 with 7 rows shows the
                    // end marker and turns load-more off, while page 3 with 4 rows shows the
                    // marker but leaves load-more on.
                    if (listRes.size() < 10)
                    {
                        lv_fragment_invest.showNoMoreData();
                        if (page == 1)
                        {
                            lv_fragment_invest.setPullLoadEnable(false);
                        }
                    }
                } else
                {
                    // An empty or unparseable response on a later page only shows the end marker;
                    // on page 1 it clears the rows and shows the empty-state text.
                    if (page != 1)
                    {
                        lv_fragment_invest.showNoMoreData();
                    } else
                    {
                        investItems.clear();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("没有回款中的记录");
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh()
    {
        // Load-more stays off during a refresh and is turned back on only when page 1 returns
        // rows.
        lv_fragment_invest.setPullLoadEnable(false);
        tvNoData.setVisibility(View.GONE);
        page = 1;
        fillData();
    }

    @Override
    public void onLoadMore()
    {
        // Ends any running refresh animation before the next page is requested.
        lv_fragment_invest.stopRefresh();
        page = page + 1;
        fillData();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            // Each time the fragment becomes visible it reloads from page 1, unless the shared
            // flag UserInfo.BooleanInvestRecord is set.
            if (!UserInfo.BooleanInvestRecord)
            {
                setBase();
            }
        }
    }

    private void setBase()
    {
        tvNoData.setVisibility(View.GONE);
        page = 1;
        fillData();
    }

    /**
     * Ends both XListView indicators; called at the start of every successful response.
     */
    private void stopLoad()
    {
        lv_fragment_invest.stopRefreshSuccess();
        lv_fragment_invest.stopLoadMore();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
