/*
 * Shows a translucent popup whose content is picked by the integer `pop_type` extra, with per-type
 * options in the `pop_bundle` extra. onCreate inflates a shared root and hands it to one show
 * method, which adds its own view and calls setContentView. The guess-answer view can launch
 * CommonShareActivity and then notify a static adapter that callers install beforehand. The
 * guess-create view goes through LoginHelper to the recorder screen. The my-domain view returns
 * the tapped action to its caller through a custom result code on the launch intent.
 */
package com.solralix.seoul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.utils.LoginHelper;

public class PopActivity extends Activity{
	
	/**
	 * Extra key for the popup kind; only 1, 2 and 3 show a view, and any other value, including a
	 * missing extra read as 0, finishes at once.
	 */
	public static final String POP_TYPE = "pop_type";
	public static final int POP_TYPE_GUESS_ANSWER = 1;//猜答案弹出界面
	public static final int POP_TYPE_GUESS_CREATE = 2;//猜一猜界面弹出界面
	
	public static final int POP_TYPE_MY_DOMAIN = 3;
	
	/**
	 * Extra key for the bundle holding the per-type option keys declared below; every option falls
	 * back to 0 or null when the bundle is absent.
	 */
	public static final String POP_BUNDLE = "pop_bundle";
	
	public static final String GUESS_POP_TYPE = "guess_pop_type";
	public static final String CARD_INFO = "card_info";
	public static final String GUESS_TAKE_VIDEO_DOMAINID = "guess_take_video_domain_id";
	public static final String GUESS_QUESTION_COUNT = "guess_question_count";
	public static final String GUESS_SHARE_VIEW_PATH = "guess_shared_view_path";
	
	public static final String MY_DOMAIN_TOP_VALUE = "my_domain_top_value";//0为置顶，1为取消置顶
	public static final String MY_DOMAIN_ATTENTION_VALUE = "my_domain_attention_value";
	/**
	 * Key put into the result intent, holding CLICK_TYPE_ATTENTION or CLICK_TYPE_TOP.
	 */
	public static final String MY_DOMAIN_CLICK_TYPE = "my_domain_click_type";
	
	public static final int CLICK_TYPE_ATTENTION = 1001;
	public static final int CLICK_TYPE_TOP = 1002;
	
	/**
	 * Only this attention value shows the attention button; every other value hides it.
	 */
	public static final int ATTENTION_VALUE_CANCLE = 11;
	
	public static final int TOP_VALUE_OK = 0;
	public static final int TOP_VALUE_CANCLE = 1;
	
	/**
	 * Values read under GUESS_POP_TYPE; any other value leaves the prompt layout as inflated.
	 */
	public static final int GUESS_POP_ANSWER_RIGHT = 101;
	public static final int GUESS_POP_ANSWER_ERROR = 102;
	
	/**
	 * Result code used in place of RESULT_OK, so the caller must test for 111 to read
	 * MY_DOMAIN_CLICK_TYPE.
	 */
	public static final int MY_DOMAIN_RESULT_CODE = 111;
	
	private int domainId;
	private int popType;
	private Bundle bundle;
	private String guessShareViewPath = null;
	private CardInfo cardInfo;
	
	/**
	 * Static, so it outlives each popup instance and holds whatever adapter was last set; while it
	 * is null, sharing skips the callback.
	 */
	private static CommonCardContentAdapter commonCardContentAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, which each show method calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		Intent intent = getIntent();
		if (intent!=null) {
			popType = intent.getIntExtra(POP_TYPE, 0);
			bundle = intent.getBundleExtra(POP_BUNDLE);
		}
		
		// Inflated without a parent; it becomes the content view only when a show method calls
		// setContentView.
		ViewGroup rootGroup = (ViewGroup) LayoutInflater.from(SolralixSeoulApplication.app).inflate(R.layout.activity_pop, null);
		View root_view = rootGroup.findViewById(R.id.root_view);
		// Alpha 200 of 255 leaves the backdrop partly see-through; the my-domain view lowers it to
		// 180.
		root_view.getBackground().setAlpha(200);
		// Tapping anywhere on the backdrop closes the popup.
		rootGroup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The default branch finishes without ever setting a content view.
		switch (popType) {
		case POP_TYPE_GUESS_ANSWER:
			showPromptView(rootGroup);
			break;
		case POP_TYPE_GUESS_CREATE:
			showGuessCreate(rootGroup);
			break;
		case POP_TYPE_MY_DOMAIN:
			showMydomainView(rootGroup);
			break;
		default:
			finish();
			break;
		}
		
	}
	private void showPromptView(final ViewGroup rootGroup){
		
		View promptView = LayoutInflater.from(this).inflate(R.layout.guess_pop, null);
		// Cast relies on the activity_pop root being a LinearLayout; centred gravity places the
		// prompt mid-screen.
		LinearLayout rootLayout = (LinearLayout) rootGroup;
		rootLayout.setGravity(Gravity.CENTER);
		rootGroup.addView(promptView);
		setContentView(rootGroup);
		// Stay 0 without a bundle, so neither state branch runs and the layout keeps its inflated
		// visibility.
		int guessPopType = 0;
		int questionCount = 0;
		if (bundle!=null) {
			cardInfo = (CardInfo) bundle.getSerializable(CARD_INFO);
			guessPopType = bundle.getInt(GUESS_POP_TYPE);
			questionCount = bundle.getInt(GUESS_QUESTION_COUNT);
			guessShareViewPath = bundle.getString(GUESS_SHARE_VIEW_PATH,null);
		}
		AQuery promptAquery = new AQuery(promptView);
		ImageView answerState = promptAquery.id(R.id.answer_statue).getImageView();
		if (guessPopType == GUESS_POP_ANSWER_RIGHT) {
			answerState.setImageResource(R.drawable.guess_right1);
			promptAquery.id(R.id.answer_question_count).visibility(View.VISIBLE);
			// Replaces the placeholder with the count, e.g. questionCount 3 puts "3" where "s"
			// stood.
			promptAquery.id(R.id.answer_question_count).text("本周已成功答对s个".replace("s", ""+questionCount));
			promptAquery.id(R.id.answer_again).visibility(View.GONE);
			promptAquery.id(R.id.share_content_pro).text("分享给好友");
		}else if (guessPopType == GUESS_POP_ANSWER_ERROR) {
			answerState.setImageResource(R.drawable.guess_error1);
			promptAquery.id(R.id.answer_again).visibility(View.VISIBLE);
			promptAquery.id(R.id.answer_question_count).visibility(View.GONE);
			promptAquery.id(R.id.share_content_pro).text("分享查看正确答案");
		}
		
		rootGroup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		promptAquery.id(R.id.close).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		promptAquery.id(R.id.answer_again).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 再次回答
				finish();
			}
		});
		
		// The last argument becomes share_type_from_external: this button passes 2, QQ 1, the next
		// WeChat button 3 and QQ zone 4.
		promptAquery.id(R.id.wx_share).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareView(guessShareViewPath, cardInfo,2);
			}
		});
		promptAquery.id(R.id.qq_share).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareView(guessShareViewPath, cardInfo,1);
			}
		});
		promptAquery.id(R.id.wx_py_share).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareView(guessShareViewPath, cardInfo,3);
			}
		});
		promptAquery.id(R.id.qq_zone_share).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareView(guessShareViewPath, cardInfo,4);
			}
		});
	}

	/**
	 * Adds the create-guess choices; domainId is read here because the recorder launch needs it
	 * later.
	 */
	public void showGuessCreate(ViewGroup rootGroup){
		View guessCreateView = LayoutInflater.from(this).inflate(R.layout.guess_select_layout, null);	
		rootGroup.addView(guessCreateView);
		setContentView(rootGroup);
		AQuery guessAquery = new AQuery(guessCreateView);
		if (bundle!=null) {
			domainId = bundle.getInt(GUESS_TAKE_VIDEO_DOMAINID, 0);
		}
		guessAquery.id(R.id.create_guess_card).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recorder launch is wrapped in a listener handed to LoginHelper.login; when
				// that listener fires it opens MediaRecorderActivity with the domain id as a
				// string "homeland" extra and closes the popup.
				LoginHelper.login(PopActivity.this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PopActivity.this, MediaRecorderActivity.class);
						intent.putExtra("homeland", String.valueOf(domainId));
						startActivity(intent);
						finish();
					}
				});
				
			}
		});
		guessAquery.id(R.id.guess_cancle).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Opens the share screen with the card, an image path only when non-empty, and the share type,
	 * then reports the card id and its domain id as a string to the static adapter before closing;
	 * cardinfo and its domain info must be non-null whenever an adapter is set.
	 */
	public void shareView(String guessShareViewPath,CardInfo cardinfo,int shareEvent){
		Intent intent = new Intent(this, CommonShareActivity.class);
		intent.putExtra("entity", cardinfo);
		if(!TextUtils.isEmpty(guessShareViewPath)){
			intent.putExtra("share_image_path", guessShareViewPath);
		}
		intent.putExtra("share_type_from_external", shareEvent);
		startActivity(intent);
		if (commonCardContentAdapter != null) {
			commonCardContentAdapter.callBackShare(cardinfo.getId(),String.valueOf(cardinfo.getDomainInfo().getId()));
		}
		finish();
	}
	/**
	 * Installs the adapter shareView reports to; it stays until replaced, across popup instances.
	 */
	public static void setCommCatdContentAdapter(CommonCardContentAdapter adapter){
		commonCardContentAdapter = adapter;
	}
	
	
	public void showMydomainView(ViewGroup rootGroup){
		View rootView = rootGroup.findViewById(R.id.root_view);
		// Overrides the 200 alpha set in onCreate with 180, slightly more see-through.
		rootView.getBackground().setAlpha(180);
		
		View domainView = LayoutInflater.from(this).inflate(R.layout.my_domain_pop, null);
		rootGroup.addView(domainView);
		setContentView(rootGroup);
		AQuery aquery = new AQuery(domainView);
		int topValue = 0;
		int attentionValue = 0;
		if (bundle!=null) {
			// A missing key reads as 0, which equals TOP_VALUE_OK, so the set-top label shows by
			// default.
			topValue = bundle.getInt(MY_DOMAIN_TOP_VALUE);
			attentionValue = bundle.getInt(MY_DOMAIN_ATTENTION_VALUE);
		}
		
		TextView topText = aquery.id(R.id.top).getTextView();
		TextView attentionText = aquery.id(R.id.attention).getTextView();
		
		// Values other than 0 and 1 keep the label from the layout.
		if (topValue == TOP_VALUE_OK) {
			topText.setText("置顶");
		}else if (topValue == TOP_VALUE_CANCLE) {
			topText.setText("取消置顶");
		}
		
		if (attentionValue == ATTENTION_VALUE_CANCLE) {
			attentionText.setVisibility(View.VISIBLE);
		}else {
			attentionText.setVisibility(View.GONE);
		}
		
		topText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the launch intent, so the caller gets back its own extras plus the click
				// type.
				Intent intent = PopActivity.this.getIntent();
				intent.putExtra(MY_DOMAIN_CLICK_TYPE, CLICK_TYPE_TOP);
				PopActivity.this.setResult(MY_DOMAIN_RESULT_CODE, intent);
				PopActivity.this.finish();
			}
		});
		
		attentionText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = PopActivity.this.getIntent();
				intent.putExtra(MY_DOMAIN_CLICK_TYPE, CLICK_TYPE_ATTENTION);
				PopActivity.this.setResult(MY_DOMAIN_RESULT_CODE, intent);
				PopActivity.this.finish();
			}
		});
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
