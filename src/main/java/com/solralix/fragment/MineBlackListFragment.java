/*
 * Shows the logged-in user's blacklist as a paged list with pull-to-refresh and load-more on
 * scroll. onCreateView inflates the layout, wires the list, footer and refresh handler in
 * initView, then requests page 1. getBlackList builds a URL from the page number, a page size of
 * 11, the uid and the token, and fetches it with AQuery. The scroll listener, the refresh handler
 * and the response callback share pageNum and mLoading: a refresh replaces the rows and a
 * load-more appends to them. Tapping a row's blacklist control only shows a toast.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.BlackListAdapter;
import com.solralix.entity.UserInfo;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.BlackUserRuquest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class MineBlackListFragment extends Fragment {

    private AQuery aQuery;
    private View view;
    private PtrFrameLayout frameLayout;
    private ListView mUserList;
    /**
     * Page to request, counting from 1; the first load and every refresh use 1.
     */
    private int pageNum = 1;
    /**
     * True while a request is in flight; the scroll listener checks it so that only one load-more
     * is sent at a time, but the refresh handler does not check it.
     */
    private boolean mLoading;
    private LoadMoreView mFootView;
    private BlackListAdapter blackAdapter;
    /**
     * The response callback clears and appends to this list in place, then notifies the adapter it
     * was given to.
     */
    private ArrayList<UserInfo> blcakUsers = new ArrayList<UserInfo>();

    public MineBlackListFragment() {
    }

    public MineBlackListFragment(Bundle bundle){
        super();
    }

    /**
     * 初始化布局
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_black_list_fragment,null);
        aQuery = new AQuery(view);
        initView();
        // Without a network only a toast is shown, and the list stays empty until a
        // pull-to-refresh succeeds.
        if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
            getBlackList(true);
        } else {
            Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    public void initView(){

        aQuery.id(R.id.title_title).text("黑名单");

        mFootView = new LoadMoreView(SolralixSeoulApplication.app);
        frameLayout = (PtrFrameLayout) aQuery.id(R.id.domain_ptr_view).getView();
        frameLayout.setPtrHandler(ptrHandler);

        mUserList = aQuery.id(R.id.domain_list).getListView();
        blackAdapter = new BlackListAdapter(getActivity(),blcakUsers);
        blackAdapter.setBlackListener(clickBlackListener);
        // The footer is added before setAdapter, which older ListView versions require; it also
        // counts in the adapter returned by getAdapter, so it is the last position there.
        mUserList.addFooterView(mFootView);
        mUserList.setOnScrollListener(scrollListener);
        mUserList.setAdapter(blackAdapter);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int lastItemPosition = view.getLastVisiblePosition();
            Adapter listAdapter = view.getAdapter();

            // Fires on a scroll-state change while the last visible row is the adapter's final
            // row; with 11 users and the footer, the count is 12, so the trigger is position 11,
            // the footer itself.
            if (!mLoading && lastItemPosition == listAdapter.getCount() - 1 ) {
                if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
                    // The page number is advanced before the request is sent and stepped back if
                    // that page fails. Pull-to-refresh is what sets it back to 1.
                    pageNum++;
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_more));
                    mFootView.showProgressBar();
                    getBlackList(false);

                } else {
                    // Offline, the footer shows the load_expect text without a progress bar and no
                    // request is made.
                    Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.app.getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_expect));
                    mFootView.hideProgressBar();

                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pulling is allowed only when the list content is already at its top, using the
            // library's default check.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (NetUtil.getInstance(getActivity()).checkNetwork()) {
                // Restarts at page 1; isRefresh set to true makes the callback clear the old rows
                // before adding the new ones.
                pageNum = 1;
                getBlackList(true);

            } else {
                Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                // Ends the refresh here because no request will reach the callback that would
                // otherwise end it.
                frameLayout.refreshComplete();
            }
        }
    };

    /**
     * 黑名单接口回调
     */

    public BlackListAdapter.clickBlackListener clickBlackListener = new BlackListAdapter.clickBlackListener() {
        // The position is not used and no request is made; the callback only shows a toast.
        @Override
        public void clickLitener(int postion) {
            Toast.makeText(SolralixSeoulApplication.app, "移除黑名单", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 加载黑名单列表
     */
    public void getBlackList(final boolean isRefresh){
        if (!NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
            Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }else {
            // Logged-out users get no request; the refresh header is closed and the footer hidden.
            if (SolralixSeoulApplication.userInfo.isLogin == UserInfo.LOGOUT) {
                frameLayout.refreshComplete();
                mFootView.setVisibility(View.GONE);
            } else {
                String url = Constants.MINE_BLACK_LIST;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageno", String.valueOf(pageNum));
                params.put("pagesize", "11");
                params.put("uid", SolralixSeoulApplication.userInfo.getUid());
                params.put("token", SolralixSeoulApplication.userInfo.getToken());
                url = HttpUtil.buildURL(params, url);
                // Set just before the asynchronous request and cleared first thing in the
                // callback, whether the response succeeds or fails.
                mLoading = true;
                aQuery.ajax(url, BlackUserRuquest.class, new AjaxCallback<BlackUserRuquest>() {
                    @Override
                    public void callback(String url, BlackUserRuquest object, AjaxStatus status) {
                        super.callback(url, object, status);
                        mLoading = false;
                        frameLayout.refreshComplete();
                        // Only a non-null body with status 200 counts as success; a failed refresh
                        // leaves the existing rows as they are.
                        if (object != null && object.getStatus() == 200) {
                            if (isRefresh) {
                               blcakUsers.clear();
                            }
                            blcakUsers.addAll(object.getBlackUsers());
                            if (blackAdapter != null) {
                                blackAdapter.notifyDataSetChanged();
                            }
                        } else if (!isRefresh) {
                            pageNum--;
                        }
                        // The footer is hidden after every response, whatever its outcome.
                        mFootView.setVisibility(View.GONE);
                    }
                }, new BlackUserRuquest());
            }
        }
    }
}
