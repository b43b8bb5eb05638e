/*
 * Shows one domain's details and lets its owner edit them or lets any viewer follow or unfollow
 * it. The domain comes either from the "entity" intent extra or, if that is absent, from a server
 * fetch keyed by domain id and planet type. setContent then fills the views and initLayout decides
 * which controls appear. The owner also gets editing controls. Taps open editor screens for a
 * result, and onActivityResult copies the returned values back into the views. mDomainInfo is the
 * shared model that every handler reads, and the follow buttons send a request through
 * attentionRequest.
 */
package com.solralix.seoul;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.DomainInfo;
import com.solralix.fragment.MineFragment;
import com.solralix.fragment.SelectPlanetFragment;
import com.solralix.local.Constants;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.DomainUtils;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.Tool;
import com.solralix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

public class PlanetInfoEditActivity extends StatisticsBaseActivity {

	/**
	 * Intent extra keys that onCreate reads only when no "entity" extra is present; a missing
	 * value defaults to 0.
	 */
	public static final String PLANET_TYPE = "planetType";
	public static final String DOMAIN_ID = "domainId";
	private AQuery mAquery;
	private TextView mLandlordName;
	private TextView mDomainName;
	private TextView mEarthName;
	private TextView mPostLimit;
	private ImageView mDomainLogo;
	private TextView mDomainIntroduce;
	private TextView mAttention;
	private LinearLayout mPlanetIntro;
	private TextView mChannel;
	private View mChanelLine;
	private RelativeLayout mChanelLayout;
	/**
	 * Request code for the logo picker opened from the channel row; onActivityResult matches on it
	 * to reload mDomainLogo.
	 */
	public static final int LOGO_REQUEST_CODE = 10;
	/**
	 * onCreate replaces this with the intent extra, which may be null, so click handlers check for
	 * null before using it.
	 */
	private DomainInfo mDomainInfo = new DomainInfo();
	private RelativeLayout mAttentionLayout;
	private ImageView mArrowImg, mLimitNextArrow;
	private TextView mCancelAttention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planet_edit);
		mAquery = new AQuery(this);
		// Must run before setContent and initLayout, which use the view fields it assigns; it also
		// attaches the listeners that work for every viewer.
		initView();
		mAquery.id(R.id.title_title).text(
				SolralixSeoulApplication.resources
						.getString(R.string.edit_domain));
		ImageView back = (ImageView) mAquery.id(R.id.title_back).getView();
		back.setImageResource(R.mipmap.arrow_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PlanetInfoEditActivity.this.finish();
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			// getSerializableExtra returns null when the extra is absent, which sends control to
			// the fetch branch.
			mDomainInfo = (DomainInfo) intent
					.getSerializableExtra("entity");
			if (mDomainInfo != null) {
				setContent();
				initLayout();
			} else {
				int homelandid = intent.getIntExtra(DOMAIN_ID, 0);
				int planetType = intent.getIntExtra(PLANET_TYPE, 0);
				// Asynchronous: the views stay empty until the response callback calls setContent
				// and initLayout.
				getDomainInfo(homelandid, planetType);
			}
		}
	}

	private void setContent() {
		mAquery.id(R.id.domain_id)
				.getTextView()
				.setText(String.valueOf(mDomainInfo.getId()));
		// An allow value of 1 shows the own-post text; any other value, 0 included, shows the
		// all-post text.
		int allow = mDomainInfo.getAllow();

		// Exactly one of the follow and unfollow buttons is visible, chosen by the model's follow
		// flag.
		if (mDomainInfo.isFollow()) {
			mCancelAttention.setVisibility(View.VISIBLE);
			mAttention.setVisibility(View.GONE);
		} else {
			mCancelAttention.setVisibility(View.GONE);
			mAttention.setVisibility(View.VISIBLE);
		}

		if (allow == 1) {
			mPostLimit
					.setText(SolralixSeoulApplication.resources
							.getString(R.string.allow_own_post_message));
		} else {
			mPostLimit
					.setText(SolralixSeoulApplication.resources
							.getString(R.string.allow_all_post_message));
		}

		mLandlordName.setText(mDomainInfo.getDomainMaster().getName());
		mDomainName.setText(mDomainInfo.getName());
		mEarthName.setText(mDomainInfo.getPlanet().getPlanetName());
		mDomainIntroduce.setText(mDomainInfo.getDescrp());
		String icon = String.valueOf(mDomainInfo.getIcon());
		// The icon size is 35dp converted to pixels for the current density; the placeholder shows
		// until the image loads.
		String url = BitmapUtil.getPicUrl(icon,
				Tool.dp2px(PlanetInfoEditActivity.this, 35), "png");
		Picasso.with(PlanetInfoEditActivity.this).load(url)
				.placeholder(R.mipmap.default_icon).into(mDomainLogo);
	}

	private void initView() {
		mAttentionLayout = (RelativeLayout) mAquery.id(R.id.attention_layout)
				.getView();
		mChannel = mAquery.id(R.id.channel).getTextView();
		mChanelLine = mAquery.id(R.id.channel_line).getView();
		mArrowImg = mAquery.id(R.id.arrow_img).getImageView();
		mLimitNextArrow = mAquery.id(R.id.limit_next_arraw).getImageView();
		mPostLimit = mAquery.id(R.id.post_limit).getTextView();
		mDomainName = mAquery.id(R.id.domain_name).getTextView();
		mPlanetIntro = (LinearLayout) mAquery.id(R.id.earth_introduce_layout)
				.getView();
		mLandlordName = mAquery.id(R.id.landlord_name).getTextView();
		mDomainIntroduce = mAquery.id(R.id.domain_introduce).getTextView();
		mAttention = mAquery.id(R.id.attention).getTextView();
		mCancelAttention = mAquery.id(R.id.cancel_attention).getTextView();
		mEarthName = mAquery.id(R.id.earth_name).getTextView();
		mDomainLogo = mAquery.id(R.id.domain_logo).getImageView();

		mChanelLayout = (RelativeLayout) mAquery.id(R.id.channel_layout)
				.getView();
		// These three rows respond for every viewer, while the post limit, introduction and
		// channel rows get listeners only for the owner in initLayout.
		mAquery.id(R.id.landlord_layout).clicked(clickListener);
		mAquery.id(R.id.domain_layout).clicked(clickListener);
		mAquery.id(R.id.er_wei_code_layout)
				.clicked(clickListener);
		mAttention.setOnClickListener(clickListener);
		mCancelAttention.setOnClickListener(clickListener);
	}

	private void initLayout() {
		Drawable channelDrawable = SolralixSeoulApplication.resources
				.getDrawable(R.mipmap.channel_img);
		Drawable drawable = SolralixSeoulApplication.resources
				.getDrawable(R.mipmap.next_arraw);
		// setCompoundDrawables draws with the bounds already set on each drawable, so the bounds
		// are set to the minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		Drawable drawableChanel = SolralixSeoulApplication.resources
				.getDrawable(R.mipmap.channel_img);
		channelDrawable.setBounds(0, 0, channelDrawable.getMinimumWidth(),
				channelDrawable.getMinimumHeight());
		drawableChanel.setBounds(0, 0, drawableChanel.getMinimumWidth(),
				drawableChanel.getMinimumHeight());
		// The owner check compares the logged-in uid with the domain master's uid; the logged-in
		// uid must be non-null here.
		if (SolralixSeoulApplication.userInfo.getUid().equals(
				mDomainInfo.getDomainMaster().getUid())) {
			mChannel.setVisibility(View.VISIBLE);
			mChanelLine.setVisibility(View.VISIBLE);
			mChanelLayout.setVisibility(View.VISIBLE);
			// Owners cannot follow their own domain, so the follow row and the post-limit arrow
			// are hidden.
			mAttentionLayout.setVisibility(View.GONE);
			mLimitNextArrow.setVisibility(View.GONE);
			mPostLimit.setCompoundDrawables(null, null, drawable, null);
			mPostLimit.setOnClickListener(clickListener);
			mPlanetIntro.setOnClickListener(clickListener);
			mChannel.setCompoundDrawables(drawableChanel, null, drawable, null);
			mArrowImg.setVisibility(View.VISIBLE);
			mChannel.setOnClickListener(clickListener);
		} else {
			// Non-owners get no listeners on the post limit, introduction or channel rows, so
			// those fields stay read-only for them.
			if (mDomainInfo.isFollow()) {
				mCancelAttention.setVisibility(View.VISIBLE);
				mAttention.setVisibility(View.GONE);
			} else {
				mCancelAttention.setVisibility(View.GONE);
				mAttention.setVisibility(View.VISIBLE);
			}
			mChannel.setVisibility(View.VISIBLE);
			mChanelLine.setVisibility(View.VISIBLE);
			mChanelLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned data is read only on RESULT_OK, so a cancelled editor leaves the current
		// values unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CreateDoaminActivity.mPostMessageRequestCode) {
				mPostLimit.setText(data
						.getStringExtra("domain_post_limit"));
				mArrowImg.setVisibility(View.VISIBLE);
			}
			if (requestCode == CreateDoaminActivity.mIntruduceRequestCode) {
				mDomainIntroduce.setText(data
						.getStringExtra("domain_content"));
			}

			if (requestCode == LOGO_REQUEST_CODE) {
				String logoId = data
						.getStringExtra("planet_logo_id");
				// Asks for a tailored 100 by 100 image and then resizes and center-crops it to 35
				// by 35 raw pixels, unlike the density-scaled 35dp used in setContent.
				String url = BitmapUtil.getTailorPicUrl(logoId, 100, 100, 70, "png");
				Picasso.with(PlanetInfoEditActivity.this).load(url)
						.resize(35, 35).centerCrop()
						.placeholder(R.mipmap.default_icon).into(mDomainLogo);
			}
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.domain_layout:
				if (mDomainInfo != null) {
					int planetType = mDomainInfo.getPlanetType();
					int domainId = mDomainInfo.getId();
					DomainUtils.clickCard(PlanetInfoEditActivity.this,
							planetType, domainId, null);
				}
				break;
			case R.id.landlord_layout:
				// The master's uid decides the profile mode: TYPE_MINE when it matches the
				// logged-in user, TYPE_HER otherwise; both open MineFragment inside StubActivity
				// through the "bundle" and "fragment" extras.
				if (mDomainInfo == null) break;
				String uid = mDomainInfo.getDomainMaster().getUid();
				if (SolralixSeoulApplication.userInfo.getUid().equals(uid)) {
					Intent intent = new Intent(PlanetInfoEditActivity.this,
							StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_MINE);
					bundle.putString(MineFragment.USER_ID, uid);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", MineFragment.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(PlanetInfoEditActivity.this,
							StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_HER);
					bundle.putString(MineFragment.USER_ID, uid);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", MineFragment.class);
					startActivity(intent);
				}
				break;
			case R.id.post_limit:
				// The current text is passed on so the editor can start from it; the edited value
				// returns through the "domain_post_limit" extra.
				Intent postLimitIntent = new Intent(
						PlanetInfoEditActivity.this, EdittextDoaminActivity.class);
				postLimitIntent.putExtra("edit_type", EdittextDoaminActivity.EDIT_POST_LIMIT);
				postLimitIntent.putExtra("post_limit",
						mPostLimit.getText().toString());
				postLimitIntent.putExtra("entity", mDomainInfo);
				startActivityForResult(postLimitIntent,
						CreateDoaminActivity.mPostMessageRequestCode);
				break;
			case R.id.earth_introduce_layout:
				// The edited introduction comes back in the "domain_content" extra under
				// mIntruduceRequestCode.
				Intent intent = new Intent(PlanetInfoEditActivity.this,
						EdittextDoaminActivity.class);
				intent.putExtra("edit_type", EdittextDoaminActivity.EDIT_INTRODUCE);
				intent.putExtra("domain_introduce",
						mDomainIntroduce.getText().toString());
				intent.putExtra("entity", mDomainInfo);
				startActivityForResult(intent,
						CreateDoaminActivity.mIntruduceRequestCode);
				break;
			case R.id.channel:
				if (mDomainInfo != null) {
					// The picker receives the whole model plus TYPE_LOGO, and its result returns a
					// "planet_logo_id" handled under LOGO_REQUEST_CODE.
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", mDomainInfo);
					bundle.putInt("type", SelectPlanetFragment.TYPE_LOGO);
					Intent channelIntent = new Intent(
							PlanetInfoEditActivity.this, StubActivity.class);
					channelIntent.putExtra("bundle", bundle);
					channelIntent.putExtra("fragment", SelectPlanetFragment.class);
					startActivityForResult(channelIntent, LOGO_REQUEST_CODE);
				}
				break;
			case R.id.er_wei_code_layout:
				if (mDomainInfo != null) {
					Intent codeIntent = new Intent(
							PlanetInfoEditActivity.this,
							CodeShareActivity.class);
					codeIntent.putExtra("entity", mDomainInfo);
					startActivity(codeIntent);
				}
				break;
			case R.id.cancel_attention:
				// The action is passed to LoginHelper.login as a callback. It sends the unfollow
				// request and swaps the buttons at once, before the server answers. The model's
				// flag changes only on a 200 reply.
				LoginHelper.login(PlanetInfoEditActivity.this,
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (mDomainInfo != null) {
									attentionRequest(1);
									mAttention.setVisibility(View.VISIBLE);
									mCancelAttention
											.setVisibility(View.GONE);
								}
							}
						});
				break;
			case R.id.attention:
				LoginHelper.login(PlanetInfoEditActivity.this,
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (mDomainInfo != null) {
									// Same pattern as unfollow: type 0 sends the follow request
									// and the buttons flip immediately, without waiting for the
									// reply.
									attentionRequest(0);
									mAttention.setVisibility(View.GONE);
									mCancelAttention
											.setVisibility(View.VISIBLE);
								}
							}
						});
				break;
			default:
				break;
			}
		}
	};

	// type 1 cancels following the domain, any other value follows it
	public void attentionRequest(final int type) {
		// The start time is captured before the request so the callback can report how long the
		// call took.
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		params.put("homelandid", String.valueOf(mDomainInfo.getId()));
		params.put("planetType", String.valueOf(mDomainInfo.getPlanetType()));
		String url = null;
		if (type == 1) {
			url = Constants.CANNEL_ATTENTION_DOMAIN;
		} else {
			url = Constants.ATTENTION_DOMAIN;
		}
		// The uid, token, domain id and planet type go into the URL as query parameters through
		// HttpUtil.buildURL.
		url = HttpUtil.buildURL(params, url);
		mAquery.ajax(url, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// Timing is reported for every reply, before the status is checked.
						if (type == 1) {
							Utils.googleMathEvent(startTime,
									Constants.CANNEL_ATTENTION_DOMAIN);
						} else {
							Utils.googleMathEvent(startTime,
									Constants.ATTENTION_DOMAIN);
						}

						String planetName = Utils.getPlanetName(mDomainInfo
								.getPlanetType());
						String label = Utils.groupString(
								mDomainInfo.getName(), planetName, "");
						// Only a 200 status broadcasts "refresh_domain_action" locally and updates
						// the follow flag; on any other status the buttons keep the state already
						// shown.
						if (object.getStatus() == 200) {
							Intent refreshDomainIntent = new Intent(
									"refresh_domain_action");
							LocalBroadcastManager.getInstance(
									PlanetInfoEditActivity.this).sendBroadcast(
									refreshDomainIntent);
							if (type == 0) {
								mDomainInfo.setIsFollow(true);
								// Records a follow event labelled with the domain name joined to
								// its planet name.
								Utils.googleAttentionCardEvent("关注", label);
							} else {
								mDomainInfo.setIsFollow(false);
								Utils.googleAttentionCardEvent("取消关注", label);
							}
						}
					}

				}, new BaseJsonRequest() {
					@Override
					public void parse(JSONObject json) {
						// Both requests parse the response through the shared
						// parseBaseConstructure base handling.
						parseBaseConstructure(json);
					}
				});
	}
	
	/**
	 * Fetch path used when onCreate received no "entity" extra; it needs the logged-in uid and
	 * token for the request.
	 */
	private void getDomainInfo(int homelandid, int planetType) {
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandid", String.valueOf(homelandid));
		params.put("planetType", String.valueOf(planetType));
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		String url = HttpUtil.buildURL(params, Constants.GET_PLANETINFO);
		mAquery.ajax(url, BaseJsonRequest.class,
				new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						super.callback(url, object, status);
						Utils.googleMathEvent(startTime,	Constants.GET_PLANETINFO);
						// A 200 status whose "data" object is missing leaves the screen blank,
						// with mDomainInfo still null.
						if (object.getStatus() == 200) {
							JSONObject response = object.getAvailableJsonObject();
							JSONObject jsonObject = response.optJSONObject("data");
							if (jsonObject != null) {
								DomainInfo domainInfo = new DomainInfo();
								domainInfo.fillThis(jsonObject);
								// The model is assigned first because setContent and initLayout
								// both read mDomainInfo rather than taking it as an argument.
								mDomainInfo = domainInfo;
								setContent();
								initLayout();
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
}
