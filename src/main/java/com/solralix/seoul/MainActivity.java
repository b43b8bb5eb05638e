package com.solralix.seoul;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dtr.zxing.activity.CaptureActivity;
import com.solralix.CacheUtils.DiskLruCacheManager;
import com.solralix.commontools.dLog;
import com.solralix.fragment.FindFragment;
import com.solralix.fragment.MineInfoFragment;
import com.solralix.fragment.MyDomainFragment;
import com.solralix.fragment.TopCardFragment;
import com.solralix.fragment.WebFragment;
import com.solralix.local.Constants;
import com.solralix.local.SharePrefrenceUtils;
import com.solralix.utils.DomainUtils;
import com.solralix.utils.LoginHelper;

/**
 * @Name MainActivity
 * @Description 首页,底部包含头条、关注、发现、消息、我五个Tab.
 */
public class MainActivity extends StatisticsBaseFragmentActivity {

    private AQuery mAQuery;// AQuery对象
    private ImageView mAttentionImage, mFindImage, mMineImage, mTopLineImage, messsageImage;// 底部图标
    private View mAttentionView, mFindView, mMineView, mTopLineView, messageView;
    private TextView mAttentionTxt, mFindTxt, mMineTxt, mTopLineText,mMessageTxt;
    private TextView mNewMessageNum;

    private TopCardFragment mTopCardFragment;
    private MyDomainFragment mMyDomainFragment;// Tab关注页面
    private FindFragment mFindFragment;
    private MineInfoFragment mMineFragment;// 我页面
    private Fragment messageFragment;  //聊天tab
    
    /**
     * Time of the last counted back press, with 0 meaning none is pending.
     */
    private long mTime;
    
    private View menuLayout, menuView;
    private ImageView kaipaiGuideView;

    public static final String MAIN_BUNDLE = "main_bundle";
    public static final int ACTION_CARD_LIST = 100;
    public static final String ACTION_VALUE = "action_value";

    /**
     * These modes are the keys used by setFragment's switch. MODE_TOP_LINE is the tab shown at
     * startup.
     */
    public static final int MODE_ATTENTION = 0;// 底部 关注模式
    public static final int MODE_FIND = 1;// 底部 发现模式
    public static final int MODE_MINE = 2;// 底部 我模式
    public static final int MODE_MESSAGE = 3;// 底部 消息模式
    public static final int MODE_TOP_LINE = 4;// 底部 头条模式
    /**
     * Request code that tells the QR scanner's result apart in onActivityResult.
     */
    public static final int SCAN_QR_REQUEST = 999;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation and the no-title feature are set before super.onCreate and setContentView.
        // requestWindowFeature has to run before any content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAQuery = new AQuery(this);
        initView();
        initFragment();
        SolralixSeoulApplication.getUpdateInfo(Constants.PNAME);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra reads as 0, which lands in default and does nothing. Only
            // ACTION_CARD_LIST is acted on.
            int actionValue = intent.getIntExtra(ACTION_VALUE, 0);
            switch (actionValue) {
                case ACTION_CARD_LIST:
                    Bundle bundle = intent.getBundleExtra(MAIN_BUNDLE);
                    if (bundle != null) {
                        // Missing keys in the bundle read as 0.
                        int domainId = bundle.getInt("create_domain_homeland_id");
                        int planetType = bundle.getInt("create_domain_planet_type");
                        DomainUtils.clickCard(this, planetType, domainId, null);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The two threads are not ordered, so "Hello" and "World" can print in either order.
     */
    public static void printlnStr() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                System.out.print("Hello");
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.print("World");
            }
        }).start();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mAttentionImage = (ImageView) mAQuery
                .findView(R.id.main_bottom_attention_image);
        mTopLineImage = (ImageView) mAQuery
                .findView(R.id.main_bottom_head_line_image);
        mFindImage = (ImageView) mAQuery.findView(R.id.main_bottom_find_image);
        mMineImage = (ImageView) mAQuery.findView(R.id.main_bottom_mine_image);
        messsageImage=(ImageView) mAQuery.findView(R.id.main_bottom_message_image);
        mAttentionView = mAQuery.findView(R.id.main_bottom_attention);
        mFindView = mAQuery.findView(R.id.main_bottom_find);
        mTopLineView = mAQuery.findView(R.id.main_bottom_head_line);
        mMineView = mAQuery.findView(R.id.main_bottom_mine);
        messageView=mAQuery.findView(R.id.main_bottom_message);
        mNewMessageNum=(TextView) mAQuery.findView(R.id.new_message_num);
        
        // The badge starts hidden. setNewMessageNum below shows it once there is an unread count.
        mNewMessageNum.setVisibility(View.GONE);

        menuView = mAQuery.id(R.id.search_menu_container).getView();
        menuLayout = mAQuery.id(R.id.search_view_layout).getView();

        // Integer division runs before the multiplication. For 1080 px, 1080 / 9 = 120 and 120 * 4
        // = 480. For 1000 px, 1000 / 9 = 111 and 111 * 4 = 444, not 444.4.
        menuLayout.getLayoutParams().width =  SolralixSeoulApplication.screenWidth / 9 * 4;
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchMenu();
            }
        });

        mAttentionTxt = (TextView) mAQuery.findView(R.id.attention_txt);
        mTopLineText = (TextView) mAQuery.findView(R.id.head_line_txt);
        mFindTxt = (TextView) mAQuery.findView(R.id.find_txt);
        mMessageTxt = (TextView)mAQuery.findView(R.id.message_txt);
        mMineTxt = (TextView) mAQuery.findView(R.id.mine_txt);
        setListener();
        
        setNewMessageNum();
        
        kaipaiGuideView = mAQuery.id(R.id.kai_pai_guide_image).getImageView();
        kaipaiGuideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the guide image dismisses it. setFragment shows it again only while a
                // guide flag is still unset.
                kaipaiGuideView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        mAttentionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                setFragment(MODE_ATTENTION);
                setAttentionImage();
            }
        });

        mFindView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                setFragment(MODE_FIND);
                setFindImage();
            }
        });

        mMineView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tab switch runs inside the callback handed to LoginHelper.login, not
                // directly on the click.
                LoginHelper.login(MainActivity.this,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                setFragment(MODE_MINE);
                                setMineImage();

                            }
                        });
            }

        });

        messageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This overload is passed null as its first listener. Switching happens in the
                // second listener.
                LoginHelper.login(MainActivity.this,null,new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // messageFragment is still null here when mIMKit was null during
                        // initFragment. It is created and added now so that setFragment has
                        // something to show.
                        if(messageFragment == null){
                            messageFragment = SolralixSeoulApplication.mIMKit.getConversationFragment();
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(R.id.main_square, messageFragment);
                            ft.commitAllowingStateLoss();
                        }
                        setFragment(MODE_MESSAGE);
                        setMessageImage();

                    }
                });
            }
        });

        findViewById(R.id.search_channel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchDomainActivity.class);
                startActivity(intent);
                hideSearchMenu();
            }
        });

        findViewById(R.id.create_channel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening CreateDoaminActivity also goes through LoginHelper.login's callback.
                LoginHelper.login(MainActivity.this,new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, CreateDoaminActivity.class);
                        startActivity(intent);
                        hideSearchMenu();
                    }
                } );


            }
        });


        findViewById(R.id.scan_qr_code).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                // The result comes back in onActivityResult under SCAN_QR_REQUEST.
                startActivityForResult(intent, SCAN_QR_REQUEST);
                hideSearchMenu();
            }
        });

        mTopLineView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(MODE_TOP_LINE);
                setTopLineImage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNewMessageNum();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns its text under the "result" extra. Domain URLs open a card, and
        // other http URLs open WebFragment through StubActivity.
        if(requestCode == SCAN_QR_REQUEST  && resultCode == RESULT_OK) {
            String url = data.getStringExtra("result");
            if(url != null) {
                dLog.e("qrcode", url);
                if (DomainUtils.isDomainUrl(url)) {
                    // A card opens only when the URL's planet type is recognised and both ids are
                    // non-empty. They are then parsed as int.
                    if(DomainUtils.isHasPlanetType(DomainUtils.getPlanetType(url))) {
                        String planetType = DomainUtils.getPlanetType(url);
                        String domainId = DomainUtils.getDomainId(url);
                        if (!TextUtils.isEmpty(planetType) && !TextUtils.isEmpty(domainId)) {
                            DomainUtils.clickCard(this, Integer.parseInt(planetType), Integer.parseInt(domainId), null);
                        }
                    }
                } else if (DomainUtils.isHttpUrl(url)) {
                    Intent intent = new Intent(this, StubActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebFragment.GOTOURL, url);
                    bundle.putString(WebFragment.TITLE, "饭团");
                    // StubActivity receives the fragment class under "fragment" and its arguments
                    // under "bundle".
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("fragment", WebFragment.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // These fields are null on the first call, so nothing is removed then. The removes only
        // take effect if initFragment runs again on an existing set.
        if (mMyDomainFragment != null) {
            ft.remove(mMyDomainFragment);
        }
        if (mFindFragment != null) {
            ft.remove(mFindFragment);
        }
        if (mMineFragment != null) {
            ft.remove(mMineFragment);
        }
        if (messageFragment != null) {
            ft.remove(messageFragment);
        }
        if (mTopCardFragment != null) {
            ft.remove(mTopCardFragment);
        }
        mMyDomainFragment = new MyDomainFragment();
        mFindFragment = new FindFragment();
        mMineFragment = new MineInfoFragment();
        if(SolralixSeoulApplication.mIMKit != null) {
            messageFragment = SolralixSeoulApplication.mIMKit.getConversationFragment();
        }
        mTopCardFragment = new TopCardFragment();
        // All tab fragments share the main_square container. Only one is visible at a time,
        // through hide/show in setFragment. The message fragment is added only when mIMKit existed
        // at this point.
        ft.add(R.id.main_square, mMyDomainFragment);
        ft.add(R.id.main_square, mFindFragment);
        ft.add(R.id.main_square, mMineFragment);
        if(messageFragment != null) {
            ft.add(R.id.main_square, messageFragment);
        }
        ft.add(R.id.main_square, mTopCardFragment);
        // setFragment builds and commits its own hide/show transaction here, so that commit
        // happens before ft below is committed.
        setFragment(MODE_TOP_LINE);
        // commitAllowingStateLoss avoids the exception thrown when committing after state is
        // saved. The cost is that this transaction can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * The badge is updated only when mIMKit exists. A count of 0 or less hides it. This runs on
     * resume and on every tab switch.
     */
    private void setNewMessageNum() {
        if(SolralixSeoulApplication.mIMKit != null) {
            int num = SolralixSeoulApplication.mIMKit.getUnreadCount();
            if(num > 0) {
                mNewMessageNum.setVisibility(View.VISIBLE);
                mNewMessageNum.setText(String.valueOf(num));
            } else {
                mNewMessageNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置Fragment
     * 
     * @param mode
     *            模式
     */
    private void setFragment(int mode) {
        // No transaction is built once the activity is finishing.
        if(isFinishing()) return;

        setNewMessageNum();

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // Every tab fragment is hidden first, then the switch shows exactly one. Any new tab
        // fragment has to be hidden here too.
        ft.hide(mMyDomainFragment);
        ft.hide(mFindFragment);
        ft.hide(mMineFragment);
        if(messageFragment != null) {
            ft.hide(messageFragment);
        }
        ft.hide(mTopCardFragment);
        switch (mode) {
            case MODE_TOP_LINE:
                // Each guide image appears at most once, because the preference flag is set as
                // soon as the image is shown.
                if (SharePrefrenceUtils.isFirstGuidePage()) {
                    kaipaiGuideView.setVisibility(View.VISIBLE);
                    kaipaiGuideView.setImageResource(R.drawable.kaipai_image_1);
                    SharePrefrenceUtils.setFirstGudiePage();
                }
                ft.show(mTopCardFragment);
                break;
            case MODE_ATTENTION:
                ft.show(mMyDomainFragment);
                break;
            case MODE_FIND:
                if (SharePrefrenceUtils.isSecondGuidePage()) {
                    kaipaiGuideView.setVisibility(View.VISIBLE);
                    kaipaiGuideView.setImageResource(R.drawable.kaipai_image_2);
                    SharePrefrenceUtils.setSecondGudiePage();
                }
                // The find fragment's request is refreshed every time that tab is selected, not
                // only the first time.
                mFindFragment.updataRequest();
                ft.show(mFindFragment);
                break;
            case MODE_MINE:
                ft.show(mMineFragment);
                break;
            // When the message fragment does not exist, every fragment stays hidden.
            case MODE_MESSAGE:
                if(messageFragment != null) {
                    ft.show(messageFragment);
                }
                break;
            // An unknown mode falls back to the attention tab.
            default:
                ft.show(mMyDomainFragment);
                break;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 设置下面的头像，文字样式
     */
    private void setAttentionImage() {
        mFindImage.setImageResource(R.mipmap.find_off);
        mMineImage.setImageResource(R.mipmap.mine_off);
        messsageImage.setImageResource(R.mipmap.message_off);
        mTopLineImage.setImageResource(R.mipmap.top_line_off);
        mAttentionImage.setImageResource(R.mipmap.attention_on);

        mFindTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mMineTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mTopLineText.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mAttentionTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_violet));
        mMessageTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
    }

    /**
     * 设置下面的头像，文字样式
     */
    private void setTopLineImage() {
        mMineImage.setImageResource(R.mipmap.mine_off);
        mAttentionImage.setImageResource(R.mipmap.attention_off);
        messsageImage.setImageResource(R.mipmap.message_off);
        mFindImage.setImageResource(R.mipmap.find_off);
        mTopLineImage.setImageResource(R.mipmap.top_line_on);

        mFindTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mMineTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mAttentionTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mMessageTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mTopLineText.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_violet));
    }


    /**
     * 设置下面的头像，文字样式
     */
    private void setFindImage() {
        mMineImage.setImageResource(R.mipmap.mine_off);
        mAttentionImage.setImageResource(R.mipmap.attention_off);
        messsageImage.setImageResource(R.mipmap.message_off);
        mTopLineImage.setImageResource(R.mipmap.top_line_off);
        mFindImage.setImageResource(R.mipmap.find_on);

        mFindTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_violet));
        mMineTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mTopLineText.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mAttentionTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mMessageTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
    }

    /**
     * 设置下面的头像，文字样式
     */
    private void setMineImage() {
        mAttentionImage.setImageResource(R.mipmap.attention_off);
        mFindImage.setImageResource(R.mipmap.find_off);
        messsageImage.setImageResource(R.mipmap.message_off);
        mTopLineImage.setImageResource(R.mipmap.top_line_off);
        mMineImage.setImageResource(R.mipmap.mine_on);

        mFindTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mMineTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_violet));
        mTopLineText.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mAttentionTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mMessageTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
    }

    /**
     * 设置消息Tab图片
     */
    public void setMessageImage() {
        mAttentionImage.setImageResource(R.mipmap.attention_off);
        mFindImage.setImageResource(R.mipmap.find_off);
        messsageImage.setImageResource(R.mipmap.message_on);
        mTopLineImage.setImageResource(R.mipmap.top_line_off);
        mMineImage.setImageResource(R.mipmap.mine_off);


        mFindTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mMineTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mTopLineText.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mAttentionTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_gray1));
        mMessageTxt.setTextColor(SolralixSeoulApplication.resources
                .getColor(R.color.app_violet));

    }

    /*
     * 处理返回键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the search menu is open, back only closes it and never counts toward the exit
            // double press.
            if (menuView.isShown()) {
                hideSearchMenu();
                return true;
            }

            // mTime == 0 means no earlier back press is pending. A second press within 3000 ms
            // exits. A later press restarts the window and shows the toast again.
            if (mTime == 0) {// 第一次点击返回键
                mTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.try_again,
                        Toast.LENGTH_SHORT).show();
                return true;

            }else {
                if (System.currentTimeMillis() - mTime < 3000) {
                	// The gif disk cache is closed only on this exit path, just before finish().
                	DiskLruCacheManager.getInstance(this, "solralix_gif_cache").closeDiskLruCache();
                	finish();
                }else {
                	mTime = System.currentTimeMillis();
                    Toast.makeText(this, R.string.try_again,
                            Toast.LENGTH_SHORT).show();
                    return true;
				}
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the search menu according to whether its overlay is currently shown.
     */
    public void toggleSearchMenu() {
        if (menuView.isShown()) {
            hideSearchMenu();
        } else {
            showSearchMenu();
        }
    }

    private void showSearchMenu() {
        // The pivot sits at the right edge and top of the menu, so the 0.75 to 1 scale grows out
        // from the top-right corner. The 50 ms duration matches the delay in hideSearchMenu.
        menuLayout.setPivotX(menuLayout.getLayoutParams().width);
        menuLayout.setPivotY(0f);
        menuView.setVisibility(View.VISIBLE);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(menuLayout, "scaleX", 0.75f, 1f);
        scaleXAnim.setDuration(50);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(menuLayout, "scaleY", 0.75f, 1f);
        scaleYAnim.setDuration(50);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim);
        set.start();

    }

    /**
     * Tapping the overlay container also calls this method, so a tap outside the menu closes it.
     */
    private void hideSearchMenu() {
        menuLayout.setPivotX(menuLayout.getLayoutParams().width);
        menuLayout.setPivotY(0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(menuLayout, "scaleX", 1f, 0.75f);
        scaleXAnim.setDuration(50);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(menuLayout, "scaleY", 1f, 0.75f);
        scaleYAnim.setDuration(50);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnim, scaleYAnim);
        set.start();

        // The 50 ms delay equals the shrink animation's length, so the overlay is hidden only
        // after the menu has finished shrinking. Change both values together.
        menuLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuView.setVisibility(View.GONE);
            }
        }, 50);

    }
}
