/*
 * Lists platform notices in pages of 20 with pull-to-refresh and load-more, and opens
 * MailDetailActivity with type notice, passing the notice's id and full content so the detail
 * screen needs no second request. fillData posts the page counter as pageIndex, parses the
 * response into MailRecordListRes, takes its notice list, and merges it into items, which backs
 * the adapter. Requests come only from the list's refresh and load-more callbacks or from
 * onHiddenChanged. This fragment reads the same UserInfo.BooleanMailRecord flag as the mail
 * fragment, and MailRecordActivity sets it on each tab switch.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import adapterlist.NoticeRecordAdapter;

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

import bean.MailRecordListRes;

import com.belmenex.R;

import http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import tools.GsonUtils;
import tools.UserInfo;

import view.XListView;

//公告
public class NoticeRecordFragment extends Fragment implements XListView.IXListViewListener
{
    private XListView lv_fragment_redpack;
    /**
     * Only the last parsed page of notices; it is overwritten by each successful response.
     */
    private List<MailRecordListRes.NoticeList> listRes;
    /**
     * All notices shown so far; it keeps growing with each load-more and is cleared when a page-1
     * response arrives.
     */
    private List<MailRecordListRes.NoticeList> items;
    private TextView tvNoData;
    /**
     * 1-based page counter sent as pageIndex; it becomes 2 after the first load-more following a
     * refresh.
     */
    private int page = 1;

    private NoticeRecordAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_notice_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        items = new ArrayList<MailRecordListRes.NoticeList>();
        lv_fragment_redpack = (XListView) view.findViewById(R.id.lv_fragment_redpack);
        tvNoData = (TextView) view.findViewById(R.id.tv_redpack_no_data_);
        lv_fragment_redpack.setPullLoadEnable(true);
        lv_fragment_redpack.setXListViewListener(this);
        lv_fragment_redpack.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked position is offset by one before indexing items, so position 1 maps
                // to items index 0.
                String itemid = items.get(position - 1).getId();

                // The notice body travels in the intent, so MailDetailActivity renders it directly
                // instead of fetching it.
                String content = items.get(position - 1).getContent();
                Intent in = new Intent(getActivity(), MailDetailActivity.class);
                in.putExtra("id", itemid);
                in.putExtra("type", "notice");
                in.putExtra("content", content);
                startActivity(in);


            }
        });
    }

    /**
     * 请求公告列表
     */
    private void fillData()
    {
        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", "20");
        // Unlike the mail list, this endpoint sits outside the profile path. The first argument is
        // true only while items is empty.
        action.request(items.size() <= 0, getActivity(), "https://api.example/getprojectnewslist.do", params, new ActionResult()
        {
            @Override
            public void onsuccess(String result)
            {
                Log.i("公告平台", result);
                MailRecordListRes data = GsonUtils.parseData(result, MailRecordListRes.class);
                // A null parse result falls through to the empty-list branch.
                listRes = data == null ? null : data.getNoticeList();
                // Stopping both indicators first ensures the gesture that triggered this page ends
                // before the list changes.
                stopLoad();
                if (listRes != null && listRes.size() > 0)
                {
                    // Page 1 starts the list over; any later page is appended after the existing
                    // rows.
                    if (page == 1)
                    {
                        items.clear();
                    }
                    items.addAll(listRes);

                    // The adapter is built over items on the first non-empty page and only
                    // notified on later responses.
                    if (adapter == null)
                    {
                        adapter = new NoticeRecordAdapter(getActivity(), items);
                        lv_fragment_redpack.setAdapter(adapter);
                    } else
                    {
                        adapter.notifyDataSetChanged();
                    }
                    lv_fragment_redpack.setPullLoadEnable(true);

                    // A page under 20 rows marks the end: page 1 with 3 rows shows the end marker
                    // and disables load-more, and page 4 with 19 rows shows the marker but leaves
                    // load-more enabled.
                    if (listRes.size() < 20)
                    {
                        lv_fragment_redpack.showNoMoreData();
                        if (page == 1)
                        {
                            lv_fragment_redpack.setPullLoadEnable(false);
                        }
                    }
                } else
                {
                    // No rows on a later page only shows the end marker; no rows on page 1 empties
                    // the list and shows the no-notices text.
                    if (page != 1)
                    {
                        lv_fragment_redpack.showNoMoreData();
                    } else
                    {
                        items.clear();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("没有公告信息");
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh()
    {
        // Load-more is disabled before refreshing and re-enabled only if page 1 returns rows.
        lv_fragment_redpack.setPullLoadEnable(false);
        tvNoData.setVisibility(View.GONE);
        page = 1;
        fillData();
    }

    @Override
    public void onLoadMore()
    {
        // Stops any refresh animation, then advances the page before requesting it.
        lv_fragment_redpack.stopRefresh();
        page = page + 1;
        fillData();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            // The flag is shared with the mail fragment: when MailRecordActivity shows this tab
            // from the mail tab it sets the flag to false, and that triggers a page-1 reload.
            if (!UserInfo.BooleanMailRecord)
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
     * Stops both the refresh and the load-more indicators at the start of each successful
     * response.
     */
    private void stopLoad()
    {
        lv_fragment_redpack.stopRefreshSuccess();
        lv_fragment_redpack.stopLoadMore();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
