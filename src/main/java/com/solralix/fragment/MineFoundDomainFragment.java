/*
 * Lists domains for the logged-in user from one of two endpoints, picked by type, which comes from
 * the constructor bundle or from the fragment arguments. onCreateView builds the view once, wires
 * a list with a load-more footer and a pull-to-refresh handler, and requests page 1. Scrolling to
 * the footer loads the next page, a pull reloads page 1, and the response callback clears
 * mLoading, fills or appends to domainInfos and shows or hides an empty view by the resulting
 * size. The back arrow pops the back stack, or finishes the activity when the stack is empty.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.DomainListAdapter;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.UserInfo;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.DomainRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;
import com.solralix.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我占领的星球列表
 */
@SuppressLint("ValidFragment")
public class MineFoundDomainFragment extends Fragment {

    public static final String TYPE_KEY = "type_key";

    /**
     * Values for type; any value other than MYCREATED selects MINE_DOMAIN_LIST in getDomainList.
     */
    public static final int MYCREATED = 0;
    public static final int MYINVITED = 1;
    private View view;

    private PtrFrameLayout frameLayout;
    private ListView mDomainList;

    private AQuery aQuery;

    /**
     * Page to request, counting from 1; the first load and every refresh use 1.
     */
    private int pageNum = 1;

    /**
     * True while a request is in flight; only the scroll listener checks it before loading more.
     */
    private boolean mLoading;

    /**
     * The response callback clears and appends to this list in place, then notifies the adapter it
     * was given to.
     */
    private ArrayList<DomainInfo> domainInfos = new ArrayList<DomainInfo>();

    private LoadMoreView mFootView;


    private DomainListAdapter domainAdapter;

    /**
     * Stays MYCREATED when neither a bundle nor the arguments supply TYPE_KEY.
     */
    private int type = MYCREATED;


    public MineFoundDomainFragment() {
    }

    /**
     * The bundle must not be null. It is kept as the arguments, so a fragment recreated through
     * the no-argument constructor reads its type from them again in onCreateView.
     */
    public MineFoundDomainFragment(Bundle bundle){
        super();
        type = bundle.getInt(TYPE_KEY, MYCREATED);
        setArguments(bundle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the stored view unchanged, so the type, the listeners and the first
        // request are set up only once per instance.
        if (view == null) {
            if (getArguments() != null) {
                // The arguments, when present, override the type set by the bundle constructor.
                type = getArguments().getInt(TYPE_KEY, MYCREATED);
            }
            view = inflater.inflate(R.layout.mine_found_domain_fragment,null);
            aQuery = new AQuery(view);

            aQuery.id(R.id.title_title).text( "我占领的星球");

            ImageView back = (ImageView) aQuery.id(R.id.title_back).getView();
            back.setImageResource(R.mipmap.arrow_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishFragment();
                }
            });

            initView();
            if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
                getDomainList(true);
            } else {
                Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            }
        }
        return view;
    }

    public void initView(){
        mFootView = new LoadMoreView(SolralixSeoulApplication.app);
        frameLayout = (PtrFrameLayout) aQuery.id(R.id.domain_ptr_view).getView();
        frameLayout.setPtrHandler(ptrHandler);

        mDomainList = aQuery.id(R.id.domain_list).getListView();
        domainAdapter = new DomainListAdapter(getActivity(),domainInfos);
        // The footer is added before setAdapter, which older ListView versions require, and it is
        // the last position in the adapter that the scroll check counts.
        mDomainList.addFooterView(mFootView);
        mDomainList.setOnScrollListener(scrollListener);
        mDomainList.setAdapter(domainAdapter);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int lastItemPosition = view.getLastVisiblePosition();
            Adapter listAdapter = view.getAdapter();

            // With 11 domains plus the footer, the count is 12, so load-more fires when position
            // 11, the footer, is the last visible row on a scroll-state change.
            if (!mLoading && lastItemPosition == listAdapter.getCount() - 1 ) {
                if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
                    // The page number is advanced before the request and stepped back if that page
                    // fails. Pull-to-refresh is what sets it back to 1.
                    pageNum++;
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_more));
                    mFootView.showProgressBar();
                    getDomainList(false);

                } else {
                    // Offline, the footer shows the load_expect text without a progress bar, and
                    // pageNum is not changed.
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
            // Pulling is allowed only when the list content is at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (NetUtil.getInstance(getActivity()).checkNetwork()) {
                // Restarts at page 1; with isRefresh set to true, the callback clears the old rows
                // first.
                pageNum = 1;
                getDomainList(true);

            } else {
                Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                // Ends the refresh here because no request will reach the callback that would
                // otherwise end it.
                frameLayout.refreshComplete();
            }
        }
    };



    public void getDomainList(final boolean isRefresh){
        // The start time is taken before any check and passed to Utils.googleMathEvent when the
        // response arrives.
        final long startTime = System.currentTimeMillis();
        if (!NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
            Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }else {
            // Logged-out users get no request; the refresh ends, the footer hides and the empty
            // view is shown.
            if (SolralixSeoulApplication.userInfo.isLogin == UserInfo.LOGOUT) {
                frameLayout.refreshComplete();
                mFootView.setVisibility(View.GONE);
                aQuery.id(R.id.empty_view).visibility(View.VISIBLE);
            } else {
                String domainUrl;
                // MYCREATED uses MINE_FOUND_DOMAIN_LIST; every other type uses MINE_DOMAIN_LIST.
                if (type == MYCREATED) {
                    domainUrl = Constants.MINE_FOUND_DOMAIN_LIST;
                } else {
                    domainUrl = Constants.MINE_DOMAIN_LIST;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageno", String.valueOf(pageNum));
                // Each page asks for 11 rows.
                params.put("pagesize", "11");
                params.put("uid", SolralixSeoulApplication.userInfo.getUid());
                params.put("token", SolralixSeoulApplication.userInfo.getToken());
                domainUrl = HttpUtil.buildURL(params, domainUrl);
                // Set just before the asynchronous request and cleared at the start of the
                // callback on both success and failure.
                mLoading = true;
                aQuery.ajax(domainUrl, DomainRequest.class, new AjaxCallback<DomainRequest>() {
                    @Override
                    public void callback(String url, DomainRequest object, AjaxStatus status) {
                        super.callback(url, object, status);
                        mLoading = false;
                        Utils.googleMathEvent(startTime, Constants.MINE_FOUND_DOMAIN_LIST);
                        frameLayout.refreshComplete();
                        // Only a non-null body with status 200 counts as success; a failed refresh
                        // keeps the rows already shown.
                        if (object != null && object.getStatus() == 200) {
                            if (isRefresh) {
                                domainInfos.clear();
                            }
                            domainInfos.addAll(object.getDomainInfos());
                            if (domainAdapter != null) {
                                domainAdapter.notifyDataSetChanged();
                            }
                        } else if (!isRefresh) {
                            pageNum--;
                        }

                        // The empty view follows the total list after the merge, so a failed
                        // load-more over existing rows keeps it hidden, while a failed first load
                        // shows it.
                        if (domainInfos.size() <= 0) {
                            aQuery.id(R.id.empty_view).visibility(View.VISIBLE);
                        } else {
                            aQuery.id(R.id.empty_view).visibility(View.GONE);
                        }
                        mFootView.setVisibility(View.GONE);
                    }
                }, new DomainRequest());
            }
        }
    }

    /**
     * Does nothing when the fragment is detached; otherwise it pops the top back-stack entry if
     * there is one, and finishes the host activity if there is not.
     */
    public void finishFragment(){
        if(getActivity() != null){
            if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
                getActivity().getSupportFragmentManager().popBackStack();
            }else{
                getActivity().finish();
            }
        }
    }

}
