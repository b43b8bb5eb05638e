package com.solralix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.entity.BickerArgue;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The argues of one debate side: the author's round avatar and the voice length. A tap selects
 * the argue and reports it; a tap on the selected one clears the selection and reports it again
 * (the screen then stops its voice). It shares the caller's list, which the caller changes in place.
 */
public class BickerDetailAdapter extends RecyclerView.Adapter<BickerDetailAdapter.ArgueHolder> {

	public interface OnItemClickListener {
		void onItemClick(BickerArgue argue);
	}

	private Context mContext;
	private List<BickerArgue> datas;
	private OnItemClickListener listener;
	private int lastClickP = -1;

	public BickerDetailAdapter(Context context, List<BickerArgue> datas, OnItemClickListener listener) {
		this.mContext = context;
		this.datas = datas;
		this.listener = listener;
	}

	/** Index of the selected argue, or -1 when none is selected. */
	public int getLastClickP() {
		return lastClickP;
	}

	public void clearSelect() {
		lastClickP = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	@Override
	public ArgueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ArgueHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bicker_argue, parent, false));
	}

	@Override
	public void onBindViewHolder(final ArgueHolder holder, int position) {
		final BickerArgue argue = datas.get(position);
		int headSize = SolralixSeoulApplication.screenWidth / 8;
		String headUrl = BitmapUtil.getTailorPicUrl(argue.getUser().getHeadFace(), headSize, headSize, 100, "png");
		Picasso.with(mContext).load(headUrl).transform(SolralixSeoulApplication.mCircleTransformation)
				.placeholder(R.drawable.default_head).into(holder.head);
		holder.duration.setText(argue.getDuration() + "\"");
		holder.itemView.setBackgroundResource(position == lastClickP ? R.color.vote_text_bg : R.color.white);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int clicked = holder.getAdapterPosition();
				if (clicked == RecyclerView.NO_POSITION) {
					return;
				}
				lastClickP = clicked == lastClickP ? -1 : clicked;
				notifyDataSetChanged();
				if (listener != null) {
					listener.onItemClick(datas.get(clicked));
				}
			}
		});
	}

	static class ArgueHolder extends RecyclerView.ViewHolder {
		ImageView head;
		TextView duration;

		ArgueHolder(View itemView) {
			super(itemView);
			head = (ImageView) itemView.findViewById(R.id.argue_head);
			duration = (TextView) itemView.findViewById(R.id.argue_duration);
		}
	}
}
