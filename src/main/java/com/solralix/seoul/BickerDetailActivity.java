/*
 * Shows one debate topic and its two columns of voice arguments, one for the positive side and one
 * for the negative side, each loaded 25 at a time from the API into the lists held by `bicker`.
 * Tapping an argument plays its audio, animates the avatar and play ring, and swaps the bottom bar
 * from the publish prompt to that argument's like and delete controls. Picking a side and
 * recording starts the recorder activity; its file is uploaded, and only then is `publishArgue`
 * called. Selection state is shared by playback, like, delete and back handling, and all of them
 * must agree: `currentSelection`, `lastAid`, `selectAid`, `selectUid` and each adapter's
 * last-click position. Pulling the header down stretches it; releasing springs it back, and a
 * stretch past screen width toggles hot/new ordering and reloads everything.
 */
package com.solralix.seoul;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.BickerDetailAdapter;
import com.solralix.commontools.dLog;
import com.solralix.entity.BickerArgue;
import com.solralix.entity.BickerInfo;
import com.solralix.entity.CardInfo;
import com.solralix.fragment.MineFragment;
import com.solralix.media.MediaUtils.MediaInfo;
import com.solralix.media.MediaUtils.MediaPlayListener;
import com.solralix.media.MediaUtils.MediaType;
import com.solralix.media.MediaUtils.MediaVoiceManager;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitRequest;
import com.solralix.request.impl.BickerArguePraiseRequest;
import com.solralix.request.impl.BickerArgueRequest;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.DialogUtils;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.widgets.CircleProgressBar;
import com.solralix.widgets.CustomLayoutManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity is itself the click listener for the header and bottom-bar views and the touch
 * listener for both argument lists; `setClick` registers it.
 */
public class BickerDetailActivity extends StatisticsBaseActivity implements View.OnClickListener,View.OnTouchListener{

    /**
     * Values sent as the "hot" request parameter; `status` starts at `TYPE_HOT`, and each toggle
     * flips it to the other value.
     */
    public final static int TYPE_NEW = 0;       //最新
    public final static int TYPE_HOT = 1;       //最热

    /**
     * Side values are sent as the "pros" parameter, kept in `currentSelection`, and passed to
     * `getCurrentRate`.
     */
    public final static int NEGATIVE_SIDE = 0;  //反方
    public final static int POSITIVE_SIDE = 1;  //正方

    /**
     * Intent extra key for the serializable `CardInfo` that `initView` reads; every request takes
     * its house and homeland ids from it.
     */
    public final static String ARG_BICKER_ENTITY = "bicker_entity";

    /**
     * `onActivityResult` only accepts results carrying this code, and both side buttons start the
     * recorder with it.
     */
    public final static int POSITIVE_REQUEST_CODE = 100;
    public final static int NEGATIVE_REQUEST_CODE = 110;

    private TextView backView,shareView,bcSubject,descView,statusView,
            blpDescView,blpRateView,brnDescView,brnRateView,bsName,bsRate,sName;
    private ImageView publisherHeadView,brnUpView,delArgue;
    private TextView brnUpSize,pBicker,nBicker,cancelBicker;

    private CircleProgressBar cPlayBar;
    private ProgressBar pProgressBar,nProgressBar,sProgressBar;

    private View llBrNegative,llBrPraise,llBickerTo,imageParent;

    private RecyclerView positiveRCV,negativeRCV;

    private AQuery mQuery;

    private View mTopParent;

    /**
     * Starts empty so the adapters get lists even without a card. `initView` replaces it with the
     * card's `BickerInfo` before the adapters are built, so the clear/addAll/remove calls below
     * change exactly what the lists show.
     */
    private BickerInfo bicker = new BickerInfo();

    private BickerDetailAdapter mPAdapter,mNAdapter;
    private CustomLayoutManager pCLManager,nCLManager;

    private CardInfo card;

    private ImageView imageView;
    private int pProgressWidth,nProgressWidth;
    /**
     * Set when a list item is tapped or a side is chosen for recording. Like and publish requests
     * send it as "pros", and it is reset to -1 whenever the selection is dropped.
     */
    private int currentSelection = -1;//-1 未选择，0 反方，1正方
    /**
     * `lastAid` is the aid now playing, so a second tap on it stops playback. `selectAid` is the
     * id `deleteArgue` sends. `mHeaderHeight` and `mHeaderWidth` are the header's natural size,
     * captured once in `onWindowFocusChanged`; every zoom scale is a ratio to them.
     */
    private int lastAid,selectAid,mHeaderHeight,mHeaderWidth,status = TYPE_HOT;//1 热；0 最新
    /**
     * Uid of the selected argument's author; the avatar click opens that user's page.
     */
    private String selectUid;
    private Animation rotateAnim;

    /**
     * Number of items loaded per side, sent as "offset". A refresh sets it to 0, each page adds
     * its size, and a delete takes one away.
     */
    private int pOffSet,nOffSet;

    /**
     * Records which list the finger last went down on, so only that list's scroll is mirrored onto
     * the other.
     */
    boolean pScrolling = false,nScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `initView` must run before the requests below because it reads `card` from the intent,
        // and every request dereferences `card`.
        setContentView(R.layout.activity_bicker_detail);

        mQuery = new AQuery(this);

        initView();

        setClick();
        
        requestBicker();

        // Both sides load their first page with `isRefresh` true, so each side's offset starts at
        // 0.
        requestDetailSupport(true,NEGATIVE_SIDE);

        requestDetailSupport(true,POSITIVE_SIDE);
    }



    /**
     * Puts the header and bottom bar back in their "no selection" state: topic image and title,
     * both sides' rates, and the publish prompt shown in place of the like bar. It runs after the
     * house loads, after a delete and after any deselection.
     */
    private  void fillData(){
        // The image URL is built from the topic's mid, sized to the screen width.
        String url = BitmapUtil.getPicUrl(String.valueOf(bicker.getBickerMid()), SolralixSeoulApplication.screenWidth,"png");
        Picasso.with(this).load(url).placeholder(R.drawable.default_gray_bg_shap).into(imageView);
        descView.setText(bicker.getBickerTitle());

        blpDescView.setText(bicker.getPositiveCon());
        // A width stays 0 until layout has run, so it is only read while still unset;
        // `onWindowFocusChanged` tries again later.
        if (pProgressWidth == 0){
            pProgressWidth = blpRateView.getWidth();
        }
        if (nProgressWidth == 0){
            nProgressWidth = brnRateView.getWidth();
        }

        // Each side's rate fills both its label and its progress bar, which is treated as a 0–100
        // scale.
        int pRate = getCurrentRate(POSITIVE_SIDE);
        blpRateView.setText("支持率：" + pRate + "%");
        pProgressBar.setProgress(pRate);

        brnDescView.setText(bicker.getOpposeCon());

        int nRate = getCurrentRate(NEGATIVE_SIDE);
        brnRateView.setText("支持率：" + nRate + "%");
        nProgressBar.setProgress(nRate);

        llBrNegative.setVisibility(View.VISIBLE);
        llBrPraise.setVisibility(View.GONE);
        bcSubject.setText("发表\n观点");
        pBicker.setText("正方（" + bicker.getPositiveCon() + "）");
        nBicker.setText("反方（" + bicker.getOpposeCon() + ")");
    }

    //获取正负方支持率
    private int getCurrentRate(int selection){
        int totalCount = bicker.getOpposeCount() + bicker.getOpposeLandCount() + bicker.getPostiveLandCount() + bicker.getPostiveCount();
        int rate;
        if (totalCount == 0){
            rate = 0;
        }else {
            rate = (bicker.getPostiveCount() + bicker.getPostiveLandCount())*100/totalCount;
            if (selection != POSITIVE_SIDE) {
                // With no opposing posts or likes, the negative side reports 0 directly instead of
                // deriving it from the positive rate.
                if (bicker.getOpposeCount() == 0 && bicker.getOpposeLandCount() == 0) {
                    rate = 0;
                } else {
                    rate = 100 - rate;
                }
            }
        }
        return rate;
    }

    //请求房子数据
    private void requestBicker(){
        String url = "http://api.server.example/m8/argue/house.json";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("id",card.getId());
        params.put("homelandId",String.valueOf(card.getDomainInfo().getId()));
        url = HttpUtil.buildURL(params, url);
        dLog.i(getClass().getName(), "bicker:" + url);

        // AQuery performs the request and hands the parsed object to the callback. The prototype
        // passed last overrides `parse` so the reply goes through `parseBaseConstructure`, which
        // `getStatus` and `getAvailableJsonObject` then read from.
        mQuery.ajax(url,
                BaseJsonRequest.class,
                new AjaxCallback<BaseJsonRequest>(){
                    @Override
                    public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                        super.callback(url, object, status);
                        if (object.getStatus() == 200 && object.getAvailableJsonObject() != null){
                            JSONObject jHouse = object.getAvailableJsonObject().optJSONObject("house8");
                            if (jHouse != null){
                                bicker.fillThis(jHouse);
                                fillData();
                            }
                        }
                    }
                }, new BaseJsonRequest(){
                    @Override
                    public void parse(JSONObject json) {
                        parseBaseConstructure(json);
                    }
                });
    }

    //日志中隐藏token
    private static String maskToken(String url){
        // Log lines are passed through this so the session token never appears in them. Every
        // "token=" value, up to the next '&', becomes "***"; for example "x?uid=5&token=abc&p=1"
        // becomes "x?uid=5&token=***&p=1". A null URL returns null.
        return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
    }

    //获取正负方数据
    private void requestDetailSupport(final boolean isRefresh,final int pORn){
        if (isRefresh){
            if (pORn == POSITIVE_SIDE){
                pOffSet = 0;
            }
            if (pORn == NEGATIVE_SIDE){
                nOffSet = 0;
            }
        }
        String url = "http://api.server.example/m8/argue/argueList.json";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("homelandId", String.valueOf(card.getDomainInfo().getId()));
        params.put("houseId",card.getId());
        // Each side pages on its own offset, so loading more on one side never moves the other.
        params.put("offset",pORn == NEGATIVE_SIDE ? String.valueOf(nOffSet) : String.valueOf(pOffSet));
        params.put("pagesize","25");
        params.put("uid", SolralixSeoulApplication.userInfo.getUid());
        params.put("token",SolralixSeoulApplication.userInfo.getToken());
        params.put("pros",String.valueOf(pORn));
        // The current ordering (hot or new) goes with every page, so toggling `status` only takes
        // effect through the refreshes that follow it.
        params.put("hot",String.valueOf(status));

        url = HttpUtil.buildURL(params, url);
        dLog.i(getClass().getName(),"list:" + maskToken(url));

        mQuery.ajax(url, BickerArgueRequest.class, new AjaxCallback<BickerArgueRequest>(){
            @Override
            public void callback(String url, BickerArgueRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object.getStatus() == 200){
                    int size = object.getArgues().size();
                    // When the header is at its natural width no zoom is in progress, so both
                    // managers' scrolling flags are cleared and the `notifyDataSetChanged` calls
                    // below can run right away.
                    if (mHeaderWidth == imageParent.getWidth()){
                        BickerDetailActivity.this.pCLManager.setScrolling(false);
                        BickerDetailActivity.this.nCLManager.setScrolling(false);
                    }
                    if (pORn == NEGATIVE_SIDE){
                        // A refresh drops the highlighted item in both adapters, because their
                        // last-click positions would no longer match the new list contents.
                        if (isRefresh){
                            mPAdapter.clearSelect();
                            mNAdapter.clearSelect();
                            bicker.getOpposeBickers().clear();
                        }

                        // The offset advances by the number of items actually returned. For
                        // example, two full pages make it 50, and a short final page of 7 makes it
                        // 57.
                        nOffSet += size;
                        bicker.getOpposeBickers().addAll(object.getArgues());

                        // While the manager is flagged as scrolling, which `handleMotionEvent`
                        // sets on every touch, the refresh is held back; `ScalingRunnable` sends
                        // it once the header settles.
                        if (!BickerDetailActivity.this.nCLManager.getScrolling()) {
                            mNAdapter.notifyDataSetChanged();
                        }
                    }else if (pORn == POSITIVE_SIDE){
                        if (isRefresh){
                            mPAdapter.clearSelect();
                            mNAdapter.clearSelect();
                            bicker.getPostiveBickers().clear();
                        }

                        pOffSet += size;
                        bicker.getPostiveBickers().addAll(object.getArgues());

                        if (!BickerDetailActivity.this.pCLManager.getScrolling()) {
                            mPAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // Reached only when `pORn` is neither side value.
                        Toast.makeText(SolralixSeoulApplication.app, "请求辩方状态异常" + pORn, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(SolralixSeoulApplication.app,"网络链接异常",Toast.LENGTH_SHORT).show();
                }
            }
        },new BickerArgueRequest());
    }



    //点赞操作
    private void addSelectLandCount(final BickerArgue argue){
        String url = "http://api.server.example/m8/argue/v/laud.json";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("homelandId",String.valueOf(card.getDomainInfo().getId()));
        params.put("houseId",card.getId());
        params.put("argueId",String.valueOf(argue.getId()));
        params.put("theUid",argue.getUser().getUid());
        params.put("uid", SolralixSeoulApplication.userInfo.getUid());
        params.put("token",SolralixSeoulApplication.userInfo.getToken());
        params.put("pros",String.valueOf(currentSelection));
        params.put("laud",argue.getHasLaud() == 0 ? "1" : "0");

        url = HttpUtil.buildURL(params, url);
        dLog.i(getClass().getName(), "praise:" + maskToken(url));

        mQuery.ajax(url, BickerArguePraiseRequest.class, new AjaxCallback<BickerArguePraiseRequest>(){
            @Override
            public void callback(String url, BickerArguePraiseRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                // The reply's like count is written into the item at the adapter's last-clicked
                // position of whichever side `currentSelection` names when the response arrives,
                // and that list is redrawn.
                if (object.getStatus() == 200){
                    BickerInfo bickerInfo = object.getBicker();
                    BickerArgue updatedArgue = object.getArgue();
                    if (currentSelection == POSITIVE_SIDE) {
                        bicker.getPostiveBickers().get(mPAdapter.getLastClickP()).setLaudCount(updatedArgue.getLaudCount());
                        pCLManager.setScrolling(false);
                        mPAdapter.notifyDataSetChanged();
                    }else{
                        bicker.getOpposeBickers().get(mNAdapter.getLastClickP()).setLaudCount(updatedArgue.getLaudCount());
                        nCLManager.setScrolling(false);
                        mNAdapter.notifyDataSetChanged();
                    }

                    // The rates, the `hasLaud` toggle and the bottom bar are only updated when the
                    // reply includes the topic counts. Without them, only the list item's count
                    // changes.
                    if (bickerInfo != null) {
                        bicker.setOpposeCount(bickerInfo.getOpposeCount());
                        bicker.setOpposeLandCount(bickerInfo.getOpposeLandCount());
                        bicker.setPostiveCount(bickerInfo.getPostiveCount());
                        bicker.setPostiveLandCount(bickerInfo.getPostiveLandCount());
                        bicker.setVoteCount(bickerInfo.getVoteCount());
                        argue.setLaudCount(updatedArgue.getLaudCount());
                        argue.setHasLaud(argue.getHasLaud() == 0 ? 1 : 0);
                        bottomShowing(argue);
                    }
                }
            }
        },new BickerArguePraiseRequest());
    }


    //发表评论
    public void publishArgue(final MediaInfo media,String changeId){
        String url = "http://api.server.example/m8/argue/v/pubArgue.json";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("homelandId",String.valueOf(card.getDomainInfo().getId()));
        params.put("duration",String.valueOf(media.getDuration()));
        params.put("aid",SolralixSeoulApplication.uploadMid);
        params.put("houseId",card.getId());
        params.put("planetType","8");
        params.put("pros",String.valueOf(currentSelection));
        params.put("distortionId",changeId);
        params.put("uid", SolralixSeoulApplication.userInfo.getUid());
        params.put("token",SolralixSeoulApplication.userInfo.getToken());

        url = HttpUtil.buildURL(params, url);
        dLog.i(getClass().getName(), "publish:" + maskToken(url));

        mQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                // On success the topic counts are refreshed from "house8" when present, and both
                // sides are reloaded from offset 0 so the new argument shows up in its list.
                if (object.getStatus() == 200){
                    JSONObject jHouse = object.getAvailableJsonObject().optJSONObject("house8");
                    if (jHouse != null){
                        bicker.fillThis(jHouse);
                        fillData();
                    }
                    requestDetailSupport(true,NEGATIVE_SIDE);
                    requestDetailSupport(true,POSITIVE_SIDE);
                    Toast.makeText(SolralixSeoulApplication.app, "评论成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(SolralixSeoulApplication.app, "发布评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new BaseJsonRequest(){
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                // Back first undoes whatever is open or selected; the activity only finishes when
                // there was nothing to undo.
                if (!handleBack()) {
                    finish();
                }
                break;
            case R.id.tv_share:
                Intent intent = new Intent(BickerDetailActivity.this,CommonShareActivity.class);
                intent.putExtra("entity", card);
                // Saves a snapshot of the top area to a file and passes its path for the share
                // screen. The drawing cache is turned off again afterwards, so the cached bitmap
                // is not kept.
                if (mTopParent != null){
                    mTopParent.setDrawingCacheEnabled(true);
                    String path = BitmapUtil.saveBitmap(mTopParent.getDrawingCache(false),60,"");
                    intent.putExtra("share_image_path", path);
                    mTopParent.setDrawingCacheEnabled(false);
                }
                startActivity(intent);
                break;
            case R.id.tv_status_desc:
                // Drops any selection and stops playback, flips hot/new, then reloads both sides
                // from the start in the new order.
                handleBack();
                status = status == TYPE_HOT ? TYPE_NEW : TYPE_HOT;
                requestDetailSupport(true,NEGATIVE_SIDE);
                requestDetailSupport(true,POSITIVE_SIDE);
                break;
            case R.id.ll_bottom_negative:
            case R.id.tv_bb:
                // Opening the side chooser goes through `LoginHelper`, which is given a listener
                // that shows it; whether and when that runs is up to `LoginHelper`.
                LoginHelper.login(BickerDetailActivity.this,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBBStart();
                    }
                });
                break;
            case R.id.iv_bb:
                toSelectMainPage();
                break;
            case R.id.tv_praise_desc:
            case R.id.tv_praise_size:
                LoginHelper.login(BickerDetailActivity.this,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The liked argument is found by the selected side and that adapter's
                        // last-click position. With no side selected (-1), no request is sent.
                        if (currentSelection == POSITIVE_SIDE) {
                            BickerArgue argue = bicker.getPostiveBickers().get(mPAdapter.getLastClickP());
                            addSelectLandCount(argue);
                        }else if (currentSelection == NEGATIVE_SIDE){
                            BickerArgue argue = bicker.getOpposeBickers().get(mNAdapter.getLastClickP());
                            addSelectLandCount(argue);
                        }
                    }
                });
                break;
            case R.id.iv_delete_argue:
                // Deleting only happens after the user confirms the dialog.
                DialogUtils.buildEnsureDialog(BickerDetailActivity.this, "提示", "确定要删除这条评论吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteArgue();
                    }
                }).show();
                break;
            case R.id.ll_bicker_start:
            case R.id.tv_cancel:
                // Tapping either the panel's background or cancel closes the side chooser.
                llBickerTo.setVisibility(View.GONE);
                break;
            case R.id.tv_positive_to:
                // The side is fixed before recording starts, because `publishArgue` later sends
                // `currentSelection` as "pros".
                currentSelection = POSITIVE_SIDE;
                Intent pIntent = new Intent(BickerDetailActivity.this,AudioRecordActivity.class);
                startActivityForResult(pIntent, POSITIVE_REQUEST_CODE);
                break;
            case R.id.tv_negative_to:
                currentSelection = NEGATIVE_SIDE;
                Intent nIntent = new Intent(BickerDetailActivity.this,AudioRecordActivity.class);
                startActivityForResult(nIntent, POSITIVE_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    //删除评论
    private void deleteArgue(){
        if(selectAid <= 0){
            Toast.makeText(SolralixSeoulApplication.app, "该评论不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "http://api.server.example/m8/house/v/del-argue";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("id",String.valueOf(selectAid));
        params.put("homelandId",String.valueOf(card.getDomainInfo().getId()));
        params.put("houseId",card.getId());
        params.put("token",SolralixSeoulApplication.userInfo.getToken());
        params.put("uid", SolralixSeoulApplication.userInfo.getUid());

        url = HttpUtil.buildURL(params, url);
        mQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object.getStatus() == 200){
                    // The item removed is the one at the adapter's last-click position on the
                    // selected side. The count drops by one, and so does the offset, so it stays
                    // equal to the number of items held locally.
                    if (currentSelection == NEGATIVE_SIDE) {
                        bicker.getOpposeBickers().remove(mNAdapter.getLastClickP());
                        mNAdapter.clearSelect();
                        nCLManager.setScrolling(false);
                        mNAdapter.notifyDataSetChanged();
                        bicker.setOpposeCount(bicker.getOpposeCount() - 1);
                        nOffSet--;
                    }else{
                        bicker.getPostiveBickers().remove(mPAdapter.getLastClickP());
                        mPAdapter.clearSelect();
                        pCLManager.setScrolling(false);
                        mPAdapter.notifyDataSetChanged();
                        bicker.setPostiveCount(bicker.getPostiveCount() - 1);
                        pOffSet--;
                    }
                    // After a delete, playback stops and the whole selection is cleared, and the
                    // progress-ring accumulator is reset before `fillData` restores the overview
                    // bar.
                    MediaVoiceManager.getInstance().stopMedia();
                    lastAid = 0;
                    currentSelection = -1;
                    selectUid = null;
                    selectAid = 0;
                    hasUpdateTime = 0;
                    fillData();
                }else{
                    Toast.makeText(SolralixSeoulApplication.app, "删除失败" + object.getStatus(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new BaseJsonRequest(){
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }

    //主页
    private void toSelectMainPage(){
        if (selectUid == null){
            Toast.makeText(SolralixSeoulApplication.app, "用户异常", Toast.LENGTH_SHORT).show();
        }else {
            if(SolralixSeoulApplication.userInfo.getUid().equals(selectUid)){
                Intent intent = new Intent(BickerDetailActivity.this,StubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(MineFragment.REQUEST_TYPE,MineFragment.TYPE_MINE);
                bundle.putString(MineFragment.USER_ID,selectUid);
                intent.putExtra("bundle",bundle);
                intent.putExtra("fragment",MineFragment.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(BickerDetailActivity.this,StubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(MineFragment.REQUEST_TYPE,MineFragment.TYPE_HER);
                bundle.putString(MineFragment.USER_ID,selectUid);
                intent.putExtra("bundle",bundle);
                intent.putExtra("fragment",MineFragment.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == POSITIVE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String sendVoiceFilePath = data.getStringExtra("audio_file_name");
                long voiceTime = data.getLongExtra("audio_file_time", 0);
                int audioDuration = data.getIntExtra("audio_file_duration", 0);
                final String changeTypeId = data.getStringExtra("audio_change_type");
                if (!TextUtils.isEmpty(sendVoiceFilePath)) {
                    File audioFile = new File(sendVoiceFilePath);
                    if (audioFile.exists()) {
                        if (audioFile.length() == 0) {
                            Toast.makeText(SolralixSeoulApplication.app, "不能上传空文件!", Toast.LENGTH_SHORT).show();
                        } else {
                            final MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.setUrl(sendVoiceFilePath);
                            mediaInfo.setFileCreateTime(voiceTime);
                            MediaInfo.fillMediaInfo(mediaInfo, sendVoiceFilePath);
                            // The duration reported by the recorder is set after `fillMediaInfo`,
                            // so it is the value that `publishArgue` sends.
                            mediaInfo.setDuration(audioDuration);
                            // The side chooser closes as soon as the upload starts. Publishing
                            // waits for `onUploadComplete`; a failed upload only shows a message,
                            // and nothing is published.
                            llBickerTo.setVisibility(View.GONE);
                            SolralixSeoulApplication.uploadAudioWithMid(mediaInfo, "mp3", "21454545153", new UploadListener() {
                                @Override
                                public void onUploading(UploadTask uploadTask) {

                                }

                                @Override
                                public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                                    Toast.makeText(SolralixSeoulApplication.app, "发布评论失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onUploadComplete(UploadTask uploadTask) {
                                    publishArgue(mediaInfo, changeTypeId);
                                }

                                @Override
                                public void onUploadCancelled(UploadTask uploadTask) {

                                }
                            });
                        }
                    } else {
                        Toast.makeText(SolralixSeoulApplication.app, "您选择的文件不存在！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SolralixSeoulApplication.app, "您选择的文件不存在！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Routes clicks to `onClick`, touches on both lists into the header-zoom handling in
     * `onTouch`, and list scrolling to the paging and mirroring listeners below.
     */
    private void setClick(){
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        bcSubject.setOnClickListener(this);
        llBrNegative.setOnClickListener(this);
        publisherHeadView.setOnClickListener(this);
        brnUpView.setOnClickListener(this);
        brnUpSize.setOnClickListener(this);
        delArgue.setOnClickListener(this);
        pBicker.setOnClickListener(this);
        nBicker.setOnClickListener(this);
        cancelBicker.setOnClickListener(this);
        statusView.setOnClickListener(this);
        llBickerTo.setOnClickListener(this);

        positiveRCV.setOnTouchListener(this);
        negativeRCV.setOnTouchListener(this);

        positiveRCV.addOnScrollListener(mPScrollListener);
        negativeRCV.addOnScrollListener(mNScrollListener);
    }

    /**
     * Loads the next positive page once scrolling stops at the bottom. For example, with 1200
     * scrolled, an 800 px viewport and 2000 px of content, 1200 + 800 >= 2000, so a non-refresh
     * request goes out.
     */
    private RecyclerView.OnScrollListener mPScrollListener = new RecyclerView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (pCLManager.getState().getScrolledY() + pCLManager.getHeight() >= pCLManager.getState().getContentHeight() && newState == RecyclerView.SCROLL_STATE_IDLE){
                requestDetailSupport(false, POSITIVE_SIDE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // While the positive list is the touched one, each scroll step is copied to the
            // negative list so the columns move together. It only does so strictly between top and
            // bottom, so overscroll at either end is not passed across.
            if (pScrolling) {
                if (pCLManager.getState().getScrolledY() > 0 && pCLManager.getState().getScrolledY() < (pCLManager.getState().getContentHeight() - positiveRCV.getHeight())) {
                    negativeRCV.scrollBy(0, dy);
                }
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Mirror of `mPScrollListener` for the negative list: it pages negative items when idle at the
     * bottom and copies its scroll steps onto the positive list while it is the touched one.
     */
    private RecyclerView.OnScrollListener mNScrollListener = new RecyclerView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (nCLManager.getState().getScrolledY() + nCLManager.getHeight() >= nCLManager.getState().getContentHeight() && newState == RecyclerView.SCROLL_STATE_IDLE){
                requestDetailSupport(false, NEGATIVE_SIDE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (nScrolling) {
                if (nCLManager.getState().getScrolledY() > 0 && nCLManager.getState().getScrolledY() < (nCLManager.getState().getContentHeight() - negativeRCV.getHeight())) {
                    positiveRCV.scrollBy(0, dy);
                }
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Looks up the views, sizes the header and builds both lists. The header is 3/5 of the screen
     * width tall; for example, a 1080 px screen gives 648 px.
     */
    private void initView(){
        backView = mQuery.id(R.id.tv_back).getTextView();
        shareView = mQuery.id(R.id.tv_share).getTextView();
        descView = mQuery.id(R.id.tv_bicker_desc).getTextView();

        mTopParent = mQuery.id(R.id.ll_top_parent).getView();
        imageParent = mQuery.id(R.id.ll_image_parent).getView();
        imageView = mQuery.id(R.id.iv_icon).getImageView();
        imageParent.getLayoutParams().height = SolralixSeoulApplication.screenWidth*3/5;

        positiveRCV = (RecyclerView)mQuery.id(R.id.rcv_positive).getView();
        negativeRCV = (RecyclerView)mQuery.id(R.id.rcv_negative).getView();
        statusView = mQuery.id(R.id.tv_status_desc).getTextView();
        blpDescView = mQuery.id(R.id.tv_positive_desc).getTextView();
        blpRateView = mQuery.id(R.id.tv_positive_rate).getTextView();
        brnDescView = mQuery.id(R.id.tv_negative_desc).getTextView();
        brnRateView = mQuery.id(R.id.tv_negative_rate).getTextView();
        pProgressBar = mQuery.id(R.id.bar_positive).getProgressBar();
        nProgressBar = mQuery.id(R.id.bar_negative).getProgressBar();
        sProgressBar = mQuery.id(R.id.bar_select).getProgressBar();

        cPlayBar = (CircleProgressBar)mQuery.id(R.id.circle_play_bar).getView();

        sName = mQuery.id(R.id.tv_publisher_name).getTextView();
        bcSubject = mQuery.id(R.id.tv_bb).getTextView();
        publisherHeadView = mQuery.id(R.id.iv_bb).getImageView();
        brnUpView = mQuery.id(R.id.tv_praise_desc).getImageView();
        brnUpSize = mQuery.id(R.id.tv_praise_size).getTextView();
        delArgue = mQuery.id(R.id.iv_delete_argue).getImageView();

        llBrNegative = mQuery.id(R.id.ll_bottom_negative).getView();
        llBrPraise = mQuery.id(R.id.ll_bottom_praise).getView();

        llBickerTo = mQuery.id(R.id.ll_bicker_start).getView();
        pBicker = mQuery.id(R.id.tv_positive_to).getTextView();
        nBicker = mQuery.id(R.id.tv_negative_to).getTextView();
        cancelBicker = mQuery.id(R.id.tv_cancel).getTextView();

        bsName = mQuery.id(R.id.tv_bottom_select_name).getTextView();
        bsRate = mQuery.id(R.id.tv_bottom_select_rate).getTextView();

        positiveRCV.setLayoutManager(new CustomLayoutManager(4,BickerDetailActivity.this));
        negativeRCV.setLayoutManager(new CustomLayoutManager(4,BickerDetailActivity.this));

        Intent intent = getIntent();
        if (intent != null){
            card = (CardInfo)intent.getSerializableExtra(ARG_BICKER_ENTITY);
            if (card != null){
                // `bicker` is swapped for the card's copy before the adapters are built, so the
                // adapters display the card's argument lists.
                bicker = card.getBickerInfo();
                fillData();
            }
        }
        // Each item click records its side, plays or stops that argument, and clears the other
        // adapter's highlight, so at most one item is highlighted across both lists.
        mPAdapter = new BickerDetailAdapter(BickerDetailActivity.this,bicker.getPostiveBickers(),new BickerDetailAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(BickerArgue argue) {
                currentSelection = POSITIVE_SIDE;
                playArgue(argue);
                mNAdapter.clearSelect();
            }
        });
        mNAdapter = new BickerDetailAdapter(BickerDetailActivity.this,bicker.getOpposeBickers(),new BickerDetailAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(BickerArgue argue) {
                currentSelection = NEGATIVE_SIDE;
                playArgue(argue);
                mPAdapter.clearSelect();
            }
        });
        positiveRCV.setAdapter(mPAdapter);
        negativeRCV.setAdapter(mNAdapter);

        // Kept as typed references because the custom scrolling flag and scroll state are read
        // from them throughout.
        pCLManager = (CustomLayoutManager)positiveRCV.getLayoutManager();
        nCLManager = (CustomLayoutManager)negativeRCV.getLayoutManager();

        mScalingRunnable = new ScalingRunnable();

        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the avatar's rotation at constant speed instead of easing in
        // and out on each turn.
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_center);
        rotateAnim.setInterpolator(lir);
    }

    private void showBBStart(){
        llBickerTo.setVisibility(View.VISIBLE);
    }

    /**
     * A second tap on the playing argument stops it and returns to the overview. Tapping any other
     * argument starts its audio and makes it the selection.
     */
    private void playArgue(BickerArgue argue){
        if (lastAid == argue.getAid()){
            MediaVoiceManager.getInstance().stopMedia();
            lastAid = 0;
            currentSelection = -1;
            selectUid = null;
            selectAid = 0;

            // The time played so far is added into `hasUpdateTime`. For example, starting at
            // uptime 1000 and stopping at 4500 with nothing carried over gives 3500 ms.
            hasUpdateTime = (int) (SystemClock.uptimeMillis() - lastUpdateTime) + hasUpdateTime;
            fillData();
        }else {
            MediaInfo media = new MediaInfo();
            media.setDuration(argue.getDuration());
            // The audio URL is the base audio URL followed by the argument's aid.
            media.setUrl(InitRequest.BASE_AUDIO_URL + argue.getAid());
            media.setMediaType(MediaType.MEDIA_TYPE_VOICE);
            media.setLoopValue(0);
            MediaVoiceManager.getInstance().addMediaPlayerListener(new MediaPlayListener(){
                @Override
                public void playEnd(MediaInfo mediaInfo) {
                    super.playEnd(mediaInfo);
                    Toast.makeText(SolralixSeoulApplication.app, "播放完成", Toast.LENGTH_SHORT).show();
                    publisherHeadView.clearAnimation();
                }
            });
            MediaVoiceManager.getInstance().play(media);
            // This listener, registered after `play`, stamps `lastUpdateTime` when playback
            // actually starts and starts the ring's 20 ms update loop, so the ring counts from
            // real start and not from the request.
            MediaVoiceManager.getInstance().addMediaPlayerListener(new MediaPlayListener() {
                @Override
                public void playStart(MediaInfo mediaInfo) {
                    lastUpdateTime = SystemClock.uptimeMillis();// 记录开始播放的时间
                    cPlayBar.post(updatePlayBarRunnable);
                    publisherHeadView.startAnimation(rotateAnim);
                    super.playStart(mediaInfo);
                }

                @Override
                public void playEnd(MediaInfo mediaInfo) {
                    if (publisherHeadView != null && rotateAnim != null && rotateAnim.hasStarted()) {
                        publisherHeadView.clearAnimation();
                    }
                    super.playEnd(mediaInfo);
                }
            });
            hasUpdateTime = 0;
            // The ring's maximum is in milliseconds, to match the uptime arithmetic; for example,
            // a 12 s argument gives 12000.
            cPlayBar.setMaxProgress(argue.getDuration()*1000);
            lastAid = argue.getAid();
            if (argue.getUser() != null){
                selectUid = argue.getUser().getUid();
            }
            selectAid = argue.getId();
            bottomShowing(argue);
        }
    }

    /**
     * Switches the bottom area to the selected argument: its side's text and rate, its author, its
     * avatar and its like state.
     */
    private void bottomShowing(BickerArgue argue){
        llBrNegative.setVisibility(View.GONE);
        llBrPraise.setVisibility(View.VISIBLE);
        // The delete icon is shown only when the current user wrote the argument, owns the domain,
        // or has `getInSideUser()` equal to 1.
        if(SolralixSeoulApplication.userInfo.getUid().equals(argue.getUser().getUid()) || SolralixSeoulApplication.userInfo.getUid().equals(card.getDomainInfo().getDomainMaster().getUid()) || SolralixSeoulApplication.userInfo.getInSideUser() == 1){
            delArgue.setVisibility(View.VISIBLE);
        }else{
            delArgue.setVisibility(View.GONE);
        }
        if (currentSelection == POSITIVE_SIDE){
            blpDescView.setText(bicker.getPositiveCon());
            bsName.setText(bicker.getPositiveCon());
        }else{
            blpDescView.setText(bicker.getOpposeCon());
            bsName.setText(bicker.getOpposeCon());
        }
        int rate = getCurrentRate(currentSelection);
        blpRateView.setText("支持率："+rate+"%");
        bsRate.setText("支持率：" + rate + "%");
        sProgressBar.setProgress(rate);
        sName.setText(argue.getUser().getName());

        // The avatar is requested at a quarter of the screen width, for example 270 px on a 1080
        // px screen, and drawn through the app's circle transformation.
        String iconUrl = BitmapUtil.getTailorPicUrl(String.valueOf(argue.getUser().getHeadFace()), SolralixSeoulApplication.screenWidth / 4, SolralixSeoulApplication.screenWidth / 4, 100, "png");
        Picasso.with(BickerDetailActivity.this).load(iconUrl).transform(SolralixSeoulApplication.mCircleTransformation).placeholder(R.drawable.default_head).into(publisherHeadView);

        // Any rotation still running from earlier playback is stopped when the bar is redrawn.
        if (publisherHeadView != null && rotateAnim != null && rotateAnim.hasStarted()) {
            publisherHeadView.clearAnimation();
        }

        brnUpSize.setText(String.valueOf(argue.getLaudCount()));
        if (argue.getHasLaud() > 0){
            brnUpView.setImageDrawable(SolralixSeoulApplication.resources.getDrawable(R.drawable.praise_on));
        }else{
            brnUpView.setImageDrawable(SolralixSeoulApplication.resources.getDrawable(R.drawable.praise_off));
        }
    }

    /**
     * `lastUpdateTime` is the uptime at which playback last started. `hasUpdateTime` is the
     * milliseconds already played before that start, which the progress runnable adds on.
     */
    private long lastUpdateTime;
    private int hasUpdateTime;

    @Override
    public void onBackPressed() {
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Stops playback, then undoes only the first of these that applies: an open side chooser, then
     * a negative selection, then a positive selection. It returns false when none applied, so the
     * caller can close the screen.
     */
    private boolean handleBack() {
        boolean handled = true;
        MediaVoiceManager.getInstance().stopMedia();
        if (llBickerTo.getVisibility() == View.VISIBLE){
            llBickerTo.setVisibility(View.GONE);
            lastUpdateTime = 0;
            hasUpdateTime = 0;
        }else if (mNAdapter.getLastClickP() > -1){
            mNAdapter.clearSelect();
            currentSelection = -1;
            lastAid = 0;
            fillData();
        }else if (mPAdapter.getLastClickP() > -1){
            mPAdapter.clearSelect();
            currentSelection = -1;
            lastAid = 0;
            fillData();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Redraws the play ring every 20 ms as elapsed time since start plus the carried-over time.
     * Once that reaches the maximum it draws the ring full, resets the carry-over and stops
     * posting itself.
     */
    private Runnable updatePlayBarRunnable = new Runnable() {
        @Override
        public void run() {
            int nowProgress = (int) (SystemClock.uptimeMillis()-lastUpdateTime)+hasUpdateTime;

            if (nowProgress < cPlayBar.getMaxProgress()){
                cPlayBar.setProgress(nowProgress,publisherHeadView);
                cPlayBar.postDelayed(this,20);
            }else{
                cPlayBar.setProgress(cPlayBar.getMaxProgress(),publisherHeadView);
                hasUpdateTime = 0;
                cPlayBar.removeCallbacks(this);
            }
        }
    };



    /**
     * Gives every list item the same inset on all four sides.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;

        }
    }

    /**
     * `canRefresh` is set when a pull stretches the header to screen width and is consumed by
     * `endScaling`. The motion fields use -1 to mean "not set".
     */
    private ScalingRunnable mScalingRunnable;
    private boolean canRefresh = false;
    float mLastMotionY = -1f;
    int mActivePointerId = -1;
    float mMaxScale = -1f;
    float mLastScale = -1f;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()){
            case R.id.rcv_positive:
                pScrolling = true;
                nScrolling = false;
                break;
            case R.id.rcv_negative:
                nScrolling = true;
                pScrolling = false;
                break;
        }
        RecyclerView rcv = (RecyclerView)view;
        CustomLayoutManager clm = (CustomLayoutManager)rcv.getLayoutManager();

        // When the list is scrolled away from its top and its content fills it, the event is not
        // used for zooming. Returning the activity's default result leaves the list to scroll
        // normally.
        if(clm.getState().getScrolledY() != 0 && clm.getState().getContentHeight() >= rcv.getHeight()){
            return super.onTouchEvent(motionEvent);
        }
        pScrolling = false;
        nScrolling = false;
        Boolean ret = handleMotionEvent(motionEvent);
        if(ret!=null){
            return ret;
        }else{
            return super.onTouchEvent(motionEvent);
        }
    }


    @Nullable
    private Boolean handleMotionEvent(MotionEvent motionEvent) {
        // Both lists' managers are flagged as scrolling for the whole gesture, which holds back
        // adapter refreshes until the header has settled.
        pCLManager.setScrolling(true);
        nCLManager.setScrolling(true);
        switch (motionEvent.getAction()& MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_OUTSIDE:
                // A new touch stops a spring-back still running and starts tracking from the
                // current finger position.
                if(!mScalingRunnable.mIsFinished){
                    mScalingRunnable.abortAnimation();
                }
                mLastMotionY = motionEvent.getY();
                mActivePointerId = motionEvent.getPointerId(0);
                if(mHeaderHeight!=0){
                    // The stretch limit is screen height over natural header height (for example
                    // 1920 / 648 ≈ 2.96), and the start scale is the header's current bottom over
                    // its natural height. Both are skipped until the header has been measured.
                    mMaxScale = (float) SolralixSeoulApplication.screenHight / mHeaderHeight;
                    mLastScale = (float) imageParent.getBottom() / mHeaderHeight;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger clears tracking and starts the spring-back, which may also
                // trigger the reorder refresh.
                reset();
                endScaling();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = motionEvent.findPointerIndex(mActivePointerId);
                if (index != -1) {
                    if (mLastMotionY == -1f) {
                        mLastMotionY = motionEvent.getY(index);
                    }
                    // While the header is pushed above its natural height, moves only update the
                    // tracked y.
                    if (imageParent.getBottom() < mHeaderHeight) {
                        mLastMotionY = motionEvent.getY(index);
                        break;
                    }


                    ViewGroup.LayoutParams layoutParams = imageParent.getLayoutParams();
                    float scale = (motionEvent.getY(index) - mLastMotionY + imageParent
                            .getBottom()) / mHeaderHeight;//getBottom相当于距离顶部y
                    // The new scale moves only halfway toward the finger, which gives the pull
                    // resistance. For example, with a 648 px header at bottom 648 and a 100 px
                    // move: scale = 748 / 648 ≈ 1.154, and newScale = (1.154 - 1.0) / 2 + 1.0 ≈
                    // 1.077, so the header grows to about 698 px.
                    float newScale = (scale - mLastScale) / 2f + mLastScale;
                    // Pushing up while already at natural size pins the header to its natural size
                    // and lets the event scroll normally.
                    if (mLastScale <= 1.0 && newScale < mLastScale) {
                        layoutParams.height = mHeaderHeight;
                        layoutParams.width = mHeaderWidth;
                        imageParent.setLayoutParams(layoutParams);
                        return super.onTouchEvent(motionEvent);
                    }
                    // The scale is clamped between 1 and the screen-height limit.
                    mLastScale = Math.min(Math.max(newScale, 1.0f), mMaxScale);
                    layoutParams.height = (int) (mHeaderHeight * mLastScale);
                    layoutParams.width = (int) (mHeaderWidth * mLastScale);
                    // The header grows only while its height stays under the screen width. Past
                    // that it is held, and `canRefresh` marks the pull as a reorder request; for
                    // example, with 648 px and a 1080 px screen, that happens from about scale
                    // 1.667.
                    if ((int) (mHeaderHeight * mLastScale) < SolralixSeoulApplication.screenWidth) {
                        imageParent.setLayoutParams(layoutParams);
                    } else {
                        canRefresh = true;
                    }

                    mLastMotionY = motionEvent.getY(index);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                index = motionEvent.getActionIndex();
                mLastMotionY = motionEvent.getY(index);
                mActivePointerId = motionEvent.getPointerId(index);
                break;
            // When a second finger lands, tracking may move to pointer 0. The catch covers `getY`
            // rejecting the index when the active pointer id is not found in this event.
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondaryPointerUp(motionEvent);
                try {
                    mLastMotionY = motionEvent.getY(motionEvent.findPointerIndex(mActivePointerId));
                } catch (IllegalArgumentException e) {
                    dLog.e("bicker detail", "double pointer handle exception");
                }
                break;
        }
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mHeaderHeight == 0) {
            mHeaderHeight = imageParent.getHeight();
        }
        if (mHeaderWidth == 0) {
            mHeaderWidth = imageParent.getWidth();
        }
        if (pProgressWidth == 0){
            pProgressWidth = blpRateView.getWidth();
        }

        if (nProgressWidth == 0){
            nProgressWidth = brnRateView.getWidth();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Boolean ret = handleMotionEvent(motionEvent);
        if (ret != null) {
            return ret;
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

    /**
     * Puts every motion field back to -1, so the next move re-reads its starting y.
     */
    private void reset() {
        mActivePointerId = -1;
        mLastMotionY = -1;
        mMaxScale = -1;
        mLastScale = -1;
    }

    /**
     * Scales imageParent back when the finger is lifted
     */
    private void endScaling() {
        if (imageParent.getBottom() >= mHeaderHeight) {
            dLog.d("mmm", "endScaling");
        }
        mScalingRunnable.startAnimation(200, canRefresh);
        if (canRefresh) {
            handleBack();
            status = status == TYPE_HOT ? TYPE_NEW : TYPE_HOT;
            Toast.makeText(SolralixSeoulApplication.app, "开始更新排序为" + (status == TYPE_HOT ? "最热" : "最新"), Toast.LENGTH_LONG).show();
            requestBicker();
            requestDetailSupport(true, NEGATIVE_SIDE);
            requestDetailSupport(true, POSITIVE_SIDE);
            canRefresh = false;
        }
    }

    /**
     * 响应第二根到来的手指
     */
    private void onSecondaryPointerUp(MotionEvent motionEvent) {
        int pointerIndex = motionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (motionEvent.getPointerId(pointerIndex) == mActivePointerId) {
            if (pointerIndex != 0) {
                mLastMotionY = motionEvent.getY(0);
                mActivePointerId = motionEvent.getPointerId(0);
            }
        }
    }

    /**
     * Animates the header from its released scale back to 1 by re-posting itself on the header
     * view each frame. When it finishes, it clears both scrolling flags and sends the list
     * refreshes that were held back during the gesture.
     */
    class ScalingRunnable implements Runnable {

        boolean mIsFinished;
        float mScale;
        long mStartTime;
        long mDuration;

        public ScalingRunnable() {
            mIsFinished = true;
        }

        public void abortAnimation() {
            mIsFinished = true;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        public void run() {
            // An aborted run or a header that was never stretched does no work and does not
            // re-post itself.
            if (mIsFinished || mScale <= 1.0) {
                return;
            }
            //1s 取1000
            float progress = ((float) SystemClock.uptimeMillis() - mStartTime) / mDuration;
            float scale = mScale - (mScale - 1.0F) * sInterpolator.getInterpolation(progress);

            ViewGroup.LayoutParams layoutParams = imageParent.getLayoutParams();

            if (scale > 1.0F) {
                dLog.d("mmm", "f2>1.0?f2=" + scale);
                layoutParams.height = (int) (mHeaderHeight * scale);
                layoutParams.width = (int) (mHeaderWidth * scale);
                imageParent.setLayoutParams(layoutParams);
                imageParent.post(this);
            } else {
                // Once the scale reaches 1 or below, the run stops. Only sides that have loaded at
                // least one item are refreshed.
                mIsFinished = true;
                pCLManager.setScrolling(false);
                nCLManager.setScrolling(false);
                if (pOffSet>0){
                    mPAdapter.notifyDataSetChanged();
                }

                if (nOffSet>0){
                    mNAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * The start scale is measured from the header's current bottom. A reorder pull waits 500
         * ms before shrinking, while a plain release starts on the next frame.
         */
        public void startAnimation(long duration, boolean isScroll) {
            this.mStartTime = SystemClock.uptimeMillis();
            this.mDuration = duration;
            this.mScale = (float) imageParent.getBottom() / mHeaderHeight;
            this.mIsFinished = false;
            if (isScroll) {
                imageParent.postDelayed(this, 500);
            } else {
                imageParent.post(this);
            }
        }
    }

    /**
     * Quintic ease-out, 1 + (x - 1)^5: it maps 0 to 0 and 1 to 1, and already reaches 0.96875 at
     * 0.5, so most of the shrink happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float input) {
            float shifted = input - 1.0F;
            return 1.0F + shifted * (shifted * (shifted * (shifted * shifted)));
        }
    };

}
