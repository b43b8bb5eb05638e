/*
 * Runs a bottom share sheet for a card. It reads an image path, an optional preselected target and
 * a CardInfo from the intent, and animates the menu open through ShareMenuAdaper. Tapping a target
 * inflates a share card that holds the image, the domain name and a QR code, adds it to
 * empty_view, and scales it so its height fits the screen width. After 800 ms, transformPic
 * snapshots the card and passes it to the QQ or WeChat share method. shareStart reports the share
 * to an analytics URL, and clearCallback closes the sheet, at which point onDestroy deletes the
 * image file.
 */
package com.solralix.seoul;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.zxing.WriterException;
import com.solralix.adapter.ShareMenuAdaper;
import com.solralix.commontools.dLog;
import com.solralix.entity.CardInfo;
import com.solralix.fragment.AboutFragment;
import com.solralix.local.Constants;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.QRCodeUtil;
import com.solralix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

public class CommonShareActivity extends UmengShareActivity implements ShareMenuAdaper.AnimatorEndListener {
	/**
	 * Intent extra key for the path of the image that setBaseContent puts on the share card.
	 */
	public static final String SHARE_IMAGE_PATH = "share_image_path";
	private LinearLayout mShareQq;
	private LinearLayout mShareQqZone;
	private LinearLayout mShareWx;
	private LinearLayout mShareWxc;
	private LinearLayout mSharewb;
	private LinearLayout mEmptyView;
	private AQuery aquery;
	private CardInfo mCardInfo;
	private Handler handler = new Handler();
    private ShareMenuAdaper mDropDownMenuAdapter;
	private String shareImagePath = "";
	/**
	 * Values 1 to 4 preselect QQ, WeChat, Moments or QZone, in that order; 0 means the user picks
	 * from the menu.
	 */
	public int shareTypeFromExternal = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         shareImagePath = getIntent().getStringExtra(SHARE_IMAGE_PATH);
		// Both extras are read before initViews, because initViews checks shareTypeFromExternal to
		// decide whether to show the menu.
		shareTypeFromExternal=getIntent().getIntExtra("share_type_from_external", 0);
		setContentView(R.layout.activity_share_common);
		aquery=new AQuery(this);
		initViews();
		clickEvent();
		mCardInfo = (CardInfo) getIntent().getSerializableExtra("entity");
		mEmptyView=(LinearLayout) aquery.id(R.id.empty_view).getView();
        // Each menu item is a quarter of the width left after 90dp. For example, on a 1080px
        // screen where dip2px gives 270, the item size is 202.
        initAnimatiorAdapter((LinearLayout)aquery.id(R.id.share_normal).getView()
                              ,(SolralixSeoulApplication.screenWidth - Utils.dip2px(SolralixSeoulApplication.app, 90))/4);
		
	}

	

    private void clickEvent(){
    	
    	
    	aquery.id(R.id.share_qq).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				setBaseContent(mShareQq);
			}
		});
    	
// This listener has an empty body, so a QZone tap, including one issued by
// fromExternalPerformClick for type 4, starts no share.
aquery.id(R.id.share_qzone).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});

aquery.id(R.id.share_wx).clicked(new View.OnClickListener() {

	@Override
	public void onClick(View arg0) {

		setBaseContent(mShareWx);
	}
});

aquery.id(R.id.share_wxc).clicked(new View.OnClickListener() {

	@Override
	public void onClick(View arg0) {

		setBaseContent(mShareWxc);
	}
});

aquery.id(R.id.share_weibo).clicked(new View.OnClickListener() {

	@Override
	public void onClick(View arg0) {

		setBaseContent(mSharewb);
	}
});

    	
    	
    	
    }

	private void initViews(){

		mShareQq=(LinearLayout) aquery.id(R.id.share_qq).getView();
		mShareQqZone=(LinearLayout) aquery.id(R.id.share_qzone).getView();
		mShareWx=(LinearLayout) aquery.id(R.id.share_wx).getView();
		mShareWxc=(LinearLayout) aquery.id(R.id.share_wxc).getView();
		mSharewb=(LinearLayout) aquery.id(R.id.share_weibo).getView();

        // Tapping outside the sheet or tapping cancel toggles the menu.
        findViewById(R.id.activity_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDropDownMenuAdapter.menuToggle();
            }
        });
        // Passing a null listener still makes share_view clickable, so taps on the sheet are
        // consumed and do not reach activity_view behind it.
        findViewById(R.id.share_view).setOnClickListener(null);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDropDownMenuAdapter.menuToggle();
            }
        });

		// opened from outside with a preselected target: hide the menu and share directly
		if(shareTypeFromExternal!=0){
			aquery.id(R.id.share_view).visibility(View.GONE);
			// The one-second delay lets the layout and the menu adapter settle before the click is
			// issued.
			mShareQq.postDelayed(new Runnable() {
				public void run() {
					fromExternalPerformClick();
				}
			}, 1000);
		}
	}
	/**
	 * performClick goes through the listeners set in clickEvent, so an external share follows the
	 * same path as a user's tap.
	 */
	private void fromExternalPerformClick(){
		switch (shareTypeFromExternal) {
		case 1:
			mShareQq.performClick();
			break;
		case 2:
			mShareWx.performClick();
			break;
		case 3:
			mShareWxc.performClick();
			break;
		case 4:
			mShareQqZone.performClick();
			break;
		default:
			break;
		}
	}

	/**
	 * The menu is opened with a toggle 300 ms after creation. The adapter reports the end of its
	 * animation through onAnimatorEnd, which closes the activity.
	 */
	private void initAnimatiorAdapter(LinearLayout animationParentView,int itemSize){
		mDropDownMenuAdapter = new ShareMenuAdaper(animationParentView,itemSize,this);
		mDropDownMenuAdapter.setAnimationDuration(100);
		animationParentView.postDelayed(new Runnable(){
			public void run() {
				mDropDownMenuAdapter.menuToggle();
			}
		}, 300);
	}
	/**
	 * Each call inflates a new card and appends it to mEmptyView, so repeated taps add one card
	 * per tap. If the image file is missing, the card is still built and shared without the
	 * picture, after a toast.
	 */
	public void setBaseContent(View currentView) {
		View content = getLayoutInflater().inflate(R.layout.share_view_container, null);
		ImageView clipImg = (ImageView) content.findViewById(R.id.clip_img);
		ImageView codeImg=(ImageView) content.findViewById(R.id.code_img);
		TextView domainName=(TextView) content.findViewById(R.id.domain_name);
		domainName.setText(mCardInfo.getDomainInfo().getName());
	   File file=new File(shareImagePath);
	   if(file.exists()){
		   Picasso.with(SolralixSeoulApplication.app).load(file).into(clipImg);
	   }else{
		   Toast.makeText(SolralixSeoulApplication.app, "生成分享图片失败", Toast.LENGTH_SHORT).show();
	   }

		String codeUrl = HttpUtil.CreateCodeUrl(String.valueOf(mCardInfo.getDomainInfo().getPlanetType()), String.valueOf(mCardInfo.getDomainInfo().getId()));
		try {
			// The QR code is a third of the screen width, for example 360px on a 1080px screen.
			Bitmap bitmap = QRCodeUtil.gerateLogoCode(this, codeUrl, SolralixSeoulApplication.screenWidth/3);
			codeImg.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		mEmptyView.addView(content);

		resetShareViewSize();
		transformPic(mEmptyView, currentView);

	
	}
	private void resetShareViewSize() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the size is read. An unreadable file leaves outHeight
		// at -1, which takes the early return below.
		BitmapFactory.decodeFile(shareImagePath, options);
		int bmpWidth = options.outWidth;
		int bmpheight = options.outHeight;
		// Images no taller than the screen width keep their layout size.
		if(bmpheight<=SolralixSeoulApplication.screenWidth)return;
		int pHeight=SolralixSeoulApplication.screenWidth;
		// The height is capped at screenWidth and the width scales by the same ratio. For example,
		// with screenWidth 1080 and a 900 x 1620 image, scaleW is 0.667, giving pWidth 600 and
		// pHeight 1080.
		float scaleW = (float)SolralixSeoulApplication.screenWidth/(float)bmpheight;
		int pWidth= (int) (bmpWidth*scaleW);
		mEmptyView.getLayoutParams().width = pWidth;
		// This value is only logged.
		float scale = (float)pWidth / (float)SolralixSeoulApplication.screenWidth;
			// findViewById returns the first clip_img found under mEmptyView, which is the first
			// card added.
			ImageView clipImg = (ImageView) mEmptyView.findViewById(R.id.clip_img);
			clipImg.getLayoutParams().width = pWidth;
			clipImg.getLayoutParams().height = pHeight; 
		dLog.i("Scale", "scalew:"+scaleW+" scale:"+scale);
	}
	@Override
	public void onAnimatorEnd() {
        finish();
	}

	/**
	 * Every close path, including the share callbacks and onAnimatorEnd, plays the slide-out
	 * transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_up_out);
	}

	
	
	/**
	 * Waits 800 ms so the newly added card has been laid out and drawn before its drawing cache is
	 * taken. Weibo's id is not handled in the switch, so that tap falls to the default branch and
	 * only closes the sheet after another second.
	 */
	public void transformPic(final View view,final View currentView){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				view.setDrawingCacheEnabled(true);
				Bitmap bitmap = view.getDrawingCache(true);
				switch (currentView.getId()) {
				case R.id.share_qq:
					//qq
					if(null != bitmap){
							String planetName = Utils.getPlanetName(mCardInfo.getDomainInfo().getPlanetType());
							String label = Utils.groupString(mCardInfo.getDomainInfo().getName(), planetName, mCardInfo.getContent());
							Utils.googleShareContentEvent("QQ", label);
						
						// clearCallback releases the cache and closes the sheet. shareStart
						// reports the share with source 3 for QQ, 2 for WeChat and 1 for Moments.
						shareToQQ(6, "","","", bitmap, new ClearPicCacheCallback() {
							
							@Override
							public void clearCallback() {
								view.setDrawingCacheEnabled(false);
								finish();
							}

							@Override
							public void shareStart() {
								postShareAnalytics(3);
								
							}
						});
					}
					break;
				case R.id.share_wx:
					//微信
					if(null != bitmap){
							String planetName = Utils.getPlanetName(mCardInfo.getDomainInfo().getPlanetType());
							String label = Utils.groupString(mCardInfo.getDomainInfo().getName(), planetName, mCardInfo.getContent());
							Utils.googleShareContentEvent("微信", label);

							shareToWx(1,"","","", bitmap, new ClearPicCacheCallback() {
							
							@Override
							public void clearCallback() {
								view.setDrawingCacheEnabled(false);
								finish();
							}

							@Override
							public void shareStart() {
								postShareAnalytics(2);
							}
						});
					}
					break;
				case R.id.share_wxc:
					//朋友圈
					if(null != bitmap){
							String planetName = Utils.getPlanetName(mCardInfo.getDomainInfo().getPlanetType());
							String label = Utils.groupString(mCardInfo.getDomainInfo().getName(), planetName, mCardInfo.getContent());
							Utils.googleShareContentEvent("朋友圈", label);

						shareToWxCicle(3,"","","", bitmap, new ClearPicCacheCallback() {
							
							@Override
							public void clearCallback() {
								view.setDrawingCacheEnabled(false);
								finish();
							}

							@Override
							public void shareStart() {
								postShareAnalytics(1);
								
							}
						});
					}
					break;
					default:
                        mShareQq.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonShareActivity.this.finish();
                            }
                        }, 1000);
						break;
				}
			}
		}, 800);
	}

	
	/**
	 * Sends a GET request whose query holds the app version, the domain id, the planet type, the
	 * card id, the source code, platform 1 and the app id. Nothing is sent when mCardInfo is null.
	 * The response is parsed into a BaseJsonRequest, but its result does not change any state
	 * here.
	 */
	private void postShareAnalytics(int type) {
		if(mCardInfo != null){
			StringBuffer url = new StringBuffer(Constants.SHARE_ANALYTICS_URL).append("?")
					.append("version=").append(AboutFragment.getVersionName())
					.append("&homelandId=").append(mCardInfo.getDomainInfo().getId())
					.append("&planetType=").append(String.valueOf(mCardInfo.getDomainInfo().getPlanet().getPlanetType()))
					.append("&houseId=").append(mCardInfo.getId())
					.append("&sources=").append(String.valueOf(type))
					.append("&platform=").append(1) 
					.append("&appId=").append(Constants.PID);

			aquery.ajax(url.toString(), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
				@Override
				public void callback(String url, BaseJsonRequest object,
						AjaxStatus status) {
					super.callback(url, object, status);
					if(object != null && object.getStatus()== 200){
					}
				}
				
			}, new BaseJsonRequest() {
				
				@Override
				public void parse(JSONObject json) {
					parseBaseConstructure(json);
				}
			});
		}
	}
	
	/**
	 * Implemented inline at each share call: clearCallback undoes the drawing cache of the
	 * captured view, and shareStart is where this class sends analytics.
	 */
	public interface ClearPicCacheCallback {
		public void clearCallback();
		public void shareStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An empty or absent path skips the file check.
		if(!TextUtils.isEmpty(shareImagePath)){
			
			File file=new File(shareImagePath);
		   // The snapshot is removed once the sheet is closed; a sheet recreated on a
		   // configuration change still reads it.
		   if(file.exists() && isFinishing()){
			   file.delete();
		   }
			
		}
	}
}
