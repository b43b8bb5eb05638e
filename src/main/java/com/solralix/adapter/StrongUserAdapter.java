/*
 * Turns the caller's list of StrongUser into ranked rows. getView keeps the row's views in a
 * Holder stored as the view's tag, so a reused row skips the lookups. It then sets the rank badge
 * and number from the row's position, a round avatar, the nick and a line of counts.
 */
package com.solralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.entity.StrongUser;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The strong-user ranking of a planet: rank badge (medals for the first three), round avatar,
 * nick, how often the user made the ranking, and the latest up/down votes. It shares the
 * caller's list.
 */
public class StrongUserAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<StrongUser> strongUsers;

	/**
	 * planetType is the planet the ranking was requested for (8, debates); the rows look the same
	 * for every planet.
	 */
	public StrongUserAdapter(Context context, ArrayList<StrongUser> strongUsers, int planetType) {
		this.mContext = context;
		this.strongUsers = strongUsers;
	}

	@Override
	public int getCount() {
		return strongUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return strongUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a newly inflated row gets a Holder; a reused convertView must already carry the tag
		// set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_strong_user, parent, false);
			holder = new Holder();
			holder.rank = (TextView) convertView.findViewById(R.id.strong_rank);
			holder.head = (ImageView) convertView.findViewById(R.id.strong_head);
			holder.name = (TextView) convertView.findViewById(R.id.strong_name);
			holder.count = (TextView) convertView.findViewById(R.id.strong_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		StrongUser user = strongUsers.get(position);
		// The badge comes from the position, not from the StrongUser: positions 0, 1 and 2 get
		// their own drawables and the rest share one. Every branch sets a background, which
		// matters because a recycled row may still carry a medal.
		switch (position) {
		case 0:
			holder.rank.setBackgroundResource(R.drawable.strong_user_king);
			break;
		case 1:
			holder.rank.setBackgroundResource(R.drawable.strong_user_silver);
			break;
		case 2:
			holder.rank.setBackgroundResource(R.drawable.strong_user_cop);
			break;
		default:
			holder.rank.setBackgroundResource(R.drawable.rank_txt_bg);
			break;
		}
		// The shown rank is one-based, so position 0 reads 1.
		holder.rank.setText(String.valueOf(position + 1));
		int headSize = SolralixSeoulApplication.screenWidth / 8;
		// The head value is a number turned into a string for the tailored URL: a square of
		// screenWidth / 8 at quality 100.
		String headUrl = BitmapUtil.getTailorPicUrl(String.valueOf(user.getHead()), headSize, headSize, 100, "png");
		Picasso.with(mContext).load(headUrl).transform(SolralixSeoulApplication.mCircleTransformation)
				.placeholder(R.drawable.default_head).into(holder.head);
		holder.name.setText(user.getNick());
		// Only DOWN_TO_UP picks the first label; any other status gets the second. With rank count
		// 3, count 12 and DOWN_TO_UP, the line reads 上榜3次  踩顶12.
		String latest = user.getStatus() == StrongUser.DOWN_TO_UP ? "踩顶" : "顶踩";
		holder.count.setText("上榜" + user.getRankCount() + "次  " + latest + user.getUpOrDownCount());
		return convertView;
	}

	class Holder {
		TextView rank;
		ImageView head;
		TextView name;
		TextView count;
	}
}
