/*
 * Shows the used red packets as a paged list in a pull-to-refresh XListView, fetched from the
 * coupon-records endpoint with status "1" and ten records per page. onRefresh and setBase reset
 * page to 1, onLoadMore increments it, and all three then call fillData. The fillData callback
 * either replaces the shared items list (page 1) or appends to it, and the adapter is bound to
 * that list. Setting up the view sends no request: data loads only on a refresh, a load-more, or
 * when the fragment is shown while UserInfo.BooleanRedPack is false.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import adapterlist.RedAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.RedPackListRes;

import com.belmenex.R;

import http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import tools.GsonUtils;
import tools.UserInfo;

import view.XListView;

public class RedPackUsedRecordFragment extends Fragment implements XListView.IXListViewListener {
    private XListView lv_fragment_redpack;
    /**
     * listRes holds only the page just parsed, while items collects every page. The adapter keeps
     * a reference to items, so items must be changed in place and never replaced.
     */
    private List<RedPackListRes> listRes;
    private List<RedPackListRes> items;
    private RedAdapter adapter;
    /**
     * This is the 1-based page number sent as pageNumber, so the first request asks for page 1.
     */
    private int page=1;
    private TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_redpack_listview,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // items must exist before any fillData call, because fillData reads items.size() to choose
        // its first argument.
        items = new ArrayList<RedPackListRes>();
        lv_fragment_redpack = (XListView) view.findViewById(R.id.lv_fragment_redpack);
        tvNoData = (TextView) view.findViewById(R.id.tv_redpack_no_data_);
        lv_fragment_redpack.setPullLoadEnable(true);
        lv_fragment_redpack.setXListViewListener(this);
    }
    private void fillData() {
        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        params.put("pageNumber", String.valueOf(page));
        params.put("pageSize", "10");
        params.put("status", "1");
        // This flag, passed first to Action.request, is true only while items is empty, which
        // means only on the very first load.
        boolean isNeedTips;
        if (items.size() > 0) {
            isNeedTips = false;
        }else {
            isNeedTips = true;
        }
        action.request(isNeedTips,getActivity(), "https://api.example/getCouponRecords.do", params, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                Log.i("RedResult",result);
                // The records are read from the "recordList" key of the response. A missing or
                // empty list leaves listRes null or empty and goes to the else branch.
                listRes = GsonUtils.getListArray(result, "recordList", RedPackListRes.class);
                // 停止刷新,加载更多
                stopLoad();
                if (listRes != null && listRes.size() > 0) {
                    // Page 1 replaces whatever was shown before, for example after a
                    // pull-to-refresh.
                    if (page == 1) {
                        // 初始化数据
                        items.clear();
                    }
                    items.addAll(listRes);
                    // The adapter is created on the first non-empty page and wraps items, so later
                    // pages only need a change notification.
                    if (adapter == null) {
                        adapter = new RedAdapter(getActivity(),items,"used");
                        lv_fragment_redpack.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Pull-load is turned back on here because onRefresh turns it off before
                    // requesting. Fewer than 10 records marks the last page: page 3 returning 4
                    // records shows no more data, and page 1 returning 4 also disables pull-load.
                    lv_fragment_redpack.setPullLoadEnable(true);
                    // 数据不足10条时,默认到底
                    if (listRes.size() < 10) {
                        // 显示没有更多数据
                        lv_fragment_redpack.showNoMoreData();
                        // 关闭上拉加载
                        if (page == 1) {
                            lv_fragment_redpack.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // An empty later page means the previous page held exactly 10 records and was
                    // the last one.
                    if (page != 1) {
                        // 提示数据全部加载完毕
                        lv_fragment_redpack.showNoMoreData();
                    } else {
                        // 第一页无数据
                        items.clear();
                        // adapter is still null if no page has ever returned data.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("没有使用过的红包");
                    }
                }
            }
        });
    }
    // 刷新
    @Override
    public void onRefresh() {
        // 关闭上拉加载
        lv_fragment_redpack.setPullLoadEnable(false);
        // 不显示无数据内容.
        tvNoData.setVisibility(View.GONE);
        // 页码重置
        page = 1;
        lv_fragment_redpack.setClickable(true);
        // 请求数据
        fillData();
    }
    /**
     * Stops any refresh in progress, then requests the next page: page 2 after the first page.
     */
    @Override
    public void onLoadMore() {
        // 停止下拉刷新
        lv_fragment_redpack.stopRefresh();
        // 页码++
        page++;
        //请求数据
        fillData();
    }

    /**
     * Ends both the refresh and the load-more indicators. It runs on every successful response,
     * including empty ones.
     */
    private void stopLoad() {
        lv_fragment_redpack.stopRefreshSuccess();
        lv_fragment_redpack.stopLoadMore();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reloads from page 1 each time the fragment is shown, unless UserInfo.BooleanRedPack is true.
     * RedpacketActivity sets that flag when the tab tapped was already the current one.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!UserInfo.BooleanRedPack) {
                setBase();
            }
        }
    }
    /**
     * Same as onRefresh except that it leaves the pull-load setting as it is.
     */
    private void setBase() {
        tvNoData.setVisibility(View.GONE);
        page = 1;
        lv_fragment_redpack.setClickable(true);
        fillData();
    }


}
