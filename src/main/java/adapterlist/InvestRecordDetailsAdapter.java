/*
 * Binds each unpaid loan phase in the list to one row, showing phase number, due date, planned
 * amount, principal, interest and a repaid-state label. getView recycles rows through a ViewHolder
 * kept in the view tag, and rewrites every bound view on each call so nothing from a recycled row
 * survives.
 */
package adapterlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.InvestRecordDetailsRes;

import com.belmenex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import tools.FormatString;

public class InvestRecordDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<InvestRecordDetailsRes.UnpaidLoanPhases> listRes;
		
	public InvestRecordDetailsAdapter(Context context,List<InvestRecordDetailsRes.UnpaidLoanPhases> list) {
		this.context = context;
		this.listRes = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested; getView reads listRes directly
		// for each position below this count.
		return listRes == null ? 0 : listRes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId always returns 0; getView takes rows
		// straight from listRes instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvestRecordDetailsRes.UnpaidLoanPhases res = listRes.get(position);
		View view;
		ViewHolder holder;
		// A recycled view is reused with its tagged ViewHolder only when it is a LinearLayout;
		// otherwise the row layout is inflated and each child view is looked up once and cached in
		// the tag.
		if(convertView != null && convertView instanceof LinearLayout){
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}else{
			view = View.inflate(context, R.layout.invest_details_adapter, null);
			holder = new ViewHolder();
			holder.invest_details_ll_background = (LinearLayout) view.findViewById(R.id.invest_details_ll_background);
			holder.invest_details_tv_number = (TextView) view.findViewById(R.id.invest_details_tv_number);
			holder.invest_details_tv_return_time = (TextView) view.findViewById(R.id.invest_details_tv_return_time);
			holder.invest_details_tv_return_money = (TextView) view.findViewById(R.id.invest_details_tv_return_money);
			holder.invest_details_tv_receivable_capital = (TextView) view.findViewById(R.id.invest_details_tv_receivable_capital);
			holder.invest_details_tv_receivable_ear = (TextView) view.findViewById(R.id.invest_details_tv_receivable_ear);
			holder.invest_details_tv_state = (TextView) view.findViewById(R.id.invest_details_tv_state);
			
			view.setTag(holder);
		}
		// Stripes rows by parity: even positions use zzr_bg and odd ones use bg_color (position 5
		// gives 1, so bg_color); this is set on every call because recycled rows keep their old
		// colour.
		int bg = position%2;
		if(bg == 0){
			holder.invest_details_ll_background.setBackgroundResource(R.color.zzr_bg);
		}else{
			holder.invest_details_ll_background.setBackgroundResource(R.color.bg_color);
		}
		holder.invest_details_tv_number.setText(res.getPhaseNumber());
		// The due date is parsed as an English month abbreviation, day, year and 12-hour time with
		// AM/PM, then rewritten as yyyy-MM-dd; the English locale keeps month names and AM/PM
		// parsable on devices set to other languages.
		SimpleDateFormat sdf=new SimpleDateFormat("MMM d, yyyy h:m:s a",Locale.ENGLISH);      
		SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd"); 
		try {     
			holder.invest_details_tv_return_time.setText(df.format(sdf.parse(res.getDueDate())));  
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the date view is cleared, so a recycled row never shows the
			// previous phase's date.
			holder.invest_details_tv_return_time.setText("");
		}
		holder.invest_details_tv_return_money.setText(FormatString.getAmoutFormatStr(res.getPlannedTermAmount()));
		holder.invest_details_tv_receivable_capital.setText(FormatString.getAmoutFormatStr(res.getPlannedTermPrincipal()));
		holder.invest_details_tv_receivable_ear.setText(FormatString.getAmoutFormatStr(res.getPlannedTermInterest()));
		String state;
		// isRepaid selects one of two fixed state labels.
		if(res.isRepaid()){
			state = "已还";
		}else{
			state = "未还";
		}
		
		holder.invest_details_tv_state.setText(state);
		return view;
	}
	
	private class ViewHolder{
		public TextView invest_details_tv_number, invest_details_tv_return_time,
				invest_details_tv_return_money, invest_details_tv_receivable_capital, invest_details_tv_receivable_ear, 
				invest_details_tv_state;
		public LinearLayout invest_details_ll_background;
	}
}
