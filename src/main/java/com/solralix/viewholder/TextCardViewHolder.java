/*
 * Binds a text-only post: the card's content fills the body view, which setMoreContent cuts to
 * eight lines with a toggle once layout is done. The base class binds the shared header and footer
 * before calling fillCardViewData.
 */
package com.solralix.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solralix.adapter.CommonActionContentAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.movie.R;

import java.util.List;

public class TextCardViewHolder extends BaseCardViewHolder {
    private TextView mContent;
    private TextView moreContent;
    public TextCardViewHolder(List<CardInfo> datas, Context context,CommonActionContentAdapter adapter) {
        super(datas,context,adapter);
    }

    @Override
    public void findCardView(View convertView) {
        mContent = (TextView) convertView.findViewById(R.id.content);
        moreContent = (TextView)convertView.findViewById(R.id.more_content);
    }

    @Override
    public void fillCardViewData(CardInfo info, int index) {
        // Null, empty or the literal text "null" hides the body, yet the line check below still
        // runs.
        if(info.getContent() == null || info.getContent().length() <= 0 || info.getContent().equals("null")){
            mContent.setVisibility(View.GONE);
        }else{
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(info.getContent());
        }
        // Deferred with post so getLineCount reflects the new text rather than the previous bind's
        // layout.
        mContent.post(new Runnable(){

            @Override
            public void run() {
                setMoreContent(mContent, moreContent);
            }
        });
    }
}
