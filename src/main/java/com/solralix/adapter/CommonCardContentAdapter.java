package com.solralix.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.CacheUtils.GifLoader;
import com.solralix.commontools.dLog;
import com.solralix.entity.BickerInfo;
import com.solralix.entity.CardInfo;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.GuessInfo;
import com.solralix.entity.PictureInfo;
import com.solralix.entity.VoteContent;
import com.solralix.fragment.GuessCardAnswerListFragment;
import com.solralix.fragment.MediaPlayerFragment;
import com.solralix.fragment.WebFragment;
import com.solralix.local.Constants;
import com.solralix.media.MediaUtils.MediaInfo;
import com.solralix.media.MediaUtils.MediaManager;
import com.solralix.media.MediaUtils.MediaPlayListener;
import com.solralix.media.MediaUtils.MediaVoiceManager;
import com.solralix.media.video.VideoPlayerManager;
import com.solralix.movie.R;
import com.solralix.request.BaseJsonRequest;
import com.solralix.seoul.BickerDetailActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.PictureBrowseActivity;
import com.solralix.seoul.PopActivity;
import com.solralix.seoul.StubActivity;
import com.solralix.utils.AnimationUtils;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Tool;
import com.solralix.utils.Utils;
import com.solralix.view.DefineSeekbar;
import com.solralix.view.NoScrollGridView;
import com.solralix.view.VideoView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CommonCardContentAdapter extends CommonActionContentAdapter{

	/**
	 * Built from the context given to the constructor; every row layout is inflated through it
	 * with a null parent.
	 */
	private LayoutInflater mInflate;

	/**
	 * Leaves mMediaPlayerFragment null. VideoControllerListener calls resetMediaPlayer and
	 * playVideo on that fragment without a null check, so use the other constructor whenever video
	 * or guess cards can be tapped.
	 */
	public CommonCardContentAdapter(ArrayList<CardInfo> datas,Context context) {
		super(datas, context);
		mInflate = LayoutInflater.from(context);
	}

	/**
	 * Use this constructor when the list shows video or guess cards, because their playback is
	 * handed to this fragment's player.
	 */
	public CommonCardContentAdapter(ArrayList<CardInfo> datas,Context context,MediaPlayerFragment fragment) {
		super(datas, context);
		mInflate = LayoutInflater.from(context);
		mMediaPlayerFragment = fragment;
	}

	/**
	 * External seek bar that the handler's audio and GIF branch keeps in step with the playing
	 * sound, in 500 ms units; when it is null that step is skipped.
	 */
	private DefineSeekbar mVoiceSeek;// 正在播放语音的进度bar
	/**
	 * Progress bar of the row whose video or guess card was last started; the handler writes
	 * duration and position into it in 100 ms units.
	 */
	private ProgressBar mCurrentProgressView;// 正在播放视频的进度bar
	/**
	 * The single card whose media is playing, paused or loading. Every play listener reads its
	 * planet type to decide which player to stop, and getView copies its progress into a freshly
	 * bound card with the same id.
	 */
	private CardInfo mCurrentCardInfo;// 正在播放的视频、Gif
	/**
	 * Only used by the video and guess paths, through VideoControllerListener and the stop
	 * branches of the other listeners.
	 */
	MediaPlayerFragment mMediaPlayerFragment;// 独立视频播放器
	/**
	 * The row view whose GifDrawable is started, paused or stopped; it is replaced only in
	 * gifPlayLitener when a different GIF card is tapped.
	 */
	private GifImageView currentGifImageView; // 当前播放的gifImageView
	/**
	 * Compared with the FROM_TYPE_* constants in setBaseContent and in the multi-picture branch to
	 * choose between the normal, "mine" and top-card header and footer layouts.
	 */
	private int fromType = 0;
	/**
	 * Not read here except to be passed on to setCardInfoManagerEvent with each bind.
	 */
	private int markFromType = 0;
	/**
	 * Outer callback for audio cards, called by PlayListener; inside gifPlayLitener the same name
	 * refers to that class's own MediaPlayListener field instead.
	 */
	private onVoicePlayListener playListener;
	/**
	 * Reused for the PK vote picture browser: it is cleared on every PK bind and refilled with
	 * both pictures on each picture tap before being put in the intent.
	 */
	private ArrayList<PictureInfo> browsePictures = new ArrayList<PictureInfo>();// 页面切换跳转
	/**
	 * Picture width threshold in loadPic: wider pictures are scaled to the screen width, narrower
	 * ones keep their own width.
	 */
	private static final int WIDE_LOCK = 300;// 根据图片宽，定制下载图片大小
	/**
	 * setMoreContent clamps any text longer than this many lines and shows the expand toggle.
	 */
	private static final int CONTENT_DESC_MAX_LINE = 8;// 帖子内容过长时，最大值
	private static final int SHOW_CONTENT_NONE_STATE = 0;// 不显示内部内容更多
	/**
	 * SHRINK_UP_STATE and SPREAD_STATE are the two states the toggle listener in setMoreContent
	 * switches between.
	 */
	private static final int SHRINK_UP_STATE = 1;// 收起状态
	private static final int SPREAD_STATE = 2;// 展开更多状态

	/**
	 * Lets the host supply a seek bar outside the list that should follow audio and GIF sound
	 * progress.
	 */
	public void setVoiceSeek(DefineSeekbar voiceSeek) {
		this.mVoiceSeek = voiceSeek;
	}

	/**
	 * Change before rows are bound; already drawn rows keep their layout until the next getView.
	 */
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public void setMarkFromType(int markFromType) {
		this.markFromType = markFromType;
	}

	/**
	 * Set this to receive play, pause, end and fail events for audio cards together with the
	 * tapped position.
	 */
	public void setPlayListener(onVoicePlayListener playListener) {
		this.playListener = playListener;
	}

	/**
	 * The row type values run from 0 to 12 with no gaps, because ListView requires getItemViewType
	 * to return values from 0 up to getViewTypeCount minus one.
	 */
	public static final int TYPE_UNKOWN = 0;// 未知
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PICTURE = 2;
	public static final int TYPE_AUDIO = 3;
	public static final int TYPE_VIDEO = 4;
	public static final int TYPE_MIX_SINGLE_PIC = 5;
	public static final int TYPE_MIX_MULTI_PIC = 6;
	public static final int TYPE_GIF = 7;
	public static final int TYPE_VOTE_TEXT = 8;// 文字投票
	public static final int TYPE_VOTE_MORE_PIC = 9;// 多张图片投票
	public static final int TYPE_VOTE_PK_PIC = 10;// pk图片投票
	public static final int TYPE_BICKER = 11;// 即时撩
	public static final int TYPE_GUESS = 12;// 竞猜


	@Override
	public int getViewTypeCount() {
		// One slot for each row type from TYPE_UNKOWN to TYPE_GUESS; raising a constant above 12
		// needs this count raised as well.
		return 13;
	}

	@Override
	public int getItemViewType(int position) {
		// The choice of layout comes from the card's domain, not from the card itself, so every
		// card needs a non-null DomainInfo.
		int planetType = datas.get(position).getDomainInfo().getPlanetType();
		switch (planetType) {
		case CardInfo.TYPE_TEXT:
			return TYPE_TEXT;
		case CardInfo.TYPE_PICTURE:
			return TYPE_PICTURE;
		case CardInfo.TYPE_MIX_PIC_TEX:
			// Mixed posts with one or two picture ids use the single-picture layout, which shows
			// only the first picture; a null list, an empty list or three or more ids fall to the
			// multi-picture layout.
			ArrayList<String> mids = datas.get(position).getMids();
			if (mids != null && (mids.size() == 1 || mids.size() == 2)) {
				return TYPE_MIX_SINGLE_PIC;
			} else {
				return TYPE_MIX_MULTI_PIC;
			}

		case CardInfo.TYPE_AUDIO:
			return TYPE_AUDIO;
		case CardInfo.TYPE_VIDEO:
			return TYPE_VIDEO;
		case CardInfo.TYPE_VOTE:
			// Text votes get their own layout; for picture votes exactly two options make a PK
			// layout and any other count, for example three, the horizontal list.
			int voteType = datas.get(position).getVoteType();
			if (voteType == CardInfo.TYPE_VOTE_TEXT) {
				return TYPE_VOTE_TEXT;
			} else {
				ArrayList<VoteContent> voteContents = datas.get(position).getVoteList();
				if(voteContents.size() == 2){
					return TYPE_VOTE_PK_PIC;
				}else {
					// 多图片投票方式
					return TYPE_VOTE_MORE_PIC;
				}
			}
		case CardInfo.TYPE_GIF:
			return TYPE_GIF;
		case CardInfo.TYPE_BICKER:
			return TYPE_BICKER;
		case CardInfo.TYPE_GUESS:
			return TYPE_GUESS;
		default:
			// Unknown planet types reuse the text layout, and getView fills it with a placeholder
			// message and an unknown-domain label.
			return TYPE_UNKOWN;
		}
	}

	/**
	 * Binds one card in three steps: inflate or recycle the row and its holder for the card's row
	 * type, let setBaseContent fill the shared header and footer, then fill the type-specific
	 * views and attach the click listeners that capture this card. Many branches set both VISIBLE
	 * and GONE paths explicitly because a recycled row still carries the state of whatever card it
	 * showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type is assigned below; the others stay null for the
		// whole call.
		TextViewHolder textViewHolder = null;
		PictureViewHolder pictureViewHolder = null;
		AudioViewHoler audioViewHolder = null;
		GifViewHoder gifViewHoder = null;
		VideoViewHolder videoViewHolder = null;
		SinglePicViewHolder singlePicViewHolder = null;
		MultPiciViewHolder multPiciViewHolder = null;
		VoteMorePicViewHolder voteMorePicViewHolder = null;
		VotePkPicViewHolder votePkPicViewHolder = null;
		VoteTextViewHolder voteTextViewHolder = null;
		BickerViewHolder bickerViewHolder = null;
		GuessViewHolder guessViewHolder = null;

		final CardInfo info = datas.get(position);
		int type = getItemViewType(position);
		// A new row: inflate the layout for the type, let findBaseView collect the shared header
		// and footer views, look up the type-specific views and keep the holder in the view's tag
		// for later reuse.
		if (convertView == null) {
			switch (type) {
			case TYPE_TEXT:
				textViewHolder =  new TextViewHolder();
				// A null parent means the layout root's own layout parameters are not applied; the
				// list gives the row default ones.
				convertView = mInflate.inflate(R.layout.adapter_card_item, null);
				findBaseView(textViewHolder, convertView);

				textViewHolder.mContent = (TextView)convertView.findViewById(R.id.content);
				textViewHolder.moreContent = (TextView)convertView.findViewById(R.id.more_content);
				convertView.setTag(textViewHolder);
				break;
			case TYPE_PICTURE:
				pictureViewHolder =  new PictureViewHolder();
				convertView = mInflate.inflate(R.layout.adapter_card_picture_item, null);
				findBaseView(pictureViewHolder, convertView);

				pictureViewHolder.gridView = (NoScrollGridView)convertView.findViewById(R.id.gridView);
				pictureViewHolder.mContent = (TextView)convertView.findViewById(R.id.content);
				pictureViewHolder.moreContent = (TextView)convertView.findViewById(R.id.more_content);
				pictureViewHolder.whiteLine = (TextView)convertView.findViewById(R.id.white_line);
				convertView.setTag(pictureViewHolder);
				break;
			case TYPE_AUDIO:
				audioViewHolder =  new AudioViewHoler();
				convertView =mInflate.inflate(R.layout.voice_card_item, null);
				findBaseView( audioViewHolder, convertView);

				audioViewHolder.mPlay = (ImageView)convertView.findViewById(R.id.play_media);
				audioViewHolder.mContent = (TextView)convertView.findViewById(R.id.voice_card_centent);
				audioViewHolder.seekBar = (SeekBar)convertView.findViewById(R.id.media_seekBar);
				audioViewHolder.mPlayTime = (TextView)convertView.findViewById(R.id.play_time);
				audioViewHolder.mPlayDuration = (TextView)convertView.findViewById(R.id.play_duration);
				audioViewHolder.moreContent = (TextView)convertView.findViewById(R.id.more_content);
				audioViewHolder.mProgress = (ProgressBar)convertView.findViewById(R.id.voice_card_progress);
				convertView.setTag(audioViewHolder);
				break;
			case TYPE_VIDEO:
				videoViewHolder =  new VideoViewHolder();
				convertView = mInflate.inflate(R.layout.video_card_item, null);
				findBaseView( videoViewHolder, convertView);

				videoViewHolder.videoController = (ImageView)convertView.findViewById(R.id.video_controller_view);
				videoViewHolder.mSurfaceView = (VideoView)convertView.findViewById(R.id.video_view);
				videoViewHolder.progressView = (ProgressBar)convertView.findViewById(R.id.video_progress);
				videoViewHolder.mContent = (TextView)convertView.findViewById(R.id.video_card_centent);
				videoViewHolder.frontCoverView = (ImageView)convertView.findViewById(R.id.front_cover);
				videoViewHolder.viewLayout = convertView.findViewById(R.id.video_layout);
				videoViewHolder.loadingProgress = (ProgressBar)convertView.findViewById(R.id.video_loading_progress);
				videoViewHolder.moreContent = (TextView)convertView.findViewById(R.id.more_content);
				convertView.setTag(videoViewHolder);
				break;
			case TYPE_MIX_SINGLE_PIC:
				// 图文混排1
				singlePicViewHolder = new SinglePicViewHolder();
				convertView = mInflate.inflate(R.layout.mix_single_pic_item, null);
				findBaseView(singlePicViewHolder, convertView);

				// Thumbnail for the first picture id; its size is set at bind time through
				// Picasso's resize.
				singlePicViewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
				singlePicViewHolder.mContent = (TextView)convertView.findViewById(R.id.content);
				singlePicViewHolder.moreContent = (TextView)convertView.findViewById(R.id.more_content);
				convertView.setTag(singlePicViewHolder);
				break;
			case TYPE_MIX_MULTI_PIC:
				// 图文混排2
				multPiciViewHolder = new MultPiciViewHolder();
				convertView = mInflate.inflate(R.layout.mix_more_pic_item, null);
				findBaseView(multPiciViewHolder, convertView);
				// Container that is emptied and refilled with three ImageViews on every bind.
				multPiciViewHolder.pics = (LinearLayout)convertView.findViewById(R.id.pics);
				multPiciViewHolder.mContent = (TextView)convertView.findViewById(R.id.content);
				multPiciViewHolder.moreContent = (TextView)convertView.findViewById(R.id.more_content);
				multPiciViewHolder.mDesc = (TextView)convertView.findViewById(R.id.desc);
				multPiciViewHolder.topMixPicCardHeader = (LinearLayout)convertView.findViewById(R.id.top_card_header);
				multPiciViewHolder.topMixPicMainTitle = (TextView)convertView.findViewById(R.id.main_title);
				multPiciViewHolder.topMixPicSecondTitle = (TextView)convertView.findViewById(R.id.second_title);
				multPiciViewHolder.mixPicCardLyout = (LinearLayout)convertView.findViewById(R.id.mix_pics_card_layout);
				convertView.setTag(multPiciViewHolder);
				break;
			case TYPE_GIF:
				gifViewHoder = new GifViewHoder();
				convertView = mInflate.inflate(R.layout.gif_card_item, null);
				findBaseView(gifViewHoder, convertView);
				gifViewHoder.gifCardThumb = (ImageView)convertView.findViewById(R.id.gif_card_thumb);
				gifViewHoder.gifFrame = (FrameLayout)convertView.findViewById(R.id.gif_frame);
				gifViewHoder.gifImageView =(GifImageView)convertView.findViewById(R.id.gif_img);
				gifViewHoder.mContent = (TextView)convertView.findViewById(R.id.voice_card_centent);
				gifViewHoder.seekBar = (ProgressBar)convertView.findViewById(R.id.media_seekBar);
				gifViewHoder.moreContent = (TextView)convertView.findViewById(R.id.more_content);
				gifViewHoder.mProgress = (ProgressBar)convertView.findViewById(R.id.voice_card_progress);
				convertView.setTag(gifViewHoder);
				break;
			case TYPE_VOTE_TEXT:
				// 文字投票
				voteTextViewHolder = new VoteTextViewHolder();
				convertView = mInflate.inflate(R.layout.card_vote_text, null);
				findBaseView(voteTextViewHolder, convertView);
				voteTextViewHolder.voteContent = (TextView)convertView.findViewById(R.id.vote_content);
				voteTextViewHolder.voteImg= (ImageView)convertView.findViewById(R.id.vote_img);
				voteTextViewHolder.line= (TextView)convertView.findViewById(R.id.vote_line);
				voteTextViewHolder.voteChoiceLayout= (LinearLayout)convertView.findViewById(R.id.vote_choice_layout);
				convertView.setTag(voteTextViewHolder);
				break;
			case TYPE_VOTE_PK_PIC:
				// pk 图片投票
				votePkPicViewHolder = new VotePkPicViewHolder();
				convertView = mInflate.inflate(R.layout.card_vote_pk_pic, null);
				findBaseView(votePkPicViewHolder, convertView);
				votePkPicViewHolder.leftVote = (TextView)convertView.findViewById(R.id.pic_left_vote);
				votePkPicViewHolder.lefttPicDesc = (TextView)convertView.findViewById(R.id.pic_left_content);
				votePkPicViewHolder.leftPic = (ImageView)convertView.findViewById(R.id.pk_left_img);
				votePkPicViewHolder.rightVote = (TextView)convertView.findViewById(R.id.pic_right_vote);
				votePkPicViewHolder.rightPicDesc = (TextView)convertView.findViewById(R.id.pic_right_content);
				votePkPicViewHolder.rightPic = (ImageView)convertView.findViewById(R.id.pk_right_img);
				votePkPicViewHolder.pkImg = (TextView)convertView.findViewById(R.id.pk_img);
				votePkPicViewHolder.leftProgressWheel = (TextView)convertView.findViewById(R.id.left_progress_wheel);
				votePkPicViewHolder.rightProgressWheel = (TextView)convertView.findViewById(R.id.right_progress_wheel);
				// 提取投票后 控件
				votePkPicViewHolder.leftVotedRl = (RelativeLayout)convertView.findViewById(R.id.left_voted);
				votePkPicViewHolder.rightVotedRl = (RelativeLayout)convertView.findViewById(R.id.right_voted);
				votePkPicViewHolder.leftVoteNum = (TextView)convertView.findViewById(R.id.left_vote_num);
				votePkPicViewHolder.rightVotedNum = (TextView)convertView.findViewById(R.id.right_vote_num);
				votePkPicViewHolder.rightProgressBar = (ProgressBar)convertView.findViewById(R.id.right_progressbar);
				votePkPicViewHolder.leftProgressBar = (ProgressBar)convertView.findViewById(R.id.left_progressbar);

				votePkPicViewHolder.leftUnvoteLl = (LinearLayout) convertView.findViewById(R.id.left_unvote);
				votePkPicViewHolder.rightUnvoteLl = (LinearLayout) convertView.findViewById(R.id.right_unvote);

				votePkPicViewHolder.voteContent = (TextView)convertView.findViewById(R.id.vote_content);
				votePkPicViewHolder.pic = (ImageView)convertView.findViewById(R.id.pic);
				convertView.setTag(votePkPicViewHolder);
				break;
			case TYPE_VOTE_MORE_PIC:
				// 多图片投票
				voteMorePicViewHolder = new VoteMorePicViewHolder();
				convertView = mInflate.inflate(R.layout.card_vote_more_pic, null);
				findBaseView(voteMorePicViewHolder, convertView);
				voteMorePicViewHolder.voteContent = (TextView)convertView.findViewById(R.id.content);
				voteMorePicViewHolder.voteImg = (ImageView)convertView.findViewById(R.id.pic);
				// Given a horizontal one-row layout manager and a fresh adapter on each bind.
				voteMorePicViewHolder.horizontalListView = (RecyclerView)convertView.findViewById(R.id.horizontalListView);
				convertView.setTag(voteMorePicViewHolder);
				break;
			case TYPE_BICKER:
				bickerViewHolder = new BickerViewHolder();
				convertView = mInflate.inflate(R.layout.card_bicker_item, null);
				findBaseView(bickerViewHolder, convertView);
				bickerViewHolder.mContent = (TextView)convertView.findViewById(R.id.content);
				bickerViewHolder.mVoteNumView = (TextView)convertView.findViewById(R.id.vote_num);
				bickerViewHolder.bickerImage = (ImageView)convertView.findViewById(R.id.bicker_image);
				bickerViewHolder.posiSide = (TextView)convertView.findViewById(R.id.posi_descp);
				bickerViewHolder.negaSide = (TextView)convertView.findViewById(R.id.nega_descp);
				bickerViewHolder.voteView = (TextView)convertView.findViewById(R.id.take_bicker);
				convertView.setTag(bickerViewHolder);
				break;
			case TYPE_GUESS:
				guessViewHolder = new GuessViewHolder();
				convertView = mInflate.inflate(R.layout.guess_card_item, null);
				findBaseView(guessViewHolder, convertView);
				guessViewHolder.videoController = (ImageView)convertView.findViewById(R.id.video_controller_view);
				guessViewHolder.mSurfaceView = (VideoView)convertView.findViewById(R.id.video_view);
				guessViewHolder.progressView = (ProgressBar)convertView.findViewById(R.id.video_progress);
				guessViewHolder.frontCoverView = (ImageView)convertView.findViewById(R.id.front_cover);
				guessViewHolder.loadingProgress = (ProgressBar)convertView.findViewById(R.id.video_loading_progress);
				guessViewHolder.viewLayout = convertView.findViewById(R.id.video_layout);
				guessViewHolder.mQuestion = (TextView)convertView.findViewById(R.id.guess_question);
				// Answer input read by submitClickListener when the guess button is pressed.
				guessViewHolder.mInputAnswer = (EditText)convertView.findViewById(R.id.send_content);
				guessViewHolder.mGuess = (TextView)convertView.findViewById(R.id.send);
				guessViewHolder.mAnsewerList = (TextView)convertView.findViewById(R.id.answer_list);
				guessViewHolder.mAnswer = (TextView)convertView.findViewById(R.id.answer_right);
				guessViewHolder.wordsLength = (TextView)convertView.findViewById(R.id.words_length);
				guessViewHolder.mSubmitLayout = (LinearLayout)convertView.findViewById(R.id.guess_submit_layout);
				guessViewHolder.mAnswerLayout = (RelativeLayout)convertView.findViewById(R.id.answer_right_layout);
				convertView.setTag(guessViewHolder);
				break;
			default:
				// Unknown types get the text holder so the recycled branch below can cast the tag
				// the same way.
				textViewHolder =  new TextViewHolder();
				convertView = mInflate.inflate(R.layout.adapter_card_item, null);
				findBaseView(textViewHolder, convertView);

				textViewHolder.mContent = (TextView)convertView.findViewById(R.id.content);
				textViewHolder.moreContent = (TextView)convertView.findViewById(R.id.more_content);
				convertView.setTag(textViewHolder);
				break;
			}
		}else{
			// ListView only hands back a convertView of the same row type, so the tag cast matches
			// the holder created for that type.
			switch (type) {
			case TYPE_TEXT:
				textViewHolder = (TextViewHolder)convertView.getTag();
				break;
			case TYPE_PICTURE:
				pictureViewHolder = (PictureViewHolder)convertView.getTag();
				break;
			case TYPE_AUDIO:
				audioViewHolder = (AudioViewHoler)convertView.getTag();
				break;
			case TYPE_VIDEO:
				videoViewHolder = (VideoViewHolder)convertView.getTag();
				break;
			case TYPE_MIX_SINGLE_PIC:
				singlePicViewHolder = (SinglePicViewHolder)convertView.getTag();
				break;
			case TYPE_MIX_MULTI_PIC:
				multPiciViewHolder = (MultPiciViewHolder)convertView.getTag();
				break;
			case TYPE_GIF:
				gifViewHoder = (GifViewHoder)convertView.getTag();
				break;
			case TYPE_VOTE_TEXT:
				voteTextViewHolder = (VoteTextViewHolder)convertView.getTag();
				break;
			case TYPE_VOTE_PK_PIC:
				votePkPicViewHolder = (VotePkPicViewHolder)convertView.getTag();
				break;
			case TYPE_VOTE_MORE_PIC:
				voteMorePicViewHolder = (VoteMorePicViewHolder)convertView.getTag();
				break;
			case TYPE_BICKER:
				bickerViewHolder = (BickerViewHolder)convertView.getTag();
				break;
			case TYPE_GUESS:
				guessViewHolder = (GuessViewHolder)convertView.getTag();
				break;

			default:
				textViewHolder = (TextViewHolder)convertView.getTag();
				break;
			}
		}

		// Captured for the posted runnable, which needs a final reference; it is null for every
		// type other than text.
		final TextViewHolder finalTextViewHolder = textViewHolder;
		switch (type) {
		case TYPE_TEXT:
			// 文字
			if (info.getContent() != null && info.getContent().length() > 0 && !info.getContent().equals("null")) {
				textViewHolder.mContent.setVisibility(View.VISIBLE);
				textViewHolder.mContent.setText(info.getContent());
			}else{
				textViewHolder.mContent.setVisibility(View.GONE);
			}

			setBaseContent(textViewHolder,info, position,convertView);
			// Lifts any line limit left from a previous card, and the post delays setMoreContent
			// until the new text has been laid out so its line count is real.
			textViewHolder.mContent.setMaxLines(Integer.MAX_VALUE);
			textViewHolder.mContent.post(new Runnable() {
				@Override
				public void run() {
					setMoreContent(finalTextViewHolder.mContent, finalTextViewHolder.moreContent);
				}
			});
			break;

		case TYPE_PICTURE:
			// 图片
			if (info.getContent() != null && info.getContent().length() > 0 && !info.getContent().equals("null")) {
				pictureViewHolder.mContent.setVisibility(View.VISIBLE);
				pictureViewHolder.mContent.setText(info.getContent());
			}else{
				pictureViewHolder.mContent.setVisibility(View.GONE);
			}
			setBaseContent(pictureViewHolder,info,position,convertView);
			// A single picture fills one column; two or more pictures use a three-column grid.
			if (info.getPicInfos().size() == 1) {
				pictureViewHolder.gridView.setNumColumns(1);
			}else{
				pictureViewHolder.gridView.setNumColumns(3);
			}
			// A new grid adapter is built on each bind from this card's pictures.
			GridViewAdapter adapter = new GridViewAdapter(mContext,info.getPicInfos(),info);
			pictureViewHolder.gridView.setAdapter(adapter);

			final PictureViewHolder finalPictureViewHolder = pictureViewHolder;
			pictureViewHolder.mContent.setMaxLines(Integer.MAX_VALUE);
			pictureViewHolder.mContent.post(new Runnable() {
				@Override
				public void run() {
					setMoreContent(finalPictureViewHolder.mContent, finalPictureViewHolder.moreContent);
				}
			});
			break;
		case TYPE_AUDIO:
			// 语音
			setBaseContent(audioViewHolder, info, position, convertView);
			// When this card is the one already playing, its play sign and progress are copied in
			// from mCurrentCardInfo and the field is repointed to this object. A data refresh can
			// create new card objects with the same id; without this the handler would keep
			// updating an object no row shows.
			if (mCurrentCardInfo != null && mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO && mCurrentCardInfo.getId().equals(info.getId())) {
				info.setPlaySign(mCurrentCardInfo.getPlaySign());
				info.maxProgress = mCurrentCardInfo.maxProgress;
				info.progress = mCurrentCardInfo.progress;
				info.currentPosition = mCurrentCardInfo.currentPosition;
				mCurrentCardInfo = info;
			}
			if (info.getContent() != null && info.getContent().length() > 0 && !info.getContent().equals("null")) {
				audioViewHolder.mContent.setVisibility(View.VISIBLE);
				audioViewHolder.mContent.setText(info.getContent());
				dLog.e("voiceCardContent", info.getContent());
			}else{
				audioViewHolder.mContent.setVisibility(View.GONE);
			}

			// The duration value is multiplied by 1000 before formatting, while currentPosition
			// below is formatted as it is.
			audioViewHolder.mPlayDuration.setText(Utils.dealTime(info.getMediaInfo().getDuration()*1000));
			// Three states: playing shows the playing icon; paused shows the pause icon; any other
			// sign (loading) shows the spinner and makes the button unclickable until playback
			// starts.
			if (info.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
				audioViewHolder.mPlay.setImageResource(R.mipmap.voice_card_playing);
				audioViewHolder.mProgress.setVisibility(View.INVISIBLE);
				audioViewHolder.mPlay.setClickable(true);
			} else if(info.getPlaySign() == CardInfo.PLAY_SING_PAUSE){
				audioViewHolder.mPlay.setImageResource(R.mipmap.voice_card_pause1);
				audioViewHolder.mProgress.setVisibility(View.INVISIBLE);
				audioViewHolder.mPlay.setClickable(true);
			}else{
				audioViewHolder.mPlay.setImageResource(R.mipmap.voice_card_pause1);
				audioViewHolder.mProgress.setVisibility(View.VISIBLE);
				audioViewHolder.mPlay.setClickable(false);
			}

			audioViewHolder.mPlayTime.setText(Utils.dealTime(info.currentPosition));
			// Display-only; max and progress are the 500 ms units the handler stores. For example
			// a 12,000 ms clip gives a max of 24, and 3,000 ms played gives 6.
			audioViewHolder.seekBar.setEnabled(false);
			audioViewHolder.seekBar.setMax(info.maxProgress);
			audioViewHolder.seekBar.setProgress(info.progress);
			// A new listener per bind, holding this card and position for the outer
			// onVoicePlayListener.
			audioViewHolder.mPlay.setOnClickListener(new PlayListener(info, position));

			final AudioViewHoler finalAudioViewHolder = audioViewHolder;
			audioViewHolder.mContent.setMaxLines(Integer.MAX_VALUE);
			audioViewHolder.mContent.post(new Runnable() {
				@Override
				public void run() {
					setMoreContent(finalAudioViewHolder.mContent, finalAudioViewHolder.moreContent);
				}
			});
			break;
		case TYPE_VIDEO:
			// 视频
			setBaseContent(videoViewHolder, info, position, convertView);
			if (!TextUtils.isEmpty(info.getContent()) && !info.getContent().equals("null")) {
				videoViewHolder.mContent.setText(info.getContent());
				videoViewHolder.mContent.setVisibility(View.VISIBLE);
			}else{
				videoViewHolder.mContent.setVisibility(View.GONE);
			}
			// isLoading is set when VideoControllerListener starts a new video and cleared by
			// resetVideoCardInfo.
			if (info.isLoading) {
				videoViewHolder.loadingProgress.setVisibility(View.VISIBLE);
			}else{
				videoViewHolder.loadingProgress.setVisibility(View.GONE);
			}
			// While playing, the cover stays visible only during loading so the thumbnail remains
			// until frames arrive; the progress bar shows the stored progress and the play button
			// is hidden.
			if (info.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
				videoViewHolder.frontCoverView.setVisibility(View.INVISIBLE);
				if (info.isLoading) {
					videoViewHolder.frontCoverView.setVisibility(View.VISIBLE);
				}else{
					videoViewHolder.frontCoverView.setVisibility(View.INVISIBLE);
				}
				videoViewHolder.progressView.setVisibility(View.VISIBLE);
				videoViewHolder.progressView.setMax(info.maxProgress);
				videoViewHolder.progressView.setProgress(info.progress);
				videoViewHolder.videoController.setVisibility(View.GONE);
			}else{
				videoViewHolder.progressView.setMax(info.maxProgress);
				videoViewHolder.frontCoverView.setVisibility(View.VISIBLE);
				videoViewHolder.progressView.setVisibility(View.GONE);
				videoViewHolder.videoController.setVisibility(View.VISIBLE);
			}

			int width = info.getMediaInfo().getWidth();
			int height = info.getMediaInfo().getHeight();
			int screenWidth = SolralixSeoulApplication.screenWidth;
			// Landscape videos fill the screen width and take a proportional height. With a 1080
			// px screen, 1280 x 720 gives 1080 x 607 (1080 x 720 / 1280 = 607.5, truncated).
			if (height < width && height != 0 && width != 0) {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) videoViewHolder.frontCoverView.getLayoutParams();
				int fwidth = screenWidth;
				float scale = (float) (screenWidth * height) / width;
				int fheight = (int) scale;
				flp.width = fwidth;
				flp.height = fheight;
				flp.gravity = Gravity.CENTER_HORIZONTAL;
				videoViewHolder.frontCoverView.setLayoutParams(flp);
				videoViewHolder.mSurfaceView.setLayoutParams(flp);
			}else {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) videoViewHolder.frontCoverView.getLayoutParams();
				// Missing sizes or square videos get a square frame of screen width; portrait
				// videos get the screen width as height and a proportional width, so 720 x 1280 on
				// a 1080 px screen gives 607 x 1080.
				if (height == 0 || width == 0 || height == width) {
					flp.width = screenWidth;
					flp.height = screenWidth;
				}else{
					flp.height = screenWidth;
					float scale = (float)width / height;
					flp.width = (int) (screenWidth * scale);
				}

				flp.gravity = Gravity.CENTER_HORIZONTAL;
				videoViewHolder.frontCoverView.setLayoutParams(flp);
				// The same parameters go to the cover and the VideoView so the thumbnail lies
				// exactly over the playing surface.
				videoViewHolder.mSurfaceView.setLayoutParams(flp);
			}

			Picasso.with(SolralixSeoulApplication.app).load(info.getMediaInfo().getVideoThumbsUrl()).into(videoViewHolder.frontCoverView);
			// The listener captures this row's views, so a tap controls playback inside this row.
			videoViewHolder.viewLayout.setOnClickListener(new VideoControllerListener(info, videoViewHolder.frontCoverView,videoViewHolder.videoController,videoViewHolder.mSurfaceView, videoViewHolder.progressView));

			final VideoViewHolder finalVideoViewHolder = videoViewHolder;
			videoViewHolder.mContent.setMaxLines(Integer.MAX_VALUE);
			videoViewHolder.mContent.post(new Runnable() {
				@Override
				public void run() {
					setMoreContent(finalVideoViewHolder.mContent, finalVideoViewHolder.moreContent);
				}
			});
			break;
		case TYPE_MIX_SINGLE_PIC:
			// 图文混排1
			setBaseContent(singlePicViewHolder, info, position, convertView);
			if (info.getContent() != null && info.getContent().length() > 0 && !info.getContent().equals("null")) {
				singlePicViewHolder.mContent.setVisibility(View.VISIBLE);
				singlePicViewHolder.mContent.setText(info.getContent());
			}else{
				singlePicViewHolder.mContent.setVisibility(View.GONE);
			}

			// Four thumbnails' worth of width after 26 dp of padding. For example, a 1080 px
			// screen at density 3 gives (1080 - 78) / 4 = 250 px squares.
			int wide = (SolralixSeoulApplication.screenWidth - Tool.dp2px(mContext, 26))/4;
			// Only the first picture id is shown, and only for the one or two ids that lead to
			// this layout.
			if (info.getMids().size() > 0 && info.getMids().size() <= 2) {
				String url = BitmapUtil.getPicUrl(String.valueOf(info.getMids().get(0)), wide, "png");
				Picasso.with(mContext).load(url).resize(wide, wide).centerCrop().placeholder(R.drawable.empty_img).into(singlePicViewHolder.icon);
			}

			// The whole row opens StubActivity hosting WebFragment with the card's detail URL and
			// its picture ids.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(mContext, StubActivity.class);
					bundle.putString(WebFragment.GOTOURL, info.getDetailUrl());
					bundle.putStringArrayList(WebFragment.ENTITY, info.getMids());
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", WebFragment.class);
					mContext.startActivity(intent);
				}
			});

			final SinglePicViewHolder finalSinglePicViewHolder = singlePicViewHolder;
			singlePicViewHolder.mContent.setMaxLines(Integer.MAX_VALUE);
			singlePicViewHolder.mContent.post(new Runnable() {
				@Override
				public void run() {
					setMoreContent(finalSinglePicViewHolder.mContent, finalSinglePicViewHolder.moreContent);
				}
			});
			break;
		case TYPE_MIX_MULTI_PIC:
			// 图文混排2
			setBaseContent(multPiciViewHolder, info, position, convertView);

			// In top-card mode the normal header and picture strip are hidden and the title block
			// shows the content and description instead.
			if (fromType == FROM_TYPE_TOPCARD) {
				multPiciViewHolder.cardHeader.setVisibility(View.GONE);
				multPiciViewHolder.topMixPicCardHeader.setVisibility(View.VISIBLE);
				multPiciViewHolder.mixPicCardLyout.setVisibility(View.GONE);
			}else {
				multPiciViewHolder.cardHeader.setVisibility(View.VISIBLE);
				multPiciViewHolder.topMixPicCardHeader.setVisibility(View.GONE);
				multPiciViewHolder.mixPicCardLyout.setVisibility(View.VISIBLE);
			}

			if (info.getContent() != null && info.getContent().length() > 0 && !info.getContent().equals("null")) {
				multPiciViewHolder.mContent.setVisibility(View.VISIBLE);
				multPiciViewHolder.mContent.setText(info.getContent());
				multPiciViewHolder.topMixPicMainTitle.setText(info.getContent());
			}else{
				multPiciViewHolder.mContent.setVisibility(View.GONE);
			}

			String desc = info.getDesc();

			// Descriptions longer than 35 characters are cut to their first 35 with an ellipsis
			// added, for example 40 characters become 35 plus "..."; blank ones hide both
			// description views.
			if (desc.length() > 35) {
				desc = desc.substring(0, 35);
				multPiciViewHolder.mDesc.setText(desc  + "...");
				multPiciViewHolder.topMixPicSecondTitle.setText(desc + "...");
				multPiciViewHolder.mDesc.setVisibility(View.VISIBLE);
				multPiciViewHolder.topMixPicSecondTitle.setVisibility(View.VISIBLE);
			}else if (TextUtils.isEmpty(desc.trim())) {
				multPiciViewHolder.mDesc.setVisibility(View.GONE);
				multPiciViewHolder.topMixPicSecondTitle.setVisibility(View.GONE);
			}
			else {
				multPiciViewHolder.mDesc.setVisibility(View.VISIBLE);
				multPiciViewHolder.topMixPicSecondTitle.setVisibility(View.VISIBLE);
				multPiciViewHolder.mDesc.setText(desc);
				multPiciViewHolder.topMixPicSecondTitle.setText(desc);
			}

			// Three square tiles after 18 dp of padding; on a 1080 px screen at density 3, (1080 -
			// 54) / 3 = 342 px each.
			int scaleWide = (SolralixSeoulApplication.screenWidth - Tool.dp2px(mContext, 18))/3;
			LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			picParams.width = scaleWide;
			picParams.height = scaleWide;
			// Margins are in pixels. The first tile gets a 10 px left margin; from the second tile
			// on, the shared params carry 1 px on each side.
			picParams.setMargins(10, 0, 0, 0);

			if (info.getMids().size() > 0) {
				// Old tiles are removed first so a recycled row does not pile up images across
				// binds.
				multPiciViewHolder.pics.removeAllViews();
				// getItemViewType sends one or two ids to the single-picture layout, so a
				// non-empty list here holds at least three ids; only the first three are shown.
				for (int i = 0; i < 3; i++) {
					ImageView imageView = new ImageView(mContext);
					if (i == 1) {
						picParams.setMargins(1, 0, 1, 0);
					}
					// Each ImageView gets its own copy of the shared params, so changing the
					// margins for later tiles does not move earlier ones.
					imageView.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) picParams));
					String url = BitmapUtil.getPicUrl(String.valueOf(info.getMids().get(i)), scaleWide, "png");
					Picasso.with(mContext).load(url).resize(scaleWide, scaleWide)
					.centerCrop().placeholder(R.drawable.empty_img).into(imageView);
					multPiciViewHolder.pics.addView(imageView);
				}
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(mContext, StubActivity.class);
					bundle.putString(WebFragment.GOTOURL, info.getDetailUrl());
					bundle.putStringArrayList(WebFragment.ENTITY, info.getMids());
					intent.putExtra("bundle", bundle);
					intent.putExtra("fragment", WebFragment.class);
					mContext.startActivity(intent);
				}
			});

			final MultPiciViewHolder finalMultPiciViewHolder = multPiciViewHolder;
			multPiciViewHolder.mContent.setMaxLines(Integer.MAX_VALUE);
			multPiciViewHolder.mContent.post(new Runnable() {
				@Override
				public void run() {
					setMoreContent(finalMultPiciViewHolder.mContent, finalMultPiciViewHolder.moreContent);
				}
			});
			break;
		case TYPE_GIF:
			setBaseContent(gifViewHoder, info, position, convertView);
			// GIF rows take over the playing card's state by id, as in the audio branch, so the
			// handler's updates land on the object this row shows.
			if (mCurrentCardInfo != null && mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF && mCurrentCardInfo.getId().equals(info.getId())) {
				info.setPlaySign(mCurrentCardInfo.getPlaySign());
				info.maxProgress = mCurrentCardInfo.maxProgress;
				info.progress = mCurrentCardInfo.progress;
				info.currentPosition = mCurrentCardInfo.currentPosition;
				mCurrentCardInfo = info;
			}
			// GIF cards show their title, not their content.
			if (info.getTitle() != null && info.getTitle().length() > 0 && !info.getTitle().equals("null")) {
				gifViewHoder.mContent.setVisibility(View.VISIBLE);
				gifViewHoder.mContent.setText(info.getTitle());
			}else{
				gifViewHoder.mContent.setVisibility(View.GONE);
			}

			// Playing: for the "gif" extension the static thumbnail is hidden so the animated view
			// shows; other extensions keep the thumbnail. Paused shows the thumbnail and hides the
			// animation. Any other sign (loading) shows the spinner and disables the frame so taps
			// are ignored.
			if (info.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
				gifViewHoder.mProgress.setVisibility(View.INVISIBLE);
				if ("gif".equalsIgnoreCase(info.getGifCardInfo().getExt())) {
					gifViewHoder.gifCardThumb.setVisibility(View.GONE);
				}else{
					gifViewHoder.gifCardThumb.setVisibility(View.VISIBLE);
				}
				gifViewHoder.gifFrame.setEnabled(true);
				gifViewHoder.gifImageView.setVisibility(View.VISIBLE);
			} else if (info.getPlaySign() == CardInfo.PLAY_SING_PAUSE){
				gifViewHoder.mProgress.setVisibility(View.INVISIBLE);
				gifViewHoder.gifCardThumb.setVisibility(View.VISIBLE);
				gifViewHoder.gifFrame.setEnabled(true);
				gifViewHoder.gifImageView.setVisibility(View.INVISIBLE);
			}else {
				gifViewHoder.mProgress.setVisibility(View.VISIBLE);
				gifViewHoder.gifCardThumb.setVisibility(View.VISIBLE);
				gifViewHoder.gifImageView.setVisibility(View.INVISIBLE);
				gifViewHoder.gifFrame.setEnabled(false);
			}
			int gifWidth = info.getGifCardInfo().getWidth();
			int gifHeight = info.getGifCardInfo().getHeight();
			int gifScreenWidth = SolralixSeoulApplication.screenWidth;
			// Same landscape rule as video (400 x 300 on a 1080 px screen gives 1080 x 810); every
			// other shape, including missing sizes, gets a square frame.
			if (gifHeight < gifWidth && gifHeight != 0 && gifWidth != 0) {
				android.widget.FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) gifViewHoder.gifFrame.getLayoutParams();
				int fwidth = gifScreenWidth;
				float scale = (float) (gifScreenWidth * gifHeight) / gifWidth;
				int fheight = (int) scale;
				flp.width = fwidth;
				flp.height = fheight;
				gifViewHoder.gifFrame.setLayoutParams(flp);
			}else {
				android.widget.FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) gifViewHoder.gifFrame.getLayoutParams();
				flp.width = gifScreenWidth;
				flp.height = gifScreenWidth;
				gifViewHoder.gifFrame.setLayoutParams(flp);
			}

			// The thumbnail comes from the GIF's picture id at screen width, with a gray
			// placeholder while it loads.
			String gifThumbUrl = BitmapUtil.getPicUrl(String.valueOf(info.getGifCardInfo().getPid()), SolralixSeoulApplication.screenWidth, "png");
			Picasso.with(SolralixSeoulApplication.app).load(gifThumbUrl).placeholder(R.drawable.default_gray_bg_shap).into(gifViewHoder.gifCardThumb);
			gifViewHoder.seekBar.setEnabled(false);
			gifViewHoder.seekBar.setMax(info.maxProgress);
			gifViewHoder.seekBar.setProgress(info.progress);
			// Tapping the frame starts, toggles or switches GIF playback through gifPlayLitener.
			gifViewHoder.gifFrame.setOnClickListener(new gifPlayLitener(info, gifViewHoder.gifImageView, gifViewHoder.seekBar));

			final GifViewHoder finalGifViewHolder = gifViewHoder;
			gifViewHoder.mContent.setMaxLines(Integer.MAX_VALUE);
			gifViewHoder.mContent.post(new Runnable() {
				@Override
				public void run() {
					setMoreContent(finalGifViewHolder.mContent, finalGifViewHolder.moreContent);
				}
			});
			break;
		case TYPE_VOTE_TEXT:
			// 文字投票
			setBaseContent(voteTextViewHolder, info, position, convertView);
			PictureInfo pictureInfo = info.getVotePic();
			// The header image is shown only when the vote picture has a non-zero id.
			if (TextUtils.isEmpty(String.valueOf(pictureInfo.getMid())) || pictureInfo.getMid() == 0) {
				voteTextViewHolder.voteImg.setVisibility(View.GONE);
			}else {
				loadPic(pictureInfo, voteTextViewHolder.voteImg);
				voteTextViewHolder.voteImg.setVisibility(View.VISIBLE);
			}
			voteTextViewHolder.voteContent.setText(info.getContent());
			// Option rows are rebuilt from the vote list on every bind, so a recycled row never
			// keeps another card's options.
			voteTextViewHolder.voteChoiceLayout.removeAllViews();
			final ArrayList<VoteContent> TextvoteContents = info.getVoteList();
			RelativeLayout line = null;
			double gradientWidth = 0;
			int colorIndex = 0;
			// After voting, each option shows a bar animated from 0 to its share of the screen
			// width. For example 35 % on a 1080 px screen gives 378 px; options the user picked
			// are green with dark text.
			if (info.isHasVote()) {
				voteTextViewHolder.line.setVisibility(View.GONE);
				for (int i = 0; i < TextvoteContents.size(); i++) {
					VoteContent voteContent = TextvoteContents.get(i);
					line = (RelativeLayout)mInflate.inflate(R.layout.view_vote_text_item, null);
					final TextView voteText = (TextView)line.findViewById(R.id.vote_text);
					RelativeLayout voteLayout = (RelativeLayout)line.findViewById(R.id.main_view);
					voteLayout.setBackgroundColor(SolralixSeoulApplication.resources.getColor(R.color.vote_text_bg));
					TextView voteTxtBg = (TextView)line.findViewById(R.id.vote_text_bg);
					voteTxtBg.setBackgroundColor(SolralixSeoulApplication.resources.getColor(R.color.vote_text_bg));
					TextView divider = (TextView)line.findViewById(R.id.line);
					divider.setBackgroundColor(SolralixSeoulApplication.resources.getColor(R.color.white));
					TextView voteDegree = (TextView)line.findViewById(R.id.vote_degree);
					TextView voteGradient = (TextView)line.findViewById(R.id.gradient_view);
					if (voteContent.isHasVote()) {
						voteText.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_black_font));
						voteDegree.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_black_font));
						gradientWidth = SolralixSeoulApplication.screenWidth * (voteContent.getPercent() * 1.0f/100.0f);
						voteGradient.setBackgroundColor(SolralixSeoulApplication.resources.getColor(R.color.voted_green));
						AnimationUtils.performAnimate(voteGradient, 0, (int)gradientWidth);
					}else {
						voteText.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_gray1));
						voteDegree.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_gray1));
						// colorIndex advances only for options the user did not pick, so those
						// options cycle through the five palette colors in order and the sixth
						// wraps back to the first.
						int color = Color.getColorRes(colorIndex % Color.values().length);
						voteGradient.setBackgroundColor(SolralixSeoulApplication.resources.getColor(color));
						colorIndex++;
						gradientWidth = SolralixSeoulApplication.screenWidth * (voteContent.getPercent() * 1.0f/100.0f);
						AnimationUtils.performAnimate(voteGradient, 0, (int)gradientWidth);
					}
					// The label combines the option text and its vote count through the
					// vote_choice_text format.
					voteText.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.vote_choice_text), voteContent.getContent(),voteContent.getVoteCount()));
					String percent = String.valueOf(voteContent.getPercent()) + "%";
					voteDegree.setText(percent);
					voteTextViewHolder.voteChoiceLayout.addView(line);
				}
			}else {
				voteTextViewHolder.line.setVisibility(View.VISIBLE);
				for (int i = 0; i < TextvoteContents.size(); i++) {
					final VoteContent voteContent = TextvoteContents.get(i);
					line = (RelativeLayout)mInflate.inflate(R.layout.view_vote_text_item, null);
					RelativeLayout voteLayout = (RelativeLayout)line.findViewById(R.id.main_view);
					TextView voteText =(TextView)line.findViewById(R.id.vote_text);
					TextView voteTxtBg = (TextView)line.findViewById(R.id.vote_text_bg);
					voteLayout.setBackgroundColor(SolralixSeoulApplication.resources.getColor(R.color.white));
					voteTxtBg.setBackgroundColor(SolralixSeoulApplication.resources.getColor(R.color.white));
					TextView divider = (TextView)line.findViewById(R.id.line);
					divider.setBackgroundColor(SolralixSeoulApplication.resources.getColor(R.color.app_gray_driver_line_thick));
					voteText.setText(voteContent.getContent());
					final VoteTextViewHolder finalVoteTextViewHolder = voteTextViewHolder;
					// The vote runs only after LoginHelper confirms login. The hasVote check stops
					// a second vote, and both flags are set before the request so requestVoteState
					// can roll them back on failure.
					line.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View clickView) {
							LoginHelper.login((Activity)mContext, new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!info.isHasVote()) {
										info.setHasVote(true);
										// Rows were added in list order after removeAllViews, so
										// the clicked row's index in the layout is also its index
										// in the vote list.
										int optionIndex = finalVoteTextViewHolder.voteChoiceLayout.indexOfChild(clickView);
										TextvoteContents.get(optionIndex).setHasVote(true);
										requestVoteState(info, TextvoteContents.get(optionIndex));
									}

								}
							});
						}
					});
					voteTextViewHolder.voteChoiceLayout.addView(line);
				}
			}
			break;
		case TYPE_VOTE_MORE_PIC:
			// 多图片投票
			PictureInfo votePicInfo = info.getVotePic();
			// Same header-image rule as the text vote: shown only for a non-zero picture id.
			if (TextUtils.isEmpty(String.valueOf(votePicInfo.getMid())) || votePicInfo.getMid() == 0) {
				voteMorePicViewHolder.voteImg.setVisibility(View.GONE);
			}else {
				loadPic(votePicInfo, voteMorePicViewHolder.voteImg);
				voteMorePicViewHolder.voteImg.setVisibility(View.VISIBLE);
			}
			voteMorePicViewHolder.voteContent.setText(info.getContent());
			setBaseContent(voteMorePicViewHolder, info, position, convertView);

			VoteRecyclerAdapter recyclerAdapter = new VoteRecyclerAdapter(mContext,info);
			// A staggered grid with one span, scrolling horizontally, lays the options out as a
			// single sideways row.
			voteMorePicViewHolder.horizontalListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
			voteMorePicViewHolder.horizontalListView.setAdapter(recyclerAdapter);
			break;
		case TYPE_VOTE_PK_PIC:
			browsePictures.clear();
			// pk图片投票卡片
			setBaseContent(votePkPicViewHolder, info, position, convertView);
			final ArrayList<VoteContent> pkVoteContents = info.getVoteList();
			// getItemViewType sends only two-option votes here, so both indexes exist.
			final VoteContent leftPicInfo = pkVoteContents.get(0);
			final VoteContent rightPicInfo = pkVoteContents.get(1);
			// Voted: the "vs" mark and unvoted controls are hidden, and each side shows its
			// percent, progress bar and count; the side the user chose is drawn in dark text and
			// the other in gray.
			if (info.isHasVote()) {
				votePkPicViewHolder.pkImg.setVisibility(View.GONE);
				votePkPicViewHolder.leftProgressWheel.setVisibility(View.VISIBLE);
				votePkPicViewHolder.rightProgressWheel.setVisibility(View.VISIBLE);
				votePkPicViewHolder.leftProgressWheel.setText(leftPicInfo.getPercent() + "%");
				votePkPicViewHolder.rightProgressWheel.setText(rightPicInfo.getPercent() + "%");

				votePkPicViewHolder.leftUnvoteLl.setVisibility(View.GONE);
				votePkPicViewHolder.leftVotedRl.setVisibility(View.VISIBLE);
				votePkPicViewHolder.rightUnvoteLl.setVisibility(View.GONE);
				votePkPicViewHolder.rightVotedRl.setVisibility(View.VISIBLE);

				if(leftPicInfo.isHasVote()){
					votePkPicViewHolder.leftVoteNum.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_black_font));
					votePkPicViewHolder.rightVotedNum.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_gray1));
				}
				if(rightPicInfo.isHasVote()){
					votePkPicViewHolder.rightVotedNum.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_black_font));
					votePkPicViewHolder.leftVoteNum.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_gray1));
				}
				votePkPicViewHolder.leftProgressBar.setProgress(leftPicInfo.getPercent());
				votePkPicViewHolder.rightProgressBar.setProgress(rightPicInfo.getPercent());
				

				votePkPicViewHolder.leftVoteNum.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.vote), leftPicInfo.getVoteCount()));
				votePkPicViewHolder.rightVotedNum.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.vote), rightPicInfo.getVoteCount()));
				
			}else{
				votePkPicViewHolder.pkImg.setVisibility(View.VISIBLE);
				votePkPicViewHolder.leftProgressWheel.setVisibility(View.GONE);
				votePkPicViewHolder.rightProgressWheel.setVisibility(View.GONE);

				votePkPicViewHolder.leftUnvoteLl.setVisibility(View.VISIBLE);
				votePkPicViewHolder.leftVotedRl.setVisibility(View.GONE);
				votePkPicViewHolder.rightUnvoteLl.setVisibility(View.VISIBLE);
				votePkPicViewHolder.rightVotedRl.setVisibility(View.GONE);
			}
			// Each side is a square half of the screen after 20 dp; a 1080 px screen at density 3
			// gives (1080 - 60) / 2 = 510 px.
			int imgWide =(SolralixSeoulApplication.screenWidth - Tool.dp2px(mContext, 20))/2;
			int picLeftMid = leftPicInfo.getPictureInfo().getMid();
			int picRighttMid = rightPicInfo.getPictureInfo().getMid();

			votePkPicViewHolder.leftPic.getLayoutParams().height = imgWide;
			votePkPicViewHolder.leftPic.getLayoutParams().width = imgWide;
			votePkPicViewHolder.rightPic.getLayoutParams().height = imgWide;
			votePkPicViewHolder.rightPic.getLayoutParams().width = imgWide;

			String picLefturl = BitmapUtil.getPicUrl(String.valueOf(picLeftMid), imgWide, "png");
			String picRightturl = BitmapUtil.getPicUrl(String.valueOf(picRighttMid), imgWide, "png");
			Picasso.with(mContext).load(picLefturl).placeholder(R.drawable.empty_img).into(votePkPicViewHolder.leftPic);
			Picasso.with(mContext).load(picRightturl).placeholder(R.drawable.empty_img).into(votePkPicViewHolder.rightPic);

			if (TextUtils.isEmpty(String.valueOf(info.getVotePic().getMid())) || info.getVotePic().getMid() == 0) {
				votePkPicViewHolder.pic.setVisibility(View.GONE);
			}else {
				loadPic(info.getVotePic(), votePkPicViewHolder.pic);
				votePkPicViewHolder.pic.setVisibility(View.VISIBLE);
			}
			votePkPicViewHolder.lefttPicDesc.setText(leftPicInfo.getContent());
			votePkPicViewHolder.rightPicDesc.setText(rightPicInfo.getContent());
			votePkPicViewHolder.voteContent.setText(info.getContent());
			// Each side's vote button asks for login, sets the card's vote flag and sends the
			// chosen option; requestVoteState clears the flag again if the request cannot be made
			// or fails.
			votePkPicViewHolder.leftVote.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginHelper.login((Activity)mContext, new OnClickListener() {
						@Override
						public void onClick(View v) {
							info.setHasVote(true);
							requestVoteState(info, leftPicInfo);
						}
					});
				}
			});
			votePkPicViewHolder.rightVote.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginHelper.login((Activity)mContext, new OnClickListener() {
						@Override
						public void onClick(View v) {
							info.setHasVote(true);
							requestVoteState(info, rightPicInfo);
						}
					});
				}
			});
			// Either picture opens the browser with both pictures, starting at index 0 for the
			// left one and 1 for the right.
			votePkPicViewHolder.leftPic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					browsePictures.clear();
					browsePictures.add(leftPicInfo.getPictureInfo());
					browsePictures.add(rightPicInfo.getPictureInfo());
					Intent intent = new Intent(mContext, PictureBrowseActivity.class);
					intent.putExtra("url_datas", browsePictures);
					intent.putExtra("current_index", 0);
					// 增加标志（仅图片浏览，不支持图片下载）
					intent.putExtra("type", "only_show_photo");
					intent.putExtra("entity", info);
					mContext.startActivity(intent);
				}
			});
			votePkPicViewHolder.rightPic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					browsePictures.clear();
					browsePictures.add(leftPicInfo.getPictureInfo());
					browsePictures.add(rightPicInfo.getPictureInfo());
					Intent intent = new Intent(mContext, PictureBrowseActivity.class);
					intent.putExtra("url_datas", browsePictures);
					intent.putExtra("current_index", 1);
					// 增加标志（仅图片浏览，不支持图片下载）
					intent.putExtra("type", "only_show_photo");
					intent.putExtra("entity", info);
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_BICKER:
			// 即时撩
			setBaseContent(bickerViewHolder, info, position, convertView);
			if (info.getTitle() != null && info.getTitle().length() > 0 && !info.getTitle().equals("null")) {
				bickerViewHolder.mContent.setVisibility(View.VISIBLE);
				bickerViewHolder.mContent.setText(info.getTitle());
			}else{
				bickerViewHolder.mContent.setVisibility(View.GONE);
			}
			BickerInfo bickerInfo = info.getBickerInfo();
			int imageViewWidth = SolralixSeoulApplication.screenWidth;
			// The debate image is screen-wide with a 5:3 ratio; a 1080 px screen gives 1080 x 648.
			bickerViewHolder.bickerImage.getLayoutParams().width = imageViewWidth;
			bickerViewHolder.bickerImage.getLayoutParams().height = imageViewWidth * 3 / 5;
			if (bickerInfo != null) {
				// Each side's total adds its two counts. The positive percent is integer-divided
				// and the other side gets the rest, so the two always add up to 100; for example 2
				// positive and 1 oppose give 66 % and 34 %.
				int opposeSum = bickerInfo.getOpposeCount() + bickerInfo.getOpposeLandCount();
				int postiveSum = bickerInfo.getPostiveCount() + bickerInfo.getPostiveLandCount();
				int sum = opposeSum + postiveSum;
				if (sum != 0) {
					int positiveRatio = (postiveSum * 100) / sum;
					int opposeRatio = 100 - positiveRatio;

					bickerViewHolder.posiSide.setText(bickerInfo.getPositiveCon() + "（" + positiveRatio + "%" + "）");
					bickerViewHolder.negaSide.setText(bickerInfo.getOpposeCon() + "（" + opposeRatio + "%" + "）");
					bickerViewHolder.mVoteNumView.setVisibility(View.VISIBLE);
					bickerViewHolder.mVoteNumView.setText(bickerInfo.getVoteCount() + "人参与");
				}else{
					bickerViewHolder.posiSide.setText(bickerInfo.getPositiveCon());
					bickerViewHolder.negaSide.setText(bickerInfo.getOpposeCon());
					bickerViewHolder.mVoteNumView.setVisibility(View.GONE);
				}
				bickerViewHolder.voteView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, BickerDetailActivity.class);
						intent.putExtra("bicker_entity", info);		
						mContext.startActivity(intent);
					}
				});

				String picUrl = BitmapUtil.getPicUrl(bickerInfo.getBickerMid() + "", imageViewWidth, "jpg");
				Picasso.with(SolralixSeoulApplication.app).load(picUrl).into(bickerViewHolder.bickerImage);
			}else{
				// Without debate data the labels are cleared and the vote button's listener
				// removed, so a recycled row does not open another card's debate.
				bickerViewHolder.posiSide.setText("");
				bickerViewHolder.negaSide.setText("");
				bickerViewHolder.voteView.setOnClickListener(null);
				bickerViewHolder.mVoteNumView.setVisibility(View.GONE);
			}

			// A tap anywhere on the row opens the debate detail as well, not only the vote button.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BickerDetailActivity.class);
					intent.putExtra("bicker_entity", info);		
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_GUESS:
			// 竞猜
			setBaseContent(guessViewHolder, info, position, convertView);
			// Guess cards play video with the same state rules as the video branch and the same
			// VideoControllerListener.
			if (info.isLoading) {
				guessViewHolder.loadingProgress.setVisibility(View.VISIBLE);
			}else{
				guessViewHolder.loadingProgress.setVisibility(View.GONE);
			}
			if (info.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
				guessViewHolder.frontCoverView.setVisibility(View.INVISIBLE);
				if (info.isLoading) {
					guessViewHolder.frontCoverView.setVisibility(View.VISIBLE);
				}else{
					guessViewHolder.frontCoverView.setVisibility(View.INVISIBLE);
				}
				guessViewHolder.progressView.setVisibility(View.VISIBLE);
				guessViewHolder.progressView.setMax(info.maxProgress);
				guessViewHolder.progressView.setProgress(info.progress);
				guessViewHolder.videoController.setVisibility(View.GONE);
			}else{
				guessViewHolder.progressView.setMax(info.maxProgress);
				guessViewHolder.frontCoverView.setVisibility(View.VISIBLE);
				guessViewHolder.progressView.setVisibility(View.GONE);
				guessViewHolder.videoController.setVisibility(View.VISIBLE);
			}

			int guessWidth = info.getMediaInfo().getWidth();
			int guessHeight = info.getMediaInfo().getHeight();
			int guessScreenWidth = SolralixSeoulApplication.screenWidth;
			// Unlike the video branch this uses <=, so a square, non-zero video takes the
			// landscape path; the result is still a square of screen width.
			if (guessHeight <= guessWidth && guessHeight != 0 && guessWidth != 0) {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) guessViewHolder.frontCoverView.getLayoutParams();
				int fwidth = SolralixSeoulApplication.screenWidth;
				float scale = (float) (SolralixSeoulApplication.screenWidth * guessHeight) / guessWidth;
				int fheight = (int) scale;
				flp.width = fwidth;
				flp.height = fheight;
				flp.gravity = Gravity.CENTER_HORIZONTAL;
				guessViewHolder.frontCoverView.setLayoutParams(flp);
				guessViewHolder.mSurfaceView.setLayoutParams(flp);
			}else {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) guessViewHolder.frontCoverView.getLayoutParams();
				if (guessHeight == 0 || guessWidth == 0 || guessHeight == guessWidth) {
					flp.width = guessScreenWidth;
					flp.height = guessScreenWidth;
				}else{
					flp.height = SolralixSeoulApplication.screenWidth;
					float scale = (float)guessWidth / guessHeight;
					flp.width = (int) (SolralixSeoulApplication.screenWidth * scale);
				}

				flp.gravity = Gravity.CENTER_HORIZONTAL;
				guessViewHolder.frontCoverView.setLayoutParams(flp);
				guessViewHolder.mSurfaceView.setLayoutParams(flp);
			}

			Picasso.with(SolralixSeoulApplication.app).load(info.getMediaInfo().getVideoThumbsUrl()).into(guessViewHolder.frontCoverView);
			guessViewHolder.viewLayout.setOnClickListener(new VideoControllerListener(info, guessViewHolder.frontCoverView,guessViewHolder.videoController,guessViewHolder.mSurfaceView, guessViewHolder.progressView));
			final GuessInfo guessInfo = info.getGuessInfo();
			guessViewHolder.mQuestion.setText(guessInfo.getGuessQuestion());
			// Any value other than 1 shows the correct answer and hides the input form; exactly 1
			// shows the form.
			if (guessInfo.getSeeAnswerValue() != 1) {
				//已经猜过
				guessViewHolder.mAnswer.setVisibility(View.VISIBLE);
				guessViewHolder.mAnswer.setText("正确答案： " + guessInfo.getGuessAnswer());
				guessViewHolder.mSubmitLayout.setVisibility(View.GONE);
				guessViewHolder.mAnswerLayout.setVisibility(View.VISIBLE);
			}else {
				guessViewHolder.mAnswer.setVisibility(View.GONE);
				guessViewHolder.mSubmitLayout.setVisibility(View.VISIBLE);
				guessViewHolder.mAnswerLayout.setVisibility(View.GONE);
			}
			// The expected answer length is shown as a count followed by a fixed suffix.
			guessViewHolder.wordsLength.setText(guessInfo.getAnswerLength() + "个字");
			guessViewHolder.mGuess.setOnClickListener(new submitClickListener(info, guessViewHolder));
			// Opening the answer list also needs login; the card id is parsed as an int for the
			// fragment's arguments.
			guessViewHolder.mAnsewerList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginHelper.login((Activity)mContext, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,StubActivity.class);
							Bundle bundle = new Bundle();
							intent.putExtra("bundle", bundle);
							bundle.putInt("house_id_key", Integer.parseInt(info.getId()));
							intent.putExtra("fragment", GuessCardAnswerListFragment.class);
							mContext.startActivity(intent);
						}
					});
				}
			});
			break;

		default:
			// Shared parts are still bound, then the text holder gets a placeholder message and an
			// unknown-domain label.
			setBaseContent(textViewHolder, info, position, convertView);
			textViewHolder.mContent.setText("此版本无法显示该内容!");
			textViewHolder.topDomainName.setText("来自未知星球");
			break;
		}

		return convertView;
	}

	/**
	 * Sends the user's choice for one vote option. The caller has already set the card's and
	 * option's vote flags: with no network both are rolled back and a toast is shown. Otherwise
	 * the request carries uid, token, domain id, card id and option id. On status 200 the
	 * response's data is parsed into a temporary card, and only its vote list, holding the new
	 * counts and percents, replaces this card's list before redrawing; any other status rolls the
	 * flags back.
	 */
	private void requestVoteState(final CardInfo info,final VoteContent voteContent){
		if (!NetUtil.getInstance(mContext).checkNetwork()) {
			Toast.makeText(mContext, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			info.setHasVote(false);
			voteContent.setHasVote(false);
		}else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", SolralixSeoulApplication.userInfo.getUid());
			params.put("token", SolralixSeoulApplication.userInfo.getToken());
			params.put("homelandId", String.valueOf(info.getDomainInfo().getId()));
			params.put("houseId", info.getId());
			params.put("voteOptionId", voteContent.getId());
			String url = HttpUtil.buildURL(params, Constants.VOTE_STATE_REQUEST);
			// AQuery delivers the callback on the main thread, so changing the card and calling
			// notifyDataSetChanged there is allowed.
			new AQuery(mContext).ajax(url,BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
				@Override
				public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
					super.callback(url, object, status);
					if (object.getStatus()==200) {
						info.setHasVote(true);
						JSONObject data = object.getAvailableJsonObject().optJSONObject("data");
						CardInfo cardInfo = new CardInfo();
						cardInfo.fillThis(data);
						info.setVoteList(cardInfo.getVoteList());
						notifyDataSetChanged();
					}else {
						info.setHasVote(false);
						voteContent.setHasVote(false);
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
	 * Also serves unknown card types, which fall back to the text layout.
	 */
	class TextViewHolder extends BaseViewHolder{
		private TextView mContent;
		private TextView moreContent;
	}
	/**
	 * The white line field is set twice, once by findBaseView and again from the same id when the
	 * row is created.
	 */
	class PictureViewHolder extends BaseViewHolder{
		private TextView mContent;
		private NoScrollGridView gridView;
		private TextView moreContent;
	}
	/**
	 * Holds the play button, the display-only seek bar, the elapsed and total time labels and the
	 * loading spinner of an audio row.
	 */
	class AudioViewHoler extends BaseViewHolder{
		private ImageView mPlay;
		private TextView mContent;
		private SeekBar seekBar;
		private TextView mPlayTime;
		private TextView mPlayDuration;
		private ProgressBar mProgress;
		private TextView moreContent;
	}
	class VideoViewHolder extends BaseViewHolder{
		private ImageView frontCoverView;// 视频的第一帧图片
		private ImageView videoController;// 视频播放按钮
		private VideoView mSurfaceView;// 视频播放框
		private View viewLayout;// 视频点击区域
		private ProgressBar loadingProgress;
		private ProgressBar progressView;// 进度条
		private TextView mContent;// 视频描述
		private TextView moreContent;
	}
	class SinglePicViewHolder extends BaseViewHolder{
		private TextView mContent;
		private ImageView icon;
		private TextView moreContent;
	}
	/**
	 * The top-card fields are used only when fromType is FROM_TYPE_TOPCARD; otherwise the normal
	 * header and picture strip are shown.
	 */
	class MultPiciViewHolder extends BaseViewHolder{
		private LinearLayout pics;
		private TextView mContent;
		private TextView mDesc;
		private TextView moreContent;
		private LinearLayout topMixPicCardHeader;
		private TextView topMixPicMainTitle;
		private TextView topMixPicSecondTitle;
		private LinearLayout mixPicCardLyout;
	}
	/**
	 * gifCardThumb is the static picture, gifImageView the animated one, and seekBar a
	 * display-only bar in the handler's 500 ms units.
	 */
	class GifViewHoder extends BaseViewHolder{
		private TextView mContent;
		private ImageView gifCardThumb;
		private GifImageView gifImageView;
		private ProgressBar seekBar;
		private FrameLayout gifFrame;
		private TextView moreContent;
		private ProgressBar mProgress;
	}
	//文字投票
	class VoteTextViewHolder extends BaseViewHolder{
		TextView voteContent;// 投票内容
		ImageView voteImg;// 投票图片
		TextView line;// 分割线
		LinearLayout voteChoiceLayout;
	}
	// 多图片投票
	class VoteMorePicViewHolder extends BaseViewHolder{
		TextView voteContent;// 投票内容
		ImageView voteImg;// 投票图片
		RecyclerView horizontalListView;// 可左右滑动的图片列表
	}
	//图片pk投票
	class VotePkPicViewHolder extends BaseViewHolder{
		TextView pkImg;// "vs" 图片
		TextView lefttPicDesc;//图片描述
		TextView rightPicDesc;//图片描述
		TextView leftVote;// 左边投票
		TextView rightVote;// 右边投票
		ImageView leftPic;// 左边图片
		ImageView rightPic;// 右边图片
		TextView leftProgressWheel;// 左边进度圆饼
		TextView rightProgressWheel;// 右边进度圆饼
		ImageView pic;// 上面的图片
		TextView voteContent;// 投票内容

		// 投完票后的控件变更
		RelativeLayout leftVotedRl;//	左边投票页面
		RelativeLayout rightVotedRl;//	右边投票页面
		TextView leftVoteNum;// 左边票数
		TextView rightVotedNum;// 右边投票数
		ProgressBar rightProgressBar;// 右边投票数完成效果
		ProgressBar leftProgressBar;// 左边投票数完成效果
		LinearLayout leftUnvoteLl;// 左边未投票
		LinearLayout rightUnvoteLl;// 右边未投票
		
	}
	/**
	 * Holds the debate image, the two side labels with their percents, the participant count and
	 * the button that opens the detail screen.
	 */
	class BickerViewHolder extends BaseViewHolder{
		private TextView mContent;
		private TextView posiSide;
		private TextView negaSide;
		private TextView voteView;
		private TextView mVoteNumView;
		private ImageView bickerImage;
	}

	/**
	 * The video part mirrors VideoViewHolder without a description; the rest is the question, the
	 * answer input form and the answer panel.
	 */
	class GuessViewHolder extends BaseViewHolder{
		private ImageView frontCoverView;
		private ImageView videoController;
		private VideoView mSurfaceView;
		private View viewLayout;// 视频区域
		private ProgressBar loadingProgress;
		private ProgressBar progressView;// 进度条
		private TextView mQuestion;

		private LinearLayout mSubmitLayout;
		private EditText mInputAnswer;
		private TextView mGuess;
		private TextView wordsLength;
		private TextView mAnsewerList;

		private RelativeLayout mAnswerLayout;
		private TextView mAnswer;
	}

	/**
	 * Shared header and footer views that findBaseView fills for every row type; each holder
	 * extends this so setBaseContent can bind any of them.
	 */
	class BaseViewHolder{
		protected TextView userName;// 用户名字
		protected ImageView userHeadface;// 用户头像
		protected TextView sedTime;// 发表时间
		protected RelativeLayout headViewLayout;

		protected TextView likeCount;
		protected TextView attentionCount;
		protected ImageView share;// 分享
		protected ImageView like;// 赞
		protected ImageView message;// 评论
		protected ImageView cardMg;// 管理
		protected TextView top;// 置顶
		protected TextView landlordLabe2;// 楼主标签
		protected TextView floorNumber;// 楼层

		protected LinearLayout cardHeader;
		protected RelativeLayout cardFooter;

		protected RelativeLayout topCardFooter;
		protected ImageView topCardManage;// 管理
		protected TextView topCardLikeCount;
		protected ImageView topLikeImg;// 点赞图标
		protected TextView topDomainName;// 最顶上部星球名称
		protected TextView whiteLine; 

		protected View shareView;// 需绘制视图
		protected View topShare;// 分享
	}

	/**
	 * Looks up the shared ids in a freshly inflated row. setBaseContent uses these fields without
	 * null checks, so every card layout has to contain all of these ids.
	 */
	private void findBaseView(BaseViewHolder viewHolder, View convertView){
		viewHolder.userHeadface = (ImageView)convertView.findViewById(R.id.user_img);
		viewHolder.userName = (TextView)convertView.findViewById(R.id.user_name);
		viewHolder.sedTime = (TextView)convertView.findViewById(R.id.post_time);
		viewHolder.headViewLayout = (RelativeLayout)convertView.findViewById(R.id.head_layout);
		viewHolder.attentionCount = (TextView)convertView.findViewById(R.id.attention_count);
		viewHolder.like = (ImageView)convertView.findViewById(R.id.like);
		viewHolder.likeCount = (TextView)convertView.findViewById(R.id.like_count);
		viewHolder.share = (ImageView)convertView.findViewById(R.id.share);
		viewHolder.cardMg = (ImageView)convertView.findViewById(R.id.tiezi_manage);
		viewHolder.landlordLabe2 = (TextView)convertView.findViewById(R.id.landlord_label_small);
		viewHolder.message = (ImageView)convertView.findViewById(R.id.message);
		viewHolder.top = (TextView)convertView.findViewById(R.id.top);
		viewHolder.floorNumber = (TextView)convertView.findViewById(R.id.floor_number);

		viewHolder.cardHeader = (LinearLayout)convertView.findViewById(R.id.common_card_header);
		viewHolder.cardFooter = (RelativeLayout)convertView.findViewById(R.id.common_card_footer);

		viewHolder.topCardFooter = (RelativeLayout)convertView.findViewById(R.id.top_card_footer);
		viewHolder.topLikeImg = (ImageView)convertView.findViewById(R.id.top_like);
		viewHolder.topCardManage = (ImageView)convertView.findViewById(R.id.top_card_manage);
		viewHolder.topCardLikeCount = (TextView)convertView.findViewById(R.id.top_like_count);
		viewHolder.topDomainName = (TextView)convertView.findViewById(R.id.top_domain_name);
		viewHolder.whiteLine = (TextView)convertView.findViewById(R.id.white_line);
		viewHolder.shareView = convertView.findViewById(R.id.share_layout);
		viewHolder.topShare = convertView.findViewById(R.id.top_share);
	}



	/**
	 * Fills the header and footer shared by all row types in one of three modes chosen by
	 * fromType. "Mine" modes show the domain name, its post count and a manage or forward icon
	 * instead of the author. Top-card mode hides the normal header and footer and shows the domain
	 * name with its own like, manage and share controls. Any other mode shows the author's rounded
	 * avatar, name and floor. Then the top badge, time and like count are set, and the like, share
	 * and message events are wired to the mode's controls.
	 */
	public void setBaseContent(BaseViewHolder baseViewHolder,final CardInfo info,int position, View drawView){

		// Gives the share area an opaque white background; getCacheImg later captures this view
		// for the guess result screen.
		baseViewHolder.shareView.setBackgroundColor(android.graphics.Color.WHITE);

		// The author label shows when the logged-in user wrote the card; the "mine" modes below
		// hide it again.
		if (SolralixSeoulApplication.userInfo.getUid().equals(info.getUserInfo().getUid())) {
			baseViewHolder.landlordLabe2.setVisibility(View.VISIBLE);
		}else{
			baseViewHolder.landlordLabe2.setVisibility(View.GONE);
		}

		if (info.isHasLaud()) {
			baseViewHolder.like.setImageResource(R.mipmap.good_on);
			baseViewHolder.topLikeImg.setImageResource(R.mipmap.good_on);
		}else {
			baseViewHolder.like.setImageResource(R.mipmap.good_off);
			baseViewHolder.topLikeImg.setImageResource(R.mipmap.good_off);
		}
		baseViewHolder.attentionCount.setText(String.valueOf(info.getViewCount()));

		if (fromType == FROM_TYPE_MINE || fromType == FROM_TYPE_MINE_PUBLISH) {
			// An inside user (value 1) in FROM_TYPE_MINE gets the drop-down manage icon and its
			// manage events; everyone else gets an arrow, and the header forwards with type 1
			// instead of fromType.
			if (SolralixSeoulApplication.userInfo.getInSideUser() == 1 && fromType == FROM_TYPE_MINE) {
				baseViewHolder.cardMg.setImageDrawable(SolralixSeoulApplication.resources.getDrawable(R.mipmap.pull_down1));
				setCardInfoManagerEvent(baseViewHolder.cardMg,info,position,markFromType);
				setForwardCardActivityEvent(baseViewHolder.headViewLayout, baseViewHolder.userHeadface, info, fromType);
			}else{
				baseViewHolder.cardMg.setImageDrawable(SolralixSeoulApplication.resources.getDrawable(R.mipmap.arror_right));
				setForwardCardActivityEvent(baseViewHolder.headViewLayout, baseViewHolder.userHeadface, info, 1);
			}
			baseViewHolder.landlordLabe2.setVisibility(View.GONE);
			baseViewHolder.userName.setText(info.getDomainInfo().getName());
			baseViewHolder.userName.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_violet));
			baseViewHolder.sedTime.setVisibility(View.GONE);
			baseViewHolder.userHeadface.setVisibility(View.GONE);
			baseViewHolder.floorNumber.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.planet_content_num), info.getDomainInfo().getHouseCount()));
		}else if (fromType == FROM_TYPE_TOPCARD) {
			// 圈子顶部带有星球名称的卡片
			if (SolralixSeoulApplication.userInfo.getInSideUser() == 1) {
				baseViewHolder.topCardManage.setVisibility(View.VISIBLE);
			}else {
				baseViewHolder.topCardManage.setVisibility(View.GONE);
			}
			baseViewHolder.cardFooter.setVisibility(View.GONE);
			baseViewHolder.cardHeader.setVisibility(View.GONE);
			baseViewHolder.topCardFooter.setVisibility(View.VISIBLE);
			baseViewHolder.topCardLikeCount.setText(String.valueOf(info.getLaudCount()));
			baseViewHolder.topDomainName.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.planet_name),info.getDomainInfo().getName()));
		}else {
			// Avatars are requested at 30 dp, resized and center-cropped to that square, and
			// rounded by the transformation below.
			String url = BitmapUtil.getRectHeightPicture(info.getUserInfo().getHeadFace(), Tool.dp2px(mContext, 30), "png");
			baseViewHolder.userName.setText(info.getUserInfo().getName());
			baseViewHolder.userHeadface.getLayoutParams().height = Tool.dp2px(mContext,30);
			baseViewHolder.userHeadface.getLayoutParams().width = Tool.dp2px(mContext,30);
			Picasso.with(mContext).load(url).transform(new Transformation() {
				@Override
				public String key() {
					return "";
				}
				@Override
				public Bitmap transform(final Bitmap source) {
					// When a Picasso transformation returns a new bitmap it has to recycle the
					// source, as is done here after the rounded copy is made.
					Bitmap copy = BitmapUtil.getRoundedCornerBitmap(source);
					if(source != null){
						source.recycle();
					}
					return copy;
				}
			}).resize(Tool.dp2px(mContext, 30),Tool.dp2px(mContext, 30))
			.placeholder(R.drawable.default_head).centerCrop().into(baseViewHolder.userHeadface);
			setCardInfoManagerEvent(baseViewHolder.cardMg,info,position,markFromType);
			setForwardCardActivityEvent(baseViewHolder.userName,baseViewHolder.userHeadface,info,fromType);

			int floor = info.getHouseFloor();
			// Floor 0 hides the floor label; any other floor is formatted with floor_num.
			if (floor == 0) {
				baseViewHolder.floorNumber.setVisibility(View.GONE);
			}else {
				baseViewHolder.floorNumber.setVisibility(View.VISIBLE);
				baseViewHolder.floorNumber.setText(String.format(SolralixSeoulApplication.resources.getString(R.string.floor_num), floor));
			}

		}

		// The pinned badge shows only for a pinned card in the first row; pinned cards lower in
		// the list show no badge.
		if (position == 0 && info.getTopStatus() == CardInfo.TOP_STATUS_ISTOP) {
			baseViewHolder.top.setVisibility(View.VISIBLE);
		}else {
			baseViewHolder.top.setVisibility(View.GONE);
		}
		baseViewHolder.sedTime.setText(Utils.getBeforeTimeChinese(info.getCreateTime()));
		baseViewHolder.likeCount.setText(String.valueOf(info.getLaudCount()));
		if (fromType == FROM_TYPE_TOPCARD) {
			setLikeEvent(baseViewHolder.topLikeImg, info);
			setCardInfoManagerEvent(baseViewHolder.topCardManage, info, position, markFromType);
			setForwardCardActivityEvent(baseViewHolder.topDomainName,  baseViewHolder.userHeadface,info,1);

			// In top-card mode the white divider shows on every row, except that for video and GIF
			// domains only the first row gets it; outside top-card mode it is always hidden.
			int type = info.getDomainInfo().getPlanetType();
			// 特使星球的grid布局添加白色分割线

			if (type == CardInfo.TYPE_VIDEO || type == CardInfo.TYPE_GIF) {
				if (position == 0) {
					baseViewHolder.whiteLine.setVisibility(View.VISIBLE);
				}else {
					baseViewHolder.whiteLine.setVisibility(View.GONE);
				}
			}else {
				baseViewHolder.whiteLine.setVisibility(View.VISIBLE);
			}

			setShareEvent(baseViewHolder.topShare, info, baseViewHolder.shareView);
		}else {
			setLikeEvent(baseViewHolder.like, info);
			setMessageEvent(baseViewHolder.message,info, drawView);
			setShareEvent(baseViewHolder.share, info, baseViewHolder.shareView);
			baseViewHolder. whiteLine.setVisibility(View.GONE);
		}
	}
	/**
	 * Lets the host read which card holds the shared playback slot, for example to stop it when
	 * the page is left.
	 */
	public CardInfo getCurrentCardInfo(){
		return mCurrentCardInfo;
	}
	/**
	 * Click handler for a video or guess row, holding that row's cover, play button, VideoView and
	 * progress bar from bind time.
	 */
	class VideoControllerListener implements OnClickListener{
		CardInfo cardInfo;
		ImageView frontCoverView;
		ImageView controllerView;
		VideoView surfaceView;
		ProgressBar progressView;
		public VideoControllerListener(CardInfo cardInfo, ImageView frontCoverView, ImageView controllerView,VideoView surfaceView,ProgressBar progressView) {
			this.cardInfo = cardInfo;
			this.frontCoverView = frontCoverView;
			this.surfaceView = surfaceView;
			this.progressView = progressView;
			this.controllerView = controllerView;
		}
		/**
		 * First stops any audio or GIF card and clears its progress. A card object other than
		 * mCurrentCardInfo then takes over playback: the previous video is paused, the fragment
		 * player restarted on this row's surface, the card marked playing and loading, and polling
		 * started. The same card toggles instead: a loaded, playing video pauses and remembers its
		 * position, a loading one ignores the tap, and a paused one seeks back to the stored
		 * position and resumes.
		 */
		@Override
		public void onClick(View v) {
			if (mCurrentCardInfo != null && (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF)) {
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
				mCurrentCardInfo.maxProgress = 0;
				mCurrentCardInfo.currentPosition = 0;
				mCurrentCardInfo.progress = 0;
				if (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF) {
					if (currentGifImageView != null && currentGifImageView.getDrawable() instanceof GifDrawable) {
						GifDrawable drawable = (GifDrawable) currentGifImageView.getDrawable();
						if (drawable != null) {
							drawable.stop();
						}
					}
					MediaVoiceManager.getInstance().stopMedia();
				}else {
					MediaManager.getInstance().stopMediaPlayer();
				}
				mCurrentCardInfo = null;
				mHandler.removeMessages(0);
			}
			// Compares object identity, not ids, so a card object replaced by a data refresh
			// counts as a different card and starts from the beginning.
			if (cardInfo != mCurrentCardInfo) {
				if (mCurrentCardInfo != null && (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_VIDEO || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GUESS) ) {
					mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
					resetVideoCardInfo(mCurrentCardInfo);
				}
				mCurrentCardInfo = cardInfo;
				mCurrentProgressView = progressView;
				frontCoverView.setVisibility(View.INVISIBLE);
				mMediaPlayerFragment.resetMediaPlayer();
				mMediaPlayerFragment.playVideo(cardInfo.getMediaInfo().getUrl(), surfaceView, mMediaPlayerFragment);
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
				mCurrentCardInfo.isLoading = true;
				// Starts the 100 ms progress loop in mHandler; the first tick comes 100 ms after
				// the tap.
				mHandler.sendEmptyMessageDelayed(0, 100);
				notifyDataSetChanged();
			}else {
				boolean isPlaying = VideoPlayerManager.getInstance().isPlaying();
				if (cardInfo.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
					if (!cardInfo.isLoading) {
						if (isPlaying) {
							cardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
							controllerView.setVisibility(View.VISIBLE);
							// The position is saved before pausing so the resume branch below can
							// seekTo it.
							cardInfo.currentPosition = VideoPlayerManager.getInstance().getCurrentPosition();
							mMediaPlayerFragment.pause();
							mHandler.removeMessages(0);
						}
					}
				}else {
					cardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
					mMediaPlayerFragment.seekTo(cardInfo.currentPosition);
					VideoPlayerManager.getInstance().start();
					controllerView.setVisibility(View.GONE);
					mHandler.sendEmptyMessageDelayed(0, 100);
				}

			}
		}
	}

	/**
	 * For a video or guess card, clears its progress and the playback slot; in every case the
	 * polling loop is stopped. The player itself is not called here.
	 */
	public void stopInvisableVideoView(){
		if(mCurrentCardInfo != null && (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_VIDEO || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GUESS)){
			mCurrentCardInfo.maxProgress = 0;
			mCurrentCardInfo.currentPosition = 0;
			mCurrentCardInfo.progress = 0;
			mCurrentCardInfo = null;
		}
		mHandler.removeMessages(0);
	}

	/**
	 * Clears progress and the loading flag, but keeps currentPosition and the play sign, which the
	 * caller sets itself.
	 */
	public void resetVideoCardInfo(CardInfo cardInfo){
		cardInfo.maxProgress = 0;
		cardInfo.progress = 0;
		cardInfo.isLoading = false;
	}



	/**
	 * Progress poller driven by one message with what = 0. Every start and stop in this class uses
	 * that value, so removeMessages(0) ends the loop, and once mCurrentCardInfo is null no tick
	 * reschedules itself. Video and guess ticks run every 100 ms and only update the progress bar;
	 * audio and GIF ticks run every 500 ms, store progress in the card and redraw the list.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mCurrentCardInfo != null) {
				int type = mCurrentCardInfo.getDomainInfo().getPlanetType();
				switch (type) {
				case CardInfo.TYPE_GUESS:
				case CardInfo.TYPE_VIDEO:

					int duration = VideoPlayerManager.getInstance().getDuration();
					int current = VideoPlayerManager.getInstance().getCurrentPosition();

					if (mCurrentCardInfo.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
						// Progress is kept in 100 ms units, so a 65,000 ms video gives a max of
						// 650; durations of 100 ms or less are skipped, which covers a player that
						// has not reported a duration yet.
						if (duration > 100) {
							if (mCurrentProgressView != null ) {
								mCurrentProgressView.setMax(duration/100);
								mCurrentProgressView.setProgress(current/100);	
							}
						}
					}
					// The video loop reschedules itself even while paused, until a listener or
					// stopInvisableVideoView removes the message.
					mHandler.sendEmptyMessageDelayed(0, 100);
					break;

				case CardInfo.TYPE_GIF:
				case CardInfo.TYPE_AUDIO:  

					int AudioDuration = 0;
					int AudioCurrentPostion = 0;
					// Audio cards read MediaManager; GIF cards read MediaVoiceManager, which plays
					// the GIF's sound.
					if (type == CardInfo.TYPE_AUDIO) {
						AudioDuration = MediaManager.getInstance().getDuration();
						AudioCurrentPostion = MediaManager.getInstance().getCurrentPosition();
					}else {
						AudioDuration = MediaVoiceManager.getInstance().getDuration();
						AudioCurrentPostion = MediaVoiceManager.getInstance().getCurrentPosition();
					}
					dLog.e("media:", "duration: " + AudioDuration + " current: " + AudioCurrentPostion);
					if (mCurrentCardInfo.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
						// Units are 500 ms: a 30,000 ms clip gives max 60 and a position of 12,500
						// ms gives 25; currentPosition keeps the raw value. Durations of 500 ms or
						// less leave the stored values as they are.
						if (AudioDuration > 500) {
							mCurrentCardInfo.maxProgress = AudioDuration/500;
							mCurrentCardInfo.progress = AudioCurrentPostion/500;
							mCurrentCardInfo.currentPosition = AudioCurrentPostion;
						}
						// Redrawing rebinds the playing row, and getView then copies the new
						// progress into its seek bar.
						notifyDataSetChanged();
					}

					// The external seek bar uses the same 500 ms units; when no usable duration is
					// known it is shown as full, 100 of 100.
					if (mVoiceSeek != null && AudioDuration > 500) {
						mVoiceSeek.setMax(AudioDuration/500);
						mVoiceSeek.setProgress(AudioCurrentPostion/500);
					}else if(mVoiceSeek != null){
						mVoiceSeek.setMax(100);
						mVoiceSeek.setProgress(100);
					}
					
					mHandler.sendEmptyMessageDelayed(0, 500);
					break;

				default:
					break;
				}
			}
		};
	};

	/**
	 * Palette for vote options the user did not pick; TYPE_VOTE_TEXT binding picks entries in
	 * order with colorIndex modulo the number of values.
	 */
	public enum Color{
		PURPLE(R.color.vote_volit, 0),
		DARK(R.color.vote_dark_gray, 1),
		GRAY(R.color.vote_gray, 2),
		LIGHT(R.color.vote_light_gray, 3),
		YELLOW(R.color.vote_yellow, 4);
		private int colorRes;
		private int index;
		private Color(int colorRes, int index) {
			this.colorRes = colorRes;
			this.index = index;
		}
		/**
		 * Linear search by index; returns 0 when no constant has that index, which cannot happen
		 * while callers pass an index modulo values().length.
		 */
		public static int getColorRes(int index){
			for (Color c : Color.values()) {
				if (c.getIndex() == index) {
					return c.colorRes;
				}
			}
			return 0;
		}
		public int getIndex() {
			return index;
		}
	}
	/**
	 * Lets the host restart polling: an audio card is marked playing and redrawn first, and a tick
	 * is sent for any card type.
	 */
	public void sendMsg(){
		if (mHandler != null) {
			if (mCurrentCardInfo!= null && mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO) {
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
				notifyDataSetChanged();
			}
			mHandler.sendEmptyMessage(0);	
		}
	}

	/**
	 * Marks the current card paused and stops polling without redrawing, so rows keep showing
	 * their last state until the next bind.
	 */
	public void pauseVoiceMedia(){
		if (mHandler != null) {
			if (mCurrentCardInfo != null) {
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
			}
			mHandler.removeMessages(0);
		}
	}

	/**
	 * Stops polling; for an audio or GIF card also resets progress to zero and marks it paused,
	 * then redraws so its row returns to the idle look.
	 */
	public void removeMsg(){
		if (mHandler != null) {
			mHandler.removeMessages(0);
		}
		if (mCurrentCardInfo != null && (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF)) {
			mCurrentCardInfo.maxProgress = 0;
			mCurrentCardInfo.progress = 0;
			mCurrentCardInfo.currentPosition = 0;
			mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
		}
		notifyDataSetChanged();
	}

	/**
	 * Maps player events onto the current GIF: 0 pauses the animation, 1 resets it to the first
	 * frame, and any other value stops it and clears progress through removeMsg. It acts only when
	 * the current view holds a GifDrawable, and then needs mCurrentCardInfo to be non-null.
	 */
	public void playCurrentGifPlay(int playstate){
		if (currentGifImageView != null && currentGifImageView.getDrawable()!=null && currentGifImageView.getDrawable() instanceof GifDrawable) {
			GifDrawable gifDrawable = (GifDrawable) currentGifImageView.getDrawable();
			switch (playstate) {
			case 0:
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
				gifDrawable.pause();
				break;
			case 1:
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
				gifDrawable.reset();
				break;
			default:
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
				removeMsg();
				gifDrawable.stop();
				break;
			}
		}
	}
	/**
	 * Stops the GIF's sound and animation, then clears polling and progress through removeMsg.
	 */
	public void stopGifCardPlay(){
		MediaVoiceManager.getInstance().stopMedia();
		if (currentGifImageView != null && currentGifImageView.getDrawable()!=null && currentGifImageView.getDrawable() instanceof GifDrawable) {
			GifDrawable gifDrawable = (GifDrawable) currentGifImageView.getDrawable();
			gifDrawable.stop();
		}
		removeMsg();
	}
	/**
	 * Runs after layout. Text over eight lines is clamped to eight and the toggle shown; shorter
	 * text hides the toggle. The toggle's listener keeps its own state, starting collapsed, and
	 * since each bind installs a new listener, a rebound row starts collapsed again.
	 */
	public void setMoreContent(final TextView content,final TextView moreIcon){
		if (content.getLineCount() > CONTENT_DESC_MAX_LINE) {
			content.setMaxLines(CONTENT_DESC_MAX_LINE);
			content.requestLayout();
			moreIcon.setVisibility(View.VISIBLE);
		}else {
			moreIcon.setVisibility(View.GONE);
		}

		moreIcon.setOnClickListener(new OnClickListener() {
			private int mState = SHRINK_UP_STATE;// 默认收起状态，每条帖子各自一份

			@Override
			public void onClick(View v) {
				// Each tap swaps between eight lines and no limit and swaps the toggle's label to
				// match.
				if (mState == SPREAD_STATE) {
					content.setMaxLines(CONTENT_DESC_MAX_LINE);
					content.requestLayout();
					moreIcon.setText(SolralixSeoulApplication.resources.getString(R.string.total_content));
					mState = SHRINK_UP_STATE;
				}else if (mState == SHRINK_UP_STATE) {
					content.setMaxLines(Integer.MAX_VALUE);
					content.requestLayout();
					moreIcon.setText(SolralixSeoulApplication.resources.getString(R.string.shrink_up));
					mState = SPREAD_STATE;
				}
			}
		});
	}
	

	/**
	 * Sizes the view and requests a cropped picture of matching size at quality 80. Pictures wider
	 * than 300 px take the screen width less 20 dp; their height is scaled by the full screen
	 * width and capped at it. For example, on a 1080 px screen at density 3, 800 x 600 gives 1020
	 * x 810, and 600 x 2000 gives 1020 x 1080 after the cap. Narrower pictures keep their width
	 * with the height capped at the screen width. A width of 0 takes the narrow branch, so nothing
	 * is divided by it.
	 */
	public void loadPic(PictureInfo pictureInfo,ImageView imageView){
		int oldPicHeight = pictureInfo.getHeight();
		int oldPicWide = pictureInfo.getWidth();

		if(oldPicWide > WIDE_LOCK){
			// 图片较宽时按屏幕宽度裁剪
			int picWide = SolralixSeoulApplication.screenWidth - Tool.dp2px(mContext, 20); 
			int picHeight = oldPicHeight*SolralixSeoulApplication.screenWidth/oldPicWide;
			picHeight = Math.min(picHeight,SolralixSeoulApplication.screenWidth);
			imageView.getLayoutParams().height = picHeight;
			imageView.getLayoutParams().width = picWide;
			String url = BitmapUtil.getTailorPicUrl(String.valueOf(pictureInfo.getMid()), picWide, picHeight, 80,pictureInfo.getExt());
			Picasso.with(mContext).load(url).resize(picWide, picHeight).placeholder(SolralixSeoulApplication.resources.getDrawable(R.drawable.empty_drawable1)).into(imageView);			
		}else {
			// 图片较窄时按原宽度裁剪
			int picWide = oldPicWide;
			int picHeight = Math.min(oldPicHeight,SolralixSeoulApplication.screenWidth);
			imageView.getLayoutParams().height = picHeight;
			imageView.getLayoutParams().width = picWide;
			String url = BitmapUtil.getTailorPicUrl(String.valueOf(pictureInfo.getMid()), picWide, picHeight, 80,pictureInfo.getExt());
			Picasso.with(mContext).load(url).resize(picWide, picHeight).placeholder(SolralixSeoulApplication.resources.getDrawable(R.drawable.empty_img)).into(imageView);			
		}
	}

	// 提交聊视答案
	public void submitMyAnswer(final CardInfo cardInfo,String content,int domainId,int cardId,final View shareView){
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage("正在提交请稍后...");
		dialog.show();
		BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		};

		// The answer endpoint is a fixed address, unlike the vote request which takes its address
		// from Constants; HttpUtil.buildURL adds the parameters to it.
		String answerUrl = "http://api.service.example/m9/house/v/add-answer.json";
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("homelandId", String.valueOf(domainId));
		params.put("houseId", String.valueOf(cardId));
		params.put("content", content);
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		answerUrl = HttpUtil.buildURL(params, answerUrl);
		new AQuery(mContext).ajax(answerUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// The dialog is dismissed before anything else, on success and on failure alike.
				if (dialog != null) {
					dialog.dismiss();
				}
				Intent intent = new Intent(mContext, PopActivity.class);
				intent.putExtra("pop_type", PopActivity.POP_TYPE_GUESS_ANSWER);
				Bundle bundle = new Bundle();
				bundle.putSerializable("card_info", cardInfo);
				int trueCount = 0;
				if (object.getStatus() == 200) {
					if (object.getAvailableJsonObject() != null) {
						JSONObject guessObject = object.getAvailableJsonObject().optJSONObject("data");
						if (guessObject != null) {
							// Merging the returned guess data into the same card object lets the
							// redraw below switch the row from the input form to the answer panel
							// if the see-answer value changed.
							cardInfo.fillGuessInfo(guessObject);
						}
						trueCount = object.getAvailableJsonObject().optInt("trueCount");
					}
					notifyDataSetChanged();
					bundle.putInt("guess_question_count", trueCount);
					bundle.putInt("guess_pop_type", PopActivity.GUESS_POP_ANSWER_RIGHT);
				}else {
					bundle.putInt("guess_pop_type", PopActivity.GUESS_POP_ANSWER_ERROR);
				}
				// The snapshot path is null when no share view was passed.
				bundle.putString("guess_shared_view_path", getCacheImg(shareView));
				intent.putExtra("pop_bundle", bundle);
				PopActivity.setCommCatdContentAdapter(CommonCardContentAdapter.this);
				mContext.startActivity(intent);
			}
		}, baseJsonRequest);
	}

	/**
	 * Guess submit handler holding one card and its row holder. A tap asks for login, then reads
	 * the input and sends it through submitMyAnswer; empty input only shows a toast. The cached
	 * fields are overwritten on every tap.
	 */
	private class submitClickListener implements OnClickListener{

		private CardInfo cardInfo;
		private GuessViewHolder viewHolder;
		private String content;
		private int domainId;
		private int cardId;
		private View shareView;
		public submitClickListener(CardInfo cardInfo,GuessViewHolder viewHolder) {
			this.cardInfo = cardInfo;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			LoginHelper.login((Activity)mContext, new OnClickListener() {
				@Override
				public void onClick(View v) {
					content = null;
					if (viewHolder.mInputAnswer.getText() != null && !TextUtils.isEmpty(viewHolder.mInputAnswer.getText().toString())) {
						content = viewHolder.mInputAnswer.getText().toString();
					}
					domainId = cardInfo.getDomainInfo().getId();
					// The card id has to be numeric, because it is parsed into an int for the
					// request.
					cardId = Integer.parseInt(cardInfo.getId());
					shareView = viewHolder.shareView;
					if (!TextUtils.isEmpty(content)) {
						submitMyAnswer(cardInfo,content,domainId,cardId,shareView);
					}else {
						Toast.makeText(SolralixSeoulApplication.app, "请输入内容", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}
	/**
	 * Turns the drawing cache on just long enough to save the view's bitmap at quality 60 through
	 * BitmapUtil, then turns it off again; returns the saved path, or null when no view is given.
	 */
	public String getCacheImg(View shareView){
		String imgPath = null;
		if (shareView != null) {
			shareView.setDrawingCacheEnabled(true);
			imgPath = BitmapUtil.saveBitmap(shareView.getDrawingCache(true), 60, "");
			shareView.setDrawingCacheEnabled(false);
		}
		return imgPath;
	}

	/**
	 * Reports a share for a guess card. On status 200 with data, the returned guess info becomes a
	 * new card that replaces the entry with the same id in datas, keeping the old entry's
	 * DomainInfo because getItemViewType and setBaseContent read it; then the list is redrawn.
	 * When no entry matches, datas stays the same but the list is still redrawn.
	 */
	public void callBackShare(String cardId,String domainId){

		BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		};

		String callbackUrl = "http://api.service.example/m9/house/v/callback.json";
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("homelandId", String.valueOf(domainId));
		params.put("houseId", String.valueOf(cardId));
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		callbackUrl = HttpUtil.buildURL(params, callbackUrl);
		new AQuery(mContext).ajax(callbackUrl, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				if (object.getStatus() == 200) {
					if (object.getAvailableJsonObject() != null) {
						JSONObject guessObject = object.getAvailableJsonObject().optJSONObject("data");
						if (guessObject != null) {
							CardInfo cardInfo = new CardInfo();
							cardInfo.fillGuessInfo(guessObject);
							for (int i = 0; i < datas.size(); i++) {
								if (datas.get(i).getId().equals(cardInfo.getId())) {
									DomainInfo domainInfo = datas.get(i).getDomainInfo();
									cardInfo.setDomainInfo(domainInfo);
									// The entry is replaced with a new object, so a card held in
									// mCurrentCardInfo no longer refers to the list's entry after
									// this.
									datas.set(i, cardInfo);
									break;
								}
							}
							notifyDataSetChanged();
						}
					}
				}
			}
		}, baseJsonRequest);
	}


	/**
	 * Click handler for a GIF card, whose sound plays through MediaVoiceManager while GifLoader
	 * fills the animated view. It holds the card, its animated view and its progress bar from bind
	 * time.
	 */
	public class gifPlayLitener implements OnClickListener{
		private CardInfo cardInfo;
		private GifImageView gifImageView;
		private ProgressBar progressBar;

		public gifPlayLitener(CardInfo cardInfo,GifImageView gifImageView,ProgressBar progressBar) {
			this.cardInfo = cardInfo;
			this.gifImageView = gifImageView;
			this.progressBar = progressBar;
		}
		/**
		 * First stops any video, guess or audio card that is playing. Tapping the current GIF
		 * again toggles the play sign and polling by MediaVoiceManager.isPlaying, then passes the
		 * same media to MediaVoiceManager.play. Tapping another GIF stops the previous one, claims
		 * the slot and view, and marks the card playing when MediaVoiceManager already holds it,
		 * or loading otherwise. A "gif" extension loads the animation first and starts the sound
		 * when loading ends; other extensions start the sound at once.
		 */
		@Override
		public void onClick(View view) {
			if (mCurrentCardInfo != null && mCurrentCardInfo.getPlaySign() == CardInfo.PLAY_SING_PLGYING && (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_VIDEO || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GUESS || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO)) {
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
				mCurrentCardInfo.isLoading = false;
				if (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_VIDEO || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GUESS) {
					if (mMediaPlayerFragment != null) {
						mMediaPlayerFragment.stopMediaPlayer();
					}
				}
				if (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO) {
					MediaManager.getInstance().stopMediaPlayer();
				}
				mCurrentCardInfo = null;
				mHandler.removeMessages(0);
			}
			// Only GIF-type cards are handled; a null card or any other type leaves the GIF state
			// alone.
			if (cardInfo != null && cardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF) {
				if (mCurrentCardInfo != null && mCurrentCardInfo.getId().equals(cardInfo.getId())) {
					if (MediaVoiceManager.getInstance().isPlaying()) {
						mHandler.removeMessages(0);
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
					}else {
						mHandler.sendEmptyMessage(0);
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
						if (currentGifImageView != null && currentGifImageView.getDrawable()!= null && currentGifImageView.getDrawable() instanceof GifDrawable) {
							GifDrawable gifDrawable = (GifDrawable) currentGifImageView.getDrawable();
							gifDrawable.start();
						}
					}
					notifyDataSetChanged();
					MediaVoiceManager.getInstance().addMediaPlayerListener(playListener);
					MediaVoiceManager.getInstance().play(mCurrentCardInfo.getMediaInfo());
				}else {

					if (mCurrentCardInfo != null && mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF) {
						if (MediaVoiceManager.getInstance().isPlaying()) {
							MediaVoiceManager.getInstance().play(mCurrentCardInfo.getMediaInfo());
						}
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
						mCurrentCardInfo.progress = 0;
						mCurrentCardInfo.currentPosition = 0;
						mHandler.removeMessages(0);
						if (currentGifImageView.getDrawable()!= null && currentGifImageView.getDrawable() instanceof GifDrawable) {
							GifDrawable gifDrawable = (GifDrawable) currentGifImageView.getDrawable();
							gifDrawable.stop();
						}
					}

					// Both the card and the animated view are replaced, so later pause, reset and
					// stop calls act on this row.
					mCurrentCardInfo = cardInfo;
					currentGifImageView = gifImageView;
					MediaVoiceManager.getInstance().addMediaPlayerListener(playListener);

					if (MediaVoiceManager.getInstance().getCurrentCard() != null && String.valueOf(MediaVoiceManager.getInstance().getCurrentCard().getId()).equals(mCurrentCardInfo.getId())) {
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}else {
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_LOADING);
					}
					notifyDataSetChanged();
					if (!TextUtils.isEmpty(mCurrentCardInfo.getGifCardInfo().getExt())) {
						if ("gif".equalsIgnoreCase(mCurrentCardInfo.getGifCardInfo().getExt())) {
							String gifUrl = BitmapUtil.getGifImg(String.valueOf(mCurrentCardInfo.getGifCardInfo().getPid()));
							if (!TextUtils.isEmpty(gifUrl)) {
								GifLoader.getInstance(mContext).displayImage(gifUrl, currentGifImageView);
								// The sound starts only after GifLoader reports the animation
								// loaded, so picture and sound start together.
								GifLoader.getInstance(mContext).addLoadEndListener(new GifLoader.loadEndListener() {
									@Override
									public void loadEnd(String url) {
										MediaVoiceManager.getInstance().play(mCurrentCardInfo.getMediaInfo());
									}
								});
							}else {
								// With no GIF URL, the sound starts at once.
								MediaVoiceManager.getInstance().play(mCurrentCardInfo.getMediaInfo());
							}					
						}else {
							MediaVoiceManager.getInstance().play(mCurrentCardInfo.getMediaInfo());
						}
					}else {
						// With no extension, the card is marked loading and the sound starts at
						// once.
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_LOADING);
						MediaVoiceManager.getInstance().play(mCurrentCardInfo.getMediaInfo());
					}
				}
			}
		}
		/**
		 * The sound player's events drive the animation: start sends a tick, marks the card
		 * playing, resets the GIF to its first frame and redraws; pause pauses the GIF; end and
		 * failure stop it and clear progress through playCurrentGifPlay(-1), failure also showing
		 * a toast.
		 */
		private MediaPlayListener playListener = new MediaPlayListener() {

			@Override
			public void playStart(MediaInfo mediaInfo) {
				super.playStart(mediaInfo);
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
				playCurrentGifPlay(1);
				notifyDataSetChanged();
			}

			@Override
			public void playPause(MediaInfo mediaInfo) {
				super.playPause(mediaInfo);
				playCurrentGifPlay(0);
			}

			@Override
			public void playEnd(MediaInfo mediaInfo) {
				super.playEnd(mediaInfo);
				playCurrentGifPlay(-1);
			}

			@Override
			public void playFail(MediaInfo mediaInfo,String arg) {
				super.playFail(mediaInfo,arg);
				Toast.makeText(SolralixSeoulApplication.app, "播放失败", Toast.LENGTH_SHORT).show();
				playCurrentGifPlay(-1);
			}
		};
	}

	// 语音卡片播放监听器回调接口
	public interface onVoicePlayListener{
		/**
		 * Called on every audio tap, before any play state changes, with the position captured
		 * when the row was bound.
		 */
		void onclick(CardInfo cardInfo,int position);
		void playFail(CardInfo cardInfo,String arg);
		void playEnd(CardInfo cardInfo);
		void playPause(CardInfo cardInfo);
		void playStart(CardInfo cardInfo);
	}
	// 语音播放监听器
	class PlayListener implements OnClickListener{

		/**
		 * The audio card and list position held from bind time; the position is passed only to the
		 * outer listener.
		 */
		CardInfo cardInfo;
		int position;
		public PlayListener(CardInfo cardInfo,int position) {
			this.cardInfo = cardInfo;
			this.position = position;
		}
		/**
		 * First stops any video, guess or GIF card that is playing. For an audio card it tells the
		 * outer listener, then either toggles the current card's sign and polling by
		 * MediaManager.isPlaying, or stops the previous audio card and claims the slot, marked
		 * playing when MediaManager already holds this media and loading otherwise. In all of
		 * these cases the list is redrawn, the listener registered and the media passed to
		 * MediaManager.play.
		 */
		@Override
		public void onClick(View view) {
			if (mCurrentCardInfo != null && mCurrentCardInfo.getPlaySign() == CardInfo.PLAY_SING_PLGYING && (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_VIDEO || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GUESS || mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF)) {
				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
				mCurrentCardInfo.isLoading = false;
				if (mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF) {
					if (currentGifImageView != null && currentGifImageView.getDrawable() instanceof GifDrawable ) {
						GifDrawable drawable = (GifDrawable) currentGifImageView.getDrawable();
						if (drawable != null) {
							drawable.stop();
						}
					}
					MediaVoiceManager.getInstance().stopMedia();
				}else {
					if (mMediaPlayerFragment != null) {
						mMediaPlayerFragment.stopMediaPlayer();
					}
				}
				mCurrentCardInfo = null;
				mHandler.removeMessages(0);
			}
			if(cardInfo != null && cardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO){
				if (playListener != null) {
					playListener.onclick(cardInfo, position);
				}
				if (mCurrentCardInfo != null && mCurrentCardInfo.getId().equals(cardInfo.getId())) {
					// 撩音当前播放状态切换
					if (MediaManager.getInstance().isPlaying()) {
						mHandler.removeMessages(0);
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
					}else {
						mHandler.sendEmptyMessage(0);
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
					}
				}else {
					if (mCurrentCardInfo != null && mCurrentCardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO) {
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
						mCurrentCardInfo.progress = 0;
						mCurrentCardInfo.currentPosition = 0;
						mHandler.removeMessages(0);
					}
					mCurrentCardInfo = cardInfo;
					if (MediaManager.getInstance().getCurrentMediaInfo() != null && String.valueOf(MediaManager.getInstance().getCurrentMediaInfo().getId()).equals(mCurrentCardInfo.getId())) {
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}else {
						mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_LOADING);
					}
				}
				notifyDataSetChanged();
				MediaManager.getInstance().addPlayListener(mediaPlayListener);
				MediaManager.getInstance().play(mContext, cardInfo.getMediaInfo());
			}
		}
		/**
		 * Forwards MediaManager events to the outer listener. Start sends a tick and marks the
		 * card playing; pause puts the stored progress back on the external seek bar; end and
		 * failure clear polling and progress through removeMsg.
		 */
		private MediaPlayListener mediaPlayListener = new MediaPlayListener() {

			@Override
			public void playStart(MediaInfo mediaInfo) {
				super.playStart(mediaInfo);
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
				if (playListener != null) {
					playListener.playStart(cardInfo);
				}

				mCurrentCardInfo.setPlaySign(CardInfo.PLAY_SING_PLGYING);
				notifyDataSetChanged();
			}

			@Override
			public void playPause(MediaInfo mediaInfo) {
				super.playPause(mediaInfo);
				if (mVoiceSeek != null && mVoiceSeek != null) {
					mVoiceSeek.setMax(mCurrentCardInfo.maxProgress);
					mVoiceSeek.setProgress(mCurrentCardInfo.progress);
				}
				if (playListener != null) {
					playListener.playPause(cardInfo);
				}
			}

			@Override
			public void playEnd(MediaInfo mediaInfo) {
				super.playEnd(mediaInfo);
				if (playListener != null) {
					playListener.playEnd(cardInfo);
				}
				removeMsg();
			}

			@Override
			public void playFail(MediaInfo mediaInfo,String arg) {
				super.playFail(mediaInfo,arg);
				if (playListener != null) {
					playListener.playFail(cardInfo,arg);
				}
				removeMsg();
			}
		};
	}
}
