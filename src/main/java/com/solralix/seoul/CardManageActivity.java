/*
 * A bottom sheet of actions on one card: onCreate reads the card, its position and its list type,
 * then initViews shows only the actions the current user may take and wires their buttons. Delete,
 * top, recommend and report each build a URL and hand it to request, which sends the card's ids
 * from cardParams, runs the action's success step on status 200 and closes the sheet either way.
 * Success steps pass results back through static callbacks, so the opening list must set them
 * before starting this activity, and they stay set until replaced.
 */
package com.solralix.seoul;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.CommonActionContentAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.local.Constants;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.DialogUtils;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The actions on one card ("entity", at "click_position" of the list that opened it, "from_where"
 * its list type): delete, top/untop in its domain, recommend to/cancel from the headlines, report,
 * and dub a gif. Results go back through the static callbacks the opening adapter set, with the
 * same position.
 */
public class CardManageActivity extends StatisticsBaseActivity {

	/**
	 * Static so a list can set them without holding this activity; each may be null, and every
	 * call checks for it.
	 */
	private static UpdataCallback mUpdataCallback;
	private static DelectCallback mDelectCallback;
	private static UpdataTopCallback mUpdataTopCallback;
	private static GifDubClickListener mGifDubClickListener;

	public static void setmUpdataCallback(UpdataCallback callback) {
		mUpdataCallback = callback;
	}

	public static void setmDelectCallback(DelectCallback callback) {
		mDelectCallback = callback;
	}

	public static void setmUpdataTopCallback(UpdataTopCallback callback) {
		mUpdataTopCallback = callback;
	}

	public static void setGifDubClickListener(GifDubClickListener listener) {
		mGifDubClickListener = listener;
	}

	/** type "on": the card was topped in its domain; "off": untopped. */
	public interface UpdataCallback {
		void updata(CardInfo info, String type, int position);
	}

	/**
	 * position is the "click_position" this sheet was opened with.
	 */
	public interface DelectCallback {
		void deleSuccess(int position);
	}

	/** info still carries the recommend flag it had before the change. */
	public interface UpdataTopCallback {
		void updataTop(CardInfo info, int postion);
	}

	/**
	 * Called with the card before the sheet closes; the sheet sends no request for dubbing.
	 */
	public interface GifDubClickListener {
		void gifDub(CardInfo cardInfo);
	}

	private AQuery mAquery;
	private CardInfo mCardInfo;
	private int mPosition;
	private int mFromWhere;
	private String mPlanetType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_manage);
		mAquery = new AQuery(this);
		// Missing extras give position 0 and list type 0.
		mPosition = getIntent().getIntExtra("click_position", 0);
		mFromWhere = getIntent().getIntExtra("from_where", 0);
		mCardInfo = (CardInfo) getIntent().getSerializableExtra("entity");
		// With no card there is nothing to act on, so the sheet closes at once and initViews never
		// runs.
		if (mCardInfo == null) {
			finish();
			return;
		}
		// The planet type as text, put into each URL's path and into the query by cardParams.
		mPlanetType = String.valueOf(mCardInfo.getDomainInfo().getPlanetType());
		initViews();
	}

	private void initViews() {
		// isAuthor means the card is the user's own, isInside marks an inside user
		// (getInSideUser() == 1), and canManage adds the domain's master; these three flags set
		// which buttons show.
		String uid = SolralixSeoulApplication.userInfo.getUid();
		boolean isAuthor = uid.equals(mCardInfo.getUserInfo().getUid());
		boolean isInside = SolralixSeoulApplication.userInfo.getInSideUser() == 1;
		boolean canManage = isInside || uid.equals(mCardInfo.getDomainInfo().getDomainMaster().getUid());

		// Gif dubbing shows only for cards of a TYPE_GIF domain.
		mAquery.id(R.id.manage_gif_dub).visibility(mCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF ? View.VISIBLE : View.GONE);
		// Topping moves the card to the head of its domain's list, which the headline list is not.
		mAquery.id(R.id.manage_top).visibility(canManage && mFromWhere != CommonActionContentAdapter.FROM_TYPE_TOPCARD ? View.VISIBLE : View.GONE);
		// Recommending to the headlines is for inside users only; deleting is for the author, an
		// inside user or the domain master; reporting is for anyone but the author.
		mAquery.id(R.id.manage_recommend).visibility(isInside ? View.VISIBLE : View.GONE);
		mAquery.id(R.id.manage_delete).visibility(isAuthor || canManage ? View.VISIBLE : View.GONE);
		mAquery.id(R.id.manage_report).visibility(isAuthor ? View.GONE : View.VISIBLE);
		// The top and recommend buttons keep their default text unless the card already has that
		// state, when they offer the undo.
		if (mCardInfo.getTopStatus() == CardInfo.TOP_STATUS_ISTOP) {
			mAquery.id(R.id.manage_top).text(getString(R.string.card_manage_untop));
		}
		if (mCardInfo.isRecommend()) {
			mAquery.id(R.id.manage_recommend).text(getString(R.string.card_manage_unrecommend));
		}

		mAquery.id(R.id.manage_gif_dub).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGifDubClickListener != null) {
					mGifDubClickListener.gifDub(mCardInfo);
				}
				finish();
			}
		});
		mAquery.id(R.id.manage_top).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the opposite of the card's current state: a topped card is untopped,
				// any other status is topped.
				topCard(mCardInfo.getTopStatus() != CardInfo.TOP_STATUS_ISTOP);
			}
		});
		mAquery.id(R.id.manage_recommend).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recommendCard();
			}
		});
		mAquery.id(R.id.manage_delete).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting first asks in a dialog; only its positive button calls deleteCard.
				DialogUtils.buildEnsureDialog(CardManageActivity.this, getString(R.string.card_manage_delete),
						getString(R.string.delete_card_ensure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteCard();
							}
						}).show();
			}
		});
		mAquery.id(R.id.manage_report).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportCard();
			}
		});
		mAquery.id(R.id.manage_cancel).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The same query for every action: the domain id, the card id, the planet type and the user's
	 * uid and token.
	 */
	private HashMap<String, String> cardParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandId", String.valueOf(mCardInfo.getDomainInfo().getId()));
		params.put("houseId", mCardInfo.getId());
		params.put("planetType", mPlanetType);
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		return params;
	}

	/** DELETE_CARD with the planet type in its path. */
	private void deleteCard() {
		String url = Constants.DELETE_CARD.replace("{planetType}", mPlanetType);
		request(url, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SolralixSeoulApplication.app, R.string.delete_success, Toast.LENGTH_SHORT).show();
				if (mDelectCallback != null) {
					mDelectCallback.deleSuccess(mPosition);
				}
			}
		});
	}

	/** CARD_TOP_URL or CARD_UNTOP_URL under the card's planet module (/m{planetType}). */
	private void topCard(final boolean top) {
		// For example planet type "3" and top true give BASE_URL + "/m3" + CARD_TOP_URL.
		String url = Constants.BASE_URL + "/m" + mPlanetType + (top ? Constants.CARD_TOP_URL : Constants.CARD_UNTOP_URL);
		request(url, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SolralixSeoulApplication.app, R.string.operate_success, Toast.LENGTH_SHORT).show();
				// The list's callback reads the card's old top status (the entity may be the list's own object).
				if (mUpdataCallback != null) {
					mUpdataCallback.updata(mCardInfo, top ? "on" : "off", mPosition);
				}
				// The local status changes after the callback, so a second tap in the same sheet
				// would ask for the opposite change.
				mCardInfo.setTopStatus(top ? CardInfo.TOP_STATUS_ISTOP : CardInfo.TOP_STATUS_COMM);
			}
		});
	}

	/** RECOMMEND_TOP_CARD or CANCEL_RECOMMEND_TOP_CARD, by the card's current recommend flag. */
	private void recommendCard() {
		// The URL follows the flag the card had when the sheet opened; the flag itself is not
		// changed here.
		String url = mCardInfo.isRecommend() ? Constants.CANCEL_RECOMMEND_TOP_CARD : Constants.RECOMMEND_TOP_CARD;
		url = url.replace("{planetType}", mPlanetType);
		request(url, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SolralixSeoulApplication.app, R.string.operate_success, Toast.LENGTH_SHORT).show();
				if (mUpdataTopCallback != null) {
					mUpdataTopCallback.updataTop(mCardInfo, mPosition);
				}
			}
		});
	}

	/**
	 * REPORT_CARD is used as it is, with no planet type in the path, though the query still
	 * carries one.
	 */
	private void reportCard() {
		request(Constants.REPORT_CARD, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SolralixSeoulApplication.app, R.string.report_success, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends the card's ids to url; on status 200 runs onSuccess, and either way closes this sheet
	 * once the answer is in.
	 */
	private void request(final String url, final Runnable onSuccess) {
		final long startTime = System.currentTimeMillis();
		mAquery.ajax(HttpUtil.buildURL(cardParams(), url), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String u, BaseJsonRequest object, AjaxStatus status) {
				super.callback(u, object, status);
				// Timed under the action's URL before the query is added, so all requests of one
				// action share one key.
				Utils.googleMathEvent(startTime, url);
				if (object != null && object.getStatus() == 200) {
					onSuccess.run();
				} else {
					// The status code is appended when there is an answer, for example the
					// operate_fail text followed by 500; with no answer nothing is appended.
					Toast.makeText(SolralixSeoulApplication.app, getString(R.string.operate_fail)
							+ (object != null ? object.getStatus() : ""), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}
}
