/*
 * Opens instant-messaging screens and sends images through the IM kit and core held in static
 * fields of SolralixSeoulApplication. Peer ids are always the uid with InitRequest.LOGIN_PRE in
 * front. The open methods start activities from the given context, and the send method posts a
 * message directly to a conversation.
 */
package com.solralix.utils;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.solralix.request.InitRequest;
import com.solralix.seoul.SolralixSeoulApplication;

public class WXChatUtil {

	public static void openChatList(Context context){

		Intent intent = SolralixSeoulApplication.mIMKit.getConversationActivityIntent();

		context.startActivity(intent);
	}

	public static void openChatToOne(String uid, Context context) {
		// When the IM kit has not been set, the call returns silently and no screen opens.
		if(SolralixSeoulApplication.mIMKit != null){

			Intent intent = SolralixSeoulApplication.mIMKit.getChattingActivityIntent(InitRequest.LOGIN_PRE + uid);
			context.startActivity(intent);
		}

	}

	/**
	 * Sends as an original-resolution image with a ".jpg" suffix to the chat openChatToOne opens
	 * (the IM account id LOGIN_PRE + uid).
	 */
	public static void sendImageToOne(String uid, String imagePath, String imagePreviewPath, int width, int height, int size) {
		//创建YWMessage
		YWMessage imageMsg = YWMessageChannel.createImageMessage(imagePath,imagePreviewPath,width,height,size,".jpg", YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);

		// The conversation is created when it does not exist yet, so an image can be sent even if
		// the chat was never opened.
		YWConversationCreater conversationCreater = SolralixSeoulApplication.mImCore.getConversationService().getConversationCreater();
		YWConversation conversation = conversationCreater.createConversationIfNotExist(InitRequest.LOGIN_PRE + uid);

		conversation.getMessageSender().sendMessage(imageMsg, 500, new IWxCallback() {
			@Override
			public void onSuccess(Object... objects) {

			}

			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onProgress(int i) {

			}
		});
	}
}
