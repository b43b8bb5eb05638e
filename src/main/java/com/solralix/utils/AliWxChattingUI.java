package com.solralix.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.solralix.movie.R;
import com.solralix.request.InitRequest;

/**
 * Swaps the chat page's header for the app's own title bar: back closes the chat, the title names
 * the other side by its uid (the IM account id less LOGIN_PRE).
 */
public class AliWxChattingUI extends IMChattingPageUI {

	public AliWxChattingUI(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public View getCustomTitleView(final Fragment fragment, Context context, LayoutInflater inflater,
			YWConversation conversation) {
		View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.title, null);
		view.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.getActivity().finish();
			}
		});
		view.findViewById(R.id.title_other).setVisibility(View.GONE);
		String id = conversation.getConversationId();
		if (!TextUtils.isEmpty(InitRequest.LOGIN_PRE) && id.startsWith(InitRequest.LOGIN_PRE)) {
			id = id.substring(InitRequest.LOGIN_PRE.length());
		}
		((TextView) view.findViewById(R.id.title_title)).setText(id);
		return view;
	}
}
