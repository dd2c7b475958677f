/*
 * Adapter that shows fund transaction records, one reused row per FundRecordListRes, with title,
 * amount and trade time. The fixed status chooses the sign shown before the ￥ amount. Rows are
 * reused through a ViewHolder stored in the row's tag. A null list gives zero rows.
 */
package adapterlist;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.FundRecordListRes;

import com.belmenex.R;

import java.util.List;

import tools.FormatString;

public class FundRecordAdapter extends BaseAdapter{
	private List<FundRecordListRes> listRes;
	private FragmentActivity fragmentActivity;
	//all全部，expend支出，income收入
	private String status = null;

	public FundRecordAdapter(FragmentActivity fragmentActivity,List<FundRecordListRes> listRes,String status) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FundRecordListRes res = listRes.get(position);
		ViewHolder viewHolder = null;
		// Reuse depends on the row being a LinearLayout; otherwise a fresh row is inflated each
		// time.
		if (convertView != null && convertView instanceof LinearLayout) {

			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(fragmentActivity, R.layout.activity_fund_record,null);
			viewHolder = new ViewHolder();
			viewHolder.fundrecord_tv_title = (TextView) convertView.findViewById(R.id.fundrecord_tv_title);//标题
			viewHolder.fundrecord_tv_money = (TextView) convertView.findViewById(R.id.fundrecord_tv_money);//金额
			viewHolder.fundrecord_tv_date = (TextView) convertView.findViewById(R.id.fundrecord_tv_date);//交易时间
			
			
			convertView.setTag(viewHolder);
		}

		//显示值
		if ("income".equals(status)) {
			viewHolder.fundrecord_tv_money.setText("+￥"+FormatString.getAmoutFormatStr(String.valueOf(res.getAmount())));	
		} else if ("expend".equals(status)) {
			viewHolder.fundrecord_tv_money.setText("-￥"+FormatString.getAmoutFormatStr(String.valueOf(res.getAmount())));	
		} else if ("all".equals(status)) {
			viewHolder.fundrecord_tv_money.setText("￥"+FormatString.getAmoutFormatStr(String.valueOf(res.getAmount())));	
		}
		
		viewHolder.fundrecord_tv_title.setText(res.getBusinessTitle());	
		// The trade time is shown as received, without reformatting.
		viewHolder.fundrecord_tv_date.setText(res.getTradeTime());	
		return convertView;
	}

	private class ViewHolder {
		public TextView fundrecord_tv_title,fundrecord_tv_money,fundrecord_tv_date;

	}

}
