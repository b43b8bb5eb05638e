// Stand-in for the Alibaba IM kit (OpenIM "YW" SDK): the IM kit of one account: login, contact callbacks, the
// conversation list and chat screens (com.alibaba.mobileim.kit) and the unread count.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.kit.IMActivity;
import com.alibaba.mobileim.kit.ConversationListFragment;

/**
 * Keeps login state and the contact head callback in memory only: login and logout just set or
 * clear loginUserId and then post onSuccess to the main looper, never onError, whereas the real
 * kit signs in with the IM server.
 */
public class YWIMKit {
    private final String userId;
    private final YWIMCore core;
    private IYWContactHeadClickCallback contactHeadClickCallback;
    private String loginUserId;

    YWIMKit(String userId) {
        this.userId = userId;
        core = new YWIMCore(userId);
    }

    /**
     * Empty in this stub, so the flag changes nothing, unlike the real kit, where it turns message
     * notifications on or off.
     */
    public void setEnableNotification(boolean enable) {
    }

    public YWIMCore getIMCore() {
        return core;
    }

    /** The account logged in through getLoginService(), or null. */
    public String getLoginUserId() {
        return loginUserId;
    }

    public IYWContactHeadClickCallback getContactHeadClickCallback() {
        return contactHeadClickCallback;
    }

    public IYWContactService getContactService() {
        return new IYWContactService() {
            @Override
            public void setContactHeadClickCallback(IYWContactHeadClickCallback callback) {
                contactHeadClickCallback = callback;
            }
        };
    }

    /** Any password is taken; the callback runs on the main thread. */
    public IYWLoginService getLoginService() {
        return new IYWLoginService() {
            @Override
            public void login(YWLoginParam param, final IWxCallback callback) {
                loginUserId = param.getUserId();
                onMain(callback);
            }

            @Override
            public void logout(IWxCallback callback) {
                loginUserId = null;
                onMain(callback);
            }
        };
    }

    private static void onMain(final IWxCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public Fragment getConversationFragment() {
        return ConversationListFragment.newInstance(userId);
    }

    public int getUnreadCount() {
        return core.getConversationService().getAllUnreadCount();
    }

    public Intent getConversationActivityIntent() {
        return new Intent(YWAPI.getApplication(), IMActivity.class).putExtra(IMActivity.USER_ID, userId);
    }

    /** The chat with the account otherId. */
    public Intent getChattingActivityIntent(String otherId) {
        return getConversationActivityIntent().putExtra(IMActivity.CONVERSATION_ID, otherId);
    }
}
