/*
 * Renders notice entries with the same activity_mail_record row layout and view IDs as the mail
 * list, filling title and creation time directly from each notice and alternating row backgrounds.
 * Views are recycled through a ViewHolder kept in the row tag, so child lookups happen only when a
 * row is first inflated.
 */
package adapterlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.MailRecordListRes;

import com.belmenex.R;

import java.util.List;

public class NoticeRecordAdapter extends BaseAdapter {
	private List<MailRecordListRes.NoticeList> listRes;
	private Context context;
	public NoticeRecordAdapter(Context context,List<MailRecordListRes.NoticeList> list) {
		this.context = context;
		this.listRes = list;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return listRes == null ? 0 : listRes.size();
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
		MailRecordListRes.NoticeList res = listRes.get(position);
		View view;
		ViewHolder holder;
		// A recycled LinearLayout keeps its cached holder; any other convertView leads to a fresh
		// inflate.
		if(convertView != null && convertView instanceof LinearLayout){
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}else{
			view = View.inflate(context, R.layout.activity_mail_record, null);
			holder = new ViewHolder();
			holder.mail_tv_title = (TextView) view.findViewById(R.id.mail_tv_title);
			holder.mail_tv_createTime = (TextView) view.findViewById(R.id.mail_tv_createTime);
			holder.mail_ll_background = (LinearLayout) view.findViewById(R.id.mail_ll_background);
			
			view.setTag(holder);
		}
		
		holder.mail_tv_title.setText(res.getTitle());
		holder.mail_tv_createTime.setText(res.getCreateTime());
		
		// Parity picks the stripe: position 0 uses zzr_bg and position 1 uses bg_color. It is
		// reapplied every time because recycled rows keep the previous colour.
		int color = position%2;
		if(color == 0){
			holder.mail_ll_background.setBackgroundResource(R.color.zzr_bg);
		}else{
			holder.mail_ll_background.setBackgroundResource(R.color.bg_color);
		}
		return view;
	}
	private class ViewHolder{
		public TextView mail_tv_title, mail_tv_createTime;
		public LinearLayout mail_ll_background;
	}
}
