/*
 * Pages through a list of PictureInfo, each page an ImageView built on demand that Picasso fills
 * with a screen-wide version of the picture. The page index drives both the "n/total" label and,
 * through each view's tag, which image the save button writes out. A missing list becomes empty,
 * so the pager and label still work.
 */
package com.solralix.seoul;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.entity.PictureInfo;
import com.solralix.utils.BitmapUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Full screen pictures of a card, swiped in a pager. Extras: "url_datas" the pictures,
 * "current_index" the one tapped, "type" ("only_show_photo" hides saving), "entity" the card.
 * Tapping a picture closes the screen.
 */
public class PictureBrowseActivity extends StatisticsBaseActivity {

	public static final String ONLY_SHOW_PHOTO = "only_show_photo";
	private AQuery mAquery;
	private ViewPager mViewPager;
	private ArrayList<PictureInfo> mPictureInfos;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_browse);
		mAquery = new AQuery(this);
		mPictureInfos = (ArrayList<PictureInfo>) getIntent().getSerializableExtra("url_datas");
		if (mPictureInfos == null) {
			mPictureInfos = new ArrayList<PictureInfo>();
		}
		// Default 0 shows the first picture when the opener passes no index.
		int index = getIntent().getIntExtra("current_index", 0);
		mViewPager = (ViewPager) mAquery.id(R.id.picture_pager).getView();
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mPictureInfos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, as returned from
				// instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PictureInfo info = mPictureInfos.get(position);
				ImageView imageView = new ImageView(PictureBrowseActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The tag is the page position; savePicture finds the current page's view by it.
				imageView.setTag(position);
				// The width requested is the screen width, together with the picture's mid and
				// extension.
				String url = BitmapUtil.getPicUrl(String.valueOf(info.getMid()), SolralixSeoulApplication.screenWidth, info.getExt());
				Picasso.with(PictureBrowseActivity.this).load(url).placeholder(R.drawable.empty_img).into(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Added to the container here and removed in destroyItem, so only the pages the
				// pager keeps alive exist as views.
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		mViewPager.setCurrentItem(index);
		// The label is set here as well, not only from the page change listener, so it shows from
		// the start, including for index 0.
		showIndex(index);
		boolean onlyShow = ONLY_SHOW_PHOTO.equals(getIntent().getStringExtra("type"));
		mAquery.id(R.id.picture_save).visibility(onlyShow ? View.GONE : View.VISIBLE).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePicture();
			}
		});
	}

	private void showIndex(int position) {
		// Example: position 0 of 3 pictures shows "1/3"; with an empty list it shows "1/0".
		mAquery.id(R.id.picture_index).text((position + 1) + "/" + mPictureInfos.size());
	}

	/** Saves the picture on screen into the app's media folder. */
	private void savePicture() {
		View view = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
		// Anything other than an ImageView holding a BitmapDrawable leaves path null and shows the
		// failure toast.
		Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		String path = drawable instanceof BitmapDrawable
				? BitmapUtil.saveBitmap(((BitmapDrawable) drawable).getBitmap(), 100, ".jpg") : null;
		if (path == null) {
			Toast.makeText(SolralixSeoulApplication.app, R.string.save_picture_fail, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(SolralixSeoulApplication.app, getString(R.string.save_picture_success, path), Toast.LENGTH_SHORT).show();
		}
	}
}
