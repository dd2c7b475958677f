/*
 * Loads the detail of one investment, identified by the id in the starting Intent, and fills a
 * header of text fields plus a list of unpaid loan phases. onCreate calls initView before
 * investdetails because the request callback writes straight into those views. The response is
 * parsed into investRes. setData turns its codes into display text and its timestamps into
 * year-month-day strings, and the list adapter is built from the unpaid phases. The top-left area
 * finishes the activity.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import adapterlist.InvestRecordDetailsAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.InvestRecordDetailsRes;

import com.belmenex.R;

import home.ZZRActivity;

import http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import tools.GsonUtils;
import tools.UserInfo;

public class InvestRecordDetailsActivity extends ZZRActivity {

    private TextView
            invest_tv_title,
            invest_tv_ensure,
            invest_tv_earn,
            invest_tv_recycletype,
            invest_tv_hold_money,
            invest_tv_dead,
            invest_tv_invest_time,
            invest_tv_due_time,
        invest_tv_wait_details,
        invest_tv_already_details;
    private ListView invest_details_lv_listview;
    /**
     * Investment id sent as loanInvestorId; it is -1 when the starting Intent has no "id" extra.
     */
    private int id;
     /**
      * Parsed response; null until the first successful request.
      */
     private InvestRecordDetailsRes investRes;
    private RelativeLayout act_ll_background_left;
    private TextView act_tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_details);
        // Both record list fragments put the tapped row's getId() under this key.
        id = getIntent().getIntExtra("id",-1);

        initView();
        investdetails();

    }

    private void initView() {

        invest_tv_title = (TextView) findViewById(R.id.invest_tv_title);
        invest_tv_ensure = (TextView) findViewById(R.id.invest_tv_ensure);
        invest_tv_earn = (TextView) findViewById(R.id.invest_tv_earn);
        invest_tv_recycletype = (TextView) findViewById(R.id.invest_tv_recycletype);
        invest_tv_hold_money = (TextView) findViewById(R.id.invest_tv_hold_money);
        invest_tv_dead = (TextView) findViewById(R.id.invest_tv_dead);
        invest_tv_invest_time = (TextView) findViewById(R.id.invest_tv_invest_time);
        invest_tv_due_time = (TextView) findViewById(R.id.invest_tv_due_time);
        invest_details_lv_listview = (ListView) findViewById(R.id.invest_details_lv_listview);
        invest_tv_already_details = (TextView) findViewById(R.id.invest_tv_already_details);
        invest_tv_wait_details = (TextView) findViewById(R.id.invest_tv_wait_details);
        act_ll_background_left= (RelativeLayout) findViewById(R.id.act_ll_background_left);
        act_ll_background_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        act_ll_background_left.setVisibility(View.VISIBLE);
        act_tv_title= (TextView) findViewById(R.id.act_tv_title);
        act_tv_title.setVisibility(View.VISIBLE);
        act_tv_title.setText("投资详情");

    }

    private void investdetails() {

        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        params.put("loanInvestorId",id+"");
        // True while no response has been parsed yet, as on the call from onCreate.
        boolean showWait = (investRes == null);
        action.request(showWait,InvestRecordDetailsActivity.this, "https://service.example/profile/showinvestDetail.do",params,new ActionResult() {

            private InvestRecordDetailsAdapter adapter;
            @Override
            public void onsuccess(String result) {
                Log.i("investDetails", result);
                investRes = GsonUtils.parseData(result,InvestRecordDetailsRes.class);
                // The header text is filled before the list adapter is set, and both read the same
                // parsed object.
                setData(investRes);
                if ( adapter == null) {
                    // The list shows the parsed object's getUnpaidLoanPhases().
                    adapter = new InvestRecordDetailsAdapter(InvestRecordDetailsActivity.this,investRes.getUnpaidLoanPhases());
                    invest_details_lv_listview.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void setData(InvestRecordDetailsRes investRes) {

        invest_tv_title.setText(investRes.getLoan().getTitle()
        );
        invest_tv_ensure.setText(investRes.getCompany().getCompanyFullName());
        invest_tv_earn.setText(investRes.getLoan().getAunualInterestRate()+"%");
        String str = null;
        // Repayment type codes "1", "5", "10" and "15" map to fixed Chinese labels; any other code
        // leaves str null.
        switch (investRes.getLoan().getRepayType()){
            case "1":
                str="等额本息";
                break;
            case "5":
                str="按月计息，到期还本";
                break;
            case "10":
                str="按天计息，按月付息，到期还本";
                break;
            case "15":
                str="一次性还本付息";
                break;
        }
        invest_tv_recycletype.setText(str);
        invest_tv_hold_money.setText("￥"+investRes.getLoanInvestor().getInvestAmount());
        int strtype= -1;
        String type = null;
        // Term units "1" to "4" map first to 0 to 3, then to day, week, month and year suffixes.
        // For example, a term count of 6 with unit "3" displays as 6 followed by the month
        // character.
        switch (investRes.getLoan().getTermUnit()){
            case "1":
                strtype = 0;
                break;
            case "2":
                strtype = 1;
                break;
            case "3":
                strtype =2;
                break;
            case "4":
                strtype = 3;
                break;
        }
        switch (strtype  ){
            case 0:
                type = "天";
                break;
            case 1:
                type = "周";
                break;
            case 2:
                type = "月";
                break;
            case 3:
                type = "年";
                break;

        }
        invest_tv_dead.setText(investRes.getLoan().getTermCount() + type);

        // Parses server timestamps written as English month abbreviation, day, year, 1–12 hour,
        // minute, second and AM/PM marker. Locale.ENGLISH makes month and marker parsing
        // independent of the device language.
        SimpleDateFormat sdf =  new SimpleDateFormat("MMM d, yyyy h:m:s a",Locale.ENGLISH);
        // Output pattern is year-month-day with zero-padded month and day.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String investtime = investRes.getLoanInvestor().getInvestTime();
        String endtime = investRes.getLoan().getEndTime();
        // Both dates share one try block, so if the invest time fails to parse, the due time is
        // not set either.
        try {
            invest_tv_invest_time.setText(df1.format(sdf.parse(investtime)));
            invest_tv_due_time.setText(df1.format(sdf.parse(endtime)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Collected and still-to-collect amounts are shown as the server sends them, with only a ￥
        // prefix added.
        invest_tv_already_details.setText("￥"+investRes.getCollctedAmount());
        invest_tv_wait_details.setText("￥" + investRes.getTotalCol());

    }
}
