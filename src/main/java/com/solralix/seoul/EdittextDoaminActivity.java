/*
 * Edits a single field of a domain: onCreate reads "edit_type" and sets up either a text box, for
 * the title and introduction, or a choice list, for labels and who may post. Labels come from
 * getLabelList into two parallel lists that share indexes, and the list's click handler caps the
 * checked labels at MAX_LABELS. The confirm button calls save, which packs the edit into a result
 * Intent by type; with an existing domain an introduction or post-limit edit goes through
 * modifyDomainInfo first and returns only if the server takes it, and every other edit returns at
 * once.
 */
package com.solralix.seoul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.DomainInfo;
import com.solralix.local.Constants;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits one field of a domain and returns it with RESULT_OK. "edit_type": 0 the title
 * ("domain_title" in and out), 1 the introduction ("domain_introduce" in, "domain_content" out),
 * 2 the labels (picked from EARTH_LABEL_LIST, at most two; "domain_label" names and
 * "domain_label_ids" ids out, comma separated), 3 who may post ("post_limit" in,
 * "domain_post_limit" out). With an existing domain under "entity" the edit is first saved
 * with MODIFY_DOMAIN_INFO.
 */
public class EdittextDoaminActivity extends StatisticsBaseActivity {

	/**
	 * Values of the "edit_type" extra; a missing extra gives EDIT_TITLE, and an unknown value
	 * shows the text box with no title text.
	 */
	public static final int EDIT_TITLE = 0;
	public static final int EDIT_INTRODUCE = 1;
	public static final int EDIT_LABEL = 2;
	public static final int EDIT_POST_LIMIT = 3;
	private static final int MAX_LABELS = 2;
	private AQuery mAquery;
	private int mEditType;
	private DomainInfo mDomainInfo;
	private EditText mEditText;
	private ListView mListView;
	/**
	 * Parallel to mLabelNames: the label at index i has id mLabelIds.get(i), and save relies on
	 * that pairing.
	 */
	private ArrayList<String> mLabelIds = new ArrayList<String>();
	private ArrayList<String> mLabelNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittext_domain);
		mAquery = new AQuery(this);
		Intent intent = getIntent();
		mEditType = intent.getIntExtra("edit_type", EDIT_TITLE);
		// May be null, for a domain not yet created; save then returns every edit without calling
		// the server.
		mDomainInfo = (DomainInfo) intent.getSerializableExtra("entity");
		mEditText = mAquery.id(R.id.edit_content).getEditText();
		mListView = mAquery.id(R.id.edit_list).getListView();
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAquery.id(R.id.title_other).text(R.string.ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		switch (mEditType) {
		case EDIT_TITLE:
			mAquery.id(R.id.title_title).text(R.string.domain_title_label);
			mEditText.setText(intent.getStringExtra("domain_title"));
			break;
		case EDIT_INTRODUCE:
			mAquery.id(R.id.title_title).text(R.string.domain_introduce_label);
			mEditText.setText(intent.getStringExtra("domain_introduce"));
			break;
		case EDIT_LABEL:
			mAquery.id(R.id.title_title).text(R.string.domain_label_label);
			mEditText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// The adapter shows mLabelNames itself, so the labels appear once getLabelList fills
			// it and notifies.
			mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mLabelNames);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap has already toggled the row, so with two checked a third tap makes the
					// count 3 and is undone with the tip; unchecking is never blocked.
					if (mListView.isItemChecked(position) && mListView.getCheckedItemCount() > MAX_LABELS) {
						mListView.setItemChecked(position, false);
						Toast.makeText(EdittextDoaminActivity.this, R.string.label_max_tip, Toast.LENGTH_SHORT).show();
					}
				}
			});
			getLabelList();
			break;
		case EDIT_POST_LIMIT:
			mAquery.id(R.id.title_title).text(R.string.post_limit_label);
			mEditText.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// The order fixes the meaning: row 0 allows all posts, row 1 only the owner's, and
			// save sends the row index as "allow". A missing or unmatched "post_limit" checks row
			// 0.
			String[] limits = new String[] { getString(R.string.allow_all_post_message), getString(R.string.allow_own_post_message) };
			mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, limits));
			// index 0 is "allow" 0 (everyone), index 1 is "allow" 1 (only the owner)
			mListView.setItemChecked(limits[1].equals(intent.getStringExtra("post_limit")) ? 1 : 0, true);
			break;
		default:
			break;
		}
	}

	private void getLabelList() {
		final long startTime = System.currentTimeMillis();
		// EARTH_LABEL_LIST takes no parameters of its own.
		String url = HttpUtil.buildURL(new HashMap<String, String>(), Constants.EARTH_LABEL_LIST);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.EARTH_LABEL_LIST);
				if (object != null && object.getStatus() == 200 && object.getAvailableJsonObject() != null) {
					JSONArray array = object.getAvailableJsonObject().optJSONArray("data");
					// A missing "data" array skips the loop and leaves the list empty.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject label = array.optJSONObject(i);
						// Id and name are added together so both lists keep the same indexes.
						mLabelIds.add(label.optString("id"));
						mLabelNames.add(label.optString("name"));
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(SolralixSeoulApplication.app, R.string.no_net, Toast.LENGTH_SHORT).show();
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	private void save() {
		Intent data = new Intent();
		switch (mEditType) {
		case EDIT_TITLE:
			data.putExtra("domain_title", mEditText.getText().toString().trim());
			break;
		case EDIT_INTRODUCE:
			data.putExtra("domain_content", mEditText.getText().toString().trim());
			break;
		case EDIT_LABEL:
			StringBuilder names = new StringBuilder();
			StringBuilder ids = new StringBuilder();
			// Checked rows are read by position and mapped back through both lists in index order.
			SparseBooleanArray checked = mListView.getCheckedItemPositions();
			for (int i = 0; i < mLabelNames.size(); i++) {
				if (checked.get(i)) {
					// Separators go only between items; for example rows 0 and 3 checked give
					// names "n0,n3" and ids "i0,i3", and none checked give empty strings.
					names.append(names.length() > 0 ? "," : "").append(mLabelNames.get(i));
					ids.append(ids.length() > 0 ? "," : "").append(mLabelIds.get(i));
				}
			}
			data.putExtra("domain_label", names.toString());
			data.putExtra("domain_label_ids", ids.toString());
			break;
		case EDIT_POST_LIMIT:
			// Any position other than 1, including no choice (-1), becomes 0, allowing all posts.
			int allow = mListView.getCheckedItemPosition() == 1 ? 1 : 0;
			// Returns the row's text, so the caller gets the same words the list showed.
			data.putExtra("domain_post_limit", (String) mListView.getItemAtPosition(allow));
			// Also sent as the number modifyDomainInfo reads back for the server.
			data.putExtra("allow", allow);
			break;
		default:
			break;
		}
		// Title and label edits are not saved to the server here, even for an existing domain; the
		// caller gets them directly.
		if (mDomainInfo != null && (mEditType == EDIT_INTRODUCE || mEditType == EDIT_POST_LIMIT)) {
			modifyDomainInfo(data);
		} else {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Saves the owner's edit of an existing domain: "descrp" for the introduction, "allow" for
	 * who may post. The result goes back only when the server took it.
	 */
	private void modifyDomainInfo(final Intent data) {
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		params.put("homelandid", String.valueOf(mDomainInfo.getId()));
		params.put("planetType", String.valueOf(mDomainInfo.getPlanetType()));
		// Only the edited field is sent: "descrp" for the introduction, else "allow" as 0 or 1.
		if (mEditType == EDIT_INTRODUCE) {
			params.put("descrp", data.getStringExtra("domain_content"));
		} else {
			params.put("allow", String.valueOf(data.getIntExtra("allow", 0)));
		}
		String url = HttpUtil.buildURL(params, Constants.MODIFY_DOMAIN_INFO);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.MODIFY_DOMAIN_INFO);
				if (object != null && object.getStatus() == 200) {
					setResult(Activity.RESULT_OK, data);
					finish();
				} else {
					// The screen stays open on failure, so the user can confirm again with the
					// same choice.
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
