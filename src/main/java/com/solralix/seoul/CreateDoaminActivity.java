/*
 * Lets the user create a domain (a planet) in one of two modes, chosen in onCreate by whether the
 * launching intent carries planet_id. Without it, the screen shows a guide and asks the server
 * (checkCreatState) whether a phone is bound and a time condition is met, and it disables the
 * first button if either check fails. After login, that button opens a planet picker. With
 * planet_id, reBuildView switches to the edit form with the chosen planet's icon and name. Title,
 * introduction and labels are edited in EdittextDoaminActivity and come back through
 * onActivityResult. createMyDoamin then validates them, posts the create request, and on success
 * opens MainActivity with the new homeland.
 */
package com.solralix.seoul;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.fragment.SelectPlanetFragment;
import com.solralix.local.Constants;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.Tool;
import com.solralix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

public class CreateDoaminActivity extends StatisticsBaseActivity{
	/**
	 * Request codes that clickListener passes to startActivityForResult and that onActivityResult
	 * matches, so each editor's result reaches its own branch; they must stay distinct.
	 */
	public static int mTitleRequestCode = 100;
	public static int mIntruduceRequestCode = 101;
	public static int mLabelRequestCode = 102;
	public static int mPostMessageRequestCode = 103;
	private TextView mLabel1;
	private TextView mLabel2;
	private TextView mOptionalTxt;
	private TextView mBindPhone;
	private TextView mDateLimit;
	private ImageView mPlanetImg;
	private TextView mPplanetName;
	private TextView mTitle;
	private TextView mDomainIntroduce;
	private LinearLayout mDomainGuide;
	private LinearLayout mDomainEdittext;
	private LinearLayout mDomainTitle;
	private LinearLayout mDomainIntroduceLayout;
	private LinearLayout mDomainLabel;
	private LinearLayout mBindPhoneLayout;
	private TextView mCreateDomainBtn1;
	private TextView mCreateDomainBtn2;
	/**
	 * Planet values copied from the launching intent, each null when its extra is absent;
	 * mPlanetId only selects the mode, while icon and type are sent with the create request.
	 */
	private String mPlanetIcon;
	private String mPlanetName;
	private String mPlanetType;
	private String mPlanetId;
	private AQuery mAquery;
	/**
	 * Check mark, cross mark and red dot shown beside the status rows; initView gives them bounds,
	 * because setCompoundDrawables draws nothing for a drawable without bounds.
	 */
	private Drawable mYdrawable;
	private Drawable mNdrawable;
	private Drawable mRedDrawable;
	/**
	 * Server's bindMobile flag as text, where "1" means bound; it stays null until checkCreatState
	 * answers and is never set in edit mode.
	 */
	private String bindPhone;
	/**
	 * Comma-separated label ids and names returned by the label editor; both stay null until a
	 * label result arrives.
	 */
	private String labelId;
	private String mLabelTex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_doamin);
		mAquery = new AQuery(this);
		ImageView back = (ImageView) mAquery.id(R.id.title_back).getView();
		back.setImageResource(R.mipmap.arrow_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateDoaminActivity.this.finish();			
			}
		});
		// Extras are read before the mode check below, since mPlanetId decides which branch runs.
		Intent intent = getIntent();
		if (intent!=null) {
			mPlanetIcon = intent.getStringExtra("planet_icon");
			mPlanetName = intent.getStringExtra("planet_name");
			mPlanetType = intent.getStringExtra("planet_type");
			mPlanetId = intent.getStringExtra("planet_id");
		}
		// initView must run before either branch, because both use the views and drawables it
		// looks up.
		initView();
		if (TextUtils.isEmpty(mPlanetId)) {
			checkCreatState();
		}else {
		reBuildView();
		}
		
	}
	
	
	private void initView() {
		mAquery.id(R.id.title_title).text(R.string.create_domain);
		mLabel1 = mAquery.id(R.id.label1).getTextView();
		mLabel2 = mAquery.id(R.id.label2).getTextView();
		mOptionalTxt = mAquery.id(R.id.optional_txt).getTextView();
		mBindPhone = mAquery.id(R.id.binding_phone).getTextView();
		mDateLimit = mAquery.id(R.id.date_limit).getTextView();
		mDomainGuide = (LinearLayout) mAquery.id(R.id.create_domain_guide).getView();
		mDomainEdittext = (LinearLayout) mAquery.id(R.id.create_domain_edittext).getView();
		mDomainTitle = (LinearLayout) mAquery.id(R.id.domain_title_layout).getView();
		mDomainIntroduceLayout = (LinearLayout) mAquery.id(R.id.domain_introduce).getView();
		mDomainLabel = (LinearLayout) mAquery.id(R.id.domain_lable_layout).getView();
		mBindPhoneLayout = (LinearLayout) mAquery.id(R.id.binding_phone_layout).getView();
		mDomainIntroduce = mAquery.id(R.id.domain_content).getTextView();
		mPlanetImg = mAquery.id(R.id.planet_img).getImageView();
		mTitle = mAquery.id(R.id.domain_title).getTextView();
		mPplanetName = mAquery.id(R.id.planet_name).getTextView();
		mCreateDomainBtn1 = mAquery.id(R.id.create_domain_btn1).getTextView();
		mCreateDomainBtn2 = mAquery.id(R.id.create_domain_btn2).getTextView();
		mDomainTitle.setOnClickListener(clickListener);
		mDomainIntroduceLayout.setOnClickListener(clickListener);
		mDomainLabel.setOnClickListener(clickListener);
		mCreateDomainBtn1.setOnClickListener(clickListener);
		mCreateDomainBtn2.setOnClickListener(clickListener);
		mBindPhoneLayout.setOnClickListener(clickListener);
		// Bounds come from each drawable's minimum size so the compound drawables render at their
		// natural size.
		mYdrawable = SolralixSeoulApplication.resources.getDrawable(R.mipmap.mark_right);
		mNdrawable = SolralixSeoulApplication.resources.getDrawable(R.mipmap.mark_false);
		mYdrawable.setBounds(0, 0, mYdrawable.getMinimumWidth(), mYdrawable.getMinimumHeight());
		mNdrawable.setBounds(0, 0, mNdrawable.getMinimumWidth(), mNdrawable.getMinimumHeight());
		mRedDrawable = SolralixSeoulApplication.resources.getDrawable(R.drawable.red_point);
		mRedDrawable.setBounds(0, 0, mRedDrawable.getMinimumWidth(), mRedDrawable.getMinimumHeight());
	}


	private void reBuildView() {
		if (!TextUtils.isEmpty(mPlanetId)) {
			mDomainGuide.setVisibility(View.GONE);
			mDomainEdittext.setVisibility(View.VISIBLE);
			mCreateDomainBtn2.setVisibility(View.VISIBLE);
			mCreateDomainBtn1.setVisibility(View.GONE);
			// In edit mode the two status rows turn into fixed notices with red-dot bullets
			// instead of check results.
			mBindPhone.setText(SolralixSeoulApplication.resources.getString(R.string.domain_duplicate_tip));
			mDateLimit.setText(SolralixSeoulApplication.resources.getString(R.string.domain_no_delete_tip));
			mBindPhone.setCompoundDrawables(mRedDrawable, null, null, null);
			mDateLimit.setCompoundDrawables(mRedDrawable, null, null, null);
			// Requested image width is half of the screen width minus Tool.dp2px(this, 30); e.g.
			// with a width of 1080 and 90 returned, (1080 - 90) / 2 = 495.
			String url = BitmapUtil.getPicUrl(mPlanetIcon, (SolralixSeoulApplication.screenWidth-Tool.dp2px(CreateDoaminActivity.this, 30))/2, "png");
			Picasso.with(CreateDoaminActivity.this).load(url).into(mPlanetImg);
			mPplanetName.setText(mPlanetName);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates anything; a cancelled editor leaves the earlier values shown and
		// stored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == mTitleRequestCode) {
			String title = data.getStringExtra("domain_title");
			mTitle.setText(title);
			}else if (requestCode == mIntruduceRequestCode) {
			String content = data.getStringExtra("domain_content");
			mAquery.id(R.id.domain_content).text(content);
			}else if (requestCode == mLabelRequestCode) {
			mLabelTex = data.getStringExtra("domain_label");
			// One label goes into mLabel2 alone, and two fill mLabel1 then mLabel2; e.g. "a,b"
			// puts "a" in mLabel1 and "b" in mLabel2. Only counts of one and two change the views.
			String[] labels = mLabelTex.split(",");
			if (labels.length>0) {
				if (labels.length == 1) {
					mOptionalTxt.setVisibility(View.GONE);
					mLabel1.setVisibility(View.GONE);
					mLabel2.setVisibility(View.VISIBLE);
					mLabel2.setText(labels[0]);
				}else if (labels.length==2) {
					mOptionalTxt.setVisibility(View.GONE);
					mLabel1.setVisibility(View.VISIBLE);
					mLabel2.setVisibility(View.VISIBLE);
					mLabel1.setText(labels[0]);
					mLabel2.setText(labels[1]);
				}

			}else {
				mOptionalTxt.setVisibility(View.GONE);
				mLabel1.setVisibility(View.GONE);
				mLabel2.setVisibility(View.GONE);
			}
			// Ids are stored beside mLabelTex and both are sent by createMyDoamin.
			labelId = data.getStringExtra("domain_label_ids");
			}
		}
		
	}
	
	private void checkCreatState() {
		// Start time lets Utils.googleMathEvent report how long the request took.
		final long startTime = System.currentTimeMillis();
		HashMap<String, String > params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		String url = Constants.CHECK_CREATE_STATE;
		url = HttpUtil.buildURL(params, url);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.CHECK_CREATE_STATE);
				// The status rows are updated only for status 200 with a data object; otherwise
				// they keep their layout defaults and the first button stays enabled.
				if (object.getStatus() == 200) {
					JSONObject jsonObject = object.getAvailableJsonObject();
					if (jsonObject!=null) {
						bindPhone = jsonObject.optString("bindMobile");
						String timeFlag = jsonObject.optString("timeFlag");
						String text = jsonObject.optString("text");
						if (bindPhone.equals("1")) {
							mBindPhone.setCompoundDrawables(mYdrawable, null, null, null);
						}else{
							mBindPhone.setCompoundDrawables(mNdrawable, null, null, null);
						}
						// Both branches show the server's text; only the mark differs.
						if (timeFlag.equals("1")) {
							mDateLimit.setCompoundDrawables(mYdrawable, null, null, null);
							mDateLimit.setText(text);
						}else {
							mDateLimit.setCompoundDrawables(mNdrawable, null, null, null);
							mDateLimit.setText(text);
						}
						// The button is disabled and grayed when either flag is not "1"; e.g.
						// bindMobile "1" with timeFlag "0" still disables it.
						if (!bindPhone.equals("1")||!timeFlag.equals("1")) {
							mCreateDomainBtn1.setEnabled(false);
							mCreateDomainBtn1.setBackgroundResource(R.drawable.gray_radian_btn_bg);
							mCreateDomainBtn1.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.aliwx_bg_color_white));
						}
					}
				}
			}
		}, new BaseJsonRequest(){

			@Override
			public void parse(JSONObject json) {
				// The callback above reads getStatus and getAvailableJsonObject after this parse
				// step.
				parseBaseConstructure(json);
			}});
	}
	
	
	
	
	/**
	 * One listener serves six views, which initView attaches, and it dispatches on view id; as a
	 * field initializer, it exists before onCreate runs.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.domain_title_layout:
				Intent intent = new Intent(CreateDoaminActivity.this,EdittextDoaminActivity.class);
				intent.putExtra("edit_type", EdittextDoaminActivity.EDIT_TITLE);
				// The current title goes along under domain_title; the edited title comes back
				// under the same key in onActivityResult.
				intent.putExtra("domain_title", mTitle.getText().toString());
				startActivityForResult(intent, mTitleRequestCode);
				break;
			case R.id.domain_introduce: 
				Intent   introduceIntent = new Intent(CreateDoaminActivity.this,EdittextDoaminActivity.class);
				introduceIntent.putExtra("edit_type", EdittextDoaminActivity.EDIT_INTRODUCE);
				introduceIntent.putExtra("special_type", 5);
				introduceIntent.putExtra("domain_introduce", mDomainIntroduce.getText().toString());
				startActivityForResult(introduceIntent, mIntruduceRequestCode);
				break;
			case R.id.domain_lable_layout:
				Intent labelIntent = new Intent(CreateDoaminActivity.this,EdittextDoaminActivity.class);
				labelIntent.putExtra("edit_type", EdittextDoaminActivity.EDIT_LABEL);
				startActivityForResult(labelIntent, mLabelRequestCode);
				break;
			case R.id.create_domain_btn1:
				// Opening the planet picker is passed to LoginHelper.login as a listener rather
				// than started directly.
				LoginHelper.login(CreateDoaminActivity.this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// SelectPlanetFragment is hosted by StubActivity and receives TYPE_CREATE
						// through the bundle.
						bundle.putInt("type", SelectPlanetFragment.TYPE_CREATE);
						Intent intent = new Intent(CreateDoaminActivity.this, StubActivity.class);
						intent.putExtra("bundle", bundle);
						intent.putExtra("fragment", SelectPlanetFragment.class);
						startActivity(intent);
					}
				});
				break;
			case R.id.create_domain_btn2:
				createMyDoamin();
				break;
			case R.id.binding_phone_layout:
				// bindPhone stays null until the create-state check has answered
				if ("0".equals(bindPhone)) {
					// Only an explicit "0" opens binding; "1" or null does nothing.
					startActivity(new Intent(CreateDoaminActivity.this, BindingActivity.class));
				}
				break;
				
			default:
				break;
			}
		}
		
	};
	
	private void createMyDoamin() {
		// Checks run in order: empty title, title length, empty introduction. Any failure shows a
		// toast and sends nothing.
		if (TextUtils.isEmpty(mTitle.getText().toString())) {
			Toast.makeText(this, SolralixSeoulApplication.resources.getString(R.string.create_error_tip), Toast.LENGTH_SHORT).show();
		}else {
			String domainTitle = mTitle.getText().toString();
			// Length counts chars, inclusive on both ends; e.g. "ab" (2) or an 11-char title shows
			// the range toast, while 3 through 10 pass.
			if (domainTitle.length()>=3&&domainTitle.length()<=10) {
				if (TextUtils.isEmpty(mDomainIntroduce.getText().toString())) {
					Toast.makeText(this, SolralixSeoulApplication.resources.getString(R.string.create_error_tip), Toast.LENGTH_SHORT).show();
				}else {
					final long startTime = System.currentTimeMillis();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", SolralixSeoulApplication.userInfo.getUid());
					params.put("token", SolralixSeoulApplication.userInfo.getToken());
					params.put("planetType", mPlanetType);
					// String.valueOf sends the text "null" when no icon extra was given.
					params.put("icon", String.valueOf(mPlanetIcon));
					params.put("descrp", mDomainIntroduce.getText().toString());
					params.put("name", mTitle.getText().toString());
					// Tag fields are blank only when both names and ids are empty; otherwise both
					// stored values are sent as they are.
					if (TextUtils.isEmpty(mLabelTex)&&TextUtils.isEmpty(labelId)) {
						params.put("tagname", "");
						params.put("tagid", "");
					}else {
						params.put("tagname", mLabelTex);
						params.put("tagid", labelId);
						}
					String url = Constants.CREATE_TEXT_PLANET;
					url = HttpUtil.buildURL(params, url);
					mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
						@Override
						public void callback(String url,
								final BaseJsonRequest object, AjaxStatus status) {
							super.callback(url, object, status);
							Utils.googleMathEvent(startTime, Constants.CREATE_TEXT_PLANET);
							if (object.getStatus() == 200) {
								// The local broadcast lets receivers in the same process refresh
								// their domain lists before this screen closes.
								LocalBroadcastManager.getInstance(CreateDoaminActivity.this).sendBroadcast(new Intent("refresh_domain_action"));
								// The analytics label joins the title with the planet name derived
								// from mPlanetType.
								String planetName = Utils.getPlanetName(Integer.parseInt(mPlanetType));
								String label = Utils.groupString(mTitle.getText().toString(), planetName, "");
								Utils.googleCreatePlanetEvent(label);
								if (object.getAvailableJsonObject()!=null) {
									// Navigation happens only when the response holds a homeland
									// object; otherwise the form stays open after a successful
									// create.
									JSONObject homelandObject = object.getAvailableJsonObject().optJSONObject("homeland");
									if (homelandObject!=null) {
										int homeLandId = homelandObject.optInt("id");
										int planetType = homelandObject.optInt("planetType");
										Intent intent = new Intent(CreateDoaminActivity.this, MainActivity.class);
										intent.putExtra("action_value", MainActivity.ACTION_CARD_LIST);
										Bundle bundle = new Bundle();
										// Keys are the public constants at the end of this class,
										// so MainActivity can read the new homeland's type and id.
										bundle.putInt(CREATE_DOMAIN_PLANET_TYPE, planetType);
										bundle.putInt(CREATE_DOMAIN_HOMELAND_ID, homeLandId);
										intent.putExtra("main_bundle", bundle);
										startActivity(intent);
										// finish keeps Back from returning to the completed form.
										finish();
									}
								}
							}else {
								// The failure toast appends the server status code to its text.
								Toast.makeText(SolralixSeoulApplication.app,
										"创建失败" + object.getStatus(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, new BaseJsonRequest(){

						@Override
						public void parse(JSONObject json) {
							parseBaseConstructure(json);
						}});
					}
			}else {
				Toast.makeText(SolralixSeoulApplication.app, "亲,星球名要在3-10个字范围内哦", Toast.LENGTH_SHORT).show();
			}
			
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Bundle keys used to pass the created homeland's planet type and id inside main_bundle to
	 * MainActivity.
	 */
	public static final String CREATE_DOMAIN_PLANET_TYPE = "create_domain_planet_type";
	public static final String CREATE_DOMAIN_HOMELAND_ID = "create_domain_homeland_id";
}
