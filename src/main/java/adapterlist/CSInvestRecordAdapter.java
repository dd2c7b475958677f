/*
 * Adapter that fills list rows from CSInvestRecordRes.RecordList items, reusing inflated rows
 * through a ViewHolder kept in the row's tag. A single status, fixed at construction, chooses
 * which sections of every row are visible, the centre text and the background colour. Each row
 * then gets its title, its reformatted investment date and its amounts prefixed with ￥, formatted
 * by FormatString. The next repayment date is shown too, or a dash placeholder when it is absent.
 * A null list gives zero rows.
 */
package adapterlist;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CSInvestRecordRes;

import com.belmenex.R;

import java.text.SimpleDateFormat;
import java.util.List;

import tools.FormatString;

//投资记录列表适配器
public class CSInvestRecordAdapter extends BaseAdapter{
	private List<CSInvestRecordRes.RecordList> listRes;
	private FragmentActivity fragmentActivity;
	/**
	 * Expected values are "return", "collect" or "returnfinish". Any other value leaves visibility
	 * and background as inflated, or as left by a reused row. A null value throws in getView
	 * because equals is called on it.
	 */
	private String status = null;

	public CSInvestRecordAdapter(FragmentActivity fragmentActivity,List<CSInvestRecordRes.RecordList> listRes,String status) {
		this.listRes = listRes;
		this.fragmentActivity = fragmentActivity;
		this.status = status;
	}

	@Override
	public int getCount() {
		return listRes==null?0:listRes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null (and getItemId returns 0), so listeners must read records from the list
		// itself rather than through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CSInvestRecordRes.RecordList res = listRes.get(position);
		ViewHolder viewHolder = null;
		// A row is reused only if it is a LinearLayout. Its tag then holds the ViewHolder set when
		// it was first inflated, so no findViewById lookups are repeated.
		if (convertView != null && convertView instanceof LinearLayout) {

			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(fragmentActivity, R.layout.activity_invest_record,null);
			viewHolder = new ViewHolder();
			viewHolder.invest_tv_title = (TextView) convertView.findViewById(R.id.invest_tv_title);//标题
			viewHolder.invest_tv_date = (TextView) convertView.findViewById(R.id.invest_tv_date);//投资日期，回款中为投资日期
			viewHolder.invest_tv_due_money = (TextView) convertView.findViewById(R.id.invest_tv_due_money);//待收本金
			viewHolder.invest_tv_addup_money = (TextView) convertView.findViewById(R.id.invest_tv_addup_money);//累计收益
			viewHolder.invest_tv_due_ear = (TextView) convertView.findViewById(R.id.invest_tv_due_ear);//待收收益
			viewHolder.invest_tv_next_date = (TextView) convertView.findViewById(R.id.invest_tv_next_date);//下一个还款日，回款中为下一个还款日
			viewHolder.invest_tv_return_money = (TextView) convertView.findViewById(R.id.invest_tv_return_money);//回款金额

			viewHolder.invest_iv_arrowright = (ImageView) convertView.findViewById(R.id.invest_iv_arrowright);//向右箭头
			viewHolder.invest_tv_center = (TextView) convertView.findViewById(R.id.invest_tv_center);//中间状态显示
			
			viewHolder.invest_ll_next_date = (LinearLayout) convertView.findViewById(R.id.invest_ll_next_date);//下一个还款日
			viewHolder.invest_ll_center = (LinearLayout) convertView.findViewById(R.id.invest_ll_center);//中间状态VIEW
			viewHolder.invest_ll_return_money = (LinearLayout) convertView.findViewById(R.id.invest_ll_return_money);//回款金额
			viewHolder.invest_ll_background = (LinearLayout) convertView.findViewById(R.id.invest_ll_background);//背景颜色
			
			convertView.setTag(viewHolder);
		}
		//status （return 为回款中，collect为待起息，returnfinish为回款完毕）
		if (status.equals("return")) {
			viewHolder.invest_iv_arrowright.setVisibility(View.VISIBLE);
			viewHolder.invest_ll_next_date.setVisibility(View.VISIBLE);
			viewHolder.invest_ll_return_money.setVisibility(View.VISIBLE);
			viewHolder.invest_ll_center.setVisibility(View.GONE);
			viewHolder.invest_ll_background.setBackgroundResource(R.color.invest_green);
		} else if (status.equals("collect")) {
			viewHolder.invest_iv_arrowright.setVisibility(View.GONE);
			viewHolder.invest_ll_next_date.setVisibility(View.GONE);
			viewHolder.invest_ll_return_money.setVisibility(View.GONE);
			viewHolder.invest_ll_center.setVisibility(View.VISIBLE);
			viewHolder.invest_tv_center.setText("项目募集中不要着急");
			viewHolder.invest_ll_background.setBackgroundResource(R.color.invest_orange);
		} else if (status.equals("returnfinish")) {
			viewHolder.invest_iv_arrowright.setVisibility(View.GONE);
			viewHolder.invest_ll_next_date.setVisibility(View.GONE);
			viewHolder.invest_ll_return_money.setVisibility(View.GONE);
			viewHolder.invest_ll_center.setVisibility(View.VISIBLE);
			viewHolder.invest_tv_center.setText("回款完毕");
			viewHolder.invest_ll_background.setBackgroundResource(R.color.invest_gray);
		}
		
		//显示值
		viewHolder.invest_tv_title.setText(res.getTitle());	
		String dateString = res.getInvestTime();
		// Inserts dashes after the fourth and sixth characters, e.g. "YYYYMMDD" becomes
		// "YYYY-MM-DD"; anything after the sixth character stays after the second dash. A null
		// time, or one shorter than six characters, throws.
		dateString = dateString.substring(0, 4)+"-"+dateString.substring(4, 6)+"-"+dateString.substring(6, dateString.length());
		viewHolder.invest_tv_date.setText(dateString);	
		// Each amount is turned into text with String.valueOf before
		// FormatString.getAmoutFormatStr formats it, then prefixed with ￥.
		viewHolder.invest_tv_due_money.setText("￥"+FormatString.getAmoutFormatStr(String.valueOf(res.getToBeCollectedPrincipal())));
		viewHolder.invest_tv_addup_money.setText("￥"+FormatString.getAmoutFormatStr(String.valueOf(res.getSumIncome())));
		viewHolder.invest_tv_due_ear.setText("￥"+FormatString.getAmoutFormatStr(String.valueOf(res.getToBeCollectedInterest())));
		// Created on each getView call with the pattern yyyy-MM-dd and used only for the next
		// repayment date.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		if (res.getNextRepayDate() != null) {
			// The value returned by the date's getTime() is what gets formatted, giving text such
			// as "YYYY-MM-DD".
			String eDate = simpleDateFormat.format(res.getNextRepayDate().getTime());
			viewHolder.invest_tv_next_date.setText(eDate);
		} else {
			// The else branch is needed so that a reused row does not keep the previous record's
			// date.
			viewHolder.invest_tv_next_date.setText("-- --");
		}
		viewHolder.invest_tv_return_money.setText("￥"+FormatString.getAmoutFormatStr(String.valueOf(res.getRepayMoney())));

		return convertView;
	}

	/**
	 * Caches the row's child views, found once when the row is inflated.
	 */
	private class ViewHolder {
		public TextView invest_tv_title,invest_tv_date,invest_tv_due_money,invest_tv_addup_money,invest_tv_due_ear,invest_tv_next_date,invest_tv_return_money,invest_tv_center;
		public ImageView invest_iv_arrowright;
		public LinearLayout invest_ll_next_date,invest_ll_center,invest_ll_return_money,invest_ll_background;

	}

}
