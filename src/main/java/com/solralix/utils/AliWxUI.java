/*
 * Customizes the chat SDK's chat page so that messages whose body is JSON with a numeric "type"
 * render as one of three app rows: a shared card, a praise notice about a card, or a shared
 * domain. getCustomViewType parses the body to pick the type, and getCustomViewTypeCount reports
 * how many types exist. getCustomView parses the same body again to build or refill a row, reusing
 * the holder tagged on a recycled convertView. needHideHead and onMessageClick key off the same
 * type values, and anything that is empty, unparsable or unmatched falls through to the
 * superclass. It also adds a peer-to-peer-only reply-bar button that opens a search dialog, and it
 * restyles the photo and album buttons.
 */
package com.solralix.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.solralix.entity.CardInfo;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.UserInfo;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.SimpleCardActivity;
import com.solralix.view.AliSearchDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AliWxUI extends IMChattingPageOperateion {

	public AliWxUI(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public View getCustomView(final Fragment fragment, YWMessage message,
			View convertView, int viewType, YWContactHeadLoadHelper helper) {
		YWMessageBody body = message.getMessageBody();
		String content = body.getContent();
		// An empty body or the literal text "null" skips parsing and goes straight to the SDK's
		// default view.
		if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
			try {
				// A body that is not JSON throws JSONException, which is printed; control then
				// ends at the superclass call at the bottom.
				JSONObject json = new JSONObject(content);
				UserInfo uinfo = new UserInfo();
				final CardInfo info = new CardInfo();
				final DomainInfo domainInfo = new DomainInfo();
				// Each sub-object is optional. When one is missing, its model stays as freshly
				// constructed, and later getters read its defaults.
				if (json.optJSONObject("userModel") != null) {
					uinfo.fillThis(json.optJSONObject("userModel"));
				}
				if (json.optJSONObject("house") != null) {
					info.fillThis(json.optJSONObject("house"));
				}
				if (json.optJSONObject("homeland") != null) {
					domainInfo.fillThis(json.optJSONObject("homeland"));
				}
				if (domainInfo != null) {
					// Attaching the domain to the card lets the praise click handler read the
					// planet type through info.getDomainInfo(), which is this same domainInfo
					// object.
					info.setDomainInfo(domainInfo);
				}

				ShareCardHolder shareCardHolder = null;
				GoodHolder goodHolder = null;
				DomainHolder domainHolder = null;
				// Holder pattern: a fresh row inflates the layout for its type and stores its
				// child views as the tag, and a recycled row gets that holder back from the tag.
				// The casts below hold only when the recycled view was built for the same
				// viewType.
				if (convertView == null) {
					switch (viewType) {
					case TYPE_SHARE:
						convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.ali_share_card_item,
								null);
						shareCardHolder = new ShareCardHolder();
						shareCardHolder.titleText = (TextView) convertView.findViewById(R.id.ali_share_card_title);
						shareCardHolder.cardText = (TextView) convertView.findViewById(R.id.ali_share_card_content);

						convertView.setTag(shareCardHolder);
						break;
					case TYPE_GOOD:
						convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.ali_good_layout,
								null);
						goodHolder = new GoodHolder();
						goodHolder.cardText = (TextView) convertView.findViewById(R.id.good_card);
						goodHolder.titleText = (TextView) convertView.findViewById(R.id.good_title);
						goodHolder.headImage = (ImageView) convertView.findViewById(R.id.good_image);
						goodHolder.nameText = (TextView) convertView.findViewById(R.id.good_name);
						convertView.setTag(goodHolder);
						break;
					case TYPE_DOMAIN:
						convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.ali_share_domain,
								null);
						domainHolder = new DomainHolder();
						domainHolder.domainHead = (ImageView) convertView.findViewById(R.id.ali_share_domain_head);
						domainHolder.domainName = (TextView) convertView.findViewById(R.id.ali_share_domain_name);
						domainHolder.view = convertView.findViewById(R.id.ali_share_domain_view);
						domainHolder.summuryText = (TextView) convertView.findViewById(R.id.ali_share_domain_summury);

						convertView.setTag(domainHolder);
						break;

					default:
						break;
					}
				} else {
					switch (viewType) {
					case TYPE_SHARE:
						shareCardHolder = (ShareCardHolder) convertView.getTag();
						break;
					case TYPE_GOOD:
						goodHolder = (GoodHolder) convertView.getTag();
						break;
					case TYPE_DOMAIN:
						domainHolder = (DomainHolder) convertView.getTag();
						break;

					default:
						break;
					}
				}

				// Binding step: only the holder matching viewType was assigned above, so each case
				// touches just its own holder.
				switch (viewType) {
				case TYPE_SHARE:
					shareCardHolder.titleText.setText(info.getContent());
					shareCardHolder.cardText.setText(body.getSummary());
					// Tapping a share row opens SimpleCardActivity with the parsed CardInfo as the
					// "card" extra. putExtra accepts that object only because CardInfo is
					// Serializable or Parcelable.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(fragment.getActivity(), SimpleCardActivity.class);
							it.putExtra("card", info);
							fragment.startActivity(it);
						}
					});
					break;
				case TYPE_GOOD:

					// Builds the avatar URL from the user's head face at the pixel size Tool.dp2px
					// gives for 15, as png.
					String picUrl = BitmapUtil.getPicUrl(uinfo.getHeadFace(),
							Tool.dp2px(fragment.getActivity(), 15), "png");
					Picasso.with(fragment.getActivity()).load(picUrl).transform(new Transformation() {

						@Override
						public Bitmap transform(final Bitmap source) {
							final Bitmap decorated = BitmapUtil.getRoundedCornerBitmap(source);
							if (source != null) {
								source.recycle();
							}
							return decorated;
						}

						@Override
						public String key() {
							return "";
						}
					}).into(goodHolder.headImage);
					goodHolder.nameText.setText(uinfo.getName());

					// Sizes the title as the screen width minus Tool.dp2px of 40. For example, if
					// that gives 120 on a 1080px-wide screen, the title is 960px wide.
					goodHolder.titleText.getLayoutParams().width = SolralixSeoulApplication.screenWidth
							- Tool.dp2px(SolralixSeoulApplication.app, 40);
					String praise = SolralixSeoulApplication.app.getString(R.string.praise_you_card);
					goodHolder.titleText.setText(praise);
					goodHolder.cardText.setText(info.getContent());
					// Tapping a praise row hands the activity, the domain's planet type and the
					// domain id to DomainUtils.clickCard.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DomainUtils.clickCard(fragment.getActivity(), info.getDomainInfo().getPlanetType(),
									domainInfo.getId(), null);
						}
					});

					break;
				case TYPE_DOMAIN:
					domainHolder.summuryText.setText(body.getSummary());

					domainHolder.view.getLayoutParams().width = SolralixSeoulApplication.screenWidth
							- Tool.dp2px(SolralixSeoulApplication.app, 40);

					// The domain icon is converted with String.valueOf before the URL is built at
					// the pixel size for 50, as png.
					String url = BitmapUtil.getPicUrl(String.valueOf(domainInfo.getIcon()),
							Tool.dp2px(fragment.getActivity(), 50), "png");
					Picasso.with(fragment.getActivity()).load(url).into(domainHolder.domainHead);
					domainHolder.domainName.setText(domainInfo.getName());
					// Tapping a domain row calls the same DomainUtils.clickCard path as a praise
					// row, with this domain's planet type and id.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DomainUtils.clickCard(fragment.getActivity(), domainInfo.getPlanetType(),
									domainInfo.getId(), null);
						}
					});

					break;

				default:
					break;
				}

				// Every body that parsed returns here, whichever case matched.
				return convertView;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.getCustomView(fragment, message, convertView, viewType, helper);

	}

	/**
	 * These values serve both as the JSON "type" numbers and as the view type ids. They fill 0 to
	 * 2, which matches the count of 3 returned by getCustomViewTypeCount.
	 */
	public static final int TYPE_SHARE = 0;
	public static final int TYPE_GOOD = 1;
	public static final int TYPE_DOMAIN = 2;

	
	/**
	 * Only peer-to-peer conversations get the extra item, with id 1; every other conversation type
	 * gets an empty list.
	 */
	public List<ReplyBarItem> getReplybarItems(Fragment fragment,YWConversation ywConversation){
		List<ReplyBarItem> barItems=new ArrayList<ReplyBarItem>();
		if(ywConversation.getConversationType()==YWConversationType.P2P){
			ReplyBarItem replyItem=new ReplyBarItem();
			replyItem.setItemId(1);
			replyItem.setItemImageRes(R.mipmap.ali_domain);
			replyItem.setItemLabel("地盘");
			barItems.add(replyItem);
		}
		return barItems;
	}
	
	/**
	 * Opens a full-screen search dialog bound to this conversation whichever item was clicked,
	 * because the item is never read.
	 */
	public void onReplyBarItemClick(Fragment fragment,ReplyBarItem item, YWConversation ywConversation){
		AliSearchDialog dialog=new AliSearchDialog(fragment.getActivity(), R.style.Dialog_Fullscreen);
		dialog.setConversation(ywConversation);
		dialog.show();
		
	}

	@Override
	public int getCustomViewTypeCount() {

		// Must equal the number of TYPE_ constants so that the list keeps a separate recycling
		// pool for each row type.
		return 3;
	}

	@Override
	public int getCustomViewType(YWMessage message) {
		YWMessageBody body = message.getMessageBody();
		String content = body.getContent();
		if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
			try {
				JSONObject json = new JSONObject(content);
				// optInt returns 0 when "type" is missing or not numeric. Such a body is therefore
				// treated as TYPE_SHARE; for example, {"house":{}} renders as a share row.
				int type = json.optInt("type");
				switch (type) {
				case TYPE_SHARE:
					return TYPE_SHARE;

				case TYPE_GOOD:
					return TYPE_GOOD;
				case TYPE_DOMAIN:
					return TYPE_DOMAIN;

				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.getCustomViewType(message);
	}

	@Override
	public boolean needHideHead(int viewType) {
		// Goods and domain rows are drawn without the sender's avatar; share rows and all others
		// defer to the SDK.
		if (viewType == TYPE_GOOD || viewType == TYPE_DOMAIN) {
			return true;
		}
		return super.needHideHead(viewType);
	}

	@Override
	public boolean useInCallMode(Fragment fragment, YWMessage message) {
		return super.useInCallMode(fragment, message);
	}

	/**
	 * Uses the same body parsing as getCustomViewType. Share rows return true, goods and domain
	 * rows return false, and anything else gets the SDK's answer.
	 */
	@Override
	public boolean onMessageClick(Fragment fragment, YWMessage message) {
		YWMessageBody body = message.getMessageBody();
		String content = body.getContent();
		if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
			try {
				JSONObject json = new JSONObject(content);
				int type = json.optInt("type");
				switch (type) {
				case TYPE_SHARE:
					return true;
				case TYPE_GOOD:
					return false;
				case TYPE_DOMAIN:
					return false;

				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.onMessageClick(fragment, message);
	}

	@Override
	public boolean onMessageLongClick(Fragment fragment, YWMessage message) {
		return super.onMessageLongClick(fragment, message);
	}

	@Override
	public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
		return super.enableDoubleClickEnlargeMessageText(fragment);
	}

	@Override
	public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage message, String url,
			YWConversation ywConversation) {
		return super.getGoodsInfoFromUrl(fragment, message, url, ywConversation);
	}

	@Override
	public View getCustomUrlView(Fragment fragment, YWMessage message, String url, YWConversation ywConversation) {
		return super.getCustomUrlView(fragment, message, url, ywConversation);
	}

	@Override
	public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation ywConversation) {
		return super.onUrlClick(fragment, message, url, ywConversation);
	}

	@Override
	public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
		return super.messageToSendWhenOpenChatting(fragment, conversation);
	}

	@Override
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
		return super.ywMessageToSendWhenOpenChatting(fragment, conversation);
	}

	@Override
	public String getTipsForSendingMsgToBlackContact(Fragment fragment, YWConversation conversation) {
		return super.getTipsForSendingMsgToBlackContact(fragment, conversation);
	}

	/**
	 * Replaces the photo button's icon and label; no item id is set on it.
	 */
	@Override
	public ReplyBarItem getCustomPhotoReplyBarItem() {
		ReplyBarItem item = new ReplyBarItem();
		item.setItemImageRes(R.mipmap.ali_photograph);
		item.setItemLabel("照相");
		return item;
	}

	/**
	 * Replaces the album button's icon and label in the same way, again with no item id.
	 */
	@Override
	public ReplyBarItem getCustomAlbumReplyBarItem() {
		ReplyBarItem item = new ReplyBarItem();
		item.setItemImageRes(R.mipmap.ali_picture);
		item.setItemLabel("照片");
		return item;
	}

	@Override
	public View getCustomGeoMessageView(Fragment fragment, YWMessage message) {
		return super.getCustomGeoMessageView(fragment, message);
	}

	@Override
	public View getCustomMessageView(Fragment fragment, YWMessage message) {
		return super.getCustomMessageView(fragment, message);
	}

	@Override
	public View getCustomMessageViewWithoutHead(Fragment fragment, YWMessage message, YWConversation conversation) {
		return super.getCustomMessageViewWithoutHead(fragment, message, conversation);
	}

	@Override
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation,
			boolean isConversationFirstCreated) {
		return super.ywMessageToSendWhenOpenChatting(fragment, conversation, isConversationFirstCreated);
	}

	@Override
	public void onCustomMessageClick(Fragment fragment, YWMessage message) {
		super.onCustomMessageClick(fragment, message);
	}

	@Override
	public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {
		super.onCustomMessageLongClick(fragment, message);
	}

	@Override
	public void onGeoMessageClick(Fragment fragment, YWMessage message) {
		super.onGeoMessageClick(fragment, message);
	}

	@Override
	public void onGeoMessageLongClick(Fragment fragment, YWMessage message) {
		super.onGeoMessageLongClick(fragment, message);
	}

	@Override
	public int getFastReplyResId(YWConversation conversation) {
		return super.getFastReplyResId(conversation);
	}

	@Override
	public boolean onFastReplyClick(Fragment fragment, YWConversation ywConversation) {
		return super.onFastReplyClick(fragment, ywConversation);
	}

	@Override
	public int getRecordResId(YWConversation conversation) {
		return super.getRecordResId(conversation);
	}

	@Override
	public boolean onRecordItemClick(Fragment fragment, YWConversation ywConversation) {
		return super.onRecordItemClick(fragment, ywConversation);
	}

	@Override
	public boolean onNumberClick(Activity activity, String clickString, View widget) {
		return super.onNumberClick(activity, clickString, widget);
	}

	@Override
	public boolean showDefaultBarItems(YWConversation conversation) {
		return super.showDefaultBarItems(conversation);
	}

	/**
	 * Each holder caches the child views of one row layout, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ShareCardHolder {
		TextView titleText;
		TextView cardText;
	}

	class GoodHolder {
		TextView titleText;
		TextView cardText;
		ImageView headImage;
		TextView nameText;
	}

	/**
	 * view is the container whose width is reset to the screen width minus the 40-unit margin on
	 * every bind.
	 */
	class DomainHolder {
		TextView summuryText;
		ImageView domainHead;
		TextView domainName;
		View view;
	}

}
