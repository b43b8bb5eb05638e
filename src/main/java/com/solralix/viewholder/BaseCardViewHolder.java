/*
 * Binds one CardInfo post into a list row's shared header and footer, and hands the body to a
 * subclass. findView must run first: it looks up the common widgets and then calls findCardView,
 * so fillViewData and the subclass's fillCardViewData find every field set. fillViewData reads
 * fromType, set beforehand through setFromType, to pick one of three layouts: a domain-centred
 * row, a top-card row with its own footer, or the default row with the poster's avatar. Clicks are
 * wired by the adapter, and setMoreContent gives subclasses the eight-line collapse toggle for
 * body text.
 */
package com.solralix.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.adapter.CommonActionContentAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.Tool;
import com.solralix.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardViewHolder extends BaseViewHolder<CardInfo, Integer>{
	protected Context mContext;
	protected CommonActionContentAdapter mAdapter;
	protected ImageView userHeadface,like,share, cardMg, message, topLikeImg, topCardManage;
	protected TextView userName,floorNumber,attentionCount,likeCount,sedTime,top,landlordLabe2,topCardLikeCount,topDomainName,whiteLine;
	protected RelativeLayout headViewLayout, cardFooter, topCardFooter;
	private static final int SHOW_CONTENT_NONE_STATE = 0; // 查看更多按钮默认隐藏状态
	private static final int SHRINK_UP_STATE = 1; //收起状态
	private static final int SPREAD_STATE = 2;    //展开状态	
	/**
	 * Bodies longer than this many lines are cut to it and get the toggle button; a 9-line body
	 * shows 8 lines plus the button.
	 */
	private static final int CONTENT_DESC_MAX_LINE = 8; // 正文最长展示行数
	protected View shareView, topShare;
	protected LinearLayout cardHeader;
	/**
	 * The given list is stored as is, replacing the empty default of the field below; fillViewData
	 * looks cards up in it with indexOf.
	 */
	public BaseCardViewHolder(List<CardInfo> datas,Context context,CommonActionContentAdapter adapter){
		this.datas = datas;
		this.mContext = context;
		this.mAdapter = adapter;
	}
	protected List<CardInfo> datas = new ArrayList<CardInfo>();
	/**
	 * fromType chooses the layout in fillViewData, while markFromType is only forwarded to the
	 * adapter's manage handler; both start at 0 and are read on every bind, so set them before
	 * fillViewData.
	 */
	private int fromType = 0,markFromType = 0;

	public void setFromType(int fromType){
		this.fromType = fromType;
	}
	
	public void setMarkFromType(int markFromType){
		this.markFromType = markFromType;
	}
	
	/**
	 * Caches each shared widget from the row view, then calls findCardView so the subclass looks
	 * up its own body views from the same row.
	 */
	public void findView(View convertView){
		userHeadface = (ImageView) convertView.findViewById(R.id.user_img);
		userName = (TextView) convertView.findViewById(R.id.user_name);
		sedTime = (TextView) convertView.findViewById(R.id.post_time);
		headViewLayout = (RelativeLayout) convertView.findViewById(R.id.head_layout);
		attentionCount = (TextView) convertView.findViewById(R.id.attention_count);
		
		like = (ImageView) convertView.findViewById(R.id.like);
		likeCount = (TextView) convertView.findViewById(R.id.like_count);
		share = (ImageView)convertView.findViewById(R.id.share);
		cardMg = (ImageView)convertView.findViewById(R.id.tiezi_manage);
		
		landlordLabe2 = (TextView) convertView.findViewById(R.id.landlord_label_small);
		message = (ImageView) convertView.findViewById(R.id.message);
		
		top = (TextView) convertView.findViewById(R.id.top);
		floorNumber = (TextView) convertView.findViewById(R.id.floor_number);
		
		cardHeader = (LinearLayout) convertView.findViewById(R.id.common_card_header);
		cardFooter = (RelativeLayout) convertView.findViewById(R.id.common_card_footer);
		topCardFooter = (RelativeLayout) convertView.findViewById(R.id.top_card_footer);
		topLikeImg = (ImageView) convertView.findViewById(R.id.top_like);
		topCardManage = (ImageView) convertView.findViewById(R.id.top_card_manage);
		topCardLikeCount = (TextView) convertView.findViewById(R.id.top_like_count);
		topDomainName = (TextView) convertView.findViewById(R.id.top_domain_name);
		whiteLine = (TextView) convertView.findViewById(R.id.white_line);
		shareView = convertView.findViewById(R.id.share_layout);
		topShare = convertView.findViewById(R.id.top_share);
		findCardView(convertView);
	}

	/**
	 * The position argument only reaches fillCardViewData; the adapter handlers and the top marker
	 * use the index found in datas instead.
	 */
	public void fillViewData(final CardInfo info, final int position, final View drawView){
		// Set on every bind; the same view is handed to the adapter's share handler further down.
		shareView.setBackgroundColor(Color.WHITE);
		// The owner label shows when the signed-in user wrote the card, but the own-content branch
		// below hides it again.
		if(SolralixSeoulApplication.userInfo.getUid().equals(info.getUserInfo().getUid())){
			landlordLabe2.setVisibility(View.VISIBLE);
		}else{
			landlordLabe2.setVisibility(View.GONE);
		}
		// Both footers' like icons follow the card, whichever footer the fromType branch below shows.
		if(info.isHasLaud()){
			like.setImageResource(R.mipmap.good_on);
			topLikeImg.setImageResource(R.mipmap.good_on);
		}else{
			like.setImageResource(R.mipmap.good_off);
			topLikeImg.setImageResource(R.mipmap.good_off);
		}
		attentionCount.setText(String.valueOf(info.getViewCount()));
		// Index of the first equal card in datas, or -1 if it is absent; a card not in the list
		// can never get the top marker.
		int index = datas.indexOf(info);
		// Own-content lists show the card's domain name in violet instead of the poster, hide time
		// and avatar, and turn the floor text into the domain's content count.
		if(fromType==CommonActionContentAdapter.FROM_TYPE_MINE||fromType == CommonActionContentAdapter.FROM_TYPE_MINE_PUBLISH){
			// Only inside users on the FROM_TYPE_MINE list get the dropdown manage menu; every
			// other case gets an arrow, and the header opens the card with type 1.
			if(SolralixSeoulApplication.userInfo.getInSideUser()==1 && fromType==CommonActionContentAdapter.FROM_TYPE_MINE){
				cardMg.setImageDrawable(SolralixSeoulApplication.resources.getDrawable(R.mipmap.pull_down1));
				mAdapter.setCardInfoManagerEvent(cardMg, info, index,markFromType);
				mAdapter.setForwardCardActivityEvent(headViewLayout, userHeadface, info, fromType);
			}else{
				cardMg.setImageDrawable(SolralixSeoulApplication.resources.getDrawable(R.mipmap.arror_right));
				mAdapter.setForwardCardActivityEvent(headViewLayout, userHeadface, info,1);	
			}
			landlordLabe2.setVisibility(View.GONE);
			userName.setText(info.getDomainInfo().getName());
			userName.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_violet));
			sedTime.setVisibility(View.GONE);
			userHeadface.setVisibility(View.GONE);
			floorNumber.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.planet_content_num), 
					info.getDomainInfo().getHouseCount()));
		}else if(fromType == CommonActionContentAdapter.FROM_TYPE_TOPCARD){
			if(SolralixSeoulApplication.userInfo.getInSideUser()==1){
				topCardManage.setVisibility(View.VISIBLE);
			}else{
				topCardManage.setVisibility(View.GONE);
			}
			cardFooter.setVisibility(View.GONE);
			cardHeader.setVisibility(View.GONE);
			topCardFooter.setVisibility(View.VISIBLE);
			topCardLikeCount.setText(String.valueOf(info.getLaudCount()));
			topDomainName.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.planet_name),
					info.getDomainInfo().getName()));
		}else{
			// Default list: the avatar URL is requested at 30 dp, then Picasso resizes and
			// centre-crops it to 30 dp and rounds it in the transform.
			String headUrl = BitmapUtil.getRectHeightPicture(info.getUserInfo().getHeadFace(), Tool.dp2px(mContext, 30), "png");
			userName.setText(info.getUserInfo().getName());
			// The view is sized to the same 30 dp as the requested image.
			userHeadface.getLayoutParams().height = Tool.dp2px(mContext, 30);
			userHeadface.getLayoutParams().width = Tool.dp2px(mContext, 30);
			Picasso.with(mContext)
			.load(headUrl)
			.transform(new Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {
					// The rounded copy is made before the source is recycled, because the source
					// bitmap is not the one returned.
					Bitmap roundedBitmap = BitmapUtil.getRoundedCornerBitmap(source);
					if(source != null){
						source.recycle();
					}
					return roundedBitmap;
				}
				@Override
				public String key() {
					return "";
				}
			}).resize(Tool.dp2px(mContext, 30), Tool.dp2px(mContext, 30)).placeholder(R.drawable.default_head).centerCrop()
					.into(userHeadface);
			mAdapter.setCardInfoManagerEvent(cardMg, info, index,markFromType);
			mAdapter.setForwardCardActivityEvent(userName, userHeadface, info, fromType);
			int floorNum = info.getHouseFloor();
			// A floor of 0 hides the label; any other number, such as 5, is formatted through the
			// floor_num string.
			if(floorNum == 0){
				floorNumber.setVisibility(View.GONE);
			}else{
				floorNumber.setVisibility(View.VISIBLE);
				floorNumber.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.floor_num), floorNum));	
			}
		}
		
		// The top marker needs both conditions: a top card at index 2 shows nothing, and neither
		// does an unmarked card at index 0.
		if(index ==0 && info.getTopStatus() == CardInfo.TOP_STATUS_ISTOP){
			top.setVisibility(View.VISIBLE);
		}else{
			top.setVisibility(View.GONE);
		}
		
		// Time and like count are filled in every mode, even where sedTime was hidden above.
		sedTime.setText(Utils.getBeforeTimeChinese(info.getCreateTime()));
		likeCount.setText(String.valueOf(info.getLaudCount()));
		// Click wiring follows the same split: top-card rows attach to the top footer's views, all
		// other rows to the normal footer.
		if(fromType == CommonActionContentAdapter.FROM_TYPE_TOPCARD){
			mAdapter.setLikeEvent(topLikeImg, info);
			mAdapter.setCardInfoManagerEvent(topCardManage, info, index,markFromType);
			mAdapter.setForwardCardActivityEvent(topDomainName, userHeadface, info,1);
			int planetType = info.getDomainInfo().getPlanetType();
			// For video and GIF domains the white line shows only on the first card; other domain
			// types show it on every card.
			if(planetType == CardInfo.TYPE_VIDEO || planetType == CardInfo.TYPE_GIF){
				if(index == 0)
					whiteLine.setVisibility(View.VISIBLE);
				else
					whiteLine.setVisibility(View.GONE);
			}else{
				whiteLine.setVisibility(View.VISIBLE);
			}
			mAdapter.setShareEvent(topShare, info, shareView);
		}else{
			mAdapter.setLikeEvent(like, info);
			mAdapter.setMessageEvent(message, info, drawView);
			mAdapter.setShareEvent(share, info, shareView);
			whiteLine.setVisibility(View.GONE);
		}
		
		// The subclass fills its body last, after all shared views are bound.
		fillCardViewData(info, position);
	}
	
	/**
	 * 设置帖子正文内容显示，“查看更多”按钮逻辑
	 * @param mContent
	 * @param moreContent
	 */
	public void setMoreContent(final TextView mContent, final TextView moreContent){
		// getLineCount reflects the last layout pass, which is why both subclasses call this
		// through View.post after setting the text.
		if(mContent.getLineCount() > CONTENT_DESC_MAX_LINE){
			// 正文长度超过8行，展示“查看更多”
			mContent.setMaxLines(CONTENT_DESC_MAX_LINE);
			mContent.requestLayout();
			moreContent.setVisibility(View.VISIBLE);
		}else {
			moreContent.setVisibility(View.GONE);
		}
		// A fresh listener replaces the previous one on each call; a click switches the body
		// between 8 lines and unlimited and swaps the button text to match.
		moreContent.setOnClickListener(new View.OnClickListener(){
			// Each bind's listener keeps its own expand/collapse state, so one card's toggle never
			// decides the direction of another card's click.
			private int mState = SHRINK_UP_STATE; // 当前状态
			@Override
			public void onClick(View v) {
				if(mState == SPREAD_STATE){
					// 收起
					mContent.setMaxLines(CONTENT_DESC_MAX_LINE);
					mContent.requestLayout();
					moreContent.setText(SolralixSeoulApplication.resources.getString(R.string.total_content));
					mState = SHRINK_UP_STATE;
				}else if (mState == SHRINK_UP_STATE){
					// 展开
					mContent.setMaxLines(Integer.MAX_VALUE);
					mContent.requestLayout();
					moreContent.setText(SolralixSeoulApplication.resources.getString(R.string.shrink_up));
					mState = SPREAD_STATE;
				}
			}
		});
		
	}
	
	/**
	 * Subclass hooks: findCardView runs at the end of findView, and fillCardViewData at the end of
	 * fillViewData.
	 */
	public abstract void fillCardViewData(final CardInfo info, final int position);
	public abstract void findCardView(View convertView);
	
}
