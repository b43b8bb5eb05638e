/*
 * Binds a picture post: its images fill a non-scrolling grid and its text fills a body view that
 * collapses past eight lines. The base findView reaches findCardView, and the base fillViewData
 * ends by calling fillCardViewData.
 */
package com.solralix.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solralix.adapter.CommonActionContentAdapter;
import com.solralix.adapter.GridViewAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.movie.R;
import com.solralix.view.NoScrollGridView;

import java.util.List;

public class PictureCardViewHolder extends BaseCardViewHolder {
	private NoScrollGridView gridView;
	private TextView mContent;
	private TextView moreContent;

	public PictureCardViewHolder(List<CardInfo> datas, Context context,CommonActionContentAdapter adapter) {
		super(datas,context,adapter);
	}
	
	@Override
	public void findCardView(View convertView) {
		gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
		mContent = (TextView) convertView.findViewById(R.id.content);
		moreContent = (TextView)convertView.findViewById(R.id.more_content);
	}
	@Override
	public void fillCardViewData(CardInfo info, int index) {
		// A single picture gets one full-width column; any other count, zero included, uses three
		// columns.
		if(info.getPicInfos().size() == 1){
			gridView.setNumColumns(1);
		}else{
			gridView.setNumColumns(3);
		}
		gridView.setAdapter(new GridViewAdapter(mContext, info.getPicInfos(), info));
		// Null, empty or the literal text "null" hides the body view.
		if(info.getContent() == null || info.getContent().length() <= 0 || info.getContent().equals("null")){
			mContent.setVisibility(View.GONE);
		}else{
			mContent.setVisibility(View.VISIBLE);
			mContent.setText(info.getContent());
		}
		
		// Posted so the line check runs after the new text is laid out and getLineCount is
		// current.
		mContent.post(new Runnable(){

			@Override
			public void run() {
				setMoreContent(mContent, moreContent);
			}
			
		});
	}
}
