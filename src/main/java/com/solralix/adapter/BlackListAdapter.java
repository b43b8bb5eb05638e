/*
 * Lists UserInfo rows from the caller's ArrayList, reading size and items straight from it, so
 * changes the caller makes show once it notifies. getView reuses a row view when given one, fills
 * it afresh every time, and wires the remove button to the listener set by setBlackListener with
 * the row's position.
 */
package com.solralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.entity.UserInfo;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The blocked users: round avatar, nick and a remove button that reports the row's position.
 * It shares the caller's list.
 */
public class BlackListAdapter extends BaseAdapter {

	public interface clickBlackListener {
		void clickLitener(int postion);
	}

	private Context mContext;
	private ArrayList<UserInfo> users;
	private clickBlackListener blackListener;

	public BlackListAdapter(Context context, ArrayList<UserInfo> users) {
		this.mContext = context;
		this.users = users;
	}

	public void setBlackListener(clickBlackListener listener) {
		this.blackListener = listener;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_user, parent, false);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.black_user_head);
		TextView name = (TextView) convertView.findViewById(R.id.black_user_name);
		TextView remove = (TextView) convertView.findViewById(R.id.black_user_remove);
		UserInfo user = users.get(position);
		name.setText(user.getName());
		// The avatar is requested as a square one eighth of the screen width, e.g. 1080 / 8 = 135
		// px, at quality 100 in png, then cropped round by the shared transformation.
		int headSize = SolralixSeoulApplication.screenWidth / 8;
		String headUrl = BitmapUtil.getTailorPicUrl(user.getHeadFace(), headSize, headSize, 100, "png");
		Picasso.with(mContext).load(headUrl).transform(SolralixSeoulApplication.mCircleTransformation)
				.placeholder(R.drawable.default_head).into(head);
		// Set on every bind so a recycled row reports its current position, not the one it was
		// first made for. With no listener set, the tap does nothing.
		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (blackListener != null) {
					blackListener.clickLitener(position);
				}
			}
		});
		return convertView;
	}
}
