/*
 * Shows the signed-in user's four account totals and sends taps on the account menu to the
 * matching screens, using the static login state in UserInfo as the gate. On start, or when the
 * fragment is unhidden, a logged-out user gets all totals reset to 0.00 and a login prompt that
 * cannot be cancelled. A logged-in user instead triggers myAccount, whose response fills the
 * totals through setData. Most menu entries show the same prompt when logged out. Recharge,
 * withdrawal, fund record and invest record first go through fillrecharge, which asks the server
 * whether an account must be opened before it opens the chosen screen. Inviting friends opens a
 * share panel, and contacting support opens a dialog that places a phone call.
 */
package home;

import actions.Action;
import actions.ActionResult;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.MyAccountRes;
import bean.OpenAccount;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.belmenex.R;

import http.RequestParams;

import myaccount.FundRecordActivity;
import myaccount.InvestRecordActivity;
import myaccount.MailRecordActivity;
import myaccount.RechangeActivity;
import myaccount.RedpacketActivity;
import myaccount.SettingActivity;

import register.LoginActivity;
import register.OpenAccountActivity;

import tools.Defaultcontent;
import tools.FormatString;
import tools.GsonUtils;
import tools.ToastUtil;
import tools.UserInfo;

public class MyAccountFragment extends Fragment implements View.OnClickListener {
    private TextView act_tv_title, act_tv_title1,act_tv_register;
    private ImageView act_iv_right, act_iv_left;
    private RelativeLayout act_ll_background;
    private TextView account_tv_usable_blance;//可用余额
    private TextView account_tv_wait_earn;//待收收益
    private TextView account_tv_wait_money;//待收本金
    private TextView account_tv_total_money;//总金额
    private LinearLayout account_ll_red_packet;//红包
    private LinearLayout account_ll_recharge;//充值
    private LinearLayout account_ll_fund_record;//资金记录
    private LinearLayout account_ll_invite_friend;//邀请好友
    private LinearLayout account_ll_invest_record;//投资记录
    private LinearLayout account_ll_withdrawal;//提现
    private LinearLayout account_ll_web_mail;//站内消息
    private LinearLayout account_ll_connection_service;//联系客服

    /**
     * Last response body parsed by myAccount; onStop sets it back to null whenever no user is
     * logged in.
     */
    private MyAccountRes myAccountRes;
    /**
     * One login prompt per fragment instance, shown from onStart, onHiddenChanged and onClick; it
     * is built with the activity that hosts the fragment when the first view is created.
     */
    private LoginDialog dialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again each time the view is rebuilt, so the prompt is created only
        // when absent and the same instance is reused afterwards.
        if (dialog==null){
            dialog=new LoginDialog(getActivity(), R.style.RegistDialog);
        }
        act_tv_title = (TextView) view.findViewById(R.id.act_tv_title);
        act_iv_right = (ImageView) view.findViewById(R.id.act_iv_right);
        // act_tv_title1 is looked up with the same id as act_tv_title, so both fields refer to the
        // one title view that receives this text.
        act_tv_title1 = (TextView) view.findViewById(R.id.act_tv_title);
        act_tv_title1.setText("我的账户");
        act_ll_background = (RelativeLayout) view.findViewById(R.id.act_ll_background);
        // The settings icon on the right is only made visible here; the tap that opens settings is
        // registered on act_ll_background, the whole header, not on the icon itself.
        act_iv_right.setVisibility(View.VISIBLE);
        act_iv_right.setBackgroundResource(R.mipmap.setting);
        act_ll_background.setOnClickListener(this);

        act_tv_register = (TextView) view.findViewById(R.id.act_tv_register);

        account_tv_usable_blance = (TextView) view.findViewById(R.id.account_tv_usable_blance);
        account_tv_wait_earn = (TextView) view.findViewById(R.id.account_tv_wait_earn);
        account_tv_wait_money = (TextView) view.findViewById(R.id.account_tv_wait_money);
        account_tv_total_money = (TextView) view.findViewById(R.id.account_tv_total_money);

        account_ll_red_packet = (LinearLayout) view.findViewById(R.id.account_ll_red_packet);
        account_ll_red_packet.setOnClickListener(this);
        account_ll_recharge = (LinearLayout) view.findViewById(R.id.account_ll_recharge);
        account_ll_recharge.setOnClickListener(this);
        account_ll_fund_record = (LinearLayout) view.findViewById(R.id.account_ll_fund_record);
        account_ll_fund_record.setOnClickListener(this);
        account_ll_invite_friend = (LinearLayout) view.findViewById(R.id.account_ll_invite_friend);
        account_ll_invite_friend.setOnClickListener(this);
        account_ll_invest_record = (LinearLayout) view.findViewById(R.id.account_ll_invest_record);
        account_ll_invest_record.setOnClickListener(this);
        account_ll_withdrawal = (LinearLayout) view.findViewById(R.id.account_ll_withdrawal);
        account_ll_withdrawal.setOnClickListener(this);
        account_ll_web_mail = (LinearLayout) view.findViewById(R.id.account_ll_web_mail);
        account_ll_web_mail.setOnClickListener(this);
        account_ll_connection_service = (LinearLayout) view.findViewById(R.id.account_ll_connection_service);
        account_ll_connection_service.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Both branches below require UserInfo.IntFraHome to be 2; with any other value onStart
        // neither clears the totals nor fetches them, and the prompt is not shown.
        super.onStart();
        // 未登录时清空数据并提示登录，已登录时刷新账户数据
        if(UserInfo.IntFraHome==2&&!UserInfo.isLogin){
            setData(null);
            // The isShowing check keeps a repeated start from calling show on a prompt that is
            // already open.
            if (dialog!=null&&!dialog.isShowing()){
                dialog.show();
            }
        }else if(UserInfo.isLogin&&UserInfo.IntFraHome==2){
            myAccount();
        }
    }
    /**
     * Called when the fragment is shown or hidden through a transaction, which does not run
     * onStart again, so the login check is repeated here. Only the change to visible acts, and
     * only while UserInfo.BooleanFraHome is false.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!UserInfo.BooleanFraHome) {
                android.util.Log.i("", "");
                    if (!UserInfo.isLogin) {
                        // The logged-out branch writes the same zero values as setData(null), so
                        // all four totals read 0.00 behind the prompt.
                        dialog.show();
                        account_tv_usable_blance.setText("0.00");
                        account_tv_wait_earn.setText("0.00");
                        account_tv_wait_money.setText("0.00");
                        account_tv_total_money.setText("0.00");
                    } else {
                        myAccount();
                    }
            }
        }
    }
    /**
     * Dispatches on the clicked view id. Every entry except invite-friends and customer service
     * first checks UserInfo.isLogin and shows the login prompt instead of navigating when no user
     * is logged in.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_ll_background://  账户设置界面
                if (!UserInfo.isLogin){
                    dialog.show();
                }else {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                break;
            case R.id.account_ll_red_packet://红包
                if (!UserInfo.isLogin){
                    dialog.show();
                }else {
                    startActivity(new Intent(getActivity(), RedpacketActivity.class));
                }
                break;
            case R.id.account_ll_recharge://充值
                if (!UserInfo.isLogin){
                    dialog.show();
                }else {
                    // The number passed to fillrecharge picks the screen opened after the server
                    // check: 1 recharge, 2 withdrawal, 3 fund record, 4 invest record.
                    fillrecharge(1);
                }
                break;
            case R.id.account_ll_fund_record://资金记录
                if (!UserInfo.isLogin){
                    dialog.show();
                }else {
                    fillrecharge(3);
                }
                break;
            case R.id.account_ll_invite_friend://邀请好友
                // Needs no login; the panel offers five platforms, and the user's outcome comes
                // back through umShareListener, while onActivityResult passes activity results on
                // to UMShareAPI.
                new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle(Defaultcontent.title)
                        .withText(Defaultcontent.text+"——来自友盟分享面板")
                        .withMedia(new UMImage(getActivity(),R.mipmap.icon) )
                        .withTargetUrl("http://www.lender.example/")
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.account_ll_invest_record://投资记录
                if (!UserInfo.isLogin){
                    dialog.show();
                }else {
                    fillrecharge(4);
                }
                break;
            case R.id.account_ll_withdrawal://提现
                if (!UserInfo.isLogin){
                    dialog.show();
                }else {
                    fillrecharge(2);
                }
                break;
            case R.id.account_ll_web_mail://站内信
                if (!UserInfo.isLogin){
                    dialog.show();
                }else {
                    startActivity(new Intent(getActivity(), MailRecordActivity.class));
                }
                break;
            case R.id.account_ll_connection_service://联系客服
                // A new PhoneDialog is built on every tap rather than kept in a field, and no
                // login is required.
                new PhoneDialog(getActivity(), R.style.RegistDialog).show();
                break;
            default:
                break;
        }
    }

    /**
     * setCancelable(false) stops the back key and outside taps from closing the prompt, so only
     * its cancel button, or its confirm button after starting LoginActivity, dismisses it.
     */
    private class LoginDialog extends Dialog {
        public LoginDialog(Context context, int theme) {
            super(context, theme);
            setCancelable(false);
        }

        /**
         * Dialog.onCreate runs on the first show, so the layout and both listeners are set once
         * for the life of this reused dialog.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_no_login);
            findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dialog has neither startActivity nor getActivity, so both calls resolve to
                    // the enclosing fragment's methods.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    dismiss();
                }
            });
        }
    }

    /**
     * Posts the token and userId and branches on the reply. Status "1" fills the totals, "2" sets
     * them all to 0.00, and any other status shows the server's message as a toast.
     */
    private void myAccount() {
        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        params.put("userId", UserInfo.UserId);
        action.request(false,getActivity(), "https://api.lender.example/getUserStatic.do", params, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                android.util.Log.i("myaccount", result);
                // The body is parsed twice. parseData yields the object used for the totals and
                // stored in myAccountRes, while parse yields the one whose status code and message
                // choose the branch.
                final MyAccountRes res = GsonUtils.parseData(result, MyAccountRes.class);
                myAccountRes=res;
                MyAccountRes res1=GsonUtils.parse(result, MyAccountRes.class);
                String statusCode=res1.getStatusCode();
                String message=res1.getMessage();
                if("1".equals(statusCode)){
                    setData(res);
                }else if("2".equals(statusCode)){
                    account_tv_usable_blance.setText("0.00");
                    account_tv_wait_earn.setText("0.00");
                    account_tv_wait_money.setText("0.00");
                    account_tv_total_money.setText("0.00");
                }else{
                    ToastUtil.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 判断实名开户
     * @param type
     */
    private void fillrecharge(final int type){
        Action action = new Action();
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.Token);
        // Only the token is sent. Status "1" always opens OpenAccountActivity whatever the type;
        // "2" opens the screen chosen by type; any other status, or a type outside 1 to 4, does
        // nothing visible. Example: tapping withdrawal calls fillrecharge(2), and a "2" reply
        // starts RechangeActivity with the extra type=withdrawal.
        action.request(getActivity(), "https://api.lender.example/recharge/index.do", params, new ActionResult() {
            @Override
            public void onsuccess(String result) {
                android.util.Log.i("RECHARGE", result);
                OpenAccount res = GsonUtils.parse(result, OpenAccount.class);
                String statusCode = res.getStatusCode();
                if ("1".equals(statusCode)) {
                    startActivity(new Intent(getActivity(), OpenAccountActivity.class));
                } else if ("2".equals(statusCode)) {
                    switch (type){
                        case 1:
                            startActivity(new Intent(getActivity(), RechangeActivity.class).putExtra("type", "recharge"));//充值
                            break;
                        case 2:
                            startActivity(new Intent(getActivity(), RechangeActivity.class).putExtra("type", "withdrawal"));//提现
                            break;
                        case 3:
                            startActivity(new Intent(getActivity(), FundRecordActivity.class));//资金记录
                            break;
                        case 4:
                            startActivity(new Intent(getActivity(), InvestRecordActivity.class));//投资记录
                            break;
                    }
                }
            }
        });
    }


    /**
     * Null writes the fixed text 0.00 to all four totals. Otherwise each numeric field is turned
     * into a string and passed through FormatString.getAmoutFormatStr before display.
     */
    private void setData(MyAccountRes res){
        if (res!=null) {
            account_tv_usable_blance.setText(FormatString.getAmoutFormatStr(res.getCash() + ""));
            account_tv_wait_earn.setText(FormatString.getAmoutFormatStr(String.valueOf(res.getIncome())));
            account_tv_wait_money.setText(FormatString.getAmoutFormatStr(String.valueOf(res.getCapital())));
            account_tv_total_money.setText(FormatString.getAmoutFormatStr(String.valueOf(res.getTotalCash())));
        }else {
            account_tv_usable_blance.setText("0.00");
            account_tv_wait_earn.setText("0.00");
            account_tv_wait_money.setText("0.00");
            account_tv_total_money.setText("0.00");
        }
    }
    /**
     * Clears myAccountRes only when no user is logged in, and closes the login prompt if it is
     * open. onStart shows it again on return when its conditions still hold.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!UserInfo.isLogin){
            myAccountRes=null;
        }
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
    /**
     * 客服对话框
     */
    private class PhoneDialog extends Dialog {

        /**
         * Like LoginDialog it cannot be closed by the back key or an outside tap; only its confirm
         * and cancel buttons dismiss it.
         */
        public PhoneDialog(Context context, int theme) {
            super(context, theme);
            setCancelable(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_help_hint);
            // The shared hint layout is filled at creation with the support title, number and
            // working hours, replacing whatever text the layout holds.
            TextView title = (TextView) findViewById(R.id.dialog_tv_title);
            title.setText("呼叫示例客服");
            TextView phone = (TextView) findViewById(R.id.dialog_tv_hint);
            phone.setText("400-0000-000");
            TextView time = (TextView) findViewById(R.id.dialog_tv_center);
            time.setText("工作时间:9:00-20:00");
            findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_CALL dials immediately without the dialer confirmation. It needs the
                    // CALL_PHONE permission, so without it ACTION_DIAL opens the dialer with the
                    // number instead.
                    Intent phoneIntent = new Intent();
                    phoneIntent.setAction(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                    // The tel: URI carries the same number the dialog displays, so the two strings
                    // must be changed together.
                    Uri data = Uri.parse("tel:" + "400-0000-000");
                    phoneIntent.setData(data);
                    startActivity(phoneIntent);
                    // Dismissed right after the call or dialer activity is started, whichever
                    // action the permission check chose.
                    dismiss();
                }
            });

            findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }
    /**
     * Receives the outcome of the invite share started in onClick. Success and failure each toast
     * the platform name, and a cancel shows nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(getActivity(),platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable can be null here, so its message is logged only when one is present.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result of this fragment is handed on to UMShareAPI after the base
        // handling.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        Log.d("result","onActivityResult");
    }

}
