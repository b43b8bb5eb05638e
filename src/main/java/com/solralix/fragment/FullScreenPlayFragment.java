/*
 * Plays one card's video full screen and drives its controls. onCreate sets the card and the
 * window's full-screen flag, onCreateView binds the views and sizes the video box, and onResume
 * posts startPlay, which resets the card and hands its URL to the base class's playVideo. Once
 * startVideoPlayback runs, the box is sized again and mHandler starts polling the player into the
 * seek bar. The CardInfo fields playSign, isLoading and currentPosition are shared by startPlay,
 * the poller and the play/pause listener, and these fields decide which of those parts acts.
 */
package com.solralix.fragment;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solralix.commontools.dLog;
import com.solralix.entity.CardInfo;
import com.solralix.media.MediaUtils.MediaManager;
import com.solralix.media.MediaUtils.MediaVoiceManager;
import com.solralix.media.video.VideoPlayerManager;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.Utils;
import com.solralix.view.VideoView;
import com.squareup.picasso.Picasso;

/**
 * Plays the card passed in the Bundle under "info" full screen. The Bundle is kept as the
 * arguments, so a fragment the system recreates through the no-argument constructor reads the
 * card from there.
 */
public class FullScreenPlayFragment extends MediaPlayerFragment {
	private VideoView mVideoView;
	private ImageView mFrontView;
	private ImageView mController;
	private ProgressBar mLoadProgress;
	/**
	 * Card being played, read from the "info" entry of the Bundle. onCreateView already
	 * dereferences it through reSizeVideoView, so it must be set by then.
	 */
	private CardInfo info;
	private SeekBar mProgressView;
	private ImageView mPauseView;
	private TextView mTimeView;
	private View mBottomView;
	private View mShrinkView;
	/**
	 * Highest buffering percentage reported so far. It only grows, and a seek past it shows the
	 * loading spinner.
	 */
	private int bufferPercent;
	/**
	 * Video length in ms, read by the poller while it is 0 and kept once it is nonzero.
	 */
	private int videoDuration = 0;
	
	public FullScreenPlayFragment() {}
	
	public FullScreenPlayFragment(Bundle bundle) {
		setArguments(bundle);
		if (bundle != null) {
			info = (CardInfo) bundle.getSerializable("info");
		}
	}
	
	 /**
	  * Progress poller. Each message reschedules itself: every 500 ms for audio types 4 and 7,
	  * every 100 ms for video types 5 and 9. Other types get one pass and stop. Polling stops only
	  * through removeMessages(0), which onPause also calls; playback restarts it on resume.
	  */
	 private Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            if (info == null) {
	                return;
	            }
	            int type = info.getDomainInfo().getPlanetType();
	            switch (type) {
	                case 4:
	                case 7:
	                    //声音进度条处理
	                    int duration = 0;
	                    int current = 0;
	                    if (type == 4) {
	                        duration = MediaManager.getInstance().getDuration();
	                        current = MediaManager.getInstance().getCurrentPosition();
	                    } else {
	                        duration = MediaVoiceManager.getInstance().getDuration();
	                        current = MediaVoiceManager.getInstance().getCurrentPosition();
	                    }
	                    dLog.e("media:", "duration: " + duration + " current: " + current);
	                    // Audio progress is stored in 500 ms units, and only while playing and
	                    // longer than 500 ms: a 60000 ms clip at 15000 ms gives maxProgress 120
	                    // and progress 30.
	                    if (info.getPlaySign() == CardInfo.PLAY_SING_PLGYING && duration > 500) {
	                        info.maxProgress = duration / 500;
	                        info.progress = current / 500;
	                        info.currentPosition = current;
	                    }
	                    mHandler.sendEmptyMessageDelayed(0, 500l);
	                    break;
	                case 5:
	                case 9:
	                    //视频进度条处理
	                    if(videoDuration==0){
	                        videoDuration = VideoPlayerManager.getInstance().getDuration();
	                    }
	                    int currentPosition = VideoPlayerManager.getInstance().getCurrentPosition();
	                    // The seek bar counts in 100 ms units: a 90000 ms video at 45000 ms gives
	                    // max 900 and progress 450, and onProgressChanged multiplies by 100 again
	                    // to seek.
	                    if (info.getPlaySign() == CardInfo.PLAY_SING_PLGYING && videoDuration > 100 && mProgressView != null) {
	                        mProgressView.setMax(videoDuration / 100);
	                        mProgressView.setProgress(currentPosition / 100);
	                    }
	                    mHandler.sendEmptyMessageDelayed(0, 100l);
	                    break;
	            }
	        }

	    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated through the no-argument constructor arrives here without info, so
		// the card is read from the stored arguments.
		if (info == null && getArguments() != null) {
			info = (CardInfo) getArguments().getSerializable("info");
		}
		// The flag is set on the host activity's window, so full screen applies to the whole
		// activity and not only to this fragment's view.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_full_screen_play, null);
		this.mVideoView = (VideoView) layout.findViewById(R.id.video_view);
		this.mFrontView = (ImageView) layout.findViewById(R.id.front_cover);
		this.mController = (ImageView)layout.findViewById(R.id.video_controller_view);
		this.mLoadProgress = (ProgressBar)layout.findViewById(R.id.video_loading_progress);
		this.mProgressView = (SeekBar)layout.findViewById(R.id.video_progress);
		this.mBottomView = layout.findViewById(R.id.ll_player_bottom);
		this.mPauseView = (ImageView)layout.findViewById(R.id.iv_pause);
		this.mTimeView = (TextView)layout.findViewById(R.id.tv_time_duration);
		this.mShrinkView = layout.findViewById(R.id.iv_close_full);
		this.mShrinkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close button finishes the host activity rather than removing the fragment.
				getActivity().finish();
			}
		});
		// isBarDown marks a finger on the seek bar. Returning false leaves the SeekBar's own touch
		// handling in place.
		mProgressView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isBarDown = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isBarDown = false;
					break;
				}
				return false;
			}
		});
		this.mProgressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// The poller is stopped during a drag so its setProgress calls do not move the thumb
			// under the finger, and it restarts at once when the drag ends.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mHandler.removeMessages(0);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Seeks only while the finger is down, so setProgress from the poller never
				// triggers a seek. The second check turns progress into a percentage: 300 of 600
				// gives 50, which shows the spinner when bufferPercent is, say, 40.
				if (isBarDown) {
					VideoPlayerManager.getInstance().seekToPosition(seekBar.getProgress()*100);
					if (seekBar.getProgress() * 100 / seekBar.getMax() > bufferPercent) {
	                    mLoadProgress.setVisibility(View.VISIBLE);
	                } else {
	                    mLoadProgress.setVisibility(View.GONE);
	                }
				}
			}
		});
		mVideoView.setOnClickListener(new VideoControllerListener());
		// Taps on the video show or hide the bottom bar and the close button together.
		mVideoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mBottomView.getVisibility() == View.VISIBLE) {
					mBottomView.setVisibility(View.GONE);
					mShrinkView.setVisibility(View.GONE);
				} else {
					mBottomView.setVisibility(View.VISIBLE);
					mShrinkView.setVisibility(View.VISIBLE);
				}
			}
		});
		// One listener serves both the center play icon and the bottom pause button, so both
		// toggle the same card state.
		VideoControllerListener videoListener = new VideoControllerListener(); 
		mController.setOnClickListener(videoListener);
		mPauseView.setOnClickListener(videoListener);
		// The box is sized from the card's stored dimensions before playback. This also hides the
		// spinner, so the spinner is made visible again right after.
		reSizeVideoView();
		mLoadProgress.setVisibility(View.VISIBLE);
		mVideoView.invalidate();
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Playback starts 1 s after resume. Posting to the view runs startPlay on the UI thread; a
		// fragment paused in that second starts nothing, and the next resume posts it again.
		mVideoView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isResumed())
					startPlay();
			}
		}, 1000l);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the progress poller so that it does not keep rescheduling itself while the
		// fragment is paused.
		mHandler.removeMessages(0);
	}
	
	private void startPlay() {
		if (info != null) {
			// Flags are reset before resetMediaPlayer. PLAY_SING_PLGYING and isLoading are set after
			// playVideo, so controller taps do nothing until startVideoPlayback clears isLoading.
			info.setPlaySign(CardInfo.PLAY_SING_PAUSE);
			resetVideoCardInfo(info);
		}
		resetMediaPlayer();
		// The cover shows the video thumbnail until reSizeVideoView hides it when playback starts.
		mFrontView.setVisibility(View.VISIBLE);
		Picasso.with(SolralixSeoulApplication.app).load(info.getMediaInfo().getVideoThumbsUrl()).into(mFrontView);
		playVideo(info.getMediaInfo().getUrl(), mVideoView, this);
		info.setPlaySign(CardInfo.PLAY_SING_PLGYING);
		info.isLoading = true;
		if (info.getMediaInfo() != null) {
			// The label uses the card's stored duration multiplied by 1000, not the player's, so
			// it can be set before the player reports anything.
			mTimeView.setText(Utils.dealTime(info.getMediaInfo().getDuration() * 1000));
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only an increase is recorded, and only an increase hides the spinner; a lower later
		// report changes nothing here.
		if (percent > bufferPercent) {
			bufferPercent = percent;
			mLoadProgress.setVisibility(View.GONE);
		}
		super.onBufferingUpdate(mp, percent);
	}
	
	/**
	 * Sizes the cover and the video view with one shared LayoutParams object from the card's width
	 * and height, and ends with the cover, controller and spinner hidden.
	 */
	private void reSizeVideoView() {
		int guessWidth = (info.getMediaInfo().getWidth());
		int guessHeight = (info.getMediaInfo().getHeight());

		FrameLayout.LayoutParams flp;
		// Taller than wide: the width fills the screen width and the height follows the ratio. A
		// 720×1280 video on a screen 1080 px wide gets a 1080×1920 box, centered vertically.
		if (guessHeight > guessWidth) {
			// Portrait video: fill the screen width and keep the aspect ratio
			flp = (FrameLayout.LayoutParams) mFrontView.getLayoutParams();
			int fwidth = SolralixSeoulApplication.screenWidth;
			int fheight = (int) (SolralixSeoulApplication.screenWidth * guessHeight / (float) guessWidth);
			flp.width = fwidth;
			flp.height = fheight;
			flp.gravity = Gravity.CENTER_VERTICAL;
			mFrontView.setLayoutParams(flp);
			mVideoView.setLayoutParams(flp);



		} else {
			// Landscape is requested only when it isn't already, so repeated calls make no further
			// request.
			if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			flp = (FrameLayout.LayoutParams) mFrontView.getLayoutParams();
			// A missing dimension or a square video gets a square box of screen-width size.
			// Otherwise the height is the screen width and the width follows the ratio: 1280×720
			// with screenWidth 1080 gives 1920×1080.
			if (guessHeight == 0 || guessWidth == 0||guessHeight==guessWidth) {
				flp.width = SolralixSeoulApplication.screenWidth;
				flp.height = SolralixSeoulApplication.screenWidth;
			} else {

				flp.height = SolralixSeoulApplication.screenWidth;
				flp.width = (int) (SolralixSeoulApplication.screenWidth * (guessWidth / (float) guessHeight));
			}
			flp.gravity = Gravity.CENTER_HORIZONTAL;
			mFrontView.setLayoutParams(flp);
			mVideoView.setLayoutParams(flp);
		}
		mFrontView.setVisibility(View.INVISIBLE);
		mController.setVisibility(View.GONE);
		mLoadProgress.setVisibility(View.GONE);
	}
	
	@Override
	public void startVideoPlayback() {
		// isLoading is cleared first so that controller taps can pause from now on. The resize
		// then hides the cover and spinner, and message 0 starts the poller immediately.
		info.isLoading = false;
		super.startVideoPlayback();
		reSizeVideoView();
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Play/pause toggle. Pausing needs PLAY_SING_PLGYING, no loading, and an actually playing player. The
	 * saved position is restored with seekTo when playback resumes.
	 */
	class VideoControllerListener implements View.OnClickListener{

		public VideoControllerListener() {}
		
		@Override
		public void onClick(View v) {
			// Whether the player is playing comes from the player, but the branch is chosen by the
			// card's sign. A tap while loading, or while the player isn't playing, does nothing.
			boolean isPlay = VideoPlayerManager.getInstance().isPlaying();
			if (info.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
				if(!info.isLoading&&isPlay){
					info.setPlaySign(CardInfo.PLAY_SING_PAUSE);
					mController.setVisibility(View.VISIBLE);
					mLoadProgress.setVisibility(View.GONE);
					mPauseView.setImageResource(R.drawable.video_play_icon);
					info.currentPosition = VideoPlayerManager.getInstance().getCurrentPosition();
					pause();
					mHandler.removeMessages(0);
				}
			}else{
				// Resume path: the position saved at pause is restored before start, and the
				// poller restarts after 100 ms.
				info.setPlaySign(CardInfo.PLAY_SING_PLGYING);
				seekTo(info.currentPosition);
				VideoPlayerManager.getInstance().start();
				mController.setVisibility(View.GONE);
				mPauseView.setImageResource(R.drawable.video_pause2_icon);
				mHandler.sendEmptyMessageDelayed(0, 100l);
			}
		}
	}

	/**
	 * Clears the fields read by the poller and the play/pause listener, so a fresh playback starts
	 * at zero progress and not loading.
	 */
	public void resetVideoCardInfo(CardInfo info) {
		info.maxProgress = 0;
		info.progress = 0;
		info.isLoading = false;
	}

	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the seek bar.
	 */
	private boolean isBarDown = false;
	@Override
	public void setPageTitle(String title) {
		
	}
}
