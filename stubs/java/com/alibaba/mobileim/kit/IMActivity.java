// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the kit's screen; shows the chat with CONVERSATION_ID, or the
// conversation list of USER_ID when no conversation is given.
package com.alibaba.mobileim.kit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class IMActivity extends FragmentActivity {
    public static final String USER_ID = "im_user_id";
    public static final String CONVERSATION_ID = "im_conversation_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String userId = getIntent().getStringExtra(USER_ID);
            String conversationId = getIntent().getStringExtra(CONVERSATION_ID);
            Fragment fragment = conversationId == null ? ConversationListFragment.newInstance(userId)
                    : ChattingFragment.newInstance(userId, conversationId);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
