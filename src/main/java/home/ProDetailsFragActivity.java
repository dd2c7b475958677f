/*
 * Shows one investment item, taken from UserInfo.getInvestItem(), as two stacked pages in a
 * DragLayout, and sets the invest button from the item's numeric status. Both page fragments are
 * added together, but the web fragment's initView runs only when the layout reports a drag to the
 * next page. Status 330 runs a one-second countdown to the online time, and 340 shows the online
 * date and hour. Statuses 400, 500 and 600 show fixed gray labels, and only 300 and 330 get a
 * click handler. A click checks login, then the recharge index endpoint, before opening
 * InvestWebViewActivity with the loan's figures.
 */
package home;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import bean.OpenAccount;

import com.belmenex.R;

import http.RequestParams;

import register.LoginActivity;
import register.OpenAccountActivity;

import tools.ButtonFastClick;
import tools.GsonUtils;
import tools.ToastUtil;
import tools.UserInfo;

public class ProDetailsFragActivity extends ZZRActivity {


    private DragLayout draglayout;
    private ProDetailsFragment detailsFragment;
    private ProDetailsWebViewFragment webViewFragment;
    private RelativeLayout rlBack;
    private Button btInvest;
    private CountDownTimer countDownTimer;
    /**
     * Set only by the countdown's onFinish; together with status 300 it decides whether an invest
     * tap proceeds.
     */
    private boolean online;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pro_details_frag);
        initView();
    }

    private void initView() {
        detailsFragment = new ProDetailsFragment();
        webViewFragment = new ProDetailsWebViewFragment();
        rlBack = (RelativeLayout) findViewById(R.id.rl_pro_details_back);
        btInvest = (Button) findViewById(R.id.bt_pro_details_invest);
        // status must be a numeric string, since every check below passes it to Integer.valueOf,
        // which throws NumberFormatException otherwise.
        String status=UserInfo.getInvestItem().getStatus();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.first, detailsFragment)
                .add(R.id.second, webViewFragment)
                .commit();
        DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                webViewFragment.initView();
            }
        };
        draglayout = (DragLayout) findViewById(R.id.draglayout);

        draglayout.setNextPageListener(nextIntf);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Milliseconds left until the item goes online; zero or negative once that time has
        // passed.
        long time = UserInfo.getInvestItem().getPrjOnlineTime() - System.currentTimeMillis();
        if (330==Integer.valueOf(status)) {
            btInvest.setBackgroundResource(R.color.text_gray);
            // If the online time has already passed, the label and orange color are set at once.
            // The timer started next has a non-positive length and calls onFinish right away,
            // which sets online.
            if (time <= 0) {
                btInvest.setText("立即投资");
                btInvest.setBackgroundResource(R.color.button_orange);
            }
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Minutes are not capped at 59. Example: 125000 ms gives inmin 2 and insec 5,
                    // and three hours left gives inmin 180.
                    long inmin = millisUntilFinished / 1000 / 60;
                    long insec = millisUntilFinished / 1000 % 60;
                    btInvest.setText("距离上线时间还有 " + inmin + "' " + insec + "\"");
                }
                @Override
                public void onFinish() {
                    btInvest.setText("立即投资");
                    btInvest.setBackgroundColor(getResources().getColor(R.color.button_orange));
                    online = true;
                }
            }.start();
        }
        // Status 340 gets no click listener below, so the button only shows the online date and
        // hour in gray.
        if (340==Integer.valueOf(status)) {
            btInvest.setText("上线日期: "+ ToastUtil.timestampToDateYear(UserInfo.getInvestItem().getPrjOnlineTime())
                    + "   " +
                    ToastUtil.timestampToTimeHour(UserInfo.getInvestItem().getPrjOnlineTime()));
            btInvest.setBackgroundResource(R.color.text_gray);
        }

        // Statuses not listed here and not 330 or 340, such as 300, keep the button's text and
        // background from the layout.
        switch (Integer.valueOf(status)){
            case 400:
                btInvest.setText("募集成功");
                btInvest.setBackgroundResource(R.color.text_gray);
                break;
            case 500:
                btInvest.setText("回款中");
                btInvest.setBackgroundResource(R.color.text_gray);
                break;
            case 600:
                btInvest.setText("回款完毕");
                btInvest.setBackgroundResource(R.color.text_gray);
                break;
        }

        // The click is enabled for status 300 at any time, and for status 330 once the countdown
        // has finished, at creation or later.
        if(Integer.valueOf(status) ==300||Integer.valueOf(status) ==330){
            btInvest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //立即投资
                    if ((online || Integer.valueOf(status) ==300) && !ButtonFastClick.isFastDoubleClick(btInvest)) {
                        if (UserInfo.isLogin){
                            Action action = new Action();
                            RequestParams params = new RequestParams();
                            params.put("userId",UserInfo.UserId);
                            params.put("token",UserInfo.Token);
                            // Same endpoint and status codes as MyAccountFragment.fillrecharge:
                            // "2" goes on to the invest page, "1" to account opening, and anything
                            // else does nothing.
                            action.request(ProDetailsFragActivity.this, "https://api.lender.example/recharge/index.do", params, new ActionResult() {
                                @Override
                                public void onsuccess(String result) {
                                    OpenAccount check=GsonUtils.parse(result, OpenAccount.class);
                                    if ("2".equals(check.getStatusCode())){
                                        Intent intent = new Intent(ProDetailsFragActivity.this,InvestWebViewActivity.class);
                                        intent.putExtra("loanId",UserInfo.getInvestItem().getLoanid());
                                        intent.putExtra("loanDay",UserInfo.getInvestItem().getQfqDays());
                                        // The annual rate string is treated as a percentage and
                                        // passed on as a fraction string; for example "12" becomes
                                        // "0.12".
                                        intent.putExtra("loanInterest",(Double.parseDouble(UserInfo.getInvestItem().getAunualInterestRate())/100)+"");
                                        intent.putExtra("loanAmount",UserInfo.getInvestItem().getAmount());
                                        startActivity(intent);
                                    }else if("1".equals(check.getStatusCode())){
                                        startActivity(new Intent(ProDetailsFragActivity.this, OpenAccountActivity.class));
                                    }
                                }
                            });
                        }else{
                            startActivity(new Intent(ProDetailsFragActivity.this,LoginActivity.class));
                        }
                    }
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only for status 330. Cancelling it stops onTick and onFinish from
        // updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
