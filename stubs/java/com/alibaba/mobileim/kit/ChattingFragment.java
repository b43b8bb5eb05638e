// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the chat page of one conversation. It calls the advice bound to
// CHATTING_FRAGMENT_UI_POINTCUT for its title and to CHATTING_FRAGMENT_POINTCUT for custom message views, heads and
// reply bar items. Views: messages in android.R.id.list (one row each: the sender's head, then the message), reply bar
// in android.R.id.widget_frame.
package com.alibaba.mobileim.kit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;

public class ChattingFragment extends Fragment implements Pointcut {
    private YWIMKit kit;
    private YWConversation conversation;
    private IMChattingPageOperateion operation;
    private LinearLayout messageList;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public static ChattingFragment newInstance(String userId, String conversationId) {
        ChattingFragment fragment = new ChattingFragment();
        Bundle args = new Bundle();
        args.putString(IMActivity.USER_ID, userId);
        args.putString(IMActivity.CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kit = YWAPI.getIMKitInstance(getArguments().getString(IMActivity.USER_ID), null);
        conversation = kit.getIMCore().getConversationService().getConversationCreater()
                .createConversationIfNotExist(getArguments().getString(IMActivity.CONVERSATION_ID));
        operation = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
        if (operation == null) {
            operation = new IMChattingPageOperateion(this);
        }
        IMChattingPageUI ui = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
        View title = ui == null ? null : ui.getCustomTitleView(this, getActivity(), inflater, conversation);
        if (title == null) {
            title = text(conversation.getConversationId());
        }
        // The page holds only the title, the message list and the reply bar. With no input box,
        // messages appear here only when code sends them through YWMessageSender, unlike the kit's
        // chat page, where the user types them.
        LinearLayout root = vertical();
        root.addView(title);
        messageList = vertical();
        messageList.setId(android.R.id.list);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setId(android.R.id.widget_frame);
        if (operation.showDefaultBarItems(conversation)) {
            // The stand-in has no camera or gallery: these two only show.
            addBarItem(bar, operation.getCustomPhotoReplyBarItem(), "拍照").setEnabled(false);
            addBarItem(bar, operation.getCustomAlbumReplyBarItem(), "相册").setEnabled(false);
        }
        for (final ReplyBarItem item : operation.getReplybarItems(this, conversation)) {
            addBarItem(bar, item, null).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operation.onReplyBarItemClick(ChattingFragment.this, item, conversation);
                }
            });
        }
        root.addView(bar);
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

    private void refresh() {
        if (messageList == null || getActivity() == null) {
            return;
        }
        conversation.markRead();
        messageList.removeAllViews();
        for (YWMessage message : conversation.getMessages()) {
            messageList.addView(row(message));
        }
    }

    private View row(final YWMessage message) {
        View content = null;
        boolean hideHead = false;
        if (message.getSubType() == YWMessage.SUB_TYPE_CUSTOM) {
            int type = operation.getCustomViewType(message);
            if (type >= 0 && type < operation.getCustomViewTypeCount()) {
                content = operation.getCustomView(this, message, null, type, null);
                hideHead = operation.needHideHead(type);
            }
        }
        if (content == null) {
            if (message.getSubType() == YWMessage.SUB_TYPE_IMAGE) {
                ImageView image = new ImageView(getActivity());
                // The image is decoded from the sender's local file path. The receiving account
                // can show it in this stub only because both accounts live on the same device; the
                // kit delivers images over the network.
                image.setImageBitmap(BitmapFactory.decodeFile(message.getMessageBody().getContent()));
                content = image;
            } else {
                content = text(message.getSubType() == YWMessage.SUB_TYPE_TEXT
                        ? message.getMessageBody().getContent() : message.getMessageBody().getSummary());
            }
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operation.onMessageClick(ChattingFragment.this, message);
                }
            });
        }
        LinearLayout row = new LinearLayout(getActivity());
        if (!hideHead) {
            // The head is the sender's account id shown as text, not the avatar picture the kit
            // shows.
            TextView head = text(message.getAuthorUserId());
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(message.getAuthorUserId());
                }
            });
            row.addView(head);
        }
        row.addView(content);
        return row;
    }

    private void openProfile(String userId) {
        IYWContactHeadClickCallback callback = kit.getContactHeadClickCallback();
        if (callback != null) {
            Intent intent = callback.onDisposeProfileHeadClick(getActivity(), userId, userId);
            if (intent == null) {
                intent = callback.onShowProfileActivity(userId, userId);
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    private TextView addBarItem(LinearLayout bar, ReplyBarItem item, String defaultLabel) {
        TextView view = text(item == null ? defaultLabel : item.getItemLabel());
        if (item != null && item.getItemImageRes() != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.getItemImageRes(), 0, 0);
        }
        bar.addView(view);
        return view;
    }

    private TextView text(String s) {
        TextView view = new TextView(getActivity());
        view.setPadding(16, 16, 16, 16);
        view.setText(s);
        return view;
    }

    private LinearLayout vertical() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }
}
