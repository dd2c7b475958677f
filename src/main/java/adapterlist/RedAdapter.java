/*
 * Lists red packets as rows showing an amount split into whole and fractional parts, a title
 * chosen by packet type, a memo, a source name and an expiry date. The status given to the
 * constructor is fixed for the adapter, so every row takes the same branch. The used and expire
 * branches show a stamp image, hide list_ll_redpack and grey the text, while any other status
 * leaves those views as the layout set them. Views are recycled through a ViewHolderRedList stored
 * in the row tag.
 */
package adapterlist;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RedPackListRes;

import com.belmenex.R;

import java.util.List;

public class RedAdapter extends BaseAdapter {
	private List<RedPackListRes> listRes;
	private Context context;
	/**
	 * Compared against "used" and "expire" in getView; it must be non-null there, since equals is
	 * called on it.
	 */
	private String status = null;
	private RedPackListRes resMoney;
	
	public RedAdapter(FragmentActivity fragmentActivity, List<RedPackListRes> listRes, String status) {
		this.listRes = listRes;
		this.context = fragmentActivity;
		this.status = status;
	}
	@Override
	public int getCount() {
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
		RedPackListRes res = listRes.get(position);
		View view;
		ViewHolderRedList holder;
		// Reuses a recycled LinearLayout with its tagged holder; otherwise inflates list_redpack
		// and caches each child view once.
		if(convertView != null && convertView instanceof LinearLayout){
			view = convertView;
			holder = (ViewHolderRedList) view.getTag();
		}else{
			view = View.inflate(context, R.layout.list_redpack, null);
			holder = new ViewHolderRedList();
			holder.redpack_tv_money = (TextView) view.findViewById(R.id.redpack_tv_money);
			holder.redpack_tv_smallmoney = (TextView) view.findViewById(R.id.redpack_tv_smallmoney);
			holder.redpack_tv_title = (TextView) view.findViewById(R.id.redpack_tv_title);
			holder.redpack_iv_invite = (ImageView) view.findViewById(R.id.redpack_iv_invite);
			holder.redpack_tv_type = (TextView) view.findViewById(R.id.redpack_tv_type);
			holder.redpack_tv_validity = (TextView) view.findViewById(R.id.redpack_tv_validity);
			holder.redpack_tv_packageName = (TextView) view.findViewById(R.id.redpack_tv_packageName);
			holder.redpack_btn_use = (TextView) view.findViewById(R.id.redpack_btn_use);
			holder.list_ll_redpack = (LinearLayout) view.findViewById(R.id.list_ll_redpack);
			view.setTag(holder);
		}
		

		 
		// Both greyed branches apply the same colours and differ only in the stamp drawable, used
		// versus redpast.
		if(status.equals("used")){
			holder.redpack_iv_invite.setVisibility(View.VISIBLE);
			holder.redpack_iv_invite.setBackgroundResource(R.mipmap.used);
			holder.list_ll_redpack.setVisibility(View.GONE);
			holder.redpack_tv_money.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_smallmoney.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_packageName.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_type.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_validity.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_packageName.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_title.setTextColor(context.getResources().getColor(R.color.text_gray_light));
				
		}else if(status.equals("expire")){
			holder.redpack_iv_invite.setVisibility(View.VISIBLE);
			holder.redpack_iv_invite.setBackgroundResource(R.mipmap.redpast);
			holder.list_ll_redpack.setVisibility(View.GONE);
			holder.redpack_tv_money.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_smallmoney.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_packageName.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_type.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_validity.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_packageName.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			holder.redpack_tv_title.setTextColor(context.getResources().getColor(R.color.text_gray_light));
		}
		// Splits the amount at the first dot: "12.50" gives "12" and ".50". A value without a dot,
		// such as "12", stays whole and keeps the ".00" default, as does an empty or null value.
		String money1 = res.getPackageMoney();
		String smallMoney = ".00";
		if(TextUtils.isEmpty(money1) ||!money1.contains(".")){}else{
			smallMoney = money1.substring(money1.indexOf("."),money1.length());
			money1 = money1.substring(0,money1.indexOf("."));
		}
		// Types "1" and "2" each select one of two fixed titles; any other type leaves the title
		// text unchanged.
		if("1".equals(res.getPackageType())){
			holder.redpack_tv_title.setText("现金红包");
		}else if("2".equals(res.getPackageType())){
			holder.redpack_tv_title.setText("投资返现券");
		}

		// The whole part is shown after a currency sign, so "12" shows as "￥12", with the fraction
		// in its own view.
		holder.redpack_tv_money.setText("￥"+money1);
		holder.redpack_tv_smallmoney.setText(smallMoney);
		holder.redpack_tv_packageName.setText(res.getPackageMemo());
		holder.redpack_tv_type.setText(res.getSourceName());
		// Keeps the first ten characters of the end time; the value must be non-null and at least
		// ten characters long, or the call throws.
		String endTime = res.getEndTime().substring(0, 10);
		holder.redpack_tv_validity.setText("有效期至:"+endTime);
		
		return view;
	}
	
	private class ViewHolderRedList{
		
		public TextView redpack_tv_money,redpack_tv_smallmoney,redpack_tv_title,redpack_tv_type,
			redpack_tv_validity,redpack_tv_packageName,redpack_btn_use;
		
		public ImageView redpack_iv_invite;
		public LinearLayout list_ll_redpack;
	}
	
}
