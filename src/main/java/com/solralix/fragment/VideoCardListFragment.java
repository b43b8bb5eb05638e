/*
 * Lists video cards for one homeland in a pull-to-refresh list with a header and a load-more
 * footer, and lets the user pick a video file to publish. getVideoCards fetches cards and pages by
 * the id of the last card held rather than by page number. onResume, refreshPage and a pull reload
 * from the start, and reaching the footer appends. The send button opens a one-item context menu
 * that starts the system content picker, and onActivityResult checks the chosen file before
 * forwarding it with a MediaInfo to PublishActivity.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.commontools.dLog;
import com.solralix.local.Constants;
import com.solralix.media.MediaUtils.MediaInfo;
import com.solralix.movie.R;
import com.solralix.request.impl.VoiceCradRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.PlanetInfoEditActivity;
import com.solralix.seoul.PublishActivity;
import com.solralix.utils.CameraUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;
import com.solralix.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.HashMap;

/**
 * Suppresses the lint check that fragments have only a public no-argument constructor, since a
 * Bundle constructor is also declared.
 */
@SuppressLint("ValidFragment")
public class VideoCardListFragment extends MediaPlayerFragment {
    public VideoCardListFragment() {
        super();
    }

    public VideoCardListFragment(Bundle bundle) {
        super(bundle);
    }

    View view;

    ListView mListView;

    private LoadMoreView mFootView;

    private View headView;

    /**
     * True from the moment getVideoCards sends a request until its callback runs; only the scroll
     * listener reads it.
     */
    private boolean mLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_video_play, container, false);
        mAquery = new AQuery(view);
        // initViews must run first: it assigns mListView and frameLayout and inflates headView,
        // which the lines below and setCardViewPage use.
        initViews();
        setEvent();
        mAdapter = new CommonCardContentAdapter(cardInfos, getActivity(), this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(scrollListener);
        // A non-empty domainName replaces the title set in initViews; otherwise getDomainInfo is
        // called instead.
        if (domainName != null && domainName.length() > 0) {
            mAquery.id(R.id.title_title).text(domainName);
        } else {
            getDomainInfo();
        }
        setCardViewPage(String.valueOf(planetType), String.valueOf(homelandId), headView);
        return view;
    }

    private void initViews() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.video_head_view, null);
        mAquery.id(R.id.title_title).text("视频列表");
        mFootView = new LoadMoreView(SolralixSeoulApplication.app);
        frameLayout = (PtrFrameLayout) mAquery.id(R.id.voice_ptr_view).getView();
        frameLayout.setPtrHandler(ptrHandler);
        mListView = mAquery.id(R.id.video_list).getListView();
        mListView.addFooterView(mFootView);
        mListView.addHeaderView(headView);
        mAquery.id(R.id.tran_voice).getImageView().setImageResource(R.drawable.video_select_icon);
        // The inner listener is handed to LoginHelper.login. When it runs, it registers, opens and
        // unregisters the menu in one go, so a long press on the button opens nothing.
        mAquery.id(R.id.send_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginHelper.login(getActivity(), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        registerForContextMenu(v);
                        getActivity().openContextMenu(v);
                        unregisterForContextMenu(v);
                    }
                });
            }
        });
    }

    private void setEvent() {
        TextView titleOtherView = mAquery.id(R.id.title_other).getTextView();
        Drawable setDrawable = SolralixSeoulApplication.resources.getDrawable(R.mipmap.set_img);
        // setCompoundDrawables draws a drawable only once its bounds are set, so the bounds are
        // set to its minimum size first.
        setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());
        titleOtherView.setCompoundDrawables(null, null, setDrawable, null);
        titleOtherView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the edit screen for this homeland, passing its id and a fixed planetType
                // of 5.
                Intent intent = new Intent(getActivity(), PlanetInfoEditActivity.class);
                intent.putExtra("domainId", homelandId);
                intent.putExtra("planetType", 5);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list from its first page, so cards posted meanwhile are shown.
        getVideoCards(true);
    }

    /**
     * 远程获取视频列表
     */
    public void getVideoCards(final boolean isRefresh) {
        long startTime = System.currentTimeMillis();
        String url = Constants.VIDEO_CARD_LIST;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pagesize", "20");
        params.put("homelandId", String.valueOf(homelandId));
        params.put("planetType", String.valueOf(planetType));
        // Paging works by cursor: a load-more sends the id of the last card held, and a refresh
        // sends none and gets the first batch. Example: with 40 cards, lastId is the id of
        // cardInfos.get(39) and the reply is appended after it. With no cards, a load-more also
        // sends no lastId.
        if (!isRefresh && cardInfos.size() > 0) {
            params.put("lastId", cardInfos.get(cardInfos.size() - 1).getId());
        }
        params.put("uid", SolralixSeoulApplication.userInfo.getUid());
        params.put("token", SolralixSeoulApplication.userInfo.getToken());
        url = HttpUtil.buildURL(params, url);
        mLoading = true;
        mAquery.ajax(url, VoiceCradRequest.class, new AjaxCallback<VoiceCradRequest>() {
            @Override
            public void callback(String url, VoiceCradRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                Utils.googleMathEvent(startTime, Constants.VIDEO_CARD_LIST);
                mLoading = false;
                // Runs on every response, so the pull indicator closes even when the request
                // failed.
                frameLayout.refreshComplete();
                // A 200 status is enough here, and an empty list simply appends nothing. On
                // refresh, stopInvisableVideoView and stopMediaPlayer run while the old cards are
                // still in the list, before it is cleared. A null or non-200 reply keeps the
                // current list.
                if (object != null && object.getStatus() == 200) {
                    if (isRefresh) {//如果是下拉刷新或主页/domain切换，则直接重新预加载视频
                        mAdapter.stopInvisableVideoView();
                        stopMediaPlayer();
                        cardInfos.clear();
                    }
                    cardInfos.addAll(object.getVoiceCardInfos());
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The footer shown by the scroll listener is hidden after every response.
                mFootView.setVisibility(View.GONE);
            }
        }, new VoiceCradRequest());
    }

    /**
     * Request code that ties the picker started in selectVideo to the branch in onActivityResult.
     */
    public static final int SELECT_UPLOAD_FILE = 100;

    public void selectVideo() {
        Intent checkIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        checkIntent.setType("video/*");
        checkIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(checkIntent, SELECT_UPLOAD_FILE);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item id 1 is the only one added, and the only one onContextItemSelected acts on.
        menu.add(0, 1, 0, "在文件中选择");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                selectVideo();
                break;
        }
        // Returns true for every item, so the menu event is consumed here even for ids other than
        // 1.
        return true;
    }

    File videoFile = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than RESULT_OK and RESULT_CANCELED is reported as a picker error.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_UPLOAD_FILE) {
                Uri uri = data.getData();
                if (null != uri) {
                    // CameraUtil.getPath turns the Uri into a file path; an empty result ends the
                    // handling with no message.
                    String videoPath = CameraUtil.getPath(getActivity(), uri);
                    if (!TextUtils.isEmpty(videoPath)) {
                        videoFile = new File(videoPath);
                        // The checks run in order and the first failure shows its toast: the file
                        // must exist, pass CameraUtil.isVideoFormatFile and be non-empty.
                        if (!videoFile.exists()) {
                            Toast.makeText(SolralixSeoulApplication.app,
                                    "您选择的文件不存在！", Toast.LENGTH_SHORT).show();
                        } else if (!CameraUtil.isVideoFormatFile(videoPath)) {
                            Toast.makeText(SolralixSeoulApplication.app,
                                    "请选择视频文件！", Toast.LENGTH_SHORT).show();
                        } else if (videoFile.length() == 0) {
                            Toast.makeText(SolralixSeoulApplication.app,
                                    "不能上传空文件!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The MediaInfo gets the path and last-modified time,
                            // MediaInfo.fillMediaInfo is given the same path, and the object goes
                            // to PublishActivity with card type 5 and this homeland's id.
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.setUrl(videoPath);
                            mediaInfo.setFileCreateTime(videoFile.lastModified());
                            MediaInfo.fillMediaInfo(mediaInfo, videoPath);
                            Intent intent=new Intent(getActivity(),PublishActivity.class);
                            intent.putExtra("publish_card_type_key", 5);
                            intent.putExtra("publish_card_homeland_key", homelandId);
                            intent.putExtra("publish_card_mediainfo_key", mediaInfo);
                            startActivity(intent);
                        }
                    }

                } else {
                    Toast.makeText(SolralixSeoulApplication.app,
                            "您没有选择视频文件", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(SolralixSeoulApplication.app,
                    "您取消了上传视频", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SolralixSeoulApplication.app,
                    "选择视频文件出错", Toast.LENGTH_SHORT).show();
        }
    }

    private PtrFrameLayout frameLayout;

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull refresh calls getVideoCards without checking mLoading. Offline,
            // refreshComplete is called at once so the indicator does not stay open.
            if (NetUtil.getInstance(getActivity()).checkNetwork()) {
                getVideoCards(true);
            } else {
                Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                frameLayout.refreshComplete();
            }
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // This check runs on any scroll-state change, not only the change to idle.
            int lastVisiblePosition = view.getLastVisiblePosition();
            Adapter adapter = view.getAdapter();
            // Same end-of-list rule as the position check, with header and footer counted. A stop
            // at the end sends no request while one is still out.
            if (!mLoading && lastVisiblePosition == adapter.getCount() - 1) {
                if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
                    // The footer shows the load_more text and a spinner until the callback hides
                    // it.
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_more));
                    mFootView.showProgressBar();
                    getVideoCards(false);
                } else {
                    Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.app.getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    // Offline, the footer stays visible with the load_expect text and no spinner
                    // until a later response hides it.
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_expect));
                    mFootView.hideProgressBar();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Logs every scroll event, then passes the first visible row and the visible row count
            // to the inherited handlePlayListCardInfo.
            dLog.i("OnScroll", "first item:" + firstVisibleItem + "  visible item count:" + visibleItemCount + " total count:" + totalItemCount);
            handlePlayListCardInfo(view, firstVisibleItem, visibleItemCount);
        }
    };

    @Override
    public void refreshPage() {
        // Runs the parent's refreshPage, then reloads the list from the start.
        super.refreshPage();
        getVideoCards(true);
    }

    @Override
    public void setPageTitle(String title) {
        // A null or empty title falls back to the fixed default text.
        if (!TextUtils.isEmpty(title))
            mAquery.id(R.id.title_title).text(title);
        else
            mAquery.id(R.id.title_title).text("视频帖子");
    }
}
