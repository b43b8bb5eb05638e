/*
 * Base fragment for card lists that hold video, guess, GIF and audio cards; it receives
 * MediaPlayer callbacks from the VideoPlayerManager, and it stops whichever card is playing when
 * the fragment is hidden, paused or destroyed, or when that card scrolls out of view. playVideo
 * clears two readiness flags and passes the given fragment as the buffering, completion and
 * prepared listener, plus a VideoSizeListener and the view's surface. The callbacks start playback
 * only once onPrepared and a nonzero size report have both set their flags, in either order. This
 * class never assigns mAdapter, and every helper that reads the adapter's current card does
 * nothing while mAdapter is null.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.commontools.dLog;
import com.solralix.entity.CardInfo;
import com.solralix.media.MediaUtils.MediaManager;
import com.solralix.media.video.VideoPlayerManager;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.Tool;
import com.solralix.view.VideoView;

import java.util.ArrayList;

/**
 * 视频播放列表Fragment
 */
@SuppressLint("ValidFragment")
public abstract class MediaPlayerFragment extends BaseCardFragment implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = MediaPlayerFragment.class.getSimpleName();
    /**
     * Set only by VideoSizeListener on a nonzero size; together with mIsVideoReadyToBePlayed it
     * gates the callbacks' calls to startVideoPlayback, and doCleanUp clears both before each
     * playVideo.
     */
    protected boolean mIsVideoSizeKnown = false;
    protected boolean mIsVideoReadyToBePlayed = false;
    /**
     * handlePlayListCardInfo finds the playing card's row with indexOf on this list, so it must
     * hold the same objects in the same order as the adapter's rows after any header views.
     */
    protected ArrayList<CardInfo> cardInfos = new ArrayList<CardInfo>();
    /**
     * Assigned in onCreate; startVideoPlayback, releaseMediaPlayer, handlePlayListCardInfo and
     * playVideo use it without a null check, so they need onCreate to have run first.
     */
    VideoPlayerManager mVideoPlayerManager;
    CommonCardContentAdapter mAdapter;

    public MediaPlayerFragment() {
    }

    public MediaPlayerFragment(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoPlayerManager = VideoPlayerManager.getInstance();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        dLog.i(TAG, "onBufferingUpdate percent:" + percent);

    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        dLog.i(TAG, "onCompletion called");

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Whichever of onPrepared and onVideoSizeChanged arrives second starts playback; here the
        // ready flag was just set, so the test depends only on the size flag.
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    /**
     * Resizes the given TextureView to the reported video size against the screen width and marks
     * the size known; a zero width or height is logged and ignored, which leaves the flag false so
     * playback waits for a later valid report.
     */
    public class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
        private TextureView mSurfaceview;

        public VideoSizeListener(TextureView surfaceView) {
            mSurfaceview = surfaceView;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            dLog.i(TAG, "onVideoSizeChanged called");

            if (width == 0 || height == 0) {
                dLog.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
                return;
            }

            dLog.i(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            mIsVideoSizeKnown = true;
            Tool.fixViewSize(mSurfaceview, width, height, SolralixSeoulApplication.screenWidth);
            if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
                startVideoPlayback();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to hidden stops media; becoming visible again restarts nothing.
        if(hidden){
            stopMediaPlayer();//停止视频播放
            resetCardInfo();//重置当前播放的卡片信息
            stopCurrentGifCard();
            stopCurrentVoiceCard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopMediaPlayer();//停止视频播放
        resetCardInfo();//重置当前播放的卡片信息
        stopCurrentGifCard();
        stopCurrentVoiceCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released here rather than only stopped, and audio uses stopVoicePlay,
        // which skips the message removal and list refresh that stopCurrentVoiceCard does.
        releaseMediaPlayer();//释放视频播放器
        resetCardInfo();//重置当前播放的卡片信息
        stopCurrentGifCard();
        stopVoicePlay();

    }

    /**
     * Clears the loading state only when the current card is a video or guess card, but starts the
     * manager whatever the card type and even without an adapter.
     */
    public void startVideoPlayback() {
        if (mAdapter != null &&
                mAdapter.getCurrentCardInfo() != null &&
                (mAdapter.getCurrentCardInfo().getDomainInfo().getPlanetType() == CardInfo.TYPE_VIDEO ||
                        mAdapter.getCurrentCardInfo().getDomainInfo().getPlanetType() == CardInfo.TYPE_GUESS)
                ) {
            mAdapter.getCurrentCardInfo().isLoading = false;
            mAdapter.sendMsg();
            mAdapter.notifyDataSetChanged();
        }
        mVideoPlayerManager.start();
    }

    /**
     * 暂停视频播放
     */
    public void pause() {
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.pause();
        }
    }

    /**
     * 停止视频播放
     */
    public void stopMediaPlayer() {
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.stop();
        }
    }

    /**
     * 重置视频播放器
     */
    public void resetMediaPlayer() {
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.reset();
        }
    }

    /**
     * 播放器跳转到指定位置
     *
     * @param currentPosition
     */
    public void seekTo(int currentPosition) {
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.seekToPosition(currentPosition);
        }
    }

    /**
     * 释放加载的视频资源
     */
    public void releaseMediaPlayer() {
        mVideoPlayerManager.release();

    }

    /**
     * 重置当前播放的卡片信息
     */
    public void resetCardInfo() {

        if (mAdapter != null) {
            CardInfo cardInfo = mAdapter.getCurrentCardInfo();
            // Only a playing video or guess card is switched to paused and redrawn;
            // stopInvisableVideoView still runs whenever an adapter exists, even if no card
            // changed.
            if (cardInfo != null && cardInfo.getPlaySign() == CardInfo.PLAY_SING_PLGYING && (cardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_VIDEO ||
                    cardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GUESS)
                    ) {
                cardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
                cardInfo.isLoading = false;
                mAdapter.notifyDataSetChanged();
            }
            mAdapter.stopInvisableVideoView();
        }
    }

    /**
     * 暂停gif卡片播放
     */
    public void stopCurrentGifCard() {
        if (mAdapter != null) {
            CardInfo currentCard = mAdapter.getCurrentCardInfo();
            if (currentCard != null && currentCard.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF) {
                mAdapter.stopGifCardPlay();
            }
        }
    }

    /**
     * Stops the audio player for an audio card, removes the adapter's message and redraws the
     * list, unlike stopVoicePlay, which only stops the player.
     */
    public void stopCurrentVoiceCard() {
        if (mAdapter != null) {
            CardInfo currentVoiceCard = mAdapter.getCurrentCardInfo();
            if (currentVoiceCard != null && currentVoiceCard.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO) {
                MediaManager.getInstance().stopMediaPlayer();
                mAdapter.removeMsg();
                mAdapter.notifyDataSetChanged();

            }
        }
    }

    public void stopVoicePlay() {
        if (mAdapter != null) {
            CardInfo currentVoiceCard = mAdapter.getCurrentCardInfo();
            if (currentVoiceCard != null && currentVoiceCard.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO) {
                MediaManager.getInstance().stopMediaPlayer();
            }
        }
    }

    /**
     * Acts only when the current card is marked playing and its row lies outside the visible
     * range, and each type is stopped its own way.
     */
    public void handlePlayListCardInfo(AbsListView view, int firstItemPosistion, int visiableItemCount) {
        if (mAdapter != null) {
            CardInfo cardInfo = mAdapter.getCurrentCardInfo();
            if (cardInfo != null && cardInfo.getPlaySign() == CardInfo.PLAY_SING_PLGYING) {
                int headerViewCount = 0;
                if (view instanceof ListView) {
                    headerViewCount = ((ListView) view).getHeaderViewsCount();
                }
                // Header views shift adapter positions, so the data index is offset by their
                // count: index 3 with 2 headers is row 5. A card missing from cardInfos gives -1
                // plus the headers, which with no headers is always below a first position of 0 or
                // more, so the card is treated as scrolled away.
                int indexOfList = cardInfos.indexOf(cardInfo) + headerViewCount;
                // The upper bound uses >=, so a row at firstItemPosistion + visiableItemCount is
                // past the last visible one. For example, with first 10 and count 5, rows 10 to 14
                // are kept.
                if (indexOfList < firstItemPosistion || indexOfList >= firstItemPosistion + visiableItemCount) {
                    if (cardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_VIDEO ||
                            cardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GUESS) {
                        cardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
                        cardInfo.isLoading = false;
                        mVideoPlayerManager.stop();
                        mAdapter.stopInvisableVideoView();
                        mAdapter.notifyDataSetChanged();
                    } else if (cardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_GIF) {
                        cardInfo.setPlaySign(CardInfo.PLAY_SING_PAUSE);
                        mAdapter.stopGifCardPlay();
                        mAdapter.notifyDataSetChanged();
                    } else if (cardInfo.getDomainInfo().getPlanetType() == CardInfo.TYPE_AUDIO) {
                        // The audio branch leaves the play sign unchanged and relies on
                        // stopCurrentVoiceCard.
                        stopCurrentVoiceCard();
                    }
                }
            }
        }
    }

    public void doCleanUp() {
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    /**
     * 播放视频
     */
    public void playVideo(String videoPath, VideoView videoView, MediaPlayerFragment mediaPlayerFragment) {
        // Clears both flags so that neither value left from an earlier video lets the callbacks
        // start playback before this video is prepared and sized.
        doCleanUp();
        try {
            // The given fragment, not necessarily this one, is passed three times as the
            // buffering, completion and prepared listener.
            mVideoPlayerManager.playVideo(videoPath,
                    mediaPlayerFragment, mediaPlayerFragment, mediaPlayerFragment,
                    new VideoSizeListener(videoView), videoView.getSurface());
        } catch (Exception e) {
            if (e != null) dLog.e(TAG, "error: " + e.getMessage(), e);
        }
    }

}
