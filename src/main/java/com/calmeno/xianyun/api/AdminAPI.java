/*
 * Sends customer-service chat messages for the signed-in user and mirrors each sent message into
 * local storage. sendText posts the text to the server, and only when the reply reports success
 * does it save a LocalMessage and refresh the matching Friend entry's preview and time. sendImg
 * instead writes the bitmap to a file, saves the local record and preview first, then hands the
 * upload to UploadFileAPI. Both use Constants.CLIENT_SERVICE as the conversation partner and
 * report outcomes through the IAsyncNotice that the constructor takes from the Context.
 */
package com.calmeno.xianyun.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.comm.DJCommunication;
import com.calmeno.djandroidmould.comm.IParseResult;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.MessageDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.LocalMessage;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.enums.MessageDirectionEnum;
import com.calmeno.xianyun.enums.MessageType;
import com.calmeno.xianyun.utils.DJFileUtils;
import com.calmeno.xianyun.utils.StorageUtils;

import io.rong.imlib.model.Message;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminAPI {
    private IAsyncNotice notice;
    private Context context;

    public AdminAPI(Context context) {
        // The Context must also implement IAsyncNotice, otherwise this cast throws
        // ClassCastException when the object is built.
        this.notice = (IAsyncNotice) context;
        this.context = context;
    }

    public void sendText(final int flag, final User user, final String content) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("content", content);

        DJCommunication<Boolean> comm = new DJCommunication<Boolean>(notice);

        comm.send(flag, json.toString(), "/admin/service/text", user, new IParseResult<Boolean>() {
            @Override
            public DJResult<Boolean> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<Boolean> result = new DJResult<Boolean>();

                // The local record and Friend preview are written only on a success reply; on
                // failure the result carries the server's memo and no status is set.
                if (json.getBoolean("success")) {
                    MessageDao msgDao = new MessageDao(context);
                    LocalMessage lm = new LocalMessage();
                    lm.setContent(content);
                    lm.setDirection(MessageDirectionEnum.SEND.getCode());
                    lm.setFriendId(Constants.CLIENT_SERVICE);
                    // Local ids are negative millisecond timestamps, for example a clock reading
                    // of 5000 gives id -5000; the clock is read again on the next line, so id and
                    // time can differ by a millisecond.
                    lm.setId(-System.currentTimeMillis());
                    lm.setLocalUserId(user.getIdLong());
                    lm.setStatus(Message.SentStatus.SENT.getValue());
                    lm.setTime(System.currentTimeMillis());
                    lm.setType(MessageType.TEXT.getName());

                    msgDao.save(lm);

                    FriendDao fDao = new FriendDao(context);
                    Friend friend = fDao.findByFriendIdAndUserId(Constants.CLIENT_SERVICE, user.getIdLong());
                    // When no Friend row exists for the service chat, only the message is stored;
                    // no Friend row is created here.
                    if (friend != null) {
                        friend.setRecentMessage(content);
                        friend.setTime(lm.getTime());
                        fDao.update(friend);
                    }

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                } else {
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });
    }

    public void sendImg(final int flag, final User user, final Bitmap bitmap) {
        // File writing, database work and the upload call all run on this new thread, not on the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A random UUID as the file name keeps each image file under the app image path
                // distinct.
                String name = UUID.randomUUID().toString();
                String path = StorageUtils.getAPPImagePath() + name;
                DJFileUtils.bitmapToFile(bitmap, path);

                MessageDao msgDao = new MessageDao(context);
                LocalMessage lm = new LocalMessage();
                lm.setContent(path);
                lm.setDirection(MessageDirectionEnum.SEND.getCode());
                lm.setFriendId(Constants.CLIENT_SERVICE);
                lm.setId(-System.currentTimeMillis());
                lm.setLocalUserId(user.getIdLong());
                lm.setStatus(Message.SentStatus.SENT.getValue());
                lm.setTime(System.currentTimeMillis());
                lm.setType(MessageType.PICTURE.getName());

                // The record is saved with status SENT before the upload starts, so the chat
                // already holds the picture by its local path before the upload reports anything.
                msgDao.save(lm);

                FriendDao fDao = new FriendDao(context);
                Friend friend = fDao.findByFriendIdAndUserId(Constants.CLIENT_SERVICE, user.getIdLong());
                if (friend != null) {
                    // The preview shows a fixed label rather than the file path stored as the
                    // message content.
                    friend.setRecentMessage("图片");
                    friend.setTime(lm.getTime());
                    fDao.update(friend);
                }

                UploadFileAPI<Boolean> api = new UploadFileAPI<Boolean>(notice);
                // Uploads the bitmap itself, not the file saved above, under the form field name
                // filename; its outcome reaches the same notice under this flag.
                api.uploadFile(flag, user, "filename", bitmap, "/admin/service/image");
            }
        }).start();
    }
}
