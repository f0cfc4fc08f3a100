/*
 * Sends a recorded voice file from the app audio directory to one friend as a private RongIM
 * conversation; the outcome arrives only through the callback, where failure is logged and success
 * does nothing.
 */
package com.calmeno.xianyun.rongyunpush;

import android.net.Uri;
import android.util.Log;

import com.calmeno.xianyun.utils.StorageUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.VoiceMessage;

import java.io.File;

public class SendMessage {
	
	private static final String TAG=SendMessage.class.getName();
	
	/**
	 *
	 * @param fileName 音频的 uuid 名称
	 * @param friendId 朋友id
	 */
	 public void sendVoice(String fileName,long friendId,long userId,int duration){
		 File voiceFile =new File(StorageUtils.getAPPAudioPath(),fileName);
		 // The duration is the recording's length in seconds.
		 VoiceMessage vocMsg = VoiceMessage.obtain(Uri.fromFile(voiceFile), duration);
		 // The target id is the friend id as decimal text, so 42 becomes "42", which keys the
		 // private conversation.
		 String targetId=friendId+"";
		 
		 // Sends with fixed push content and push data strings; sendVoice returns before the
		 // result is known and reports nothing about it to its caller.
		 RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,targetId,vocMsg,"pushContent","pushData",
	                new RongIMClient.SendMessageCallback() {
	                    /**
	                     * 消息发送失败的回调
	                     * @param integer 消息 id
	                     * @param errorCode 发送失败的错误码
	                     */
	                    @Override
	                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
	                    	// Only a log line is written on failure; the message id and error code
	                    	// are not passed on.
	                    	Log.e(TAG, "voice message send failed");
	                    }
	                    /**
	                     * 消息发送成功的回调
	                     * @param integer 消息 id
	                     */
	                    @Override
	                    public void onSuccess(Integer integer) {
	                    }
	                }
	        );
	 }
	 
	 
}
