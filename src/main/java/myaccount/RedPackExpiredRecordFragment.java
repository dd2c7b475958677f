/*
 * Lists expired coupon records (status "2") page by page in a pull-to-load list, and shows them
 * through RedAdapter in "expire" mode. Requests start only from onRefresh, onLoadMore and setBase.
 * setBase runs when the fragment is shown again while UserInfo.BooleanRedPack is false. Refresh
 * and setBase reset page to 1, and load-more increments it. The shared success callback stops both
 * list indicators, replaces items on page 1 and appends to them on later pages. It shows an
 * empty-state message when the first page comes back empty.
 */
package myaccount;

import actions.Action;
import actions.ActionResult;

import adapterlist.RedAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.RedPackListRes;

import com.belmenex.R;

import http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import tools.GsonUtils;
import tools.UserInfo;

import view.XListView;

public class RedPackExpiredRecordFragment extends Fragment implements XListView.IXListViewListener
{
    private XListView lv_fragment_redpack;
    private RedAdapter adapter;
    /**
     * listRes holds only the latest page; items collects every page and is the list handed to the
     * adapter, so it is changed in place rather than replaced.
     */
    private List< RedPackListRes > listRes , items;
    private int page = 1;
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
    }

    private void fillData ( )
    {
        Action action = new Action ( );
        RequestParams params = new RequestParams ( );
        params.put ( "token" , UserInfo.Token );
        params.put ( "pageNumber" , String.valueOf ( page ) );
        params.put ( "pageSize" , "20" );
        params.put ( "status" , "2" );
        // The first argument is true only while nothing has been loaded yet, so Action can tell a
        // first load from a later page.
        action.request ( items.size ( ) <= 0 , getActivity ( ) , "https://app.lending.example/getCouponRecords.do" , params , new ActionResult ( )
        {
            @Override
            public void onsuccess ( String result )
            {
                Log.i ( "RedResult" , result );
                // Parses the "recordList" array of the response into RedPackListRes objects; the
                // branches below treat a null result like an empty page.
                listRes = GsonUtils.getListArray ( result , "recordList" , RedPackListRes.class );
                stopLoad ( );
                if ( listRes != null && listRes.size ( ) > 0 )
                {
                    // On page 1 the old rows are cleared first, so a refresh replaces the list
                    // instead of duplicating it.
                    if ( page == 1 )
                        items.clear ( );
                    items.addAll ( listRes );
                    // The adapter is built once around items; later pages only notify it, because
                    // items is the same list object.
                    if ( adapter == null )
                    {
                        adapter = new RedAdapter ( getActivity ( ) , items , "expire" );
                        lv_fragment_redpack.setAdapter ( adapter );
                    }
                    else
                    {
                        adapter.notifyDataSetChanged ( );
                    }
                    lv_fragment_redpack.setPullLoadEnable ( true );
                    // A page with fewer than 10 records counts as the last one. For example, if
                    // page 1 returns 7 records, the list shows no more data and turns pull-to-load
                    // off.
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
                    // An empty later page means the end has been reached, so the existing rows
                    // stay and only the end marker is shown.
                    if ( page != 1 )
                    {
                        lv_fragment_redpack.showNoMoreData ( );
                    }
                    else
                    {
                        // An empty first page clears any rows from an earlier load before the
                        // empty-state text is shown.
                        items.clear ( );
                        if ( adapter != null )
                            adapter.notifyDataSetChanged ( );
                        tvNoData.setVisibility ( View.VISIBLE );
                        tvNoData.setText ( "没有已过期的红包" );
                    }
                }
            }
        } );
    }

    @Override
    public void onRefresh ( )
    {
        // Turns pull-to-load back on, since an earlier short first page may have switched it off.
        lv_fragment_redpack.setPullLoadEnable ( false );
        lv_fragment_redpack.setPullLoadEnable ( true );
        tvNoData.setVisibility ( View.GONE );
        page = 1;
        fillData ( );
    }

    @Override
    public void onLoadMore ( )
    {
        // Stops the refresh indicator so a refresh and a load-more are not shown at once.
        lv_fragment_redpack.stopRefresh ( );
        page++;
        fillData ( );
    }

    @Override
    public void onHiddenChanged ( boolean hidden )
    {
        super.onHiddenChanged ( hidden );
        // Reloads from page 1 each time the fragment becomes visible while UserInfo.BooleanRedPack
        // is false.
        if ( !hidden && !UserInfo.BooleanRedPack )
        {
            setBase ( );
        }
    }

    private void setBase ( )
    {
        tvNoData.setVisibility ( View.GONE );
        lv_fragment_redpack.setClickable ( true );
        page = 1;
        fillData ( );
    }

    private void stopLoad ( )
    {
        // Both indicators are stopped because either a refresh or a load-more may have started
        // this request.
        lv_fragment_redpack.stopRefreshSuccess ( );
        lv_fragment_redpack.stopLoadMore ( );
    }

    @Override
    public void onStop ( )
    {
        super.onStop ( );
    }
}
