// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the conversation list of one account. Its title comes from the
// advice bound to CONVERSATION_FRAGMENT_POINTCUT; each row (in the container android.R.id.list) shows the other
// account, the unread count and the latest message, and a tap opens that chat.
package com.alibaba.mobileim.kit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationService;

public class ConversationListFragment extends Fragment implements Pointcut {
    private YWIMKit kit;
    private LinearLayout list;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public static ConversationListFragment newInstance(String userId) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putString(IMActivity.USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kit = YWAPI.getIMKitInstance(getArguments().getString(IMActivity.USER_ID), null);
        IMConversationListUI advice = AdviceBinder.newAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, this);
        View title = advice == null ? null : advice.getCustomConversationListTitle(this, getActivity(), inflater);
        if (title == null) {
            TextView text = new TextView(getActivity());
            text.setText("消息");
            title = text;
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setId(android.R.id.list);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        YWConversationService.addListener(refresher);
        refresh();
    }

    @Override
    public void onStop() {
        YWConversationService.removeListener(refresher);
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        if (list == null || getActivity() == null) {
            return;
        }
        list.removeAllViews();
        for (final YWConversation c : kit.getIMCore().getConversationService().getConversationList()) {
            TextView row = new TextView(getActivity());
            row.setPadding(24, 24, 24, 24);
            int unread = c.getUnreadCount();
            // Each row is plain text: the account id, the unread count in brackets only when it is
            // above zero (for example "acc1 (3)"), and the latest summary. The kit's list also
            // shows the contact's head and the message time.
            row.setText(c.getConversationId() + (unread > 0 ? " (" + unread + ")" : "") + "\n" + c.getLatestContent());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(kit.getChattingActivityIntent(c.getConversationId()));
                }
            });
            list.addView(row);
        }
    }
}
