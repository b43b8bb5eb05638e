/*
 * Shows one domain's name, house count text, description, icon and a QR code for its link in two
 * parallel sets of views: the plain set and the set whose ids end in 1. Both sets are filled from
 * the DomainInfo passed as the "entity" extra. A single click listener serves the four share
 * buttons and the save button: it snapshots the share_img layout through its drawing cache and
 * hands that bitmap to the matching share method or to BitmapUtil.saveBitmap. onCreate must look
 * up the views in initView before initClick attaches listeners to them, and both must run before
 * the content is set.
 */
package com.solralix.seoul;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.zxing.WriterException;
import com.solralix.entity.DomainInfo;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.QRCodeUtil;
import com.solralix.utils.Tool;
import com.solralix.utils.Utils;
import com.squareup.picasso.Picasso;

public class CodeShareActivity extends UmengShareActivity{
	private AQuery mAquery;
	private ImageView mCodeImg;
	private ImageView mCodeImg1;
	/**
	 * Stays null when the activity is started without an "entity" extra; the views are then left
	 * empty.
	 */
	private DomainInfo mDomainInfo;
	private LinearLayout mShareImg;
	private TextView mDomainName;
	private TextView mContentCount;
	private TextView mContent;
	private LinearLayout mWbShare;
	private LinearLayout mWxShare;
	private LinearLayout mPyShare;
	private LinearLayout mSaveLocal;
	private LinearLayout mQqShare;
	private RelativeLayout mShareType;
	private ImageView mDomainImg;
	private TextView mDomainName1;
	private TextView mContentCount1;
	private TextView mContent1;
	private ImageView mDomainImg1;
	/**
	 * Runs the delayed snapshot on the main thread so the drawing cache is read where the view is
	 * drawn.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_code_share);
		mAquery = new AQuery(this);
		mAquery.id(R.id.title_title).text(SolralixSeoulApplication.resources.getString(R.string.code_share));
		initView();
		initClick();
		Intent intent = getIntent();

		// The content methods run only when a DomainInfo arrived, because every one of their lines
		// reads mDomainInfo.
		if(intent != null){
			mDomainInfo = (DomainInfo) intent.getSerializableExtra("entity");
			if(mDomainInfo != null){
				setContent();
				setContents();
			}
		}
		
	}
	private void initClick(){
		mWbShare.setOnClickListener(clickListener);
		mWxShare.setOnClickListener(clickListener);
		mPyShare.setOnClickListener(clickListener);
		mSaveLocal.setOnClickListener(clickListener);
		mQqShare.setOnClickListener(clickListener);

		ImageView back = (ImageView) mAquery.id(R.id.title_back).getView();
		back.setImageResource(R.mipmap.arrow_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView(){
		mWbShare = (LinearLayout)mAquery.id(R.id.share_weibo).getView();
		mWxShare = (LinearLayout)mAquery.id(R.id.share_wx).getView();
		mPyShare = (LinearLayout)mAquery.id(R.id.share_wxpy).getView();
		mSaveLocal = (LinearLayout)mAquery.id(R.id.save_loacl).getView();
		mQqShare = (LinearLayout)mAquery.id(R.id.share_qq).getView();

		mCodeImg = mAquery.id(R.id.code_img).getImageView();
		mCodeImg1 =mAquery.id(R.id.code_img1).getImageView();
		
		
		mShareImg = (LinearLayout)mAquery.id(R.id.share_img).getView();
		mDomainName = mAquery.id(R.id.domain_name).getTextView();
		mContentCount = mAquery.id(R.id.content_count).getTextView();
		mContent = mAquery.id(R.id.domain_content).getTextView();
		mDomainImg = mAquery.id(R.id.domain_img).getImageView();
		mDomainName1 = mAquery.id(R.id.domain_name1).getTextView();
		mContentCount1 = mAquery.id(R.id.content_count1).getTextView();
		mContent1 = mAquery.id(R.id.domain_content1).getTextView();
		mDomainImg1 = mAquery.id(R.id.domain_img1).getImageView();
	}

    /**
     * Fills the second set of views in the same way as setContent, but with a QR code side of
     * screenWidth minus 165dp instead of 150dp, so this code is 15dp narrower.
     */
    private void setContents() {
    	mDomainName1.setText(mDomainInfo.getName());
    	mContentCount1.setText(mDomainInfo.getHouseCountText());
    	mContent1.setText(mDomainInfo.getDescrp());
    	// The icon is requested at one sixth of the width left after a 25dp margin. For example,
    	// on a 1080px screen where dp2px(25) gives 75, size is (1080 - 75) / 6 = 167.
    	int size = (SolralixSeoulApplication.screenWidth - Tool.dp2px(this, 25)) /6;
		String planetUrl =  BitmapUtil.getPicUrl(String.valueOf(mDomainInfo.getIcon()), size, "png");
    	Picasso.with(this).load(planetUrl).into(mDomainImg1);
    	
    	
    	// For example, on a 1080px screen where dp2px(165) gives 495, the code is 585px.
    	int ScaleSize = SolralixSeoulApplication.screenWidth - Tool.dp2px(this, 165);
        // The encoded URL is built from the planet type and the domain id, so both cards carry the
        // same link.
        String codeUrl = HttpUtil.CreateCodeUrl(String.valueOf(mDomainInfo.getPlanetType()), String.valueOf(mDomainInfo.getId()));
        try {
			// If encoding fails, the WriterException is only printed and the ImageView keeps
			// whatever it showed before.
			Bitmap bitmap = QRCodeUtil.gerateLogoCode(this, codeUrl, ScaleSize);
			mCodeImg1.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	private void setContent(){
		mDomainName.setText(mDomainInfo.getName());
		mContentCount.setText(mDomainInfo.getHouseCountText());
		mContent.setText(mDomainInfo.getDescrp());
		int size = (SolralixSeoulApplication.screenWidth - Tool.dp2px(this, 25)) /6;
		String planetUrl =  BitmapUtil.getPicUrl(String.valueOf(mDomainInfo.getIcon()), size, "png");
		Picasso.with(this).load(planetUrl).into(mDomainImg);
		
		int ScaleSize = SolralixSeoulApplication.screenWidth - Tool.dp2px(this, 150);
		String codeUrl = HttpUtil.CreateCodeUrl(String.valueOf(mDomainInfo.getPlanetType()), String.valueOf(mDomainInfo.getId()));
		try {
			Bitmap bitmap = QRCodeUtil.gerateLogoCode(this, codeUrl, ScaleSize);

			mCodeImg.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * One listener serves all five buttons. The switch inside the delayed runnable picks the
	 * target from the id of the tapped view, which the runnable holds as the final v.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			// Turning the cache on here, and only turning it off in clearCallback, means the same
			// layout bitmap is reused until a share completes.
			mShareImg.setDrawingCacheEnabled(true);
			// give the share view time to be drawn before grabbing its drawing cache
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The cache can be null if the layout has not been drawn yet; every branch
					// then does nothing.
					Bitmap bitmap = mShareImg.getDrawingCache();
					switch (v.getId()) {
					case R.id.share_qq:
						//qq
						if(null != bitmap){

							String planetName = Utils.getPlanetName(mDomainInfo.getPlanetType());
							// The analytics label joins the domain name and the planet name, with
							// an empty third part.
							String label = Utils.groupString(mDomainInfo.getName(), planetName, "");
							Utils.googleShareContentEvent("QQ", label);
							// The callback turns the drawing cache off again once the share method
							// reports it is done, which releases the captured bitmap.
							shareToQQ(6, "", "", "", bitmap,new CommonShareActivity.ClearPicCacheCallback() {

								@Override
								public void clearCallback() {
									mShareImg.setDrawingCacheEnabled(false);
								}

								@Override
								public void shareStart() {
								}
							});
						}
						break;
					case R.id.share_weibo:
						//wb
						if(null != bitmap){
							String planetName = Utils.getPlanetName(mDomainInfo.getPlanetType());
							String label = Utils.groupString(mDomainInfo.getName(), planetName, "");
							Utils.googleShareContentEvent("微博", label);
							shareToSina(0, "","","", bitmap, new CommonShareActivity.ClearPicCacheCallback() {
								
								@Override
								public void clearCallback() {
									mShareImg.setDrawingCacheEnabled(false);
								}

								@Override
								public void shareStart() {
								}
							});
						}
						break;
					case R.id.share_wx:
						//微信
						if(null != bitmap){
							String planetName = Utils.getPlanetName(mDomainInfo.getPlanetType());
							String label = Utils.groupString(mDomainInfo.getName(), planetName, "");
							Utils.googleShareContentEvent("微信", label);
							shareToWx(1, "","","", bitmap, new CommonShareActivity.ClearPicCacheCallback() {

								@Override
								public void clearCallback() {
									mShareImg.setDrawingCacheEnabled(false);
								}

								@Override
								public void shareStart() {
								}
							});
						}
						break;
					case R.id.share_wxpy:
						//朋友圈
						if(null != bitmap){
							String planetName = Utils.getPlanetName(mDomainInfo.getPlanetType());
							String label = Utils.groupString(mDomainInfo.getName(), planetName, "");
							Utils.googleShareContentEvent("朋友圈", label);
							shareToWxCicle(3, "","","", bitmap, new CommonShareActivity.ClearPicCacheCallback() {
								
								@Override
								public void clearCallback() {
									mShareImg.setDrawingCacheEnabled(false);
								}

								@Override
								public void shareStart() {
								}
							});
						}
						break;
					case R.id.save_loacl:
						if(null != bitmap){
							// The path returned by saveBitmap is shown to the user as a toast.
							String fileUrl = BitmapUtil.saveBitmap(bitmap, 80, "");
							Toast.makeText(CodeShareActivity.this, fileUrl, Toast.LENGTH_SHORT).show();
						}
						break;
						default:
							break;
					}
				}
			}, 1000*4/5);
			
		}
	};
    
	
}
