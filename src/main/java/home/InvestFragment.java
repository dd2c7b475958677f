/*
 * Shows a paged list of loan items in a pull-to-refresh XListView and opens a detail activity when
 * a row is tapped. A refresh or the fragment becoming visible resets `page` to 1 and calls
 * fillData; load-more raises `page` while `canLoad` allows it. fillData parses each response into
 * `investItems`, replacing the list for page 1 and appending for later pages, then creates or
 * notifies InvestAdapter. fillView binds each row according to the item's status and may start a
 * per-row CountDownTimer. Those timers are held by the view holders and cancelled when the holder
 * is rebound or the fragment is destroyed.
 */
package home;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.InvestRes;

import com.belmenex.R;

import http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tools.FormatString;
import tools.GsonUtils;
import tools.ToastUtil;
import tools.UserInfo;

import view.CircularFillableLoaders;
import view.XListView;

public class InvestFragment extends Fragment {

    /**
     * Page number of the current request. Reset to 1 by refresh and setBase, raised by load-more,
     * and rewritten from 2 to 3 inside fillData.
     */
    private int page;
    /**
     * Gate for load-more. Set true on every reset and set false once a later page comes back empty
     * or with fewer than 10 items.
     */
    private boolean canLoad;
    /**
     * Backs both the adapter and the click handler. It is created in onViewCreated, so fillData
     * and the adapter must not run before the view exists.
     */
    private List<InvestRes.InvestItem> investItems;
    private XListView listView;
    /**
     * Created lazily on the first non-empty response, so it stays null until data has arrived.
     */
    private InvestAdapter investAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invest, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        investItems = new ArrayList<>();
        listView = (XListView) view.findViewById(R.id.lv_fragment_invest);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-load stays off while page 1 is in flight, so load-more cannot raise
                // `page` mid-refresh. The success path turns it back on.
                listView.setPullLoadEnable(false);
                canLoad = true;
                page = 1;
                fillData();
            }

            @Override
            public void onLoadMore() {
                listView.stopRefresh();
                if (canLoad) {
                    page++;
                    fillData();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by one, so row position 1 maps to investItems index
                // 0. The chosen item goes to UserInfo rather than into the Intent.
                InvestRes.InvestItem investItem = investItems.get(position - 1);
                UserInfo.setInvestItem(investItem);
                Intent intent = new Intent(getActivity(), ProDetailsFragActivity.class);
                startActivity(intent);
            }
        });
    }

    private void fillData() {
        Action action = new Action();
        // Taken before the request is sent and passed as Action.request's first argument.
        boolean isEmpty = investItems.size() <= 0;
        RequestParams params = new RequestParams();
        // Page 2 is never sent: the counter jumps from 2 to 3. Because `page` itself is rewritten,
        // the next load-more continues at 4, giving the sequence 1, 3, 4, 5.
        if (2 == page) {
            page = 3;
        }
        params.put("page", String.valueOf(page));
        String url = "http://lending.example/loan/list.do";
        // Page 1 uses the list endpoint and every other page number uses the paged endpoint.
        if (1 != page) {
            url = "http://lending.example/loan/getLoanListByPage.do";
        }
        action.request(isEmpty, getActivity(), url, params, new ActionResult() {

            @Override
            public void onsuccess(String result) {
                Log.i("invest", result);
                // getLoanList may return null; that case falls into the empty branch below
                // together with an empty list.
                List<InvestRes.InvestItem> res = GsonUtils.parseData(result, InvestRes.class).getLoanList();
                if (null != res && res.size() > 0) {
                    stopLoad();
                    // Page 1 replaces the current rows and later pages append to them.
                    if (1 == page) {
                        investItems.clear();
                    }
                    investItems.addAll(res);
                    // The adapter is built once, on the first successful non-empty load; after
                    // that only the data set is notified.
                    if (null == investAdapter) {
                        investAdapter = new InvestAdapter();
                        listView.setAdapter(investAdapter);
                    } else {
                        investAdapter.notifyDataSetChanged();
                    }
                    listView.setPullLoadEnable(true);
                    // A page size of 10 is assumed. A later page with, say, 7 items marks the end.
                    // A short first page does not disable load-more.
                    if (!(1 == page) && res.size() < 10) {
                        listView.showNoMoreData();
                        canLoad = false;
                    }
                } else {
                    stopLoad();
                    // An empty later page means the end of the data. An empty first page clears
                    // stale rows, but only if an adapter already exists.
                    if (!(1 == page)) {
                        listView.showNoMoreData();
                        canLoad = false;
                    } else if (null != investAdapter) {
                        investItems.clear();
                        investAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from page 1 each time the fragment is shown, unless UserInfo.BooleanFraHome is
        // true.
        if (!hidden && !UserInfo.BooleanFraHome) {
            setBase();
        }
    }

    /**
     * Resets paging the same way onRefresh does, but leaves the pull-load enable state as it is.
     */
    private void setBase() {
        page = 1;
        canLoad = true;
        fillData();
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever gesture started the request.
     */
    private void stopLoad() {
        listView.stopRefreshSuccess();
        listView.stopLoadMore();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each tracked row timer so that ticks stop writing into views after the fragment
        // is destroyed.
        if (investAdapter != null) {
            for (ViewHolderInvest holder : investAdapter.mHolders) {
                if (holder.mCountDownTimer != null) {
                    holder.mCountDownTimer.cancel();
                }
            }
        }
    }

    private class InvestAdapter extends BaseAdapter {
        /**
         * Holds every holder getView has returned, each once, so onDestroy can reach their timers.
         */
        private HashSet<ViewHolderInvest> mHolders = new HashSet<>();

        @Override
        public int getCount() {
            return investItems == null ? 0 : investItems.size();
        }

        @Override
        public Object getItem(int position) {
            return investItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取数据
            InvestRes.InvestItem invest = investItems.get(position);
            ViewHolderInvest viewHolder;
            // A row is inflated only when there is no convertView to recycle. The holder rides on
            // the view's tag for reuse.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_invest, null);
                viewHolder = new ViewHolderInvest(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderInvest) convertView.getTag();
            }
            fillView(viewHolder, invest);
            if (!mHolders.contains(viewHolder)) {
                mHolders.add(viewHolder);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's views together with that row's active countdown timer.
     */
    private class ViewHolderInvest {
        TextView tvOline;
        RelativeLayout rl_cf_progress;
        RelativeLayout rl_invest_date;
        TextView tv_list_invest_date;
        TextView tv_list_invest_time;
        TextView tvCountTimeM;
        TextView tvCountTimeS;
        TextView tvIncomeRate,tvIncomeRate_add;
        TextView tvRaiseTotal;
        TextView tvDays;
        CircularFillableLoaders cfProgress;
        ImageView ivProgress;
        TextView tvProgress;

        TextView tvCompany;
        TextView tvPayType;
        TextView tvExcise;

        /**
         * Owned by this holder; fillView cancels it and may replace it on every rebind.
         */
        CountDownTimer mCountDownTimer;

        ViewHolderInvest(View view) {
            tvOline = (TextView) view.findViewById(R.id.tv_list_invest_online);
            rl_cf_progress = (RelativeLayout) view.findViewById(R.id.rl_cf_progress);
            rl_invest_date = (RelativeLayout) view.findViewById(R.id.rl_invest_date);
            tv_list_invest_date = (TextView) view.findViewById(R.id.tv_list_invest_date);
            tv_list_invest_time = (TextView) view.findViewById(R.id.tv_list_invest_time);

            tvCountTimeM = (TextView) view.findViewById(R.id.tv_list_invest_count_time_m);
            tvCountTimeS = (TextView) view.findViewById(R.id.tv_list_invest_count_time_s);
            tvIncomeRate = (TextView) view.findViewById(R.id.tv_list_invest_income_rate);
            tvIncomeRate_add = (TextView) view.findViewById(R.id.tv_list_invest_income_rate_add);
            tvRaiseTotal = (TextView) view.findViewById(R.id.tv_list_invest_raise_total);
            tvDays = (TextView) view.findViewById(R.id.tv_list_invest_days);
            cfProgress = (CircularFillableLoaders) view.findViewById(R.id.cf_list_invest_progress);
            ivProgress = (ImageView) view.findViewById(R.id.iv_list_invest_progress);
            tvProgress = (TextView) view.findViewById(R.id.tv_list_invest_progress);

            tvCompany = (TextView) view.findViewById(R.id.tv_list_invest_company);
            tvPayType = (TextView) view.findViewById(R.id.tv_list_invest_pay_type);
            tvExcise = (TextView) view.findViewById(R.id.tv_list_invest_excise);
        }
    }

    private void fillView(final ViewHolderInvest holder, InvestRes.InvestItem investListRes) {

        // A recycled holder may still be counting down for the item it showed before, so its timer
        // is cancelled before rebinding.
        if (holder.mCountDownTimer != null) {
            holder.mCountDownTimer.cancel();
            holder.mCountDownTimer = null;
        }
        holder.tvRaiseTotal.setText("￥ " + FormatString.getAmoutFormatStr(investListRes.getAmount()));
        holder.tvDays.setText(investListRes.getQfqDays() + "天");
        // getPrjLoad and getStatus must be integer strings; otherwise Integer.valueOf throws
        // NumberFormatException.
        final int progress = Integer.valueOf(investListRes.getPrjLoad());
        final int status = Integer.valueOf(investListRes.getStatus());
        // Status 300 shows the progress ring and the percentage; the countdown, label, date and
        // image are hidden.
        if (300 == status) {
            holder.tvOline.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.VISIBLE);
            holder.cfProgress.setVisibility(View.VISIBLE);
            holder.ivProgress.setVisibility(View.GONE);
            holder.tv_list_invest_time.setVisibility(View.GONE);
            holder.tv_list_invest_date.setVisibility(View.GONE);

            holder.tvCountTimeM.setVisibility(View.GONE);
            holder.tvCountTimeS.setVisibility(View.GONE);

            holder.tvProgress.setText(progress + "%");
            // The ring shows 100 minus progress, capped at 93. For example, progress 40 gives 60,
            // and progress 2 gives 98, which is capped to 93.
            if (100 - progress <= 93)
                holder.cfProgress.setProgress(100 - progress);
            else
                holder.cfProgress.setProgress(100 - 7);
        } else {
            // Online time minus the current time, in milliseconds. It is used only as the
            // countdown length in the 330 branch.
            final long between = investListRes.getPrjOnlineTime() - System.currentTimeMillis();
            // Status 330 shows the label and a minute/second countdown to the online time.
            if (330 == status) {
                holder.tvOline.setVisibility(View.VISIBLE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.cfProgress.setVisibility(View.GONE);
                holder.ivProgress.setVisibility(View.GONE);
                holder.tv_list_invest_time.setVisibility(View.GONE);
                holder.tv_list_invest_date.setVisibility(View.GONE);

                holder.tvCountTimeM.setVisibility(View.VISIBLE);
                holder.tvCountTimeS.setVisibility(View.VISIBLE);
                holder.tvOline.setText("即将上线");
                holder.mCountDownTimer = new CountDownTimer(between, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Minutes are total minutes, not taken modulo 60. For example, 3,725,000
                        // ms gives m = 62 and s = 5.
                        long m = (millisUntilFinished / 1000 / 60);
                        long s = (millisUntilFinished / 1000) % 60;

                        holder.tvCountTimeM.setText(m + "'");
                        holder.tvCountTimeS.setText(s + "\"");
                    }

                    @Override
                    public void onFinish() {
                        // Shows 0' 0" and then switches the row to the same layout as status 300;
                        // Math.min applies the same cap of 93.
                        onTick(0);

                        holder.tvOline.setVisibility(View.GONE);
                        holder.tvProgress.setVisibility(View.VISIBLE);
                        holder.cfProgress.setVisibility(View.VISIBLE);
                        holder.ivProgress.setVisibility(View.GONE);
                        holder.tv_list_invest_time.setVisibility(View.GONE);
                        holder.tv_list_invest_date.setVisibility(View.GONE);

                        holder.tvCountTimeM.setVisibility(View.GONE);
                        holder.tvCountTimeS.setVisibility(View.GONE);

                        holder.tvProgress.setText(progress + "%");
                        holder.cfProgress.setProgress(Math.min(100 - progress, 93));
                    }
                }.start();
            } else if (340 == status) {
                // Status 340 shows the label plus the formatted date and time of the online time,
                // with no countdown.
                holder.tvOline.setVisibility(View.VISIBLE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.cfProgress.setVisibility(View.GONE);
                holder.ivProgress.setVisibility(View.GONE);
                holder.tv_list_invest_time.setVisibility(View.VISIBLE);
                holder.tv_list_invest_date.setVisibility(View.VISIBLE);

                holder.tvCountTimeM.setVisibility(View.GONE);
                holder.tvCountTimeS.setVisibility(View.GONE);

                holder.tv_list_invest_date.setText(ToastUtil.timestampToDateYear(investListRes.getPrjOnlineTime()));
                holder.tv_list_invest_time.setText(ToastUtil.timestampToTimeHour(investListRes.getPrjOnlineTime()));
                holder.tvOline.setText("项目预告");
            } else {
                // Any other status shows only the status image. Statuses 400, 500 and 600 each set
                // a background; other values leave the background the recycled view already had.
                holder.tvOline.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.cfProgress.setVisibility(View.GONE);
                holder.ivProgress.setVisibility(View.VISIBLE);
                holder.tv_list_invest_time.setVisibility(View.GONE);
                holder.tv_list_invest_date.setVisibility(View.GONE);

                holder.tvCountTimeM.setVisibility(View.GONE);
                holder.tvCountTimeS.setVisibility(View.GONE);

                switch (status) {
                    case 400:
                        holder.ivProgress.setBackgroundResource(R.mipmap.progress_state2);
                        break;
                    case 500:
                        holder.ivProgress.setBackgroundResource(R.mipmap.progress_state);
                        break;
                    case 600:
                        holder.ivProgress.setBackgroundResource(R.mipmap.progress_state3);
                        break;
                }
            }
        }
        // repayType must be an integer string. Codes other than the four listed leave tvPayType
        // showing its text from the previous bind.
        final int payType = Integer.valueOf(investListRes.getRepayType());//还款方式：1-等额本息，5-按月计息，到期还本，10-按天计息，按月付息，到期还本，15-一次性还本付息
        holder.tvCompany.setText(investListRes.getTitleFull());
        switch (payType) {
            case 1:
                holder.tvPayType.setText("等额本息");
                break;
            case 5:
                holder.tvPayType.setText("按月计息，到期还本");
                break;
            case 10:
                holder.tvPayType.setText("按天计息，按月付息，到期还本");
                break;
            case 15:
                holder.tvPayType.setText("一次性还本付息");
                break;
        }
        //是否是新手标：1-是
        if ("1".equals(investListRes.getIsRookiePrij())) {
            holder.tvExcise.setText("新手项目");
            holder.tvExcise.setVisibility(View.VISIBLE);
        } else {
            holder.tvExcise.setText("");
            holder.tvExcise.setVisibility(View.GONE);
        }

        // getPlatAddInterest must parse as a long. When it is above 0, the borrower rate and the
        // added rate are shown separately (for example "8%" and "+2%"); otherwise only the annual
        // rate is shown.
        if (Long.valueOf(investListRes.getPlatAddInterest()) > 0) {
            holder.tvIncomeRate_add.setVisibility(View.VISIBLE);
            holder.tvIncomeRate.setText(investListRes.getBorrowerInterest() + "%");
            holder.tvIncomeRate_add.setText("+" + investListRes.getPlatAddInterest() + "%");
        } else {
            holder.tvIncomeRate_add.setVisibility(View.GONE);
            holder.tvIncomeRate.setText(investListRes.getAunualInterestRate() + "%");
        }
    }
}
