/*
 * Shows a three-tab list screen for one homeland. Two tabs page through cards from the server and
 * the third lists users, each tab in its own pull-to-refresh frame with only the current one
 * visible. currentListType is the shared state: the tab listener sets it, clickTab swaps frames
 * and loads an empty list, and the refresh, scroll and reload paths read it to choose which
 * request to send. getBickerCards and getStrongUserList fill the lists behind the adapters and
 * notify them from AQuery callbacks. A second path starts at the publish button: a context menu
 * offers the camera or a picked image, both results pass through ClipPictureActivity, and the
 * clipped file opens PublishBickerActivity.
 */
package com.solralix.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.adapter.StrongUserAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.entity.StrongUser;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.BickerListRequest;
import com.solralix.request.impl.BickerTopListRequest;
import com.solralix.seoul.ClipPictureActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.PlanetInfoEditActivity;
import com.solralix.seoul.PublishBickerActivity;
import com.solralix.utils.CameraUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;
import com.solralix.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The annotation silences the lint check on fragments with non-default constructors, which this
 * class has in the Bundle overload.
 */
@SuppressLint("ValidFragment")
public class BickerCardListFragment extends BaseCardFragment{


	public BickerCardListFragment(){

	}
	
	/**
	 * Hands the arguments to BaseCardFragment, where the homeland fields read below are kept.
	 */
	public BickerCardListFragment(Bundle arguments){
		super(arguments);
	}

	private PtrFrameLayout frameLayout,hotFrameLayout,topFrameLayout;

	private View mStartPush;

	private TextView mNewText,mHighText,mStrongText;

	private View focusMainLine,moveLine;

	public static final int BICKER_LIST_NEW=1;
	public static final int BICKER_LIST_HIGH=2;
	public static final int BICKER_LIST_STRONG=3;

	/**
	 * Starts on the new tab, so the first load in onCreateView fetches that list.
	 */
	private int currentListType=BICKER_LIST_NEW;

	CommonCardContentAdapter mAdapter;

	private ListView mList,topList,hotList;

	CommonCardContentAdapter mHotAdapter;

	StrongUserAdapter mTopAdapter;


	/**
	 * The adapters are built over these same list objects, so the callbacks change them in place
	 * with clear and addAll and then notify the adapter; swapping in a new list would leave the
	 * adapter on the old one.
	 */
	ArrayList<CardInfo> cardInfos=new ArrayList<CardInfo>();;

	ArrayList<CardInfo> hotCardInfos=new ArrayList<CardInfo>();

	private ArrayList<StrongUser> strongUsers=new ArrayList<StrongUser>();

	private LoadMoreView mFootView;

	/** True while a card request is out, so reaching the list end asks for no second page. */
	private boolean mLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The AQuery wraps this root view, and initView looks up all its views through it, so it
		// must be set first.
		View view=inflater.inflate(R.layout.fragment_bicker_card_list, container,false);

		mAquery=new AQuery(view);
		
		TextView mEarthEdit = mAquery.id(R.id.title_other).getTextView();
		
		Drawable setDrawable = SolralixSeoulApplication.resources
				.getDrawable(R.mipmap.set_img);
		
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to the drawable's minimum size first.
		setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(),
				setDrawable.getMinimumHeight());
		
		mEarthEdit.setCompoundDrawables(null, null, setDrawable, null);
		
		mEarthEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PlanetInfoEditActivity.class);
				intent.putExtra("domainId", homelandId);
				// Sends the same planetType 8 that the list requests send as a parameter.
				intent.putExtra("planetType", 8);
				startActivity(intent);
			}
		});

		initView();

		// A name handed in is shown at once; otherwise getDomainInfo is asked for it.
		if (!TextUtils.isEmpty(domainName)) {

			mAquery.id(R.id.title_title).text(domainName);

		}else {
			
			getDomainInfo();
		}

		// With no network the screen opens empty and only a toast is shown; a pull-to-refresh or
		// tab change retries.
		if(NetUtil.getInstance(getActivity()).checkNetwork()){

			getBickerCards(true);

		}else{

			Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();

		}


		return view;
	}

	private void initView(){

		mFootView = new LoadMoreView(SolralixSeoulApplication.app);
		
		focusMainLine = mAquery.id(R.id.commodity_tab_line).getView();
		// Both lines are one third of the screen wide, one per tab; on a 1080-pixel screen that is
		// 360, and moveFocusLine slides by the same width.
		focusMainLine.getLayoutParams().width = (SolralixSeoulApplication.screenWidth) / 3;


		moveLine = mAquery.id(R.id.focus_move_line).getView();
		moveLine.getLayoutParams().width =(SolralixSeoulApplication.screenWidth) / 3;

		mNewText = mAquery.id(R.id.guess_new).getTextView();
		mHighText = mAquery.id(R.id.guess_high).getTextView();
		mStrongText = mAquery.id(R.id.guess_strong).getTextView();
		mStrongText.setText("最奇葩");

		frameLayout = (PtrFrameLayout) mAquery.id(R.id.vote_ptr_view).getView();
		mList= mAquery.id(R.id.vote_list).getListView();
	
		hotFrameLayout = (PtrFrameLayout) mAquery.id(R.id.vote_ptr_view_hot).getView();
		topFrameLayout = (PtrFrameLayout) mAquery.id(R.id.vote_ptr_top_list).getView();

		hotList=mAquery.id(R.id.vote_list_hot).getListView();
		topList=mAquery.id(R.id.vote_list_top).getListView();

		// All three frames share one handler, which reads currentListType to choose what to
		// reload.
		frameLayout.setPtrHandler(ptrHandler);

		hotFrameLayout.setPtrHandler(ptrHandler);

		topFrameLayout.setPtrHandler(ptrHandler);

		mAdapter = new CommonCardContentAdapter(cardInfos,getActivity());
		mList.setAdapter(mAdapter);

		mHotAdapter=new CommonCardContentAdapter(hotCardInfos, getActivity());
		hotList.setAdapter(mHotAdapter);

		mTopAdapter=new StrongUserAdapter(getActivity(), strongUsers,8);
		topList.setAdapter(mTopAdapter);

		// The user list gets no scroll listener or footer, so it is only ever reloaded whole,
		// never paged.
		mList.setOnScrollListener(scrollListener);
		hotList.setOnScrollListener(scrollListener);

		// The same footer view is added to both card lists; the scroll listener and the success
		// callback show and hide it for whichever list is on screen.
		mList.addFooterView(mFootView);
		hotList.addFooterView(mFootView);

		mStartPush = mAquery.findView(R.id.start_vote);

		setListener();	
	}

	private void setListener(){
		mStartPush
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The listener handed to LoginHelper.login is what opens the photo menu.
				LoginHelper
				.login(getActivity(),
						new View.OnClickListener() {
							@Override
							public void onClick(
									View v) {
								// Registering the button makes openContextMenu call this
								// fragment's onCreateContextMenu; the menu is built during that
								// call, so unregistering right after keeps a long press on the
								// button from opening it.
								registerForContextMenu(view);

								getActivity()
								.openContextMenu(
										view);

								unregisterForContextMenu(view);
							}															}																		);	}			}				);

		mNewText.setOnClickListener(clickListener);
		mHighText.setOnClickListener(clickListener);
		mStrongText.setOnClickListener(clickListener);
	}

	PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {

			// Lets the pull start only when the list is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
					header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {

			if(NetUtil.getInstance(getActivity()).checkNetwork()){

				// The two card tabs share one request that is told the tab through its parameters;
				// the user tab has its own request.
				if(currentListType!=BICKER_LIST_STRONG){
					getBickerCards(true);
				}else{
					getStrongUserList(true);
				}
			}else{

				Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				// The request callbacks end the refresh when a request is sent; without one the
				// header is closed here so it does not keep spinning.
				frame.refreshComplete();

			}
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int lastVisibalePositon = view.getLastVisiblePosition();

			// The adapter count here includes the footer, so loading starts when the footer row is
			// the last visible item. It runs on every scroll-state change, including the move to
			// idle, but sends no request while one is still out.
			if (!mLoading && lastVisibalePositon == view.getAdapter().getCount() - 1){

				if(NetUtil.getInstance(getActivity()).checkNetwork()){

					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(SolralixSeoulApplication.resources
							.getString(R.string.load_more));
					mFootView.showProgressBar();
					getBickerCards(false);
				}else{

					Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(SolralixSeoulApplication.resources
							.getString(R.string.load_expect));
					mFootView.hideProgressBar();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Tapping the tab already shown does nothing, so its list is neither reloaded nor
			// re-animated.
			switch (v.getId()) {
			
			case R.id.guess_new:
				if(currentListType!=BICKER_LIST_NEW){
					
					currentListType=BICKER_LIST_NEW;
					clickTab();
				}	
				break;
			case R.id.guess_high:
				if(currentListType!=BICKER_LIST_HIGH){
					
					currentListType=BICKER_LIST_HIGH;
					clickTab();
				}	
				break;
				
			case R.id.guess_strong:
				if(currentListType!=BICKER_LIST_STRONG){
					
					currentListType=BICKER_LIST_STRONG;
					clickTab();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * With refresh true the callback clears the tab's list before adding the response; with false
	 * it appends, so paging must pass false and any full reload true.
	 */
	private void getBickerCards(final boolean refresh) {

		final long  startTime=System.currentTimeMillis();

		// The response goes to the list of the tab that asked for it, even if the tab has changed.
		final int listType=currentListType;

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("uid", SolralixSeoulApplication.userInfo.getUid());

		params.put("token", SolralixSeoulApplication.userInfo.getToken());


		// Paging sends the id of the last card of the current tab's list as the offset. A refresh, or
		// an empty list, sends no offset and gets the first page of 20.
		ArrayList<CardInfo> held = currentListType==BICKER_LIST_HIGH ? hotCardInfos : cardInfos;
		if(refresh==false && held.size()>0){

			String lastId = held.get(held.size()-1).getId();

			params.put("offset", lastId);

		}

		params.put("pagesize","20");

		params.put("tab", String.valueOf(currentListType));

		params.put("homelandId", String.valueOf(homelandId));

		// The fixed 8 matches the value sent to PlanetInfoEditActivity and StrongUserAdapter.
		params.put("planetType", String.valueOf(8));

		String url = Constants.BICKER_CARD_LIST;

		url = HttpUtil.buildURL(params, url);

		// Cleared in the callback for every response, failed or not, so a failed page does not
		// block later paging.
		mLoading=true;

		mAquery.ajax(url,BickerListRequest.class, new AjaxCallback<BickerListRequest>(){

			@Override
			public void callback(String url, BickerListRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);

				// Reports the request's elapsed time, measured from startTime.
				Utils.googleMathEvent(startTime, Constants.BICKER_CARD_LIST);

				mLoading=false;

				if(object.getStatus()==200){

					// The response is applied to the tab that was current when it was requested.
					if(listType==BICKER_LIST_HIGH){
						hotFrameLayout.refreshComplete();

						if(refresh){
							hotCardInfos.clear();
						}

						hotCardInfos.addAll(object.getCardInfos());
						mHotAdapter.notifyDataSetChanged();
						
					}
					if(listType==BICKER_LIST_NEW){

						frameLayout.refreshComplete();

						if(refresh){
							cardInfos.clear();
						}

						cardInfos.addAll(object.getCardInfos());
						mAdapter.notifyDataSetChanged();
					}
					// The footer is hidden only after a success; on failure it keeps whatever text
					// the scroll listener set.
					mFootView.setVisibility(View.GONE);

				}else{

					// On failure both card frames are closed, since either tab may have started
					// the pull.
					hotFrameLayout.refreshComplete();
					frameLayout.refreshComplete();
				}

			}

		}, new BickerListRequest());

	}

	public void getStrongUserList(final boolean isRefresh) {

		// Checks the network itself, as clickTab calls it directly without the check the pull
		// handler makes.
		if(!NetUtil.getInstance(getActivity()).checkNetwork()){

			Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();

		}else{
			String strongUrl= "http://api.planet.example/m8/argue/argue-top.json";

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("uid", SolralixSeoulApplication.userInfo.getUid());

			params.put("token", SolralixSeoulApplication.userInfo.getToken());

			params.put("planetType",String.valueOf(8));

			params.put("homelandId", String.valueOf(homelandId));

			strongUrl=HttpUtil.buildSpecialURL(params, strongUrl);

			mAquery.ajax(strongUrl, BickerTopListRequest.class, new AjaxCallback<BickerTopListRequest>(){


				@Override
				public void callback(String url, BickerTopListRequest object,
						AjaxStatus status) {
					super.callback(url, object, status);

					// The header closes on every response, while the list changes only on status
					// 200.
					topFrameLayout.refreshComplete();

					if(object.getStatus()==200){

						// All callers in this class pass true, so the list is replaced; false
						// would append the response to the users already held.
						if(isRefresh){
							strongUsers.clear();
						}

						strongUsers.addAll(object.getStrongUsers());

						// Guards against a response arriving before initView has built the
						// adapter.
						if(mTopAdapter!=null){

							mTopAdapter.notifyDataSetChanged();
						}
					}
				}
			}, new BickerTopListRequest());

		}
	}




	@Override
	public void refreshPage() {
	
		super.refreshPage();
		
		// This reloads the list of currentListType from its first page; the strong tab reloads its
		// users.
		if(currentListType!=BICKER_LIST_STRONG){
			getBickerCards(true);
		}else{
			getStrongUserList(true);
		}
	}

	@Override
	public void setPageTitle(String title) {

		// TextUtils.isEmpty is also true for null, so a missing title falls back to the fixed
		// text.
		if(!TextUtils.isEmpty(title)){
			mAquery.id(R.id.title_title).text(title);
		}else{
			mAquery.id(R.id.title_title).text("话题帖子");
		}
	}


	/**
	 * Set when the camera item is picked and read back when result 100 arrives, so the taken photo
	 * keeps the same file, name and time.
	 */
	private Uri photoUri;

	private File mydir;

	private String postfix=".jpg",filename;

	private long timestamp;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 1 starts the camera and id 2 the image picker in onContextItemSelected.
		menu.add(0, 1, 0, "拍照");
		menu.add(0, 2, 0, "从相册中进行选择");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mydir = new File(Utils
					.getMediaPath(SolralixSeoulApplication.app));
			if (!mydir.exists()) {
				mydir.mkdir();
			}

			// One timestamp names the file and later fills both date columns, so the record
			// matches the file.
			timestamp = System.currentTimeMillis();
			filename = Utils.makeFilenameByTime(timestamp);
			File img = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getAbsolutePath()
					+ File.separator + filename + postfix);
			photoUri = Uri.fromFile(img);
			// The camera writes the full picture to this file under the public DCIM folder rather
			// than returning it in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			try {

				// If no app handles the capture intent the exception is swallowed and nothing
				// opens.
				startActivityForResult(intent, 100);

			} catch (Exception e) {
			}

			break;

		case 2:

			Intent checkIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			checkIntent.setType("image/*");
			checkIntent.setAction(Intent.ACTION_GET_CONTENT);

			startActivityForResult(checkIntent, 200);

			break;

		default:
			break;
		}

		// Returns true for every item, so the menu selection is never passed on.
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes chain the steps: 100 is the camera and 200 the picker, both go on to
		// clipping, and 400 is the clipped result that leads to publishing.
		if (requestCode == 100 ){

			if(resultCode == Activity.RESULT_OK){
				
				String path=photoUri.getPath();
				ContentResolver resolver = getActivity().getContentResolver();
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Images.Media.TITLE, filename);
				cv.put(MediaStore.Images.Media.DISPLAY_NAME, filename + postfix);
				cv.put(MediaStore.Images.Media.DATA, path);
				// DATE_ADDED is in seconds and DATE_TAKEN in milliseconds; a timestamp of 5000
				// gives 5 and 5000.
				cv.put(MediaStore.Images.Media.DATE_ADDED, timestamp / 1000);
				cv.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);
				// Adds the photo to the media store so it shows in the gallery before it is
				// clipped.
				resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
				if(!TextUtils.isEmpty(path))
					clipPictrue(path);
				
			}else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon) ,
								Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon) ,
								Toast.LENGTH_SHORT).show();
			}
				
		}else if(requestCode == 200){
			
			if(resultCode==Activity.RESULT_OK){
			
				Uri uri = data.getData();
				// CameraUtil turns the picked content uri into a file path for the clip screen.
				String path=CameraUtil.getPath(getActivity(), uri);
				
				clipPictrue(path);
			}else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon) ,
								Toast.LENGTH_SHORT).show();
			}
			else if(resultCode==Activity.RESULT_FIRST_USER)
			{
				Toast.makeText(
						SolralixSeoulApplication.app ,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon) ,
								Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == 400) {
			
			if(resultCode == Activity.RESULT_OK){
				
				
				// ClipPictureActivity returns the clipped file's path in the "path" extra.
				String path=data.getStringExtra("path");
				setImagePath(path);
			
			}else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon) ,
								Toast.LENGTH_SHORT).show();
			}
			else if(resultCode == Activity.RESULT_FIRST_USER)
			{
				Toast.makeText(
						SolralixSeoulApplication.app,
						SolralixSeoulApplication.app.getString(R.string.cancel_up_icon) ,
								Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	private void setImagePath(String path){
		
		// An empty path or a missing file opens nothing, with no message shown.
		if(!TextUtils.isEmpty(path)){
			
			File file=new File(path);
			
			if(file.exists()){
				
				Intent intent=new Intent(getActivity(),PublishBickerActivity.class);
				
				intent.putExtra("homeland_id", homelandId);
				
				// The domain info's name wins when it is loaded; the name handed in is used only
				// without it, and with neither no name is sent.
				if(!TextUtils.isEmpty(domainName)&&mDomainInfo==null){
					intent.putExtra("domain_name", domainName);
				}else if(mDomainInfo!=null){
					intent.putExtra("domain_name", mDomainInfo.getName());
				}
				
				intent.putExtra("publish_image_path",path);
				
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 剪切图片
	 * @param path
	 */
	private void clipPictrue(String path){
		// Sends the path with request code 400, so the clipped result comes back through
		// onActivityResult to setImagePath.
		Intent intent=new Intent(getActivity(),ClipPictureActivity.class);
		
		intent.putExtra("pic_uri", path);
		intent.putExtra("show_toolsbar", false);
		intent.putExtra("clip_size",32);
		
		startActivityForResult(intent, 400);
	}
	
	public void clickTab() {
		// Each branch highlights one tab, shows only its frame, and loads it only when its list is
		// empty, so a tab visited before keeps its items and scroll.
		if(currentListType==BICKER_LIST_HIGH){

			mNewText.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.app_black_font));
			mStrongText.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.app_black_font));
			mHighText.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.gif_tab_color));
			
			frameLayout.setVisibility(View.GONE);
			topFrameLayout.setVisibility(View.GONE);
			hotFrameLayout.setVisibility(View.VISIBLE);
		
			if (hotCardInfos.size()<=0) {
				getBickerCards(true);
			}

		}else if(currentListType==BICKER_LIST_NEW){

			mNewText.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.gif_tab_color));
			mHighText.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.app_black_font));
			mStrongText.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.app_black_font));

			hotFrameLayout.setVisibility(View.GONE);
			topFrameLayout.setVisibility(View.GONE);
			frameLayout.setVisibility(View.VISIBLE);
			
			if (cardInfos.size() <= 0) {
				getBickerCards(true);
			}

		}else if(currentListType==BICKER_LIST_STRONG){

			mStrongText
			.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.gif_tab_color));
			mHighText.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.app_black_font));
			mNewText.setTextColor(SolralixSeoulApplication.resources
					.getColor(R.color.app_black_font));

			frameLayout.setVisibility(View.GONE);
			hotFrameLayout.setVisibility(View.GONE);
			topFrameLayout.setVisibility(View.VISIBLE);

			if (strongUsers.size() <= 0) {
				getStrongUserList(true);
			}
		}

		// Runs after the frame swap for every tab, sliding the line under the chosen tab.
		moveFocusLine(currentListType);
	}

	private void moveFocusLine(int tabTypeValue){

		// Integer division, so a 1081-pixel screen also gives 360, and the tabs sit at 0, 360 and
		// 720.
		int  tabsWidth = (SolralixSeoulApplication.screenWidth) / 3;

		// The current offset is the start point, and no animation runs when the line is already
		// under the target tab.
		float prevTranslationX = focusMainLine.getTranslationX();

		switch (tabTypeValue) {
		
		case BICKER_LIST_NEW:
		
			if(prevTranslationX != 0){
				foucsLineMove(prevTranslationX, 0, focusMainLine,moveLine, 1f, .1f, 1.2f);
			}

			break;
			
		case BICKER_LIST_HIGH:
			
			if(prevTranslationX != tabsWidth){
				foucsLineMove(prevTranslationX, tabsWidth, focusMainLine,moveLine, 1f, .1f, 1f);
			}

			break;

		case BICKER_LIST_STRONG:
			if(prevTranslationX != tabsWidth*2){
				foucsLineMove(prevTranslationX, tabsWidth*2, focusMainLine,moveLine, 1f, .1f, 1f);
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * Slides focusMainLine from prevX to focusX in 300 ms, slowing toward the end.
	 */
	private void foucsLineMove(float prevX,float focusX,View focusMainLine,View scalView,
			float preScalX,float midScalX,float targentScalX){
		//平移动画
		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(focusMainLine, "translationX", prevX,focusX);
		
		ObjectAnimator scalAnima = ObjectAnimator.ofFloat(scalView,"scaleX", preScalX,midScalX,targentScalX);
		
		translationXAnim.setDuration(300);
		
		scalAnima.setDuration(700);
		
		translationXAnim.setInterpolator(new DecelerateInterpolator());
		
		scalAnima.setInterpolator(new DecelerateInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		
		animatorSet.playTogether(translationXAnim); //添加动画
		
		animatorSet.start();
	}
}
