/*
 * Replaces the chat SDK's conversation-list title bar with the app's own title layout. The back
 * and other controls are hidden, and the title shows the message string.
 */
package com.solralix.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.solralix.movie.R;

public class AliUIReset extends IMConversationListUI {

	public AliUIReset(Pointcut pointcut) {
		super(pointcut);
		
		
	}
	
	
	@Override
	public View getCustomConversationListTitle(Fragment fragment, Context context,
			LayoutInflater inflater) {
		// Inflates through the fragment's activity rather than the passed inflater. With a null
		// parent, the layout's root params are not applied against any container.
		View view=LayoutInflater.from(fragment.getActivity()).inflate(R.layout.title, null);
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		view.findViewById(R.id.title_other).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.title_title)).setText(R.string.message);
		return view;
	}
}
