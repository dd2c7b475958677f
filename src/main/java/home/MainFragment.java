/*
 * Builds the home screen: a looping banner carousel with dot indicators and a timed auto-advance,
 * a share button, and a pull-to-refresh list of at most four loan items. onViewCreated looks up
 * the views and then calls initView, which wires every listener. The list itself is loaded only by
 * fillData, which runs on a pull refresh or when the fragment is shown again. Banner data is read
 * from UserInfo.getList() each time it is needed, while loaded loans live in investItems, which
 * fillData refills and InvestAdapter reads through fillView. A row may own a CountDownTimer, and
 * onDestroy cancels those timers and stops the carousel loop.
 */
package home;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.BannerRes;
import bean.InvestRes;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.belmenex.R;

import http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tools.Defaultcontent;
import tools.FormatString;
import tools.GsonUtils;
import tools.ToastUtil;
import tools.UserInfo;

import view.CircularFillableLoaders;
import view.XListView;

public class MainFragment extends Fragment {
    /**
     * Index of the dot currently highlighted, from 0 to the banner count minus 1; onPageSelected
     * clears this dot before lighting the new one.
     */
    protected int lastPosition = 0;
    private RelativeLayout rlShare;
    private ViewPager viewPager;
    private LinearLayout point_group;
    private BitmapUtils bitmapUtils;
    private XListView listView;
    private List<InvestRes.InvestItem> investItems;
    /**
     * Cleared in onDestroy; while it is true, the handler keeps re-posting its own message.
     */
    private boolean isRunning = true;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message moves the carousel one page on. Because the pager reports
            // Integer.MAX_VALUE pages, a next page exists, and the modulo in the adapter wraps it
            // back to the first banner after the last.
            viewPager.setCurrentItem(viewPager
                    .getCurrentItem() + 1);
            if (isRunning) {
                // Re-queues itself, so after the first move, which initView schedules at 3000 ms,
                // the page changes every five seconds.
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    /**
     * Created by the first fillData result that has items and null until then, which onDestroy and
     * the empty-result branch both check for.
     */
    private InvestAdapter investAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlShare = (RelativeLayout) view.findViewById(R.id.rl_fragment_main_share);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        point_group = (LinearLayout) view
                .findViewById(R.id.point_group);
        listView = (XListView) view.findViewById(R.id.lv_fragment_main);
        // initView uses the fields set above, so it must run after they are looked up.
        initView();
    }



    // 分享
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Forwards the result to the share SDK so it can finish a share that went through another
      // app and report the outcome to umShareListener.
      UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
      Log.d("result","onActivityResult");
  }

    /**
     * Callbacks for the share panel opened in initView: success and failure each show a short
     * toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable may be absent, so its message is logged only when one is present.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        // A cancelled share shows nothing.
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };




    private void initView() {
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share panel with five platforms, a title and text from Defaultcontent,
                // the app icon as the image and a target link; the outcome goes to
                // umShareListener.
                new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle(Defaultcontent.title)
                        .withText(Defaultcontent.text+"——来自友盟分享面板")
                        .withMedia(new UMImage(getActivity(), R.mipmap.icon))
                        .withTargetUrl("http://www.lending-app.example/")
                        .setCallback(umShareListener)
                        .open();
            }
        });


        // Loads and caches the banner images that MyPageAdapter displays.
        bitmapUtils = new BitmapUtils(getActivity(), null, 1024, 1024);
        // 匹配填充ViewPager数据,填充广告数据
        if (UserInfo.getList() != null && UserInfo.getList().size() > 0) {
            /**
             * 填充点
             */
            for (final BannerRes.Banner banner : UserInfo.getList()) {
                // One dot per banner, 15 by 15 pixels with 20 pixels to its right and 10 below,
                // added in list order so that child index i matches banner i.
                ImageView point = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                params.rightMargin = 20;
                params.bottomMargin = 10;
                point.setLayoutParams(params);

                point.setBackgroundResource(R.drawable.point_bg);
                // The highlight is chosen by comparing image file names with the first banner's,
                // so the first dot lights up, and so would any later banner that uses the same
                // file.
                if (banner.getMongoFile().equals(UserInfo.getList().get(0).getMongoFile())) {
                    point.setBackgroundResource(R.drawable.white_corner);
                    point.setEnabled(true);
                } else {
                    point.setEnabled(false);
                }
                point_group.addView(point);
            }
            // The adapter is set only when there is at least one banner; with none, the pager and
            // the dot row stay empty.
            viewPager.setAdapter(new MyPageAdapter());

            // The pager reports Integer.MAX_VALUE pages, so starting near the middle lets the user
            // swipe both ways. Subtracting the remainder makes the start page a multiple of the
            // banner count, so it shows banner 0 and matches the first dot. With 3 banners,
            // 1073741823 - (1073741823 % 3) = 1073741823 - 0 = 1073741823, which is divisible by
            // 3. An empty list skips this block, as the count would be zero.
            viewPager
                    .setCurrentItem(Integer.MAX_VALUE / 2
                            - (Integer.MAX_VALUE / 2) % UserInfo.getList().size());
            // Keeps the dot row in step with the page on screen.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the pager position onto a banner index; with 3 banners, page 1073741824
                    // gives 1073741824 % 3 = 1, the second dot.
                    position = position
                            % UserInfo.getList().size();

                    // lastPosition starts at 0 to match the initial dot. The old dot is cleared
                    // first, so a page that maps to the same dot leaves it enabled.
                    point_group.getChildAt(lastPosition).setEnabled(false);
                    point_group.getChildAt(lastPosition).setBackgroundResource(R.drawable.point_bg);
                    point_group.getChildAt(position).setEnabled(true);
                    point_group.getChildAt(position).setBackgroundResource(R.drawable.white_corner);
                    // Remembered so the next selection knows which dot to clear.
                    lastPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        if (UserInfo.getList() != null && UserInfo.getList().size() > 1) {
            // Auto-advance starts only with two or more banners, so a single banner stays still.
            // The first move comes after three seconds and later ones every five seconds from
            // handleMessage.
            handler.sendEmptyMessageDelayed(0, 3000);
        }

        investItems = new ArrayList<>();
        // Load-more is off, so only a pull-down refresh fetches data, and onLoadMore does nothing.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off again on each refresh before the request is sent.
                listView.setPullLoadEnable(false);
                fillData();
            }

            @Override
            public void onLoadMore() {}
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 列表头占第一个位置
                InvestRes.InvestItem investItem = investItems.get(position - 1);
                // The chosen item reaches the detail screen through UserInfo, so the intent
                // carries no extras.
                UserInfo.setInvestItem(investItem);
                Intent intent = new Intent(getActivity(), ProDetailsFragActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops the handler from re-queueing itself, but a message already
        // queued still fires once after destroy. Row countdowns are cancelled here too.
        isRunning = false;
        // The adapter exists only after a load that returned items; mHolders holds every row
        // holder it has bound.
        if (investAdapter != null) {
            for (ViewHolderInvest holder : investAdapter.mHolders) {
                if (holder.mCountDownTimer != null) {
                    holder.mCountDownTimer.cancel();
                }
            }
        }
    }


    /**
     * 联网 请求数据
     */
    private void fillData() {
        Action action = new Action();       // 新建一个请求
        boolean dialogShow = true;          // 联网请求加载数据对话框显示控制
        // The dialog is shown only for the first load, while the list is still empty; later
        // refreshes show the pull header instead.
        if (investItems.size() > 0) {
            dialogShow = false;
        }
        RequestParams requestParams = new RequestParams();
        // Always asks for page 1, since the home list shows at most four items and never loads
        // more.
        requestParams.put("page", "1");
        String Url = "http://api.lending-app.example/loan/list.do";
        action.request(dialogShow, getActivity(), Url, requestParams, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                android.util.Log.i("home", result);
                // The old items are cleared before the result is checked. An empty or null loan
                // list therefore leaves the list empty; the adapter is notified and the refresh
                // header stopped all the same.
                investItems.clear();
                //翻译投资项目列表
                List<InvestRes.InvestItem> investItems_temp = GsonUtils.parseData(result, InvestRes.class).getLoanList();
                // A non-empty result replaces the old items. The adapter is created and attached
                // on the first such result and only notified afterwards, so getView keeps reading
                // this same investItems list.
                if (investItems_temp != null && investItems_temp.size() > 0) {
                    stopLoad();
                    investItems.addAll(investItems_temp);
                    if (investAdapter == null) {
                        investAdapter = new InvestAdapter();
                        listView.setAdapter(investAdapter);
                    } else {
                        investAdapter.notifyDataSetChanged();
                    }
                } else {
                    // stopLoad runs in both branches, so the refresh header stops after any parsed
                    // reply.
                    stopLoad();
                    if (investAdapter != null) {
                        investAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again, unless UserInfo.BooleanFraHome is set.
        if (!hidden && !UserInfo.BooleanFraHome) {
        fillData();
        }
    }

    private void stopLoad() {
        // Ends both the pull-down state and the load-more state of the list.
        listView.stopRefreshSuccess();
        listView.stopLoadMore();
    }

    /**
     * Maps a repayment code to its label: codes 1, 5, 10 and 15 each have one, and any other code
     * returns null. fillView writes the same labels inline rather than calling this method.
     */
    public static String repayType(int repayType) {
        String string = null;
        switch (repayType) {
            case 1:
                string = "等额本息";
                break;
            case 5:
                string = "按月计息，到期还本";
                break;
            case 10:
                string = "按天计息，按月付息，到期还本";
                break;
            case 15:
                string = "一次性还本付息";
                break;
        }
        return string;
    }


    /**
     * Binds one loan to a row that may be recycled. The status picks one of four layouts: 300
     * shows the percent and the circle, 330 a minute-and-second countdown to the online time, 340
     * the online date and hour, and any other status an image. The title, repayment label, rookie
     * tag and rate are set afterwards for every status.
     */
    private void fillView(final ViewHolderInvest holder, InvestRes.InvestItem investListRes) {
        // Rows are reused, so the timer of the item bound before must stop first; otherwise it
        // would keep writing its countdown into a row that now shows another item.
        if (holder.mCountDownTimer != null) {
            holder.mCountDownTimer.cancel();
            holder.mCountDownTimer = null;
        }
        holder.tvRaiseTotal.setText("￥ " + FormatString.getAmoutFormatStr(investListRes.getAmount()));
        holder.tvDays.setText(investListRes.getQfqDays() + "天");
        // 百分比进度
        final int progress = Integer.valueOf(investListRes.getPrjLoad());
        // 项目状态
        int status = Integer.valueOf(investListRes.getStatus());
        // 时间差
        long between;
        if (status == 300) {  // 电子进度条
            holder.tvOline.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.VISIBLE);
            holder.cfProgress.setVisibility(View.VISIBLE);
            holder.ivProgress.setVisibility(View.GONE);
            holder.tv_list_invest_time.setVisibility(View.GONE);
            holder.tv_list_invest_date.setVisibility(View.GONE);
            holder.tvCountTimeM.setVisibility(View.GONE);
            holder.tvCountTimeS.setVisibility(View.GONE);
            // 百分比进度
            holder.tvProgress.setText(progress + "%");
            // The circle is filled to the remaining share, 100 - progress, capped at 93. For
            // example, progress 2 gives 98, which is shown as 93, while progress 40 gives 60. The
            // same cap is applied in onFinish.
            if ((100 - progress) <= 93) {
                holder.cfProgress.setProgress(100 - progress);
            } else {
                holder.cfProgress.setProgress(93);
            }
        } else {
            // Milliseconds until the online time; only the 330 branch uses this value.
            between = investListRes.getPrjOnlineTime() - System.currentTimeMillis();
            if (status == 330) {  // 电子倒计时
                holder.tvOline.setVisibility(View.VISIBLE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.cfProgress.setVisibility(View.GONE);
                holder.ivProgress.setVisibility(View.GONE);
                holder.tv_list_invest_time.setVisibility(View.GONE);
                holder.tv_list_invest_date.setVisibility(View.GONE);
                holder.tvCountTimeM.setVisibility(View.VISIBLE);
                holder.tvCountTimeS.setVisibility(View.VISIBLE);
                holder.tvOline.setText("即将上线");

                // Ticks once a second until the online time. If that time has already passed, the
                // duration is zero or negative, and the timer goes straight to onFinish, which
                // shows the progress layout.
                holder.mCountDownTimer = new CountDownTimer(between, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Splits the remaining time into whole minutes and seconds; 125000 ms
                        // gives 125 s, shown as 2' and 5".
                        long second = millisUntilFinished / 1000;
                        long mi = second / 60;
                        long s = second % 60;
                        holder.tvCountTimeM.setText(mi + "'");
                        holder.tvCountTimeS.setText(s + "\"");
                    }

                    @Override
                    public void onFinish() {
                        // Shows 0' 0" first, then switches the row to the same progress layout
                        // that status 300 uses.
                        onTick(0);
                        holder.tvOline.setVisibility(View.GONE);
                        holder.tvProgress.setVisibility(View.VISIBLE);
                        holder.cfProgress.setVisibility(View.VISIBLE);
                        holder.ivProgress.setVisibility(View.GONE);
                        holder.tv_list_invest_time.setVisibility(View.GONE);
                        holder.tv_list_invest_date.setVisibility(View.GONE);
                        holder.tvCountTimeM.setVisibility(View.GONE);
                        holder.tvCountTimeS.setVisibility(View.GONE);
                        // 百分比进度
                        holder.tvProgress.setText(progress + "%");
                        holder.cfProgress.setProgress(Math.min(100 - progress, 93));
                    }
                }.start();
            } else if (status == 340) {  // 电子时间
                holder.tvOline.setVisibility(View.VISIBLE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.cfProgress.setVisibility(View.GONE);
                holder.ivProgress.setVisibility(View.GONE);
                holder.tv_list_invest_time.setVisibility(View.VISIBLE);
                holder.tv_list_invest_date.setVisibility(View.VISIBLE);
                holder.tvCountTimeM.setVisibility(View.GONE);
                holder.tvCountTimeS.setVisibility(View.GONE);
                // Both texts come from the same online timestamp, one formatted as the date and
                // one as the hour.
                holder.tv_list_invest_date.setText(ToastUtil.timestampToDateYear(investListRes.getPrjOnlineTime()));
                holder.tv_list_invest_time.setText(ToastUtil.timestampToTimeHour(investListRes.getPrjOnlineTime()));
                holder.tvOline.setText("项目预告");
            } else { // 其他状态 -- 显示状态图片
                holder.tvOline.setVisibility(View.GONE);
                holder.tvProgress.setVisibility(View.GONE);
                holder.cfProgress.setVisibility(View.GONE);
                holder.ivProgress.setVisibility(View.VISIBLE);
                holder.tv_list_invest_time.setVisibility(View.GONE);
                holder.tv_list_invest_date.setVisibility(View.GONE);
                holder.tvCountTimeM.setVisibility(View.GONE);
                holder.tvCountTimeS.setVisibility(View.GONE);
                // Only 400, 500 and 600 set an image; for any other status the image keeps the
                // background the row had before.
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

        // Codes 1, 5, 10 and 15 get the same labels as repayType; any other code leaves the text
        // unchanged.
        int repayType = Integer.valueOf(investListRes.getRepayType());
        holder.tvCompany.setText(investListRes.getTitleFull());
        // 还款方式
        switch (repayType) {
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
        // 是否为新手项目
        if ("1".equals(investListRes.getIsRookiePrij())) {
            // The constant is compared first, so a missing flag counts as not a rookie item.
            holder.tvExcise.setText("新手项目");
            holder.tvExcise.setVisibility(View.VISIBLE);
        } else {
            holder.tvExcise.setText("");
            holder.tvExcise.setVisibility(View.GONE);
        }

        // 年化利率
        if (Long.valueOf(investListRes.getPlatAddInterest()) > 0) {
            // With a positive platform add-on, the borrower rate is shown with the add-on beside
            // it, for example 8% and +1%. Otherwise the annual rate is shown alone and the add-on
            // is hidden.
            holder.tvIncomeRate_add.setVisibility(View.VISIBLE);
            holder.tvIncomeRate.setText(investListRes.getBorrowerInterest() + "%");
            holder.tvIncomeRate_add.setText("+" + investListRes.getPlatAddInterest() + "%");
        } else {
            holder.tvIncomeRate_add.setVisibility(View.GONE);
            holder.tvIncomeRate.setText(investListRes.getAunualInterestRate() + "%");
        }

    }

    /**
     * Caches the views of one list row and the countdown timer it runs, so that timer can be
     * cancelled when the row is rebound or the fragment is destroyed.
     */
    private class ViewHolderInvest {
        TextView tvOline;
        TextView tvProgress;// 百分比
        TextView tvCompany; // 投资名称
        TextView tvPayType;// 还款方式
        TextView tvIncomeRate;// 年化收益
        TextView tvIncomeRate_add;// 平台加息
        TextView tvRaiseTotal;// 加入所需
        TextView tvDays;// 期限天数
        TextView tvExcise;// 是否为新手标
        RelativeLayout rl_cf_progress;
        RelativeLayout rl_invest_date;
        TextView tv_list_invest_time;// 时
        TextView tv_list_invest_date;// 月/日
        TextView tvCountTimeM;  //倒计时分
        TextView tvCountTimeS;  //倒计时秒

        ImageView ivProgress;
        CircularFillableLoaders cfProgress; // 进度条

        /**
         * Null when the row shows no countdown; only the status 330 branch sets it.
         */
        CountDownTimer mCountDownTimer;

        ViewHolderInvest(View investItem) {
            tvOline = (TextView) investItem.findViewById(R.id.tv_list_invest_online);
            rl_cf_progress = (RelativeLayout) investItem.findViewById(R.id.rl_cf_progress);
            rl_invest_date = (RelativeLayout) investItem.findViewById(R.id.rl_invest_date);
            tv_list_invest_date = (TextView) investItem.findViewById(R.id.tv_list_invest_date);//时间
            tv_list_invest_time = (TextView) investItem.findViewById(R.id.tv_list_invest_time);//时间
            tvCountTimeM = (TextView) investItem.findViewById(R.id.tv_list_invest_count_time_m);  //倒计时分
            tvCountTimeS = (TextView) investItem.findViewById(R.id.tv_list_invest_count_time_s);  //倒计时秒
            tvIncomeRate = (TextView) investItem.findViewById(R.id.tv_list_invest_income_rate);
            tvIncomeRate_add = (TextView) investItem.findViewById(R.id.tv_list_invest_income_rate_add);
            tvRaiseTotal = (TextView) investItem.findViewById(R.id.tv_list_invest_raise_total);
            tvDays = (TextView) investItem.findViewById(R.id.tv_list_invest_days);
            cfProgress = (CircularFillableLoaders) investItem.findViewById(R.id.cf_list_invest_progress);
            ivProgress = (ImageView) investItem.findViewById(R.id.iv_list_invest_progress);
            tvProgress = (TextView) investItem.findViewById(R.id.tv_list_invest_progress);
            tvCompany = (TextView) investItem.findViewById(R.id.tv_list_invest_company);
            tvPayType = (TextView) investItem.findViewById(R.id.tv_list_invest_pay_type);
            tvExcise = (TextView) investItem.findViewById(R.id.tv_list_invest_excise);
        }
    }

    private class InvestAdapter extends BaseAdapter {
        /**
         * Holds every holder that has been bound, so onDestroy can cancel their timers; the set
         * keeps each holder once, even though rows are rebound many times.
         */
        private HashSet<ViewHolderInvest> mHolders = new HashSet<>();

        /**
         * With 10 loaded items only 4 rows are shown, and with 2 items both are, so getView never
         * asks for a position past the fourth.
         */
        @Override
        public int getCount() {
            // 首页最多显示4个项目
            return Math.min(4, investItems.size());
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
            ViewHolderInvest viewHolder;
            InvestRes.InvestItem investItem = investItems.get(position);
            // A new row is inflated and its holder stored as the view's tag; a recycled row gets
            // its holder back from the tag, so the view lookups happen once per row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_invest, null);
                viewHolder = new ViewHolderInvest(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderInvest) convertView.getTag();
            }
            fillView(viewHolder, investItem);
            // Registers the holder on its first bind so its timer can be found later.
            if (!mHolders.contains(viewHolder)) {
                mHolders.add(viewHolder);
            }
            return convertView;
        }
    }

    /**
     * ViewPager中显示的ImageView的适配器
     */
    private class MyPageAdapter extends PagerAdapter {
        /**
         * Reporting Integer.MAX_VALUE pages makes the carousel seem endless, and each position is
         * mapped back to a banner with modulo.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Builds a fresh image view for each page; with 3 banners, position 7 shows banner 7 % 3 =
         * 1. Tapping the view opens BunnerActivity with that banner's url as the "url" extra.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView iv = new ImageView(getActivity());

            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);
            // The banner's file name is appended to the static file path and loaded through
            // bitmapUtils.
            bitmapUtils.display(iv, "http://www.lending-app.example/staticgfs/" + UserInfo.getList().get(position % UserInfo.getList().size()).getMongoFile());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BunnerActivity.class);
                    intent.putExtra("url", UserInfo.getList().get(position % UserInfo.getList().size()).getUrl());
                    startActivity(intent);
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages that the pager drops, so only a few banner views exist at any time.
            container.removeView((View) object);
        }
    }

}
