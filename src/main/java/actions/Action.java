/*
 * Sends POST requests through xUtils HttpUtils with a 30-second timeout and a persistent cookie
 * store, and hands the raw response text to an ActionResult. While a call runs, a progress dialog
 * is shown that the user cannot cancel. RequestCall closes the dialog on either outcome. If the
 * response text contains both "message" and the not-logged-in marker, RequestCall calls userlogin
 * instead of the caller's callback. userlogin signs in again with the credentials kept in the
 * "ZZR" preferences and then opens the gesture-lock screen, or the login screen if that fails.
 * Each request call stores its Context in mContext, which later callbacks use for toasts and
 * starting activities.
 */
package actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import bean.RegisterRes;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belmenex.R;

import galnobex.LockAct;

import http.AsyncHttpResponseHandler;
import http.PersistentCookieStore;
import http.RequestParams;
import http.ResponseHandlerInterface;

import org.apache.http.Header;

import register.LoginActivity;

import tools.CommonNetUtil;
import tools.GsonUtils;
import tools.SPUtils;
import tools.ToastUtil;
import tools.UserInfo;

public class Action {
	/**
	 * Overwritten by every networked request call, so the failure toasts and userlogin always use
	 * the context of the most recent request on this instance.
	 */
	private Context mContext;
	/**
	 * Holds at most one dialog per Action instance. A new one is created only when none exists or
	 * the old one is no longer showing.
	 */
	private ZZRProgressDialog zzrDialog;
	/**
	 * Static, so it is shared by every Action instance; setCookieByHeads is the only writer here.
	 */
	public static String cookie = "";
	private Header[] lastHeaders;

	/**
	 * Scans the headers in order, matching the exact, case-sensitive name "Cookie". If there are
	 * several, the last one wins. A null header array leaves the cookie unchanged.
	 */
	private void setCookieByHeads() {
		if (lastHeaders != null) {
			for (int i = 0; i < lastHeaders.length; i++) {
				if ("Cookie".equals(lastHeaders[i].getName())) {
					cookie = lastHeaders[i].getValue();
				}
			}
		}
	}

	/**
	 * Only the body entity of params is copied into the xUtils parameters, so null params or a
	 * null entity send an empty POST body. With no network (state 0), only a toast is shown: no
	 * dialog appears and the callback never fires.
	 */
	public void request(Context context, final String url,
			final RequestParams params, final ActionResult result) {

		com.lidroid.xutils.http.RequestParams xutilsParams = new com.lidroid.xutils.http.RequestParams();
		if (params != null) {
			if (params.getEntity()!=null) {
				xutilsParams.setBodyEntity(params.getEntity());
			}
		}
		if (CommonNetUtil.getNetworkState(context) == 0) {
			ToastUtil.makeText(context, "请检查您的网络设置，或稍后重试",
					ToastUtil.LENGTH_SHORT).show();
		} else {
			mContext=context;
			
			// In effect this means "no dialog, or not showing". Overlapping requests on one
			// instance therefore share the visible dialog, and the first response to arrive closes
			// it for all of them.
			if (zzrDialog == null || zzrDialog != null && !zzrDialog.isShowing()) {
				zzrDialog = new ZZRProgressDialog(context, R.style.zzr_dialog);
				zzrDialog.show();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configTimeout(30 * 1000);
			// A new cookie store is built from the context on each call and replaces the one kept
			// in myCookieStore.
			myCookieStore = new PersistentCookieStore(context);
			httpUtils.configCookieStore(myCookieStore);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, xutilsParams, new RequestCall(result));
		}
	}
	
	
	/**
	 * Same flow as the other request, except that the dialog is shown only when isShow is true.
	 * RequestCall still closes any dialog left showing by another call on this instance.
	 */
	public void request(boolean isShow,Context context, final String url,
			final RequestParams params, final ActionResult result) {
		if (CommonNetUtil.getNetworkState(context) == 0) {
			ToastUtil.makeText(context, "请检查您的网络设置，或稍后重试",
					ToastUtil.LENGTH_SHORT).show();
		} else {
			if (isShow) {
				if (zzrDialog == null
						|| zzrDialog != null && !zzrDialog.isShowing()) {
					zzrDialog = new ZZRProgressDialog(context,
							R.style.zzr_dialog);
					zzrDialog.show();
				}
			}

			com.lidroid.xutils.http.RequestParams xutilsParams = new com.lidroid.xutils.http.RequestParams();
			if (params != null) {
				if (params.getEntity() != null) {
					xutilsParams.setBodyEntity(params.getEntity());
				}
			}
			
			mContext = context;
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configTimeout(30 * 1000);
			myCookieStore = new PersistentCookieStore(context);
			httpUtils.configCookieStore(myCookieStore);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, xutilsParams, new RequestCall(result));
		}
	}
	
	

	private class RequestCall extends RequestCallBack<String> {
		private ActionResult result;

		public RequestCall(ActionResult result) {
			this.result = result;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (zzrDialog != null && zzrDialog.isShowing()) {
				zzrDialog.hide();
				zzrDialog.dismiss();
			}
			// The check is a plain substring test on the raw text, not on parsed fields. Any body
			// containing both markers triggers a re-login, and the caller's callback is skipped.
			if (responseInfo.result.contains("message")) {
				if (responseInfo.result.contains("未登录")) {
					userlogin();
					return;
				}
			}
			result.onsuccess(responseInfo.result);
		}

		@Override
		public void onFailure(HttpException error, String content) {
			if (zzrDialog != null && zzrDialog.isShowing()) {
				zzrDialog.hide();
				zzrDialog.dismiss();
			}
			ToastUtil.makeText(mContext, "请检查您的网络设置，或稍后重试", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * The stored phone is Base64-decoded (DEFAULT flags) before use; the password is sent exactly
	 * as stored. The sign is ToastUtil.encryption over phone + constant + password. The nested
	 * Action has its own dialog and sets its own mContext to the same context.
	 */
	private void userlogin() {
		SharedPreferences sp = mContext.getSharedPreferences("ZZR",
				Context.MODE_PRIVATE);
		String username = sp.getString("phone", null);
		String password = sp.getString("password", null);
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			username = new String(Base64.decode(username, Base64.DEFAULT));
			Action action = new Action();
			RequestParams params = new RequestParams();
			params.put("mobile", username);
			params.put("password", password);
			String toSign = username + "SIGN_SALT" + password;
			String sign = ToastUtil.encryption(toSign);
			params.put("sign", sign);
			action.request(mContext, "https://api.example/userlogin.do", params,
					new ActionResult() {

						@Override
						public void onsuccess(String result) {
							RegisterRes res = GsonUtils.parse(result, RegisterRes.class);
							String message = res.getMessage();
							String result_code = res.getStatusCode();
							// Status "0" counts as success. Token and user id are then read by a
							// second parse with parseData, separately from the parse at the line
							// above.
							if ("0".equals(result_code)) {
								UserInfo.isLogin = true;
								UserInfo.Token = GsonUtils.parseData(result,
										RegisterRes.class).getToken();
								UserInfo.UserId = GsonUtils.parseData(result,
										RegisterRes.class).getUserId();
								ToastUtil.makeText(mContext, "长时间未操作请验证手势密码",
										Toast.LENGTH_SHORT).show();
								mContext.startActivity(new Intent(mContext,LockAct.class));

							} else {
								// Any other status clears the "phone" and "password" entries
								// through SPUtils, so the next "not logged in" reply goes straight
								// to the login screen.
								SPUtils.setString(mContext, "phone", null);
								SPUtils.setString(mContext, "password", null);
								mContext.startActivity(new Intent(mContext,
										LoginActivity.class));
							}
						}
					});
		} else {
			// If either stored value is missing or empty, no request is made.
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	/**
	 * Callback for the AsyncHttpResponseHandler stack. On success it forwards the body only when
	 * it is non-empty. On failure it copies the response headers into the static cookie.
	 */
	private class ResponseHandler extends AsyncHttpResponseHandler implements
			ResponseHandlerInterface {
		private ActionResult result;

		public ResponseHandler(ActionResult result) {
			this.result = result;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (zzrDialog != null && zzrDialog.isShowing()) {
				zzrDialog.hide();
				zzrDialog.dismiss();
			}
			if (responseBody.length > 0) {
				result.onsuccess(new String(responseBody));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable error, String content) {
			// Headers are recorded before the toast so that setCookieByHeads sees this failure's
			// headers.
			super.onFailure(statusCode, headers, error, content);
			lastHeaders = headers;
			setCookieByHeads();
			ToastUtil.makeText(mContext, "请检查您的网络设置，或稍后重试",
					ToastUtil.LENGTH_SHORT).show();
			if (zzrDialog != null && zzrDialog.isShowing()) {
				zzrDialog.hide();
				zzrDialog.dismiss();
			}
		}
	}

	/**
	 * Not cancelable, so back presses cannot close it; only the response callbacks dismiss it. The
	 * custom layout is set in onCreate and replaces the default progress content.
	 */
	private class ZZRProgressDialog extends ProgressDialog {

		public ZZRProgressDialog(Context context, int theme) {
			super(context, theme);
			setCancelable(false);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.zzr_dialog_progress);
		}

	}

	/**
	 * Replaced by every request call; it holds the store used by the latest request.
	 */
	PersistentCookieStore myCookieStore;
}
