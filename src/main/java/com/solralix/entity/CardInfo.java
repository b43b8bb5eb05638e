/*
 * Holds one card or live-feed post parsed from server JSON, plus per-item UI state such as the
 * playback sign and whether long text is unfolded. parseContentValue reads the kind from a
 * wrapper's "type" key and parses its "data" object, while parseCardValue reads "planetType" from
 * a flat object. Both dispatch to fillThis, fillGifCard, fillBickerInfo or fillGuessInfo, then
 * attach media details and a numeric media id. The fill methods write the shared fields in place
 * and pass nested JSON to the user, domain, picture, vote, gif, bicker and guess parsers. The mids
 * and picInfos lists are only ever appended to, so each instance should be filled once.
 */
package com.solralix.entity;

import android.text.TextUtils;

import com.solralix.media.MediaUtils.MediaInfo;
import com.solralix.media.MediaUtils.MediaType;
import com.solralix.request.InitRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serialization covers the whole object graph, so every non-transient field type held here, such
 * as UserInfo, DomainInfo, MediaInfo and PictureInfo, must itself be serializable for writing an
 * instance to succeed.
 */
public class CardInfo implements Serializable{

	/**综合排序**/
	public static final int TOP_STATUS_COMM = 0;
	/**置项排序**/
	public static final int TOP_STATUS_ISTOP = 1;

	/**
	 * 文字(卡片,直播)
	 */
	public static final int TYPE_TEXT = 1;
	/**
	 * 图片(卡片,直播)
	 */
	public static final int TYPE_PICTURE = 2;
	/**
	 * 混合图文(卡片,直播)
	 */
	public static final int TYPE_MIX_PIC_TEX = 3;
	/**
	 * 语音(卡片,直播)
	 */
	public static final int TYPE_AUDIO = 4;
	/**
	 *视频(卡片,直播)
	 */
	public static final int TYPE_VIDEO = 5;
	/**
	 *投票(卡片,直播)
	 */
	public static final int TYPE_VOTE = 6;
	/**
	 * 投票类型 (0:文字投票 1:图片投票)
	 */
	public static final int TYPE_VOTE_TEXT = 0;
	/**
	 * These two values are compared against voteType, which fillThis reads from the same "type"
	 * key that carries the vote kind.
	 */
	public static final int TYPE_VOTE_TEXT_PIC = 1;
	/**
	 * gif (卡片,直播)
	 */
	public static final int TYPE_GIF = 7;
	/**
	 * 话动 (卡片,直播)
	 */
	public static final int TYPE_BICKER = 8;


	/**
	 * 竞猜(卡片,直播)
	 */
	public static final int TYPE_GUESS = 9;
	
	public boolean isLoading = false;

	/**
	 * 语音播放状态标识 0 暂停 1播放中 2 加载中
	 */
	public int currentPosition;
	public int maxProgress;
	public int progress;
	public static final int PLAY_SING_PAUSE = 0;
	public static final int PLAY_SING_PLGYING = 1;
	public static final int PLAY_SING_LOADING = 2;

	/**
	 * Holds one of the PLAY_SING_* values above. Only setPlaySign changes it, so a freshly parsed
	 * card stays at 0, which is PLAY_SING_PAUSE.
	 */
	private int playSign;

	private String id;
	private String content;
	private String desc;
	private long createTime;
	private int status;
	private String title;
	private int viewCount;
	private int laudCount;
	private boolean hasLaud;
	private boolean isRecommend;
	private int houseFloor;
	private String detailUrl;
	/**
	 * The nested objects are created eagerly so the fill methods can call their parsers without
	 * null checks. If a setter stores null, the next parse that reaches that object throws
	 * NullPointerException.
	 */
	private UserInfo userInfo = new UserInfo();
	private DomainInfo domainInfo = new DomainInfo();
	private String videoId;
	private MediaInfo mediaInfo = new MediaInfo();
	private int topStatus;
	
	private GifCardInfo gifCardInfo = new GifCardInfo();
	
	/**
	 * Unlike its neighbours this starts as null. fillBickerInfo creates it on first use, so
	 * getBickerInfo returns null for any card never parsed as TYPE_BICKER.
	 */
	private BickerInfo bickerInfo;

	private GuessInfo guessInfo = new GuessInfo();

	public int getVoteType() {
		return voteType;
	}

	public void setVoteType(int voteType) {
		this.voteType = voteType;
	}

	private int voteType;

	public PictureInfo getVotePic() {
		return votePic;
	}

	public void setVotePic(PictureInfo votePic) {
		this.votePic = votePic;
	}

	private PictureInfo votePic;

	public boolean isHasVote() {
		return hasVote;
	}

	public void setHasVote(boolean hasVote) {
		this.hasVote = hasVote;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	private boolean hasVote;
	private int voteCount;
	private ArrayList<VoteContent> voteList;

	public ArrayList<VoteContent> getVoteList() {
		return voteList;
	}

	public void setVoteList(ArrayList<VoteContent> voteList) {
		this.voteList = voteList;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getDesc(){
		// The empty string is stored back into the field, so later reads skip this branch and
		// never return null.
		if(desc == null){
			desc = "";
		}
		return desc;
	}
	public int getHouseFloor(){
		return houseFloor;
	}
	
	public String getDetailUrl() {
		return detailUrl;
	}

	public String getMixPicContent(){
		return mixPicContent;
	}

	public ArrayList<PictureInfo> getPicInfos() {
		return picInfos;
	}
	/**
	 * fillThis copies the same "content" value into both content and this field.
	 */
	private String mixPicContent;
	/**
	 * The raw comma-separated "picture" string; fillThis splits it into mids.
	 */
	private String pictureMids;
	private String audioId;
	/**
	 * Both lists are appended to by fillThis and never cleared, so filling the same instance twice
	 * duplicates their entries.
	 */
	private ArrayList<String> mids = new ArrayList<String>();
	private ArrayList<PictureInfo> picInfos = new ArrayList<PictureInfo>();
	private boolean isUnfoldText = false;	 //图文卡片是否展开全文
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getAudioId(){
		return audioId;
	}

	public void setAudioId(String audioId){
		this.audioId = audioId;
	}
	public ArrayList<String> getMids() {
		return mids;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public int getViewCount(){
		return viewCount;
	}

	public String getId() {
		return id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setLaudCount(int laudCount) {
		this.laudCount = laudCount;
	}
	public int getLaudCount(){
		return laudCount;
	}
	
	public boolean isHasLaud() {
		return hasLaud;
	}
	
	public void setHasLaud(boolean hasLaud) {
		this.hasLaud = hasLaud;
	}

	public String getContent() {
		return content;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setDomainInfo(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}
	
	public DomainInfo getDomainInfo(){
		return domainInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public void setMediaInfo(MediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
	}
	public void setPlaySign(int playSign){
		this.playSign = playSign;
	}
	public int getPlaySign(){
		return playSign;
	}
	/**
	 * 排序类型
	 */
	public int getTopStatus() {
		return topStatus;
	}
	
	public void setTopStatus(int topStatus){
		this.topStatus = topStatus;
	}
	
	public boolean isUnfoldText() {
		return isUnfoldText;
	}

	public void setIsUnfoldText(boolean isUnfoldText) {
		this.isUnfoldText = isUnfoldText;
	}
	
	public void setGifCardInfo(GifCardInfo gifCardInfo) {
		this.gifCardInfo = gifCardInfo;
	}
	
	public GifCardInfo getGifCardInfo(){
		return gifCardInfo;
	}
	
	public BickerInfo getBickerInfo(){
		return bickerInfo;
	}

	public void setGuessInfo(GuessInfo guessInfo){
		this.guessInfo = guessInfo;
	}

	public GuessInfo getGuessInfo(){
		return guessInfo;
	}
	public void fillThis(JSONObject jsonObject) {
		// For a missing key, each optXxx call returns 0, false or an empty string, so absent
		// fields overwrite earlier values instead of throwing.
		laudCount = jsonObject.optInt("laudCount");
		content = jsonObject.optString("content");
		desc = jsonObject.optString("descrp");
		id = jsonObject.optString("id");
		createTime = jsonObject.optLong("createTime");
		viewCount = jsonObject.optInt("viewCount");
		pictureMids = jsonObject.optString("picture");
		mixPicContent = jsonObject.optString("content");
		detailUrl = jsonObject.optString("detailUrl");
		houseFloor = jsonObject.optInt("houseFloor");
		// Any nonzero "top" counts as recommended, for example 2 gives true.
		if(jsonObject.optInt("top") == 0){
			isRecommend = false;
		}else{
			isRecommend = true;
		}
		// optString returns "" rather than null for a missing key, so this branch runs.
		// "".split(",") yields one empty element, so mids gains a single "" entry, while "a,b"
		// adds "a" and "b".
		if (pictureMids != null) {
			String[] datas = pictureMids.split(",");
			for(int i = 0;i<datas.length;i++){
				mids.add(datas[i]);
			}
		}
		// Only exactly 1 marks the card as lauded; 0, 2 or a missing key give false.
		if (jsonObject.optInt("hasLaud") == 1) {
			hasLaud = true;
		} else {
			hasLaud = false;
		}

		JSONObject userModel = jsonObject.optJSONObject("userModel");
		if(userModel != null){
			userInfo.fillThis(userModel);
		}
		JSONObject domainJsonObject = jsonObject.optJSONObject("homeLandModel");
		if(domainJsonObject != null){
			domainInfo.fillThis(domainJsonObject);
		}
		// Each element is parsed into a new PictureInfo and appended after any pictures already
		// held.
		JSONArray picjsonArray = jsonObject.optJSONArray("pictures");
		if(picjsonArray != null && picjsonArray.length()>0){
			for(int i = 0;i<picjsonArray.length();i++){
				PictureInfo pictureInfo = new PictureInfo();
				pictureInfo.fillThis(picjsonArray.optJSONObject(i));
				picInfos.add(pictureInfo);
			}
		}
		voteType = jsonObject.optInt("type");
		int haseVote = jsonObject.optInt("hasVote");
		if (haseVote == 0) {
			hasVote = false;
		} else {
			hasVote = true;
		}
		voteCount = jsonObject.optInt("voteTotalCount");
		// The "picture" key is read again here, this time as an object. When it holds a string,
		// optJSONObject returns null and votePic stays a blank PictureInfo. votePic and voteList
		// are replaced on every call, unlike mids and picInfos.
		JSONObject voteOption = jsonObject.optJSONObject("picture");
		votePic = new PictureInfo();
		if (voteOption != null && !"null".equals(voteOption.toString()) && !"".equals(voteOption.toString())) {
			votePic.fillThis(voteOption);
		}
		JSONArray array = jsonObject.optJSONArray("voteOptionModels");
		voteList = new ArrayList<VoteContent>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				VoteContent voteContent = new VoteContent();
				voteContent.fillThis(array.optJSONObject(i));
				voteList.add(voteContent);
			}
		}
	}
	/**video和audio解析相同**/
	public void fillVoiceThis(JSONObject jsonObject){
		// Audio and video posts are written into the existing mediaInfo object. A "planetType"
		// other than TYPE_AUDIO or TYPE_VIDEO leaves its type and URL untouched, but the loop
		// value and id below are still set.
		id = jsonObject.optString("id");
		content = jsonObject.optString("content");
		createTime = jsonObject.optLong("createTime");
		laudCount = jsonObject.optInt("laudCount");
		houseFloor = jsonObject.optInt("houseFloor");
		if(jsonObject.optInt("hasLaud") == 1){
			hasLaud = true;
		}else{
			hasLaud = false;
		}
		if(jsonObject.optInt("top") == 0){
			isRecommend = false;
		}else{
			isRecommend = true;
		}
		status = jsonObject.optInt("status");
		title = jsonObject.optString("title");
		JSONObject userObject = jsonObject.optJSONObject("userModel");
		if(userObject  != null){
			userInfo.fillVoiceUser(userObject);
		}
		viewCount = jsonObject.optInt("viewCount");
		int planetType = jsonObject.optInt("planetType");
		switch (planetType){
		case TYPE_AUDIO:
			// For example, audioids "42" gives the URL BASE_AUDIO_URL + "42.mp3".
			audioId = jsonObject.optString("audioids");
			mediaInfo.setMediaType(MediaType.MEDIA_TYPE_VOICE);
			mediaInfo.setDuration(jsonObject.optInt("duration"));
			mediaInfo.setUrl(InitRequest.BASE_AUDIO_URL + audioId + ".mp3");
			break;
		case TYPE_VIDEO:
			videoId = jsonObject.optString("ids");
			mediaInfo.setUrl(InitRequest.BASE_VIDEO_URL + videoId + ".mp4");
			mediaInfo.setMediaType(MediaType.MEDIA_TYPE_VIDEO);
			mediaInfo.setDuration(jsonObject.optInt("duration"));
			mediaInfo.setWidth(jsonObject.optInt("width"));
			mediaInfo.setHeight(jsonObject.optInt("height"));
			// The last argument flags landscape video: width 1280 and height 720 give true, and
			// equal or missing sizes (0 and 0) give false.
			mediaInfo.setVideoThumbsUrl(BitmapUtil.getVideoThumbsPictureUrl(String.valueOf(videoId), SolralixSeoulApplication.screenWidth, mediaInfo.getWidth() > mediaInfo.getHeight()));
			break;
		}
		mediaInfo.setLoopValue(1);
		// isEmpty only guards the empty case. A non-numeric id such as "a1", or one beyond the int
		// range, makes parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(id)) {
			mediaInfo.setId(Integer.parseInt(id));
		}
	}
	
	/**gif卡片**/
	public void fillGifCard(JSONObject jsonObject){
		id = jsonObject.optString("id");
		// The audio id comes from "aid" here. Below it is appended to the base URL without the
		// ".mp3" suffix that audio posts get.
		audioId = jsonObject.optString("aid");
		createTime = jsonObject.optLong("createTime");
		laudCount = jsonObject.optInt("laudCount");
		houseFloor = jsonObject.optInt("houseFloor");
		if(jsonObject.optInt("hasLaud") == 1){
			hasLaud = true;
		}else{
			hasLaud = false;
		}
		if(jsonObject.optInt("top") == 0){
			isRecommend = false;
		}else{
			isRecommend = true;
		}
		status = jsonObject.optInt("status");
		title = jsonObject.optString("title");
		JSONObject userObject = jsonObject.optJSONObject("userModel");
		if(userObject  != null){
			userInfo.fillVoiceUser(userObject);
		}
		viewCount = jsonObject.optInt("viewCount");
		// The gif details are read from the same flat object as the card fields. The domain and
		// media id are left for parseContentValue or parseCardValue to fill.
		gifCardInfo.fillGifCard(jsonObject);

		mediaInfo.setMediaType(MediaType.MEDIA_TYPE_VOICE);
		mediaInfo.setDuration(jsonObject.optInt("duration"));
        mediaInfo.setUrl(InitRequest.BASE_AUDIO_URL + audioId);
	}

	public void fillGuessInfo(JSONObject jsonObject){
		createTime = jsonObject.optLong("createTime");
		id = jsonObject.optString("id");
		if(jsonObject.optInt("top") == 0){
			isRecommend = false;
		}else{
			isRecommend = true;
		}
		// This local MediaInfo shadows the field and then replaces it. Any reference taken earlier
		// through getMediaInfo keeps the old object, and the id is set afterwards by the calling
		// parse method.
		MediaInfo mediaInfo = new MediaInfo();
		// Guess cards carry their video id under "videoId", not the "ids" key used by video posts.
		videoId = jsonObject.optString("videoId");
		mediaInfo.setUrl(InitRequest.BASE_VIDEO_URL + videoId + ".mp4");
		mediaInfo.setMediaType(MediaType.MEDIA_TYPE_VIDEO);
		mediaInfo.setDuration(jsonObject.optInt("duration"));
		mediaInfo.setWidth(jsonObject.optInt("width"));
		mediaInfo.setHeight(jsonObject.optInt("height"));
		mediaInfo.setVideoThumbsUrl(BitmapUtil.getVideoThumbsPictureUrl(String.valueOf(videoId),SolralixSeoulApplication.screenWidth, mediaInfo.getWidth() > mediaInfo.getHeight()));
		mediaInfo.setLoopValue(1);
		setMediaInfo(mediaInfo);
		if(jsonObject.optInt("hasLaud") == 1){
			hasLaud = true;
		}else{
			hasLaud = false;
		}
		laudCount = jsonObject.optInt("laudCount");
		viewCount = jsonObject.optInt("viewCount");
		JSONObject userObject = jsonObject.optJSONObject("userModel");
		if(userObject  != null){
			userInfo.fillVoiceUser(userObject);
		}
		guessInfo.fillThis(jsonObject);
	}
	/**外部话题解析**/
	public void fillBickerInfo(JSONObject jsonObject){
		id = jsonObject.optString("id");
		createTime = jsonObject.optLong("createTime");
		laudCount = jsonObject.optInt("laudCount");
		houseFloor = jsonObject.optInt("houseFloor");
		if(jsonObject.optInt("hasLaud") == 1){
			hasLaud = true;
		}else{
			hasLaud = false;
		}
		if(jsonObject.optInt("top") == 0){
			isRecommend = false;
		}else{
			isRecommend = true;
		}
		status = jsonObject.optInt("status");
		title = jsonObject.optString("title"); 
		JSONObject userObject = jsonObject.optJSONObject("userModel");
		if(userObject  != null){
			userInfo.fillVoiceUser(userObject);
		}
		viewCount = jsonObject.optInt("viewCount");
		// An existing BickerInfo is reused and refilled in place, so a reparse updates the same
		// object.
		if(bickerInfo == null){
			bickerInfo = new BickerInfo();
		}
		bickerInfo.fillThis(jsonObject);
	}
	public void parseContentValue(JSONObject jsonObject) {
		// If "data" is absent, contentJson is null. Every handled type then throws
		// NullPointerException inside its fill method, and an unhandled type skips the switch.
		JSONObject contentJson = jsonObject.optJSONObject("data");
		int planetType = jsonObject.optInt("type");
		switch (planetType) {
		// Text, picture, mixed, audio, video and vote cards all go through fillThis, which fills
		// the domain with domainInfo.fillThis. The gif, bicker and guess branches use
		// domainInfo.fillVoice instead.
		case TYPE_TEXT:
			fillThis(contentJson);
			break;
		case TYPE_PICTURE:
			fillThis(contentJson);
			break;
		case TYPE_MIX_PIC_TEX:
			fillThis(contentJson);
			break;
		case TYPE_AUDIO:
			fillThis(contentJson);
			// fillThis runs first, and this new MediaInfo then replaces the field, so no media
			// fields set during fillThis carry over.
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.setMediaType(MediaType.MEDIA_TYPE_VOICE);
			// The second + is a unary plus on the int, so the number itself is appended. audioids
			// "42" gives "42.mp3", and a missing or non-numeric value gives "0.mp3". The audioId
			// field is not set on this path.
			mediaInfo.setUrl(InitRequest.BASE_AUDIO_URL +  + contentJson.optInt("audioids") + ".mp3");
			mediaInfo.setDuration(contentJson.optInt("duration"));
			mediaInfo.setLoopValue(1);
			setMediaInfo(mediaInfo);
			break;
		case TYPE_VIDEO:
			fillThis(contentJson);
			MediaInfo videoMediaInfo = new MediaInfo();
			videoId = contentJson.optString("ids");
			videoMediaInfo.setUrl(InitRequest.BASE_VIDEO_URL + videoId +".mp4");
			videoMediaInfo.setMediaType(MediaType.MEDIA_TYPE_VIDEO);
			videoMediaInfo.setDuration(contentJson.optInt("duration"));
			videoMediaInfo.setWidth(contentJson.optInt("width"));
			videoMediaInfo.setHeight(contentJson.optInt("height"));
			videoMediaInfo.setVideoThumbsUrl(BitmapUtil.getVideoThumbsPictureUrl(String.valueOf(videoId),SolralixSeoulApplication.screenWidth ,videoMediaInfo.getWidth() > videoMediaInfo.getHeight()));
			videoMediaInfo.setLoopValue(1);
			setMediaInfo(videoMediaInfo);
			
			break;
		case TYPE_VOTE:
			fillThis(contentJson);
			break;
		case TYPE_GIF:
			fillGifCard(contentJson);
			// Gif, bicker and guess payloads share this "homeLandModel" handling through
			// fillVoice.
			JSONObject domainJsonObject = contentJson.optJSONObject("homeLandModel");
			if(domainJsonObject != null){
				domainInfo.fillVoice(domainJsonObject);
			}
			break;
			
		case TYPE_BICKER:
			fillBickerInfo(contentJson);
			JSONObject bickerDomainJsonObj = contentJson.optJSONObject("homeLandModel");
			if(bickerDomainJsonObj != null){
				domainInfo.fillVoice(bickerDomainJsonObj);
			}
			break;
		case TYPE_GUESS:
			fillGuessInfo(contentJson);
			JSONObject guessObject = contentJson.optJSONObject("homeLandModel");
			if(guessObject != null){
				domainInfo.fillVoice(guessObject);
			}
			break;
		}
		// This runs after the switch so the id lands on whichever MediaInfo the branch left in the
		// field, including one just created. For an unhandled type it reuses the id from any
		// earlier parse.
		if (!TextUtils.isEmpty(id)) {
			mediaInfo.setId(Integer.parseInt(id));
		}
	}

	public void parseCardValue(JSONObject contentJson) {
		// This is the same dispatch as parseContentValue, but on a flat object keyed by
		// "planetType". A null argument throws at this first read.
		int planetType = contentJson.optInt("planetType");
		switch (planetType) {
		case TYPE_TEXT:
			fillThis(contentJson);
			break;
		case TYPE_PICTURE:
			fillThis(contentJson);
			break;
		case TYPE_MIX_PIC_TEX:
			fillThis(contentJson);
			break;
		case TYPE_AUDIO:
			fillThis(contentJson);
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.setMediaType(MediaType.MEDIA_TYPE_VOICE);
			// The unary plus appends the int here as well, so a missing "audioids" yields "0.mp3".
			mediaInfo.setUrl(InitRequest.BASE_AUDIO_URL +  + contentJson.optInt("audioids") + ".mp3");
			mediaInfo.setDuration(contentJson.optInt("duration"));
			mediaInfo.setLoopValue(1);
			setMediaInfo(mediaInfo);
			break;
		case TYPE_VIDEO:
			fillThis(contentJson);
			MediaInfo videoMediaInfo = new MediaInfo();
			videoId = contentJson.optString("ids");
			videoMediaInfo.setUrl(InitRequest.BASE_VIDEO_URL + videoId +".mp4");
			videoMediaInfo.setMediaType(MediaType.MEDIA_TYPE_VIDEO);
			videoMediaInfo.setDuration(contentJson.optInt("duration"));
			videoMediaInfo.setWidth(contentJson.optInt("width"));
			videoMediaInfo.setHeight(contentJson.optInt("height"));
			videoMediaInfo.setVideoThumbsUrl(BitmapUtil.getVideoThumbsPictureUrl(String.valueOf(videoId),SolralixSeoulApplication.screenWidth ,videoMediaInfo.getWidth() > videoMediaInfo.getHeight()));
			videoMediaInfo.setLoopValue(1);
			setMediaInfo(videoMediaInfo);
			
			break;
		case TYPE_VOTE:
			fillThis(contentJson);
			break;
		case TYPE_GIF:
			fillGifCard(contentJson);
			JSONObject domainJsonObject = contentJson.optJSONObject("homeLandModel");
			if(domainJsonObject != null){
				domainInfo.fillVoice(domainJsonObject);
			}
			break;
			
		case TYPE_BICKER:
			fillBickerInfo(contentJson);
			JSONObject bickerDomainJsonObj = contentJson.optJSONObject("homeLandModel");
			if(bickerDomainJsonObj != null){
				domainInfo.fillVoice(bickerDomainJsonObj);
			}
			break;
		case TYPE_GUESS:
			fillGuessInfo(contentJson);
			JSONObject guessObject = contentJson.optJSONObject("homeLandModel");
			if(guessObject != null){
				domainInfo.fillVoice(guessObject);
			}
			break;		}
		// As in parseContentValue, the id is applied after any replacement of mediaInfo. A
		// non-numeric id throws NumberFormatException.
		if (!TextUtils.isEmpty(id)) {
			mediaInfo.setId(Integer.parseInt(id));
		}
	}
}
