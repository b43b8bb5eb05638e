/*
 * Shows the vote options of one CardInfo and sends a vote. onBindViewHolder draws each VoteContent
 * as a square picture one third of the screen width, with its text. Once the card has a vote, each
 * option also shows its share and count. Before that, a tap goes through LoginHelper.login and
 * then requestVote. On a 200 answer with a data object, requestVote sets the shared CardInfo's
 * hasVote flag, copies in the answer's vote list and redraws every option.
 */
package com.solralix.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.CardInfo;
import com.solralix.entity.VoteContent;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.BaseJsonRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.NetUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The options of a multi-picture vote card, side by side. Before the user has voted a tap on an
 * option votes for it (behind login); afterwards each option shows its share and vote count, as
 * the server's answer gives them.
 */
public class VoteRecyclerAdapter extends RecyclerView.Adapter<VoteRecyclerAdapter.VoteHolder> {

	private Context mContext;
	private CardInfo info;

	public VoteRecyclerAdapter(Context context, CardInfo info) {
		this.mContext = context;
		this.info = info;
	}

	@Override
	public int getItemCount() {
		// A card without a vote list shows no options instead of failing.
		return info.getVoteList() == null ? 0 : info.getVoteList().size();
	}

	@Override
	public VoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new VoteHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vote_pic, parent, false));
	}

	@Override
	public void onBindViewHolder(VoteHolder holder, int position) {
		final VoteContent voteContent = info.getVoteList().get(position);
		int picWidth = SolralixSeoulApplication.screenWidth / 3;
		holder.picture.getLayoutParams().width = picWidth;
		holder.picture.getLayoutParams().height = picWidth;
		String url = BitmapUtil.getPicUrl(String.valueOf(voteContent.getPictureInfo().getMid()), picWidth, "png");
		Picasso.with(mContext).load(url).placeholder(R.drawable.empty_img).into(holder.picture);
		holder.desc.setText(voteContent.getContent());
		// The card's flag picks the mode for every option at once.
		if (info.isHasVote()) {
			holder.result.setVisibility(View.VISIBLE);
			holder.result.setText(voteContent.getPercent() + "% " + String.format(SolralixSeoulApplication.resources.getString(R.string.vote), voteContent.getVoteCount()));
			// Green marks the option this user chose, and gray marks the others.
			holder.result.setTextColor(SolralixSeoulApplication.resources.getColor(voteContent.isHasVote() ? R.color.voted_green : R.color.app_gray1));
			// Cleared because a holder rebound after voting may still carry the tap handler from
			// before.
			holder.itemView.setOnClickListener(null);
		} else {
			holder.result.setVisibility(View.GONE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mContext must be an Activity here, or the cast throws on the tap. The vote
					// itself runs in the callback passed to login.
					LoginHelper.login((Activity) mContext, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checked again inside the callback because a vote may have been
							// recorded after the row was bound, e.g. on a second tap whose first
							// request has already returned.
							if (!info.isHasVote()) {
								requestVote(voteContent);
							}
						}
					});
				}
			});
		}
	}

	private void requestVote(final VoteContent voteContent) {
		// Without a network connection the user gets a toast and nothing is sent.
		if (!NetUtil.getInstance(mContext).checkNetwork()) {
			Toast.makeText(mContext, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		params.put("homelandId", String.valueOf(info.getDomainInfo().getId()));
		params.put("houseId", info.getId());
		params.put("voteOptionId", voteContent.getId());
		String url = HttpUtil.buildURL(params, Constants.VOTE_STATE_REQUEST);
		new AQuery(mContext).ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// Needs a response with status 200, a body object and a data object inside it. Any
				// other case leaves the card unchanged, and its options stay tappable.
				JSONObject data = object != null && object.getStatus() == 200 && object.getAvailableJsonObject() != null
						? object.getAvailableJsonObject().optJSONObject("data") : null;
				if (data != null) {
					// The answer is parsed into a new CardInfo only to take its vote list; the
					// rest of that object is discarded.
					CardInfo answer = new CardInfo();
					answer.fillThis(data);
					info.setHasVote(true);
					info.setVoteList(answer.getVoteList());
					notifyDataSetChanged();
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	static class VoteHolder extends RecyclerView.ViewHolder {
		ImageView picture;
		TextView desc;
		TextView result;

		VoteHolder(View itemView) {
			super(itemView);
			picture = (ImageView) itemView.findViewById(R.id.vote_pic_img);
			desc = (TextView) itemView.findViewById(R.id.vote_pic_desc);
			result = (TextView) itemView.findViewById(R.id.vote_pic_result);
		}
	}
}
