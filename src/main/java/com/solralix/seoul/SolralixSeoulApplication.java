/*
 * Starts the process and keeps app-wide state in static fields: screen size, a device identifier,
 * the logged-in user, and the current media upload key, token and task. Each media upload first
 * asks an auth endpoint for a key and token and only then hands the file to MediaService. That
 * service reads its token through a generator that returns the shared static field. Startup runs
 * an init request whose callback starts the login chain: a saved uid and token, else first-time
 * device registration, else the device id alone. Each branch ends in the IM kit login.
 */
package com.solralix.seoul;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.TokenGenerator;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadPolicy;
import com.alibaba.wxlib.util.SysUtil;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solralix.commontools.dLog;
import com.solralix.entity.UserInfo;
import com.solralix.entity.Version;
import com.solralix.fragment.MineFragment;
import com.solralix.fragment.PhotoPostFragment;
import com.solralix.local.Constants;
import com.solralix.local.UserInfoSharePrefrence;
import com.solralix.media.MediaUtils.MediaInfo;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitRequest;
import com.solralix.utils.AliUIReset;
import com.solralix.utils.AliWxChattingUI;
import com.solralix.utils.AliWxUI;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;
import com.lling.photopicker.PhotoPickerApplication;
import com.squareup.picasso.Transformation;
import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SolralixSeoulApplication extends PhotoPickerApplication {

    /**
     * Set to this instance in onCreate before any other init step runs. The static helpers below
     * all use it as their Context.
     */
    public static SolralixSeoulApplication app;
    /**
     * These defaults hold only until initScreenSize overwrites them with the real display metrics.
     */
    public static int screenWidth = 720;
    public static int screenHight = 1140;
    public static float density = 1f;

    public static final String ALI_APPKEY = "YOUR_ALI_APPKEY";
    public static final String DEVICE_LOGIN_PASSWORD = "YOUR_DEVICE_LOGIN_PASSWORD";
    /**
     * Device identifier used for device registration and IM login; initPhoneInfo makes sure it
     * ends up non-empty.
     */
    public static String imsi;
    public static String imei;
    public static String netType;
    public static UserInfo userInfo = new UserInfo();

    /**
     * Key of the most recent upload, returned by an auth endpoint. Each upload method resets it to
     * null first, and generateVideoImage later sends whatever value is left here.
     */
    public static String uploadMid;
    public static MediaService mediaService;
    public static MediaService audioService;

    public static Version version;
    public static Resources resources;

    private Tracker mTracker;

    /**
     * Creates the tracker lazily on first call. The method is synchronized so that concurrent
     * first callers share one tracker instead of each building their own.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("YOUR_GA_TRACKING_ID");
            mTracker.enableExceptionReporting(true);
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(true);
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The default font is configured before anything else, so views inflated later pick it up
        // through the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/fzltqianhei.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        app = this;
        resources = getResources();
        try {
            SysUtil.setApplication(this);
            //当进程为TASK服务进程时，不进行UI初始化操作
            if (SysUtil.isTCMSServiceProcess(this)){
                return;
            }
            //在应用包名的主进程中进行插件初始化
            if (SysUtil.isMainProcess(app)){
                // The IM SDK is initialised only in the main process. Other non-service processes
                // still run the rest of onCreate.
                YWAPI.init(app,ALI_APPKEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after app is assigned, since initScreenSize and initPhoneInfo read it.
        initScreenSize();
        initPhoneInfo();
        //init ali sdk
        initAlibaba();

        setAppInfo();
        // Starts the network chain that ends in user and IM login; see initApp.
        initApp();
        // Binds the app's customization classes to the IM SDK's chatting and conversation UI
        // pointcuts.
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, AliWxUI.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, AliUIReset.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, AliWxChattingUI.class);
        // Network type is read once at startup and is not refreshed here.
        netType = NetUtil.getInstance(this).getNetState();

        initVideoRecorderParams();
    }

    /**
     * Normalises to portrait orientation so screenWidth is always the shorter side. For example, a
     * landscape display of 1920x1080 gives screenWidth 1080 and screenHight 1920.
     */
    private void initScreenSize() {
        density = app.getResources().getDisplayMetrics().density;
        screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        screenHight = app.getResources().getDisplayMetrics().heightPixels;
        if (screenHight < screenWidth) {
            int temp = screenHight;
            screenHight = screenWidth;
            screenWidth = temp;
        }
    }
    /**
     * Chooses the device identifier in order: subscriber id, then device id, then a value
     * persisted in the "device" preferences.
     */
    private static void initPhoneInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) app
                .getSystemService(Context.TELEPHONY_SERVICE);
        imsi = telephonyManager.getSubscriberId();
        imei = telephonyManager.getDeviceId();
        // A blank or whitespace-only subscriber id counts as missing, so the device id is used
        // instead.
        if (imsi == null || imsi.trim().length() == 0) {
            imsi = imei;
        }
        if (TextUtils.isEmpty(imsi)) {
            SharedPreferences device = app.getSharedPreferences("device", Context.MODE_PRIVATE);
            // The default, the current time followed by a random fraction, is used only when
            // nothing is stored yet. It is then saved, so later launches read back the same value.
            imsi = device.getString("imsi", String.valueOf(System.currentTimeMillis()) + Math.random());
            device.edit().putString("imsi", imsi).apply();
        }
    }

    private static String token = "";

    /**
     * Picasso transformation that returns a rounded copy of the source bitmap.
     */
    public static Transformation mCircleTransformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap bmp = BitmapUtil.getRoundedCornerBitmap(source);
            // The source is recycled only after the copy exists, because the returned bitmap
            // replaces it. The isRecycled check avoids recycling it twice.
            if (source != null && !source.isRecycled()) {
                source.recycle();
            }
            return bmp;
        }

        @Override
        public String key() {
            return "";
        }
    };
    /**
     * Reports size, width and height to the picture auth endpoint, then uploads the file with the
     * returned token. The whole file is decoded only to read its dimensions.
     */
    public static void uplodPicWithMid(final File file, final String ext,final UploadListener listener){
        final long startTime = System.currentTimeMillis();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        uploadMid = null;
        String url = "http://upload.media-host.example/auth/img.json";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("ext", ext);
        map.put("size", String.valueOf(file.length()));
        map.put("height", String.valueOf(bitmap.getHeight()));
        map.put("width", String.valueOf(bitmap.getWidth()));
        url = HttpUtil.buildURL(map, url);

        AQuery query = new AQuery(app);

        query.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                // Only the non-200 case is handled here; the success path runs inside parse below.
                if (object.getStatus() != 200) {
                    listener.onUploadFailed(null, null);
                }
            }}, new BaseJsonRequest(){
            @Override
            public void parse(JSONObject json) {
                // parseBaseConstructure fills status and availableJsonObject, which the next lines
                // read.
                parseBaseConstructure(json);
                Utils.googleMathEvent(startTime,"http://upload.media-host.example/auth/img.json");
                if (status == 200) {
                    SolralixSeoulApplication.token = availableJsonObject.optString("token");
                    SolralixSeoulApplication.uploadMid = availableJsonObject.optString("key");
                    mediaService = MediaService.getInstance();
                    // The generator returns the static token when it is called, not a copy taken
                    // here. A later upload that replaces token changes what this service receives.
                    mediaService.asyncInit(app, new TokenGenerator() {
                        //生成token的代理方法
                        @Override
                        public String generateToken(UploadPolicy uploadPolicy) {
                            return SolralixSeoulApplication.token;
                        }
                    });
                    // Upload progress, success and failure all go to the caller's listener from
                    // here on.
                    mediaService.upload(file, listener);
                }
            }
        });
    }

    /**
     * Task id of the last upload started through audioService, audio or video. cancelVideoUpload
     * uses it to cancel.
     */
    private static String uploadTaskId = null;

    /**
     * Asks the audio auth endpoint for a key and token, then uploads the file. Duration, rate and
     * waveform are passed through unchanged as strings.
     */
    public static void uploadAudioWithMid(final File file,String ext,String duration,String rate,String wave,final UploadListener listener){
        // An empty file never reaches the server: the user sees a toast and the listener gets a
        // failure at once.
        if (file.length() == 0) {
            Toast.makeText(app, "语音为空", Toast.LENGTH_SHORT).show();
            listener.onUploadFailed(null, null);
            return;
        }
        uploadMid = null;
        // Both values are cleared first, so the emptiness check in the callback cannot pass on a
        // key or token left over from an earlier upload.
        token = null;
        String url = "http://upload.media-host.example/auth/get.json";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("ext", ext);
        map.put("size", String.valueOf(file.length()));
        map.put("duration", duration);
        map.put("rate", rate);
        map.put("uid", userInfo.getUid());
        map.put("token", userInfo.getToken());
        map.put("wave", wave);
        url = HttpUtil.buildURL(map, url);
        dLog.i("uploadAudioWithMid", "request upload auth, size = " + file.length());

        AQuery query = new AQuery(app);
        query.ajax(url, BaseJsonRequest.class,new AjaxCallback<BaseJsonRequest>(){
            @Override
            public void callback(String url, BaseJsonRequest object,
                                 AjaxStatus status) {
                super.callback(url, object, status);
                if (object.getStatus()==200) {
                    if (object.getAvailableJsonObject() != null) {
                        uploadMid = object.getAvailableJsonObject().optString("key");
                        token = object.getAvailableJsonObject().optString("token");
                    }
                    // Both key and token must be non-empty. A 200 reply without them is reported
                    // to the listener as a failure.
                    if (!TextUtils.isEmpty(uploadMid) && !TextUtils.isEmpty(token)) {

                        audioService = MediaService.getInstance();
                        audioService.asyncInit(app, new TokenGenerator() {
                            //生成token的代理方法
                            @Override
                            public String generateToken(UploadPolicy uploadPolicy) {
                                return token;
                            }
                        });

                        // The upload directory is the file's own parent, and the block size is set
                        // to Integer.MAX_VALUE.
                        UploadOptions option = new UploadOptions.Builder().dir(file.getParent()).blockSize(Integer.MAX_VALUE).build();
                        // The task id is kept so a later cancelVideoUpload can stop this upload.
                        uploadTaskId = audioService.upload(file, option, listener);
                    } else if (listener != null) {
                        listener.onUploadFailed(null, null);
                    }
                }else{
                    if (listener != null) {
                        listener.onUploadFailed(null, null);
                    }
                }
            }},new BaseJsonRequest(){

            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }});
    }

    /**
     * Takes the same route as the File overload but reads duration and bitrate from the media
     * info. Bad input throws a RuntimeException instead of showing a toast.
     */
    public static void uploadAudioWithMid(MediaInfo mediaInfo,String ext,String wave,final UploadListener listener){

        final long startTime = System.currentTimeMillis();
        if (mediaInfo == null) {
            // Null info, an empty path and a missing file each throw. The listener is not called
            // in these cases.
            throw new RuntimeException("上传媒体信息为 null");
        }
        String filePath = mediaInfo.getUrl();

        if (TextUtils.isEmpty(filePath)) {
            throw new RuntimeException("上传文件路径 null");
        }

        final File file = new File(filePath);

        if (!file.exists()) {
            throw new RuntimeException("上传文件不存在");
        }

        uploadMid = null;
        token = null;
        String url = "http://upload.media-host.example/auth/get.json";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("ext", ext);
        map.put("size", String.valueOf(file.length()));
        map.put("duration", String.valueOf(mediaInfo.getDuration()));
        map.put("rate", String.valueOf(mediaInfo.getBitrate()));
        map.put("uid", userInfo.getUid());
        map.put("token", userInfo.getToken());
        map.put("wave", wave);
        url = HttpUtil.buildURL(map, url);
        dLog.i("uploadAudioWithMid", "request upload auth, size = " + file.length());

        AQuery query = new AQuery(app);
        query.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                super.callback(url, object, status);
                // Records how long the auth request took, measured from startTime, against the
                // endpoint URL.
                Utils.googleMathEvent(startTime, "http://upload.media-host.example/auth/get.json");
                if (object.getStatus() == 200) {
                    if (object.getAvailableJsonObject() != null) {
                        uploadMid = object.getAvailableJsonObject().optString("key");
                        token = object.getAvailableJsonObject().optString("token");
                    }
                    if (!TextUtils.isEmpty(uploadMid) && !TextUtils.isEmpty(token)) {
                        audioService = MediaService.getInstance();
                        audioService.asyncInit(app, new TokenGenerator() {
                            //生成token的代理方法
                            @Override
                            public String generateToken(UploadPolicy uploadPolicy) {
                                return token;
                            }
                        });

                        UploadOptions option = new UploadOptions.Builder().dir(file.getParent()).blockSize(Integer.MAX_VALUE).build();
                        uploadTaskId = audioService.upload(file, option, listener);
                    } else if (listener != null) {
                        listener.onUploadFailed(null, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFailed(null, null);
                    }
                }
            }
        }, new BaseJsonRequest() {

            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }

    /**
     * Asks the video auth endpoint for a key and token, then uploads the mp4 through audioService.
     * That service and uploadTaskId are shared with the audio uploads.
     */
    public static void uploadVideoWithMid(MediaInfo mediaInfo, final UploadListener listener) {
        final long startTime = System.currentTimeMillis();
        if (mediaInfo == null) {
            throw new RuntimeException("上传媒体信息为 null");
        }
        String filePath = mediaInfo.getUrl();

        if (TextUtils.isEmpty(filePath)) {
            throw  new RuntimeException("上传文件路径 null");
        }

        final File file = new File(filePath);

        if (!file.exists()) {
            // A missing file only shows a toast asking the user to record again. The listener gets
            // no callback and no request is sent.
            Toast.makeText(app, "请重新录制", Toast.LENGTH_SHORT).show();
        } else {
            uploadMid = null;
            token = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String duration = String.valueOf(mediaInfo.getDuration());
            String width = String.valueOf(mediaInfo.getWidth());
            String height = String.valueOf(mediaInfo.getHeight());
            String rate = String.valueOf(mediaInfo.getBitrate());
            // Frame rate is always sent as 25, whatever the media info holds.
            String fps = String.valueOf(25);
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = "http://upload.media-host.example/auth/video.json";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ext", "mp4");
            map.put("size", String.valueOf(file.length()));
            // The last three characters are dropped from the duration before it is sent. For
            // example, 12345 becomes "12".
            map.put("duration", duration.substring(0, duration.length() - 3));
            map.put("rate", rate);
            map.put("width", width);
            map.put("height", height);
            map.put("uid", userInfo.getUid());
            map.put("token", userInfo.getToken());
            map.put("fps", fps);
            url = HttpUtil.buildURL(map, url);
            AQuery query = new AQuery(app);
            AjaxCallback ajaxCallback = new AjaxCallback<BaseJsonRequest>() {
                @Override
                public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Utils.googleMathEvent(startTime, "http://upload.media-host.example/auth/video.json");
                    if (object.getStatus() == 200) {
                        // Unlike the audio paths, availableJsonObject is read here without a null
                        // check.
                        uploadMid = object.getAvailableJsonObject().optString("key");
                        token = object.getAvailableJsonObject().optString("token");
                        if (!TextUtils.isEmpty(uploadMid) && !TextUtils.isEmpty(token)) {
                            audioService = MediaService.getInstance();
                            audioService.asyncInit(app, new TokenGenerator() {
                                //生成token的代理方法
                                @Override
                                public String generateToken(UploadPolicy uploadPolicy) {
                                    return token;
                                }
                            });

                            UploadOptions option = new UploadOptions.Builder().dir(file.getParent()).blockSize(Integer.MAX_VALUE).build();
                            uploadTaskId = audioService.upload(file, option, listener);
                        } else {
                            listener.onUploadFailed(null, null);
                        }
                    } else {
                        listener.onUploadFailed(null, null);
                    }
                }
            };
            query.ajax(url, BaseJsonRequest.class, ajaxCallback, new BaseJsonRequest() {

                @Override
                public void parse(JSONObject json) {
                    parseBaseConstructure(json);
                }
            });
        }
    }
    /**
     * Cancels whichever upload last stored a task id, video or audio. Clearing the id makes a
     * second call do nothing.
     */
    public static void cancelVideoUpload() {
        if (audioService != null && uploadTaskId != null) {
            audioService.cancelUpload(uploadTaskId);
            uploadTaskId = null;
        }
    }

    /**
     * Asks the encode endpoint to process the most recent upload key. Call it only after a video
     * upload has set uploadMid. The response body is ignored.
     */
    public static void generateVideoImage() {
        String url = "http://upload.media-host.example/encode/video.json";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("key", uploadMid);
        map.put("uid", userInfo.getUid());
        map.put("token",userInfo.getToken());
        url = HttpUtil.buildURL(map, url);
        AQuery query = new AQuery(app);
        query.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(), new BaseJsonRequest(){
            @Override
            public void parse(JSONObject json) {
            }});
    }
    /**
     * Debug logging is enabled before the asynchronous SDK init. Success and failure are only
     * logged.
     */
    private void initAlibaba() {
        AlibabaSDK.turnOnDebug();
        AlibabaSDK.asyncInit(app, new InitResultCallback() {
            @Override
            public void onSuccess() {
                dLog.e("initAli", "init success");
            }

            @Override
            public void onFailure(int code, String msg) {
                dLog.e("initAli", "init fail, " + msg + ", code = " + code);
            }
        });
    }

    /**
     * Reports a finished picture upload's key, dimensions, size and extension to the server. The
     * callback's success or failure is chosen from the response status parsed in parse.
     */
    public static void uplodSucceed(String mid,String h,String w,long s,String ext,final PhotoPostFragment.UpLoadSucceedCallback callback){
        String url = "http://upload.media-host.example/upload/updatepicturebyid.json";

        HashMap<String,String> map = new HashMap<String, String>();
        map.put("uid", userInfo.getUid());
        map.put("token", userInfo.getToken());
        map.put("pid", mid);
        map.put("h", h);
        map.put("w", w);
        map.put("s", Long.toString(s));
        map.put("ext", ext);

        url = HttpUtil.buildURL(map, url);

        AQuery query = new AQuery(app);
        query.ajax(url,BaseJsonRequest.class,new AjaxCallback<BaseJsonRequest>(),new BaseJsonRequest(){
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
                if (status == 200) {
                    if (callback != null) {
                        callback.successCallback();
                    }
                }else{
                    if (callback != null) {
                        callback.failedCallback();
                    }
                }
            }});
    }

    /**
     * Picks one of three login paths. With a saved uid and token, it fetches the profile first. On
     * a first launch, it registers the device. Otherwise it logs into IM with the device
     * identifier alone.
     */
    public static void initUserInfo(final AQuery mAQuery) {

        UserInfoSharePrefrence mPrefrence = new UserInfoSharePrefrence(app);
        String uid = mPrefrence.getUserUid();
        String token = mPrefrence.getUserToken();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            loginByUidToken(mAQuery, uid, token);
        }else{
            //not login
            boolean isFirst = mPrefrence.isFirst();
            // The first flag is cleared only after device registration succeeds, so a failed
            // registration is tried again on the next launch.
            if (isFirst) {
                //baichuan  use imsi register & login
                importPhoneDevice(mAQuery);
            }else{
                //baichuan use imsi login
                initYWIMKit(imsi);
            }
        }
    }


    /**
     * Fetches the profile for the saved credentials. On success it replaces the shared userInfo
     * and logs into IM with the returned uid. Any other status leaves the user logged out, with no
     * retry.
     */
    private static void loginByUidToken(final AQuery mAQuery,
                                        final String uid, final String token) {
        final long startTime = System.currentTimeMillis();
        String url = Constants.MINE_INFO;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("token",token);
        url = HttpUtil.buildURL(map, url);
        AjaxCallback<BaseJsonRequest> callback = new AjaxCallback<BaseJsonRequest>(){
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                Utils.googleMathEvent(startTime, Constants.MINE_INFO);
                if (object.getStatus() == 200) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.fillThis(object.getAvailableJsonObject().optJSONObject("data"));
                    // The token is copied from the saved credentials onto the new user object, so
                    // later requests can send it.
                    userInfo.setToken(token);
                    SolralixSeoulApplication.userInfo = userInfo;

                    initYWIMKit(userInfo.getUid());
                }
            }
        };
        mAQuery.ajax(url,BaseJsonRequest.class,callback,new BaseJsonRequest(){
            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }
        });
    }

    //wy kit init
    public static YWIMKit mIMKit;
    public static YWIMCore mImCore;
    /**
     * Logs into the IM kit as LOGIN_PRE followed by the given id, with a fixed device password.
     * The same prefixed id later creates mImCore, so the kit and the core refer to one account.
     */
    public static void initYWIMKit(String userId) {
        final String uid = InitRequest.LOGIN_PRE + userId;
        mIMKit = (YWIMKit) YWAPI.getIMKitInstance(uid, ALI_APPKEY);
        mIMKit.setEnableNotification(true);
        IYWContactService contactService = mIMKit.getContactService();
        contactService.setContactHeadClickCallback(new IYWContactHeadClickCallback() {
            @Override
            public Intent onShowProfileActivity(String userId, String oriTalkerId) {
                // The prefix is stripped from the tapped user's id, and no intent is returned from
                // this callback.
                if(userId.startsWith(InitRequest.LOGIN_PRE)){
                    userId = userId.replace(InitRequest.LOGIN_PRE, "");
                }
                return  null;
            }

            @Override
            public Intent onDisposeProfileHeadClick(Context context, String userId, String oriTalkerId) {
                // Strips the IM prefix so the id can be compared with the app's own uid. A match
                // opens the profile in mine mode; any other id opens it as another user's profile.
                if(!TextUtils.isEmpty(InitRequest.LOGIN_PRE) && userId.startsWith(InitRequest.LOGIN_PRE)){
                    userId = userId.replace(InitRequest.LOGIN_PRE, "");
                }
                Intent intent = new Intent(context, StubActivity.class);
                if (userInfo.getUid().equals(userId)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_MINE);
                    bundle.putString(MineFragment.USER_ID, userId);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("fragment", MineFragment.class);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_HER);
                    bundle.putString(MineFragment.USER_ID, userId);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("fragment", MineFragment.class);
                }
                return intent;
            };
        });
        IYWLoginService loginService =  mIMKit.getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(uid, DEVICE_LOGIN_PASSWORD);
        loginService.login(loginParam, new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                dLog.e("loginBaicuan", "baichuan login success: " + uid);
                // The pending login listener fires at most once: it is cleared straight after the
                // call, so a later login does not trigger it again.
                if (LoginHelper.aliListener != null) {
                    LoginHelper.aliListener.onClick(null);
                    LoginHelper.aliListener = null;
                }

                // The IM core is created only after the login succeeds. Before that mImCore stays
                // null, or keeps a core from an earlier login.
                mImCore = YWAPI.createIMCore(uid, ALI_APPKEY);
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String description) {
            }
        });
    }

    /**
     * Does nothing if the IM kit was never created. The outcome of the logout is ignored.
     */
    public static void WYLogout() {
        if (mIMKit!=null) {
            IYWLoginService loginService =  mIMKit.getLoginService();
            loginService.logout(new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {

                }

                @Override
                public void onProgress(int arg0) {

                }

                @Override
                public void onError(int errCode, String description) {
                }
            });
        }
    }


    /**
     * Builds the package name string from PID, the version code and the UMENG_CHANNEL meta-data
     * value. For example, PID 7, version code 23 and channel "store" give "X7A_23_store".
     */
    public static void setAppInfo() {
        try {
            PackageManager pm = app.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            Constants.PNAME = "X" + Constants.PID + "A_" + pi.versionCode + "_" + channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers the device identifier with platform "1". On a 200 reply it marks first launch as
     * done and logs into IM with that identifier. Any other status leaves the first flag set.
     */
    private static void importPhoneDevice(final AQuery mAQuery) {
        final long startTime = System.currentTimeMillis();
        String url = Constants.INIT_DEVICE;
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("device", imsi);
        map.put("platform", "1");
        url = HttpUtil.buildURL(map, url);
        mAQuery.ajax(url,BaseJsonRequest.class,new AjaxCallback<BaseJsonRequest>(){
            @Override
            public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
                Utils.googleMathEvent(startTime, Constants.INIT_DEVICE);
                if (object.getStatus() == 200) {
                    UserInfoSharePrefrence.getInstance(SolralixSeoulApplication.app).setIsFirst(false);
                    initYWIMKit(imsi);
                }
            }},new BaseJsonRequest(){

            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }});
    }

    /**
     * Sends the init request with no parameters. Its callback always continues to initUserInfo,
     * whatever the response status, so login does not wait for a successful init.
     */
    public static void initApp() {
        final long startTime = System.currentTimeMillis();
        String url = Constants.INIT_APP;
        HashMap<String,String> map = new HashMap<String, String>();
        url = HttpUtil.buildURL(map, url);
        final AQuery aQuery = new AQuery(app);

        aQuery.ajax(url, InitRequest.class, new AjaxCallback<InitRequest>(){
            @Override
            public void callback(String url, InitRequest object, AjaxStatus status) {
                Utils.googleMathEvent(startTime, Constants.INIT_APP);
                initUserInfo(aQuery);
            }}, new InitRequest());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before onCreate runs.
        MultiDex.install(base);
    }

    /**
     * Asks the update endpoint about the given version and stores the parsed result in the static
     * version field. A dialog activity is started only when the version status is 2 or 3.
     */
    public static void getUpdateInfo(String versionStr) {
        HashMap<String, String> paras = new HashMap<String, String>();
        String url = "http://api.update-host.example/packagemanager/versionupdateinfo.json";
        paras.put("version", versionStr);
        url = HttpUtil.buildURL(paras, url);

        AQuery query = new AQuery(app);
        query.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object != null && object.optInt("status") == 200) {
                    JSONObject attachment = object.optJSONObject("attachment");
                    if (attachment != null) {
                        version = new Version();
                        version.fillThis(attachment);
                        if (version.getStatus() == 2 || version.getStatus() == 3) {
                            Intent intent = new Intent(app,
                                    IGDialogDownloadNoBackground.class);
                            intent.putExtra("version", version);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context, not from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                            app.startActivity(intent);
                        }
                    }
                }
            }
        });
    }
    /*
    视频缓存目录优先使用 DCIM 目录；
    中兴机型若 DCIM 目录不存在，则改用 /sdcard-ext/ 下的对应路径。
    */
    private static void initVideoRecorderParams(){
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // In the fallback, a path like /sdcard/DCIM becomes /sdcard-ext/DCIM/Camera/VCamera/. Only
        // the first matching segment text is changed, and only when DCIM does not exist.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim+"/Camera/VCamera/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/") +"/Camera/VCamera/");
            }
        } else {
            VCamera.setVideoCachePath(dcim+"/Camera/VCamera/");
        }
        // Debug mode is switched on, and the recorder is initialised only after the cache path has
        // been set.
        VCamera.setDebugMode(true);
        VCamera.initialize(app);
    }

}
