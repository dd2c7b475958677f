/*
 * Lists unused coupon records (status "0") with the same paging flow as the expired list, but
 * draws its rows through its own inner adapter and gives each row an action button. A type "1"
 * row's button sends that record's id to the redeem endpoint, and on success reloads from page 1.
 * A type "2" row's button opens HomeActivity with type "redpack". The id field carries the chosen
 * record from the button handler to exchange, so it is set just before exchange runs.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RedPackListRes;

import com.belmenex.R;

import home.HomeActivity;

import http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import register.OpenAccountActivity;

import tools.GsonUtils;
import tools.ToastUtil;
import tools.UserInfo;

import view.XListView;

public class RedPackNotUsedRecordFragment extends Fragment implements XListView.IXListViewListener
{
    private XListView lv_fragment_redpack;
    /**
     * This is the inner RedAdapter below, which reads the fragment's items list directly instead
     * of taking it as an argument.
     */
    private RedAdapter adapter;
    private List< RedPackListRes > listRes , items;
    private int page = 1;
    /**
     * Set by a row's button handler and read by exchange as the record to redeem.
     */
    private String id;
    private TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater , @Nullable ViewGroup container , @Nullable Bundle savedInstanceState )
    {
        return inflater.inflate ( R.layout.activity_redpack_listview , container , false );
    }


    @Override
    public void onViewCreated ( View view , @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated ( view , savedInstanceState );
        items = new ArrayList<> ( );

        lv_fragment_redpack = (XListView) view.findViewById ( R.id.lv_fragment_redpack );
        tvNoData = (TextView) view.findViewById ( R.id.tv_redpack_no_data_ );

        lv_fragment_redpack.setPullLoadEnable ( true );
        lv_fragment_redpack.setXListViewListener ( this );

        lv_fragment_redpack.setOnItemClickListener ( new AdapterView.OnItemClickListener ( )
        {
            @Override
            public void onItemClick ( AdapterView< ? > parent , View view , int position , long id )
            {

            }
        } );
    }

    private void fillData ( )
    {
        Action action = new Action ( );
        RequestParams params = new RequestParams ( );
        params.put ( "token" , UserInfo.Token );
        params.put ( "pageNumber" , String.valueOf ( page ) );
        // The page size of 10 matches the check below. For example, a full page of 10 keeps
        // loading on, while a page of 4 marks the end.
        params.put ( "pageSize" , "10" );
        params.put ( "status" , "0" );
        // Passes true only while nothing has been loaded, the same as in the expired list.
        action.request ( items.size ( ) <= 0 , getActivity ( ) , "https://app.lending.example/getCouponRecords.do" , params , new ActionResult ( )
        {
            @Override
            public void onsuccess ( String result )
            {
                Log.i ( "RedResult" , result );
                listRes = GsonUtils.getListArray ( result , "recordList" , RedPackListRes.class );
                // Both list indicators are stopped on every successful response, whether it has
                // data or not.
                stopLoad ( );
                if ( listRes != null && listRes.size ( ) > 0 )
                {
                    // Page 1 clears the earlier rows so a refresh or a post-redeem reload replaces
                    // the list.
                    if ( page == 1 )
                        items.clear ( );
                    items.addAll ( listRes );
                    if ( adapter == null )
                    {
                        // The adapter is created once; it needs no arguments because getCount and
                        // getView read items from the enclosing fragment.
                        adapter = new RedAdapter ( );
                        lv_fragment_redpack.setAdapter ( adapter );
                    }
                    else
                    {
                        adapter.notifyDataSetChanged ( );
                    }
                    // Any non-empty page turns pull-to-load back on, which undoes the switch-off
                    // done by onRefresh.
                    lv_fragment_redpack.setPullLoadEnable ( true );
                    if ( listRes.size ( ) < 10 )
                    {
                        lv_fragment_redpack.showNoMoreData ( );
                        if ( page == 1 )
                        {
                            lv_fragment_redpack.setPullLoadEnable ( false );
                        }
                    }
                }
                else
                {
                    // An empty later page keeps the current rows and only shows the end marker; an
                    // empty first page clears them and shows the empty-state text.
                    if ( page != 1 )
                    {
                        lv_fragment_redpack.showNoMoreData ( );
                    }
                    else
                    {
                        items.clear ( );
                        if ( adapter != null )
                            adapter.notifyDataSetChanged ( );
                        tvNoData.setVisibility ( View.VISIBLE );
                        tvNoData.setText ( "没有未使用的红包" );
                    }
                }
            }
        } );
    }

    @Override
    public void onRefresh ( )
    {
        // Pull-to-load stays off from here until a non-empty page arrives and turns it back on.
        lv_fragment_redpack.setPullLoadEnable ( false );
        tvNoData.setVisibility ( View.GONE );
        page = 1;
        fillData ( );
    }

    @Override
    public void onLoadMore ( )
    {
        // Stops the refresh indicator before asking for the next page.
        lv_fragment_redpack.stopRefresh ( );
        page++;
        fillData ( );
    }

    @Override
    public void onHiddenChanged ( boolean hidden )
    {
        super.onHiddenChanged ( hidden );
        // Reloads from page 1 when the fragment is shown again while UserInfo.BooleanRedPack is
        // false.
        if ( !hidden && !UserInfo.BooleanRedPack )
        {
            setBase ( );
        }
    }

    private void setBase ( )
    {
        // Hides the empty-state text before reloading, so a non-empty result is not shown beneath
        // it.
        tvNoData.setVisibility ( View.GONE );
        page = 1;
        fillData ( );
    }

    private void stopLoad ( )
    {
        lv_fragment_redpack.stopRefreshSuccess ( );
        lv_fragment_redpack.stopLoadMore ( );
    }

    @Override
    public void onStop ( )
    {
        super.onStop ( );
    }

    /**
     * A non-static inner class, so it can read items, set the fragment's id and call startActivity
     * and getActivity.
     */
    public class RedAdapter extends BaseAdapter
    {

        @Override
        public int getCount ( )
        {
            // Reports zero rows until items exists, which happens only in onViewCreated.
            return items == null ? 0 : items.size ( );
        }

        @Override
        public Object getItem ( int position )
        {
            return null;
        }

        @Override
        public long getItemId ( int position )
        {
            return 0;
        }

        @Override
        public View getView ( final int position , View convertView , ViewGroup parent )
        {
            final RedPackListRes res = items.get ( position );
            View v;
            ViewHolderRedList holder;
            // A recycled view is reused only if it is a LinearLayout; its holder is then read from
            // the tag set when it was first inflated.
            if ( convertView != null && convertView instanceof LinearLayout )
            {
                v = convertView;
                holder = (ViewHolderRedList) v.getTag ( );
            }
            else
            {
                // A fresh row looks up all its child views once and keeps them in a holder stored
                // as the view's tag, so later binds skip findViewById.
                v = View.inflate ( getActivity ( ) , R.layout.list_redpack , null );
                holder = new ViewHolderRedList ( );
                holder.redpack_tv_money = (TextView) v.findViewById ( R.id.redpack_tv_money );
                holder.redpack_tv_smallmoney = (TextView) v.findViewById ( R.id.redpack_tv_smallmoney );
                holder.redpack_tv_title = (TextView) v.findViewById ( R.id.redpack_tv_title );
                holder.redpack_iv_invite = (ImageView) v.findViewById ( R.id.redpack_iv_invite );
                holder.redpack_tv_type = (TextView) v.findViewById ( R.id.redpack_tv_type );
                holder.redpack_tv_validity = (TextView) v.findViewById ( R.id.redpack_tv_validity );
                holder.redpack_tv_packageName = (TextView) v.findViewById ( R.id.redpack_tv_packageName );
                holder.redpack_btn_use = (TextView) v.findViewById ( R.id.redpack_btn_use );
                holder.list_ll_redpack = (LinearLayout) v.findViewById ( R.id.list_ll_redpack );
                v.setTag ( holder );
            }
            // Type "1" is shown as a cash coupon with a redeem button, and type "2" as an
            // investment cashback coupon with an invest button.
            if ( "1".equals ( res.getPackageType ( ) ) )
            {
                holder.redpack_tv_title.setText ( "现金红包" );
                holder.redpack_btn_use.setText ( "去兑现" );
            }
            else if ( "2".equals ( res.getPackageType ( ) ) )
            {
                holder.redpack_tv_title.setText ( "投资返现券" );
                holder.redpack_btn_use.setText ( "去投资" );
            }
            // Visibility and colors are set again on every bind, so a reused row always looks the
            // same as a new one.
            holder.redpack_iv_invite.setVisibility ( View.GONE );
            holder.list_ll_redpack.setVisibility ( View.VISIBLE );
            holder.redpack_tv_money.setTextColor ( getResources ( ).getColor ( R.color.redpack_money ) );
            holder.redpack_tv_packageName.setTextColor ( getResources ( ).getColor ( R.color.text_gray_dark ) );
            holder.redpack_tv_type.setTextColor ( getResources ( ).getColor ( R.color.text_gray_dark ) );
            holder.redpack_tv_validity.setTextColor ( getResources ( ).getColor ( R.color.text_gray_dark ) );
            holder.redpack_tv_packageName.setTextColor ( getResources ( ).getColor ( R.color.text_gray_dark ) );
            holder.redpack_tv_title.setTextColor ( getResources ( ).getColor ( R.color.text_gray_dark ) );
            // split the amount into the whole part and the fraction shown in a smaller font
            String money = res.getPackageMoney ( );
            // The names are swapped against their contents: decimal holds the whole part and inter
            // holds the fraction. For example, "12.5" shows "￥12" with ".5" in small text. A value
            // without a dot, such as "8", shows "￥8" with the default ".00".
            String inter = ".00";
            String decimal = money;
            if ( !TextUtils.isEmpty ( money ) )
            {
                if ( money.contains ( "." ) )
                {
                    decimal = money.substring ( 0 , money.indexOf ( "." ) );
                    inter = money.substring ( money.indexOf ( "." ) , money.length ( ) );
                }
            }
            holder.redpack_tv_money.setText ( "￥" + decimal );
            holder.redpack_tv_smallmoney.setText ( inter );
            holder.redpack_tv_packageName.setText ( res.getPackageMemo ( ) );
            holder.redpack_tv_type.setText ( res.getSourceName ( ) );
            String time = res.getEndTime ( );
            // Keeps at most the first 10 characters of the end time; shorter or empty values are
            // shown as they are.
            if ( !TextUtils.isEmpty ( time ) )
            {
                if ( time.length ( ) >= 10 )
                {
                    time = time.substring ( 0 , 10 );
                }
            }
            holder.redpack_tv_validity.setText ( "有效期至:" + time );
            // A new listener is attached on every bind, and the captured position is read from
            // items at click time, so a reused row acts on the record it currently shows.
            holder.redpack_btn_use.setOnClickListener ( new View.OnClickListener ( )
            {
                @Override
                public void onClick ( View v )
                {
                    RedPackListRes res = items.get ( position );
                    if ( "1".equals ( res.getPackageType ( ) ) )
                    {
                        // id has to be stored before exchange, because exchange reads it from the
                        // field rather than taking a parameter.
                        id = res.getId ( );
                        exchange ( );
                    }
                    else if ( "2".equals ( res.getPackageType ( ) ) )
                    {
                        startActivity ( new Intent ( getActivity ( ) , HomeActivity.class ).putExtra ( "type" , "redpack" ) );
                    }
                }
            } );
            return v;
        }

        /**
         * Sends the token, user id and the stored id to the redeem endpoint, then acts on the
         * response's status code.
         */
        private void exchange ( )
        {
            Action action = new Action ( );
            RequestParams params = new RequestParams ( );
            params.put ( "token" , UserInfo.Token );
            params.put ( "userId" , UserInfo.UserId );
            params.put ( "id" , id );
            // Unlike fillData, this request passes no first-load flag.
            action.request ( getActivity ( ) , "https://app.lending.example/openMoneyRedPackage.do" , params , new ActionResult ( )
            {
                @Override
                public void onsuccess ( String result )
                {

                    Log.i ( "MoneyRedResult" , result );
                    // The whole response is parsed into a RedPackListRes, only to read its status
                    // code and message.
                    RedPackListRes packList = GsonUtils.parse ( result , RedPackListRes.class );
                    String statusCode = packList.getStatusCode ( );
                    String message = packList.getMessage ( );
                    // Status "1" means the redeem succeeded, "2" opens the account-opening screen,
                    // and any other code shows the server's message as a toast.
                    if ( "1".equals ( statusCode ) )
                    {
                        ToastUtil.makeText ( getActivity ( ) , "兑换成功，请到我的账户中查看" , ToastUtil.LENGTH_SHORT ).show ( );
                        // Reloads from the first page, so items is replaced by the server's
                        // current list.
                        page = 1;
                        fillData ( );
                    }
                    else if ( "2".equals ( statusCode ) )
                    {
                        startActivity ( new Intent ( getActivity ( ) , OpenAccountActivity.class ) );
                    }
                    else
                    {
                        ToastUtil.makeText ( getActivity ( ) , message , ToastUtil.LENGTH_SHORT ).show ( );
                    }
                }
            } );
        }


        /**
         * Caches one row's child views, stored as the row's tag.
         */
        private class ViewHolderRedList
        {
            public TextView redpack_tv_money , redpack_tv_smallmoney , redpack_tv_title , redpack_tv_type , redpack_tv_validity , redpack_tv_packageName;
            public TextView redpack_btn_use;
            public ImageView redpack_iv_invite;
            public LinearLayout list_ll_redpack;
        }
    }
}
