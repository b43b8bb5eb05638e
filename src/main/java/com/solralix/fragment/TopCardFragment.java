/*
 * Shows a pull-to-refresh, page-numbered list of cards with a banner header and a load-more
 * footer. onCreateView builds the list and requests page 1. Pulling down resets pageNum to 1 and
 * requests again, while stopping the scroll at the footer raises pageNum and appends the next
 * page. Every request goes through requestData, whose callback fills the inherited cardInfos,
 * notifies the inherited adapter and clears the mRefreshing and mLoading flags that keep a pull
 * and a load-more from overlapping. The banner carousel is started in onResume and stopped in
 * onDestroy.
 */
package com.solralix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.MineCardListRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;
import com.solralix.utils.ViewPagerUtils;
import com.solralix.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;

public class TopCardFragment extends MediaPlayerFragment {
    private AQuery mAquery;
    private ListView mListView;
    /**
     * Busy flags: each is set just before its request, and both are cleared in that request's
     * callback whatever it returned.
     */
    private boolean mRefreshing, mLoading;
    private View mHeaderView;
    private LoadMoreView mFootView;
    /**
     * Next page to ask for, counting from 1. Example: after pages 1 and 2 are shown it holds 2,
     * and reaching the end makes it 3 before the request is sent.
     */
    private int pageNum = 1;
    private ViewPagerUtils viewPagerUtils;
    private PtrFrameLayout mPtr;
    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (NetUtil.getInstance(getActivity()).checkNetwork()) {
                // A pull while a request is out sends nothing, but refreshComplete still runs so
                // the pull indicator closes.
                if (mRefreshing != true && mLoading != true) {
                    pageNum = 1;
                    mRefreshing = true;
                    requestData(true, -1);
                } else {
                    mPtr.refreshComplete();
                }
            } else {
                Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                mPtr.refreshComplete();
            }
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int lastVisibalePositon = view.getLastVisiblePosition();
            ListAdapter adapter = view.getAdapter();
            // getAdapter on a ListView with a header or footer returns the wrapping adapter, so
            // getCount includes both and count - 1 is the footer's row. Example: 20 cards give 22
            // rows, and only an idle stop with row 21 visible loads more.
            if (scrollState == SCROLL_STATE_IDLE && lastVisibalePositon == adapter.getCount() - 1) {
                if (NetUtil.getInstance(getActivity()).checkNetwork()) {
                    if (mRefreshing != true && mLoading != true) {
                        pageNum++;
                        mLoading = true;
                        requestData(false, -1);
                    }
                } else {
                    Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    // Offline, the footer stays visible with the load_expect text and no spinner,
                    // and pageNum is left unchanged.
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_expect));
                    mFootView.hideProgressBar();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll event, passing the first visible row and the visible row count
            // to the inherited handlePlayListCardInfo.
            handlePlayListCardInfo(view, firstVisibleItem, visibleItemCount);
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is added to the host activity's window, so it applies to the whole activity,
        // not only this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = inflater.inflate(R.layout.find_fragment, null);
        mHeaderView = inflater.inflate(R.layout.top_banner, null);
        mAquery = new AQuery(view);
        mAquery.id(R.id.title_title).text(SolralixSeoulApplication.resources.getString(R.string.recommend));

        mAquery.id(R.id.title_title).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mPtr=(PtrFrameLayout)mAquery.id(R.id.domain_ptr_view).getView();
        mListView = mAquery.id(R.id.domain_list).getListView();
        mFootView = new LoadMoreView(getActivity());
        mAdapter = new CommonCardContentAdapter(cardInfos, getActivity(),this);
        mAdapter.setMarkFromType(2);
        mAdapter.setFromType(2);
        mAdapter.setMarkFromType(2);
        // The header and footer are added before setAdapter, which older Android versions require.
        mListView.addFooterView(mFootView);
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(scrollListener);
        mPtr.setPtrHandler(ptrHandler);
        // Both branches load the first page. Online passes -1 as the cache expire and offline
        // passes 0.
        if(NetUtil.getInstance(getActivity()).checkNetwork()){
            requestData(true, -1);
        }else{
            requestData(true, 0);
            Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }
        // The shared ViewPagerUtils instance is handed the banner header here; onResume starts its
        // carousel and onDestroy stops it.
        viewPagerUtils = ViewPagerUtils.getInstance(getActivity());
        viewPagerUtils.setTopPagerView(mHeaderView);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        if (viewPagerUtils != null)
            viewPagerUtils.startCarouse();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setPageTitle(String title) {
    }

    private void requestData(final boolean isRefresh, int expire) {
        long startTime = System.currentTimeMillis();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", SolralixSeoulApplication.userInfo.getUid());
        params.put("token", SolralixSeoulApplication.userInfo.getToken());
        params.put("pageno", String.valueOf(pageNum));
        // Fixed page size of 20 cards; pageno and pagesize together pick the slice returned.
        params.put("pagesize", "20");
        params.put("type", "1");
        String url = Constants.TOP_CARD_LIST;
        url = HttpUtil.buildURL(params, url);
        mAquery.ajax(url, MineCardListRequest.class,expire, new AjaxCallback<MineCardListRequest>() {
            @Override
            public void callback(String url, MineCardListRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                Utils.googleMathEvent(startTime, Constants.TOP_CARD_LIST);
                // Called on every response, success or not, so the pull indicator closes.
                mPtr.refreshComplete();
                // Only a 200 status with at least one card counts as data. A refresh clears the
                // old cards only inside this branch, so a failed or empty refresh leaves the
                // current list on screen.
                if (object != null && object.getStatus() == 200 && object.getCardInfos().size() > 0) {
                    if (isRefresh) {
                        cardInfos.clear();
                    }
                    cardInfos.addAll(object.getCardInfos());
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                } else if (!isRefresh) {
                    // A failed or empty page is asked for again on the next load.
                    pageNum--;
                }
                // The footer is hidden and both busy flags are cleared on every outcome, which
                // lets the next pull or load-more go through.
                mFootView.setVisibility(View.GONE);
                mRefreshing = false;
                mLoading = false;
            }

        }, new MineCardListRequest());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPagerUtils != null)
            viewPagerUtils.stopCarouse();
    }
}
