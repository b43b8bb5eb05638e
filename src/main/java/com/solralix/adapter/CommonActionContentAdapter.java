/*
 * Base adapter for card lists that wires each card's buttons: manage, like, share, message, and
 * name or avatar navigation. Most actions run only after LoginHelper.login succeeds. The manage
 * button registers this adapter's callbacks statically on CardManageActivity before starting it.
 * Those callbacks later edit datas by the position that was passed in, and then redraw. Likes
 * change the card locally and report the new state through requestGoodState.
 */
package com.solralix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.solralix.entity.CardInfo;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.GifCardInfo;
import com.solralix.entity.GifInfo;
import com.solralix.fragment.GifDubFragment;
import com.solralix.fragment.MineFragment;
import com.solralix.local.Constants;
import com.solralix.request.BaseJsonRequest;
import com.solralix.seoul.CardManageActivity;
import com.solralix.seoul.CommonShareActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.StubActivity;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.DomainUtils;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.Utils;
import com.solralix.utils.WXChatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class CommonActionContentAdapter extends BaseAdapter {

	/**
	 * These values are passed to CardManageActivity as the from_where extra to say which list
	 * opened it.
	 */
	public static final int FROM_TYPE_MINE = 1;
	public static final int FROM_TYPE_TOPCARD = 2;
	public static final int FROM_TYPE_MINE_LIEK = 3;
	public static final int FROM_TYPE_MINE_PUBLISH = 4;


	protected Context mContext;
	/**
	 * The constructor replaces this with the caller's list, so the callbacks below edit that same
	 * list and positions index into it.
	 */
	protected ArrayList<CardInfo> datas = new ArrayList<CardInfo>();




	public CommonActionContentAdapter(ArrayList<CardInfo> lists, Context context) {
		this.datas = lists;
		mContext = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The four callbacks are stored statically on CardManageActivity, so results from that screen
	 * reach whichever adapter opened it last. The position extra is later used as an index into
	 * datas.
	 */
	public void setCardInfoManagerEvent(View view, final CardInfo info, final int position, final int fromType) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast means this adapter needs an Activity context; any other Context fails
				// with ClassCastException on click.
				LoginHelper.login((Activity)mContext, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CardManageActivity.setGifDubClickListener(gifDubClickListener);
						CardManageActivity.setmDelectCallback(delectCallback);
						CardManageActivity.setmUpdataCallback(updataCallback);
						CardManageActivity.setmUpdataTopCallback(updataTopCallback);
						Intent intent = new Intent(mContext, CardManageActivity.class);
						intent.putExtra("click_position", position);
						intent.putExtra("from_where", fromType);
						intent.putExtra("entity", info);
						mContext.startActivity(intent);
					}
				});
			}
		});
	}	

	/**
	 * 给点赞按钮添加点击监听事件
	 * 
	 * @param view
	 * @param info
	 */
	public void setLikeEvent(View view, final CardInfo info) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login((Activity)mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String planet = Utils.getPlanetName(info.getDomainInfo().getPlanetType());
						String domainName = info.getDomainInfo().getName();
						String googleLabel = domainName + "+" + planet + "+" + info.getDesc();
						// The flag and count change locally and the row is redrawn at once,
						// without waiting for the request. For example, laudCount 5 with hasLaud
						// true becomes 4 and sends a cancel request with state 0.
						int num = info.getLaudCount();
						if (info.isHasLaud()) {
							info.setHasLaud(false);
							num = num - 1;
							info.setLaudCount(num);
							requestGoodState(info.getDomainInfo().getId(), info.getId(), 0, info);
							Utils.googlePraiseCardEvent("取消赞", googleLabel);
						} else {
							info.setHasLaud(true);
							num = num + 1;
							info.setLaudCount(num);
							requestGoodState(info.getDomainInfo().getId(), info.getId(), 1, info);
							Utils.googlePraiseCardEvent("赞", googleLabel);
						}
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * 跳转到转发界面,为分享按钮添加点击监听事件
	 * 
	 * @param view
	 * @param info
	 */
	public void setShareEvent(View view, final CardInfo info, final View shareView) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other actions, sharing does not go through LoginHelper.login.
				Intent intent = new Intent(mContext, CommonShareActivity.class);
				intent.putExtra("entity", info);
				// With no shareView the share screen gets only the card. Otherwise the view's
				// drawing cache is saved at quality 80, its path is passed along, and the cache is
				// switched off again.
				if (shareView != null) {
					shareView.setDrawingCacheEnabled(true);
					String path = BitmapUtil.saveBitmap(shareView.getDrawingCache(true), 80, "");
					intent.putExtra("share_image_path", path);
					shareView.setDrawingCacheEnabled(false);
				}
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 给评论按钮设置监听事件，用于触发微信评论事件
	 * 
	 * @param view
	 * @param info
	 */
	public void setMessageEvent(View view, final CardInfo info, final View drawView) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginHelper.login((Activity)mContext, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The snapshot of drawView is saved as a JPEG at quality 60 and sent as an
						// image to the card's author, then the chat with that author opens.
						// drawView is used without a null check.
						drawView.setDrawingCacheEnabled(true);
						Bitmap bitmap = drawView.getDrawingCache();
						String path = BitmapUtil.saveBitmap(bitmap, 60, ".jpg");
						WXChatUtil.sendImageToOne(info.getUserInfo().getUid(), path, path,
								bitmap.getWidth(), bitmap.getHeight(), bitmap.getByteCount());
						WXChatUtil.openChatToOne(info.getUserInfo().getUid(), mContext);
					}
				});
			}
		});
	}

	/**
	 * 给名称布局和头像布局增加跳转
	 * 
	 * @param nameView
	 * @param headView
	 * @param cardInfo
	 * @param type
	 */
	public void setForwardCardActivityEvent(View nameView, View headView, CardInfo cardInfo, int type) {
		nameView.setOnClickListener(new ForwardCardActivityListener(cardInfo, type));
		headView.setOnClickListener(new ForwardCardActivityListener(cardInfo, type));
	}

	/**
	 * Used by both the name view and the head view. Type 1 opens the card's domain through
	 * DomainUtils.clickCard; any other type opens MineFragment inside StubActivity for the card's
	 * author.
	 */
	class ForwardCardActivityListener implements View.OnClickListener {

		CardInfo cardInfo;
		int type;

		public ForwardCardActivityListener(CardInfo cardInfo, int type) {
			this.cardInfo = cardInfo;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (type == 1) {
				DomainInfo domainInfo = cardInfo.getDomainInfo();
				int planetType = domainInfo.getPlanetType();
				int homelandId = domainInfo.getId();
				DomainUtils.clickCard(mContext, planetType, homelandId, null);
			} else {
				String userId = cardInfo.getUserInfo().getUid();
				// Comparing with the logged-in user's uid picks TYPE_MINE for one's own cards and
				// TYPE_HER for anyone else's, so SolralixSeoulApplication.userInfo must be set
				// here.
				if (SolralixSeoulApplication.userInfo.getUid().equals(userId)) {
					Intent intent = new Intent(mContext, StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_MINE);
					bundle.putString(MineFragment.USER_ID, userId);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", MineFragment.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, StubActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_HER);
					bundle.putString(MineFragment.USER_ID, userId);
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", MineFragment.class);
					mContext.startActivity(intent);
				}
			}
		}

	}

	/**
	 * 给卡片点赞或取消赞
	 * 
	 * @param domainId
	 * @param houseId
	 * @param state
	 * @param cardinfo
	 */
	public void requestGoodState(int domainId, String houseId, int state, CardInfo cardinfo) {

		// uid and token come from the logged-in user, so this needs an active login, which
		// setLikeEvent makes sure of before calling.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		params.put("homelandid", String.valueOf(domainId));
		params.put("houseid", houseId);
		String url;
		// state 1 likes the card and any other value cancels the like.
		if (state == 1) {
			url = Constants.GOOD_CARD;
		} else {
			url = Constants.CACEL_GOOD_CARD;
		}
		// The endpoint template carries a ${planettype} placeholder, which is filled with the
		// card's planet type before the query string is added.
		url = url.replace("${planettype}", String.valueOf(cardinfo.getDomainInfo().getPlanetType()));
		url = HttpUtil.buildURL(params, url);
		AQuery aQuery = new AQuery(mContext);
		// The reply is parsed only for its base structure, and nothing in this adapter reads it.
		aQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(), new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}});
	}



	private CardManageActivity.UpdataCallback updataCallback = new CardManageActivity.UpdataCallback() {

		@Override
		public void updata(CardInfo info, String type, int position) {
			CardInfo firstinfo = null;
			CardInfo clickinfo = datas.get(position);
			// "on" pins the tapped card at index 0. The current first entry is removed first only
			// when it is already pinned (topStatus 1), and that card is no longer pinned. Any other
			// type unpins: if the tapped card is pinned, index 0 is dropped, and every card with the
			// same id gets topStatus 0. position is the index in datas when CardManageActivity was opened.
			if (type.equals("on")) {
				firstinfo = datas
						.get(0);
				//如果第一个位置已有置顶卡片，就将其移除
				if (firstinfo.getTopStatus() == CardInfo.TOP_STATUS_ISTOP) {
					datas.remove(firstinfo);
					firstinfo.setTopStatus(CardInfo.TOP_STATUS_COMM);
					// Example: datas [A(pinned), B, A, C] with C tapped at index 3 becomes [C, B,
					// A, C]. A is unpinned, and C is pinned at index 0 and still listed at index
					// 3.
					datas.add(0, clickinfo);
				} else {
					datas.add(0, clickinfo);
				}
				clickinfo.setTopStatus(CardInfo.TOP_STATUS_ISTOP);
			} else {
				if (clickinfo.getTopStatus() == CardInfo.TOP_STATUS_ISTOP) {
					// Example: unpinning C at index 3 of [C, B, A, C] drops index 0, giving [B, A,
					// C], and the id match sets C's topStatus to 0.
					datas.remove(0);
				}
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).getId().equals(clickinfo.getId())) {
						datas.get(i).setTopStatus(CardInfo.TOP_STATUS_COMM);
					}
				}
			}
			notifyDataSetChanged();
		}
	};

	public CardManageActivity.DelectCallback delectCallback = new CardManageActivity.DelectCallback() {

		@Override
		public void deleSuccess(int position) {
			// position must still be a valid index in datas. A pinned card is listed twice (at index 0
			// and at its own place), so every entry of it goes.
			datas.removeAll(Collections.singleton(datas.get(position)));
			notifyDataSetChanged();
		}
	};
	
	public CardManageActivity.UpdataTopCallback updataTopCallback = new CardManageActivity.UpdataTopCallback() {
		
		@Override
		public void updataTop(CardInfo info, int postion) {
			
			// The listed entry is set to the opposite of the flag on info rather than toggled from
			// its own value; for example, a recommended info leaves the row unrecommended.
			CardInfo listedInfo = datas.get(postion);
			if (info.isRecommend()) {
				listedInfo.setIsRecommend(false);	
			} else {
				listedInfo.setIsRecommend(true);
			}		
			notifyDataSetChanged();
		}
	};

	public CardManageActivity.GifDubClickListener gifDubClickListener = new CardManageActivity.GifDubClickListener() {

		@Override
		public void gifDub(CardInfo cardInfo) {
			// The card's gif id, pid, size and encode status, plus its domain id and name, are
			// copied into a new GifInfo with ext gif. That GifInfo opens GifDubFragment in
			// StubActivity under the gif_info key.
			GifCardInfo gifCardInfo = cardInfo.getGifCardInfo();
			GifInfo gifInfo = new GifInfo();
			gifInfo.setId(gifCardInfo.getGifId());
			gifInfo.setPid(gifCardInfo.getPid());
			gifInfo.setExt("gif");
			gifInfo.setHeight(gifCardInfo.getHeight());
			gifInfo.setWidth(gifCardInfo.getWidth());
			gifInfo.setHomelandId(cardInfo.getDomainInfo().getId());
			gifInfo.setHomelandName(cardInfo.getDomainInfo().getName());
			gifInfo.setPid(gifCardInfo.getPid());
			gifInfo.setStatus(gifCardInfo.getEncodeStatus());

			Intent intent = new Intent(mContext, StubActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("gif_info", gifInfo);
			intent.putExtra("bundle", bundle);
			intent.putExtra("fragment", GifDubFragment.class);
			mContext.startActivity(intent);
		}
	};


}
