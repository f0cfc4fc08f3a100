/*
 * Handles each message pushed by the RongIM client. Messages from the SYSTEM sender go to the
 * system-message store, those from SERVICE become customer-service chat, and all others are
 * decoded from their JSON content and its extra block. Each path saves a LocalMessage or
 * SystemMessage through its DAO, updates the Friend row that backs the conversation list (except
 * system messages), sends an in-app broadcast and, if the current user has notices on, posts
 * notification 0. The activity passed in serves as the context for the application object, the
 * DAOs, broadcasts and pending intents.
 */
package com.calmeno.xianyun.rongyunpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.chat.ChatActivity;
import com.calmeno.xianyun.activity.info.SystemMessageActivity;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.MessageDao;
import com.calmeno.xianyun.dao.SystemMessageDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.LocalMessage;
import com.calmeno.xianyun.entity.RongyunMessage;
import com.calmeno.xianyun.entity.RongyunMessageExtra;
import com.calmeno.xianyun.entity.SystemMessage;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.enums.CardStatus;
import com.calmeno.xianyun.enums.MessageType;
import com.calmeno.xianyun.utils.DJFileUtils;
import com.calmeno.xianyun.utils.StorageUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云消息监听器, 接收服务器推送的消息, 保存到本地并发出广播和通知
 */
public class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    
    private final String TAG = ReceiveMessageListener.class.getName();
    /**
     * Context for every DAO, broadcast and pending intent, and the source of the current user
     * through its application, which must be a DJApplication.
     */
    private Activity activity;
    /**
     * Fetched once in the constructor and reused for every notify call.
     */
    private NotificationManager notificationManager;
    
    public ReceiveMessageListener(Activity activity){
        this.activity=activity;
        notificationManager=(NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * 接收到服务器的消息时候的处理
     * 返回值，true代表开发者处理了该条消息。 防止本条消息进入通知，false 走融云默认推送策略
     * @param received 收到的消息
     */
    @Override
    public boolean onReceived(Message received, int left) {
        // One try block covers every branch, so any exception (bad JSON, a non-numeric sender id,
        // a failed save) is printed and the method falls through to return false, leaving the
        // message to the SDK's default handling.
        try {
            if(received==null){
                LOG.w(TAG, "received==null");
            }else {
                // Assumes a user is logged in; that user's id is parsed as a long for every row
                // saved below.
                DJApplication djApplication=(DJApplication)activity.getApplication();
                User user=djApplication.getCurrentUser();
                LOG.d(TAG, "current user: " + user.getLoginId() + ", id: " + user.getId());
                LOG.d(TAG, "messageId: " + received.getMessageId() + ", receiveTime: " + received.getReceivedTime() + ", sendTime: " + received.getSentTime()
                        + ", targetId: " + received.getTargetId()
                        + ", direction: " + received.getMessageDirection().name() + ", sendStatus: " + received.getSentStatus().name()
                        + ", content: " + new String(received.getContent().encode())
                        + ", senderId: " + received.getSenderUserId()
                        + ", conversationtype: " + received.getConversationType().getName() + ", extra: " + received.getExtra());
                // The two named senders are checked first because their ids are not numeric and
                // would fail the Long.parseLong of the sender id further down; both paths return
                // true even if their own handling fails.
                if("SYSTEM".equals(received.getSenderUserId())){
                    receiveSystemMessage(received, user);
                    return true;
                }else if("SERVICE".equals(received.getSenderUserId())){
                    receiveClientServiceMsg(received,user);
                    return true;
                }
                // The encoded content is JSON whose "extra" field is itself a JSON string, so it
                // is parsed twice; a missing field throws and ends in return false.
                JSONObject jsonObject=new JSONObject(new String(received.getContent().encode()));
                //融云消息中的语音时长, 如果不是语言消息则设置为0
                int duration=0;
                RongyunMessageExtra extra=new RongyunMessageExtra(new JSONObject(jsonObject.getString("extra")));
                String content;
                // Voice: the stored content becomes a fresh UUID that names a copy of the SDK's
                // audio file in the app audio directory, the same naming SendMessage.sendVoice
                // expects when it sends.
                if(extra.getType()==MessageType.VOICE){
                    VoiceMessage voiceMessage=(VoiceMessage) received.getContent();
                    LOG.d(TAG, "path: " + voiceMessage.getUri().getPath() + ", duration: " + voiceMessage.getDuration());
                    duration=voiceMessage.getDuration();
                    content=UUID.randomUUID().toString();//将content内容全都设置为uuid
                    File f=new File(voiceMessage.getUri().getPath());
                    // If the SDK's file is gone the method returns false before anything is saved,
                    // so no row, broadcast or notification is produced.
                    if(!f.exists()){
                        LOG.e(TAG,"file not exist");
                        return false;
                    }
                    StorageUtils.saveFile(StorageUtils.getAPPAudioPath(),content,f);
                }else if(extra.getType()==MessageType.PICTURE){
                    ImageMessage imageMessage=(ImageMessage)received.getContent();
                    String uri=jsonObject.getString("imageUri");
                    LOG.d(TAG,"remote uri: "+uri);
                    Bitmap bitmap=SurfaceUtils.getHttpBitmap(uri);
                    content=StorageUtils.getAPPImagePath()+UUID.randomUUID().toString();
                    File f=DJFileUtils.bitmapToFile(bitmap, content);
                    if(!f.exists()){
                        LOG.e(TAG,"file not exist");
                        return false;
                    }
                }else{
                    // Every other type, cards included, keeps the text of the content field as is.
                    content = jsonObject.getString("content");
                }
                RongyunMessage message=new RongyunMessage(content, extra.getType(), extra.getSenderName(), extra.getSenderPortrait());
                LocalMessage lm=new LocalMessage();
                lm.setContent(message.getContent());
                lm.setDirection(received.getMessageDirection().getValue());//消息方向
                // A non-numeric sender id throws here, before the save, so nothing is stored and
                // false is returned.
                lm.setFriendId(Long.parseLong(received.getSenderUserId()));//得到这个friend的id
                lm.setId((long) received.getMessageId());       //得到消息的id
                lm.setLocalUserId(Long.parseLong(user.getId()));    //得到当前登录的用户id
                lm.setTime(received.getReceivedTime());     //得到消息的接收时间
                lm.setType(message.getType().getName());    //得到消息的类型
                lm.setStatus(received.getSentStatus().getValue());
                lm.setDuration(duration);//设置语音消息的时长
                // Only the two card types get a card status; starting at UN_DEAL (0) marks the
                // invitation as neither agreed nor denied yet.
                if(extra.getType()==MessageType.CARD_WANT_STUDY || extra.getType()==MessageType.CARD_WANT_TEACH){
                    lm.setCardStatus(CardStatus.UN_DEAL.getCode());
                }
                // The message row is written before the Friend row and the broadcast, so an
                // exception while saving skips the friend update, the broadcast and the
                // notification.
                MessageDao messageDao=new MessageDao(activity);
                messageDao.save(lm);
                
                FriendDao friendDao=new FriendDao(activity);
                // Looks up the conversation row for this friend and the current user; a missing
                // row means a first conversation, and a new Friend is filled in below.
                Friend friend=friendDao.findByFriendIdAndUserId(lm.getFriendId(), Long.parseLong(user.getId()));
                if(friend==null){
                    //如果之前没有和这个朋友聊过天
                    friend=new Friend();
                }
                friend.setFriendId(lm.getFriendId());
                friend.setUserId(Long.parseLong(user.getId()));
                //卡片, 语音, 图片消息显示类型名称, 其余显示消息内容
                if(message.getType().getCode()==MessageType.CARD_WANT_STUDY.getCode() ||
                        message.getType().getCode()==MessageType.CARD_WANT_TEACH.getCode() ||
                        message.getType().getCode()==MessageType.VOICE.getCode() ||
                        message.getType().getCode()==MessageType.PICTURE.getCode()){
                    friend.setRecentMessage(message.getType().getName());
                }else{
                    friend.setRecentMessage(lm.getContent());
                }
                friend.setTime(lm.getTime());
                // Adds one unread message per received message, building on the stored count when
                // the row already existed.
                friend.setUnreadNumber(friend.getUnreadNumber() + 1);
                // Nickname and portrait are overwritten from the message extra every time, so the
                // conversation list shows the sender's latest values.
                friend.setNickname(message.getSenderName());
                friend.setPortrait(message.getSenderPortrait());
                friendDao.save(friend);
                LOG.d(TAG,"senderName: "+friend.getNickname()+", senderPortrait: "+friend.getPortrait());
                
                // Broadcast limited to this app's package; the message travels under a key equal
                // to the action name and the updated Friend under "sender", the same keys the
                // customer-service path uses.
                Intent intent = new Intent();
                intent.setAction("com.calmeno.xianyun.action.RECEIVE_MSG");
                intent.setPackage(activity.getPackageName());
                intent.putExtra("com.calmeno.xianyun.action.RECEIVE_MSG", lm);
                intent.putExtra("sender", friend);
                activity.sendBroadcast(intent);
                //发送响应的通知信息
                if(user.isNotice()){
                    String msg;
                    // Only text shows its content in the notification; every other type shows its
                    // type name instead, so a picture shows the PICTURE name.
                    if(extra.getType()==MessageType.TEXT){
                        msg=lm.getContent();
                    }else {
                        msg=extra.getType().getName();
                    }
                    //处理通知消息
                    Notification notification = new Notification(R.drawable.logo,"tickerText", System.currentTimeMillis());//创建一个通知实例，包括其图标、标题和时间。
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    // With this pattern the vibration starts at once, runs 100 ms, pauses 200 ms,
                    // then runs 300 ms.
                    long[] vibrate = new long[] {0, 100, 200, 300};//振动模式: 等待, 振动, 交替
                    notification.vibrate = vibrate;
                    // Auto-cancel removes the notification once the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    Intent intent2 = new Intent(activity, ChatActivity.class);
                    intent2.putExtra("friend", friend);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//新建一个activity
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                    // replaces its extras, so a tap opens the chat with the friend of the latest
                    // message.
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    // recoverBuilder starts from the notification built above, keeping its icon,
                    // vibration and flags, then adds the title, text and tap action.
                    notification = Notification.Builder.recoverBuilder(activity, notification).setContentTitle("教我 - "+friend.getNickname()).setContentText(msg).setContentIntent(pendingIntent).build();
                    // Id 0 is shared by all three handlers, so each new notification replaces
                    // whichever one was shown before.
                    notificationManager.notify(0, notification);
                }
                // Stored, broadcast and notified here, so the SDK adds no notification of its own.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every other path ends here with false, including any exception.
        return false;
    }
    
    
    /**
     * Saves a SYSTEM-sender message, whose encoded content is JSON, under its message id with its
     * sent time and the user's id, then broadcasts it and may notify. The return in the catch is
     * what guarantees sm is assigned below: a parse or save failure ends the method with no
     * broadcast or notification, while onReceived still returns true.
     */
    private void receiveSystemMessage(Message message,User user){
        String sContent = new String(message.getContent().encode());
        SystemMessage sm;
        try {
            JSONObject jo=new JSONObject(sContent);
            sm=new SystemMessage(message.getMessageId(),message.getSentTime(),user.getIdLong(),jo);
            SystemMessageDao dao=new SystemMessageDao(activity);
            dao.save(sm);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Same package-limited broadcast as chat messages, under the system-message action, with
        // the message as its only extra.
        Intent intent = new Intent();
        intent.setAction("com.calmeno.xianyun.action.SYSTEM_MSG");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("com.calmeno.xianyun.action.SYSTEM_MSG", sm);
        activity.sendBroadcast(intent);
        //发送响应的通知信息
        if(user.isNotice()){
            String msg=sm.getContent();
            Notification notification = new Notification(R.drawable.logo,"tickerText", System.currentTimeMillis());//创建一个通知实例，包括其图标、标题和时间。
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            long[] vibrate = new long[] {0, 100, 200, 300};//振动模式: 等待, 振动, 交替
            notification.vibrate = vibrate;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Tapping opens the system message screen with no extras, unlike the chat
            // notifications.
            Intent intent2 = new Intent(activity, SystemMessageActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//新建一个activity
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = Notification.Builder.recoverBuilder(activity, notification).setContentTitle("系统消息").setContentText(msg).setContentIntent(pendingIntent).build();
            notificationManager.notify(0, notification);
        }
    }
    
    /**
     * 处理客服(发送者为SERVICE)发来的消息
     * @param message
     * @param user 
     */
    private void receiveClientServiceMsg(Message message,User user){
        // Uses the content field of the JSON when it parses; if parsing fails, the raw encoded
        // string is kept as the text instead of aborting.
        String sContent = new String(message.getContent().encode());
        try{
            sContent=new JSONObject(sContent).getString("content");
        }catch(JSONException e){
            e.printStackTrace();
        }
        LocalMessage lm=new LocalMessage();
        lm.setContent(sContent);
        lm.setDirection(message.getMessageDirection().getValue());//消息方向
        // The fixed service id stands in for the sender id "SERVICE", which is not numeric, so all
        // service messages share one conversation row.
        lm.setFriendId(Constants.CLIENT_SERVICE);//客服的friend id
        lm.setId((long) message.getMessageId());       //得到消息的id
        lm.setLocalUserId(Long.parseLong(user.getId()));    //得到当前登录的用户id
        lm.setTime(message.getReceivedTime());     //得到消息的接收时间
        // Service messages are always stored as text, with duration 0 and no card status.
        lm.setType(MessageType.TEXT.getName());    //得到消息的类型
        lm.setStatus(message.getSentStatus().getValue());
        lm.setDuration(0);

        MessageDao messageDao=new MessageDao(activity);
        messageDao.save(lm);

        FriendDao friendDao=new FriendDao(activity);
        Friend friend=friendDao.findByFriendIdAndUserId(lm.getFriendId(), Long.parseLong(user.getId()));
        if(friend==null){
            //如果之前没有和这个朋友聊过天
            friend=new Friend();
        }
        friend.setFriendId(lm.getFriendId());
        friend.setUserId(Long.parseLong(user.getId()));
        friend.setRecentMessage(lm.getContent());
        friend.setTime(lm.getTime());
        friend.setUnreadNumber(friend.getUnreadNumber() + 1);
        // Name and portrait are fixed here rather than read from an extra, and the portrait is
        // left empty.
        friend.setNickname("客服");
        friend.setPortrait("");
        friendDao.save(friend);

        // Uses the same action and extra keys as onReceived, so receivers treat service replies
        // like any chat message.
        Intent intent = new Intent();
        intent.setAction("com.calmeno.xianyun.action.RECEIVE_MSG");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("com.calmeno.xianyun.action.RECEIVE_MSG", lm);
        intent.putExtra("sender", friend);
        activity.sendBroadcast(intent);
        //发送响应的通知信息
        if(user.isNotice()){
            //处理通知消息
            Notification notification = new Notification(R.drawable.logo,"tickerText", System.currentTimeMillis());//创建一个通知实例，包括其图标、标题和时间。
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            long[] vibrate = new long[] {0, 100, 200, 300};//振动模式: 等待, 振动, 交替
            notification.vibrate = vibrate;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent2 = new Intent(activity, ChatActivity.class);
            intent2.putExtra("friend", friend);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//新建一个activity
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            // The title uses the fixed service nickname and the text is the stored content.
            notification = Notification.Builder.recoverBuilder(activity, notification).setContentTitle("教我 - "+friend.getNickname()).setContentText(lm.getContent()).setContentIntent(pendingIntent).build();
            notificationManager.notify(0, notification);
        }
    }
}
