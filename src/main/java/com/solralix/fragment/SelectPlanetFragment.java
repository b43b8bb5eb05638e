/*
 * One screen serves two pickers, chosen by the "type" argument. onCreateView reads the arguments,
 * builds a grid adapter over mItems, then calls getList, whose endpoint depends on the type; the
 * reply's "data" array refills mItems and redraws the grid. A click either starts
 * CreateDoaminActivity with the chosen item's fields or, in logo mode, calls modifyLogo, which
 * saves the icon on the server and finishes with a result. Both requests use the base parser only
 * and read the raw JSON objects themselves.
 */
package com.solralix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.DomainInfo;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.BaseJsonRequest;
import com.solralix.seoul.CreateDoaminActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Argument "type" 1: pick the planet (kind) of a new domain from PLANET_LIST; the pick opens
 * CreateDoaminActivity with planet_icon, planet_name, planet_type and planet_id.
 * Type 2: pick a new logo for the domain under "entity" from PLANET_LOGO_IMGS; it is saved with
 * MODIFY_PLANET_LOGO and returned as "planet_logo_id" with RESULT_OK.
 */
public class SelectPlanetFragment extends Fragment {

	/**
	 * Values of the "type" argument; only TYPE_LOGO is ever tested, so any other value behaves as
	 * a planet pick.
	 */
	public static final int TYPE_CREATE = 1;
	public static final int TYPE_LOGO = 2;
	private AQuery mAquery;
	private int mType = TYPE_CREATE;
	/**
	 * Domain being edited, from "entity"; when it is null the planetType filter in getList is left
	 * out and modifyLogo does nothing.
	 */
	private DomainInfo mDomainInfo;
	/**
	 * Raw items of the last successful list reply; each is read for "icon", "name", "planetType"
	 * and "id".
	 */
	private ArrayList<JSONObject> mItems = new ArrayList<JSONObject>();
	private BaseAdapter mAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_planet, container, false);
		mAquery = new AQuery(view);
		if (getArguments() != null) {
			mType = getArguments().getInt("type", TYPE_CREATE);
			// getSerializable gives null when "entity" is absent, which the later null checks
			// allow for.
			mDomainInfo = (DomainInfo) getArguments().getSerializable("entity");
		}
		mAquery.id(R.id.title_title).text(mType == TYPE_LOGO ? R.string.domain_channel : R.string.select_planet);
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		GridView gridView = (GridView) mAquery.id(R.id.select_grid).getView();
		mAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_select_planet, parent, false);
				}
				JSONObject item = mItems.get(position);
				ImageView icon = (ImageView) convertView.findViewById(R.id.select_icon);
				TextView name = (TextView) convertView.findViewById(R.id.select_name);
				name.setText(item.optString("name"));
				// Logos are shown as pictures only; names appear only when picking a planet.
				name.setVisibility(mType == TYPE_LOGO ? View.GONE : View.VISIBLE);
				// Asks for a png a quarter of the screen wide, e.g. 270 px on a 1080 px wide
				// screen.
				String url = BitmapUtil.getPicUrl(item.optString("icon"), SolralixSeoulApplication.screenWidth / 4, "png");
				Picasso.with(getActivity()).load(url).placeholder(R.mipmap.default_icon).into(icon);
				return convertView;
			}
		};
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = mItems.get(position);
				if (mType == TYPE_LOGO) {
					modifyLogo(item.optString("icon"));
				} else {
					// CLEAR_TOP replaces the CreateDoaminActivity that opened this picker, so the
					// form opens once, with the chosen planet.
					Intent intent = new Intent(getActivity(), CreateDoaminActivity.class);
					intent.putExtra("planet_icon", item.optString("icon"));
					intent.putExtra("planet_name", item.optString("name"));
					intent.putExtra("planet_type", item.optString("planetType"));
					intent.putExtra("planet_id", item.optString("id"));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				}
			}
		});
		getList();
		return view;
	}

	private void getList() {
		final long startTime = System.currentTimeMillis();
		// The same value names the timing event, so the logged name matches the endpoint called.
		final String site = mType == TYPE_LOGO ? Constants.PLANET_LOGO_IMGS : Constants.PLANET_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (mDomainInfo != null) {
			// Without a domain the list request is sent with no parameters.
			params.put("planetType", String.valueOf(mDomainInfo.getPlanetType()));
		}
		mAquery.ajax(HttpUtil.buildURL(params, site), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, site);
				// A success with no "data" array leaves mItems empty and clears the grid; any
				// failure keeps the old items and shows the no-network toast.
				if (object != null && object.getStatus() == 200 && object.getAvailableJsonObject() != null) {
					JSONArray array = object.getAvailableJsonObject().optJSONArray("data");
					mItems.clear();
					// array != null is checked on each pass, so a missing array ends the loop at
					// once.
					for (int i = 0; array != null && i < array.length(); i++) {
						mItems.add(array.optJSONObject(i));
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(SolralixSeoulApplication.app, R.string.no_net, Toast.LENGTH_SHORT).show();
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				// Only the base structure is parsed here; the callback reads the items from the
				// available JSON object itself.
				parseBaseConstructure(json);
			}
		});
	}

	private void modifyLogo(final String icon) {
		// Without a domain there is nothing to attach the logo to, so the click is ignored and no
		// request is sent.
		if (mDomainInfo == null) {
			return;
		}
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		params.put("homelandid", String.valueOf(mDomainInfo.getId()));
		params.put("planetType", String.valueOf(mDomainInfo.getPlanetType()));
		params.put("icon", icon);
		String url = HttpUtil.buildURL(params, Constants.MODIFY_PLANET_LOGO);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.MODIFY_PLANET_LOGO);
				if (object != null && object.getStatus() == 200) {
					// The reply can arrive after the screen is gone; the logo is then saved on the
					// server but no result is sent.
					if (getActivity() != null) {
						Intent data = new Intent();
						// The id handed back is the icon string that was sent, not a value read
						// from the reply.
						data.putExtra("planet_logo_id", icon);
						getActivity().setResult(Activity.RESULT_OK, data);
						getActivity().finish();
					}
				} else {
					Toast.makeText(SolralixSeoulApplication.app, R.string.operate_fail, Toast.LENGTH_SHORT).show();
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
