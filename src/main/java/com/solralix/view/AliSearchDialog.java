/*
 * Sends the trimmed keyword to SEARCH_DOMAIN through AQuery. Each reply refills two lists, the
 * DomainInfo objects and the adapter's names, in the same order, so a tapped row's position
 * indexes the matching domain. A tap sends that domain as a custom card message and closes the
 * dialog. setConversation must be called before any row can be tapped, because sendDomain sends
 * through that conversation.
 */
package com.solralix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.DomainInfo;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.DomainRequest;
import com.solralix.utils.AliWxUI;
import com.solralix.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened from the chat page's "地盘" reply bar item: searches domains (SEARCH_DOMAIN) and sends the
 * one tapped into the conversation as a domain card message (AliWxUI.TYPE_DOMAIN).
 */
public class AliSearchDialog extends Dialog {

	/**
	 * Set by setConversation and read only in sendDomain.
	 */
	private YWConversation conversation;
	/**
	 * After each callback, this list matches the adapter rows in order and length.
	 */
	private final ArrayList<DomainInfo> domains = new ArrayList<DomainInfo>();
	private ArrayAdapter<String> adapter;

	public AliSearchDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setConversation(YWConversation conversation) {
		this.conversation = conversation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ali_search_dialog);
		final EditText input = (EditText) findViewById(R.id.ali_search_input);
		ListView list = (ListView) findViewById(R.id.ali_search_list);
		// Starts empty. ArrayAdapter's add and clear refresh the ListView.
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		findViewById(R.id.ali_search_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = input.getText().toString().trim();
				// An empty or whitespace-only keyword shows a toast and sends no request.
				if (TextUtils.isEmpty(key)) {
					Toast.makeText(getContext(), R.string.search_key_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				search(key);
			}
		});
		findViewById(R.id.ali_search_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendDomain(domains.get(position));
				dismiss();
			}
		});
	}

	private void search(String key) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyword", key);
		// HttpUtil.buildURL turns the map into the request address for the keyword search.
		String url = HttpUtil.buildURL(map, Constants.SEARCH_DOMAIN);
		new AQuery(getContext()).ajax(url, DomainRequest.class, new AjaxCallback<DomainRequest>() {
			@Override
			public void callback(String url, DomainRequest object, AjaxStatus status) {
				// Both lists are emptied before the reply is checked, so a failed search also
				// clears the previous results.
				domains.clear();
				adapter.clear();
				// A missing reply, or any status other than 200, is reported as having no network.
				if (object == null || object.getStatus() != 200) {
					Toast.makeText(getContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
					return;
				}
				domains.addAll(object.getDomainInfos());
				for (DomainInfo info : domains) {
					adapter.add(info.getName());
				}
				// A successful reply with no domains leaves the list empty and shows a no-result
				// toast.
				if (domains.isEmpty()) {
					Toast.makeText(getContext(), R.string.search_no_result, Toast.LENGTH_SHORT).show();
				}
			}
		}, new DomainRequest());
	}

	/** The card's "homeland" carries the keys DomainInfo.fillThis reads; the summary is the intro. */
	private void sendDomain(DomainInfo info) {
		// The message content is a JSON object: the type field marks it as a domain card, and the
		// homeland object holds the domain's fields.
		JSONObject json = new JSONObject();
		try {
			JSONObject homeland = new JSONObject();
			homeland.put("id", info.getId());
			homeland.put("icon", info.getIcon());
			homeland.put("planetType", info.getPlanetType());
			homeland.put("name", info.getName());
			homeland.put("descrp", info.getDescrp());
			json.put("type", AliWxUI.TYPE_DOMAIN);
			json.put("homeland", homeland);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		YWMessageBody body = new YWMessageBody();
		body.setContent(json.toString());
		body.setSummary(info.getDescrp());
		// Sent as a custom message. No callback is passed, so the result of the send is not
		// observed here.
		conversation.getMessageSender().sendMessage(YWMessageChannel.createCustomMessage(body), 500, null);
	}
}
