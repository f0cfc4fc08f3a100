/*
 * Shows one user's wish-to-learn record and lets the viewer book one of that user's free time
 * slots, open a chat with them, or follow them. onCreate reads the UserInfo and Record extras,
 * fills in the profile, and enables only the slot boxes encoded in the record's time string; the
 * viewer then picks one of those boxes. Booking posts the chosen slot through OrderAPI. The reply
 * arrives in onAsyncResult, keyed by a flag, which puts the returned order id on the shared card
 * field and then, on a new thread, sends the card as a RongIM private text message. A successful
 * send saves the message and the friend entry locally, then opens the chat screen.
 */
package com.calmeno.xianyun.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.chat.ChatActivity;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;
import com.calmeno.xianyun.api.OrderAPI;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.MessageDao;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.LocalMessage;
import com.calmeno.xianyun.entity.Record;
import com.calmeno.xianyun.entity.RongyunMessageExtra;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.Gender;
import com.calmeno.xianyun.enums.MessageDirectionEnum;
import com.calmeno.xianyun.enums.MessageType;
import com.calmeno.xianyun.enums.OrderStatus;
import com.calmeno.xianyun.enums.OrderType;
import com.calmeno.xianyun.vo.OrderCard;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * Implements IAsyncNotice so the OrderAPI and UserAPI calls made with this activity as listener
 * report back through onAsyncResult.
 */
public class WantStudyActivity extends DJActivity implements IAsyncNotice {

    public static final String TAG = WantStudyActivity.class.getName();
    /**
     * Request flags passed to the API calls and matched in onAsyncResult, so each one must stay
     * distinct.
     */
    private final int FLAG_SUBMIT_ORDER = 1;
    private final int FLAG_FOLLOW = 2;
    private final int FLAG_GET_TOKEN = 3;
    private TextView title;
    private TextView attention;
    private TextView available;
    private TextView dialog;
    private ImageView pic_imageView;
    private TextView address;
    private TextView old;
    private TextView studentName;
    private TextView dis_tv;
    private ImageView sex_imageView;
    private TextView school;
    private TextView detail;
    private TextView note;
    private TextView learn_l;
    private TextView pay_l;
    private TextView learn_r;
    private TextView pay_r;
    /**
     * Profile of the record's owner, taken from the userInfo extra; it is also the target of chat,
     * follow and the order card.
     */
    private UserInfo uInfo;
    /**
     * The record being shown; its time string decides which slot boxes are enabled, and its userId
     * is compared with the current user to block actions on one's own record.
     */
    private Record record;
    /**
     * Built by attention and completed in onAsyncResult with the server's order id, so a submit
     * reply only makes sense after attention has set it.
     */
    private OrderCard card;
    /**
     * Seven boxes per row, indexed by day; the m, a and e rows map to slot codes day*3+1, day*3+2
     * and day*3+3.
     */
    private CheckBox[] m_checkBox;
    private CheckBox[] a_checkBox;
    private CheckBox[] e_checkBox;
    private ImageView[] head_start;
    /**
     * Two week tabs with matching markers; a visible marker means that tab is selected.
     */
    private TextView[] checkText;
    private ImageView[] checkImage;
    /**
     * Set only after a successful follow reply; until then each tap on atten sends a new follow
     * request.
     */
    private boolean followed = false;
    private DJApplication app;
    /**
     * Read from the order extra, default false; when true, attention only shows the already-sent
     * message and submits nothing.
     */
    private boolean order =  false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wantstudy);
        LOG.d(TAG, "onCreate");
        Intent intent = getIntent();
        // getExtras() must be non-null and must carry userInfo and record, because everything
        // below reads them without checks.
        uInfo = (UserInfo) intent.getExtras().getSerializable("userInfo");
        record = (Record) intent.getExtras().getSerializable("record");
        order = intent.getExtras().getBoolean("order", false);

        app = (DJApplication) getApplication();
        title = (TextView) findViewById(R.id.title);
        studentName = (TextView) findViewById(R.id.name_tv);
        learn_l = (TextView) findViewById(R.id.learn_l);
        pay_l = (TextView) findViewById(R.id.pay_l);
        learn_r = (TextView) findViewById(R.id.learn_r);
        pay_r = (TextView) findViewById(R.id.pay_r);
        dialog = (TextView) findViewById(R.id.dialog);
        attention = (TextView) findViewById(R.id.attention);
        old = (TextView) findViewById(R.id.TextView01);
        dis_tv = (TextView) findViewById(R.id.dis_tv);
        school = (TextView) findViewById(R.id.textView1);
        address = (TextView) findViewById(R.id.address);
        detail = (TextView) findViewById(R.id.detail);
        available = (TextView) findViewById(R.id.TextView04);
        pic_imageView = (ImageView) findViewById(R.id.pic_imageView);
        sex_imageView = (ImageView) findViewById(R.id.sex_imageView);

        // initStart must run before setStarNum, and initCheckBox before the listener loop, because
        // both fill the arrays those steps index.
        initStart();
        initCheckBox(record.getTime());
        setStarNum(uInfo.getStar());
        // All three rows have seven boxes, so one index covers them.
        for (int i = 0; i < m_checkBox.length; i++) {
            m_checkBox[i].setOnClickListener(new CheckBoxClick(m_checkBox[i]));
            a_checkBox[i].setOnClickListener(new CheckBoxClick(a_checkBox[i]));
            e_checkBox[i].setOnClickListener(new CheckBoxClick(e_checkBox[i]));
        }
        // note is looked up before setTestMess because setTitlePage writes to it.
        note = (TextView) findViewById(R.id.textView2);
        checkText = new TextView[2];
        checkText[0] = (TextView) findViewById(R.id.thisweek);
        checkText[1] = (TextView) findViewById(R.id.nextweek);
        checkImage = new ImageView[2];
        checkImage[0] = (ImageView) findViewById(R.id.thisweekIM);
        checkImage[1] = (ImageView) findViewById(R.id.nextweekIM);

        // Only the text views get listeners; the markers just show the state.
        for (int i = 0; i < 2; i++) {
            checkText[i].setOnClickListener(new MyClickLister(i));
        }

        pic_imageView.setOnClickListener(new ImageViewClick());
        setTestMess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Colors the first len stars and grays the rest: len 3 gives three colored and two gray, len 0
     * or less gives all gray, and 5 or more gives all colored.
     */
    private void setStarNum(int len) {
        for (int i = 0; i < head_start.length; i++) {
            if (i < len) {
                head_start[i].setImageResource(R.drawable.star1);
            } else {
                head_start[i]
                        .setImageResource(R.drawable.starsmallgray);
            }
        }

    }

    /**
     * Makes the slot boxes act as a single choice across all three rows, so after any click at
     * most one box is checked.
     */
    private class CheckBoxClick implements View.OnClickListener {
        private CheckBox checkBox;

        public CheckBoxClick(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Only a click that checks a box clears the others; a click that unchecks leaves no
            // box checked. Ids are compared so the clicked box itself is skipped.
            if (checkBox.isChecked()) {
                for (int i = 0; i < m_checkBox.length; i++) {
                    if (m_checkBox[i].getId() != checkBox.getId()
                            && m_checkBox[i].isChecked()) {
                        m_checkBox[i].setChecked(false);
                    }
                    if (a_checkBox[i].getId() != checkBox.getId()
                            && a_checkBox[i].isChecked()) {
                        a_checkBox[i].setChecked(false);
                    }
                    if (e_checkBox[i].getId() != checkBox.getId()
                            && e_checkBox[i].isChecked()) {
                        e_checkBox[i].setChecked(false);
                    }
                }
            }
        }

    }

    /**
     * Week tab click handler, keyed by tab index.
     */
    private class MyClickLister implements View.OnClickListener {
        private int position;

        public MyClickLister(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LOG.d(TAG, "MyClickLister:" + position);
            // Toggles the clicked tab, then turns off any other selected tab; tapping the tab that
            // is already selected deselects it, leaving neither week chosen.
            changeState(checkText[position], checkImage[position]);
            for (int i = 0; i < checkImage.length; i++) {
                if (checkText[position].getId() != checkText[i]
                        .getId()
                        && checkImage[i].getVisibility() == View.VISIBLE) {
                    changeState(checkText[i], checkImage[i]);
                }
            }
        }

    }

    /**
     * Flips a tab between selected (marker visible, green text) and unselected (marker invisible,
     * black text).
     */
    private void changeState(TextView tv, ImageView im) {
        if (im.getVisibility() == View.VISIBLE) {
            im.setVisibility(View.INVISIBLE);
            tv.setTextColor(getResources().getColor(R.color.black_32));
        } else {
            im.setVisibility(View.VISIBLE);
            tv.setTextColor(getResources().getColor(R.color.greenc6b));
        }
    }

    /**
     * A tap on the portrait opens the owner's personal home page with the same UserInfo.
     */
    private class ImageViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LOG.d(TAG, "ImageViewClick-onClick");
            Intent intent = new Intent(WantStudyActivity.this,
                    OTPersonalHomeAgainActivity.class);
            intent.putExtra("userInfo", uInfo);
            WantStudyActivity.this.startActivity(intent);
        }
    }

    private void setTestMess() {
        // The gender alias becomes the pronoun that setTitlePage puts into every label.
        setTitlePage(Gender.getAliasByCode(uInfo.getGender()));
        SurfaceUtils.showPic(uInfo.getPortrait(), pic_imageView, this,
                FinalBitmap.create(WantStudyActivity.this));
        // Any gender code other than FEMALE, unknown ones included, shows the male icon.
        if (uInfo.getGender() == Gender.MALE.getCode()) {
            sex_imageView
                    .setImageDrawable(this.getResources().getDrawable(R.drawable.male));
        } else if (uInfo.getGender() == Gender.FEMALE.getCode()) {
            sex_imageView
                    .setImageDrawable(this.getResources().getDrawable(R.drawable.female));
        } else {
            sex_imageView
                    .setImageDrawable(this.getResources().getDrawable(R.drawable.male));
        }
        learn_r.setText(record.getName());
        pay_r.setText(record.getProvide());
        address.setText(record.getAddress());
        detail.setText(record.getDesc());
        studentName.setText(uInfo.getName());
        // Adding an empty string turns the numeric age into text; the distance gets a km suffix
        // the same way.
        old.setText(uInfo.getAge() + "");
        dis_tv.setText(uInfo.getDistance() + "km");
        school.setText(uInfo.getSchool());
    }

    /**
     * Button handler that books a slot with the record's owner.
     */
    public void attention(View v) {
        LOG.d(TAG, "attention");
        // An owner id equal to the current user's id means the record is the viewer's own.
        if (record.getUserId() == app.getCurrentUser().getIdLong()){
            showMessTime("不能预约自己~");
        } else {
            if(!order){
                long id = record.getId();
                Set<Integer> times = new HashSet<Integer>();
                // Slot codes use the same day*3+offset scheme that initCheckBox decodes; for
                // example, the afternoon box of day index 4 gives 4*3+2 = 14.
                for (int i = 0; i < m_checkBox.length; i++) {
                    if (m_checkBox[i].isChecked()){
                        times.add(i * 3 + 1);
                    }
                }
                for (int i = 0; i < a_checkBox.length; i++) {
                    if (a_checkBox[i].isChecked()){
                        times.add(i * 3 + 2);
                    }
                }
                for (int i = 0; i < e_checkBox.length; i++) {
                    if (e_checkBox[i].isChecked()){
                        times.add(i * 3 + 3);
                    }
                }
                // 生成时间词条
                if (times.size() == 0){
                    // 0 is the value of Toast.LENGTH_SHORT; returning here sends nothing to the
                    // server.
                    Toast.makeText(this,"请选择至少一个空闲时间",0).show();
                    return;
                }
                // Joins the slots with a bar and drops the trailing one. The set {7, 14} gives
                // "7|14" or "14|7", because HashSet order is not fixed. The set is non-empty here,
                // so substring never gets a negative end.
                String time= "";
                for (Integer slot: times){
                    time = time + slot + "|";
                }
                time = time.substring(0, time.length()-1);
                // 创建卡片
                card = new OrderCard();
                card.setDirection(MessageDirectionEnum.SEND);
                card.setDescp(record.getDesc());
                card.setType(OrderType.WANT_TEACH);
                card.setOrderTime(time);
                card.setStatus(OrderStatus.NEW);
                card.setAddress(record.getAddress());
                List<String> skills = new ArrayList<String>();
                skills.add(record.getName());
                card.setSkills(skills);
                //提交服务器
                OrderAPI api = new OrderAPI(this);
                try {
                    // The reply comes back through onAsyncResult with FLAG_SUBMIT_ORDER; only a
                    // JSONException thrown while building the request is handled here.
                    api.orderStudent(FLAG_SUBMIT_ORDER, app.getCurrentUser(), id, time);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "预约接口异常", Toast.LENGTH_SHORT).show();
                }
            } else {
                showMessTime("预约申请已发送给TA了，\n耐心等待TA的确认吧~");
            }
        }
    }

    /**
     * Opens a chat with the owner unless the record is the viewer's own; the Friend is built from
     * the owner's profile and the current user's id, parsed from its string form.
     */
    public void dialog(View v) {
        LOG.d(TAG, "dialog");
        if (record.getUserId() == app.getCurrentUser().getIdLong()){
            showMessTime("不能对话自己~");
        } else {
            Intent intent = new Intent(WantStudyActivity.this, ChatActivity.class);
            intent.putExtra("friend", new Friend(uInfo, Long.parseLong(app.getCurrentUser().getId())));
            startActivity(intent);
        }
    }


    /**
     * Follows the owner; any exception, such as a non-numeric user id failing parseLong, is only
     * printed.
     */
    public void atten(View v) {
        LOG.d(TAG, "atten");
        if (record.getUserId() == app.getCurrentUser().getIdLong()){
            showMessTime("不能关注自己~");
        } else {
            if (followed) {
                showMessTime("已关注");
            } else {
                UserAPI api = new UserAPI(this);
                try {
                    api.follow(FLAG_FOLLOW, app.getCurrentUser(), Long.parseLong(uInfo.getUserId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the gender alias into each label and into the note, so note must already be looked up.
     */
    private void setTitlePage(String sex) {
        title.setText(sex + "想学");
        learn_l.setText(sex + "想学");
        pay_l.setText(sex + "想出资");
        dialog.setText("对话" + sex);
        attention.setText("预约" + sex);
        available.setText("这些时间" + sex + "有空：");
        note.setText("注：绿色为" + sex + "有空的时间，灰色为" + sex + "不能上课的时间段。");
    }

    /**
     * Looks up the 21 slot boxes, disables all of them, then enables only the slots listed in
     * time; if time is null, every box stays disabled.
     */
    private void initCheckBox(String time) {
        m_checkBox = new CheckBox[7];
        m_checkBox[0] = (CheckBox) findViewById(R.id.m_checkBox1);
        m_checkBox[1] = (CheckBox) findViewById(R.id.m_checkBox2);
        m_checkBox[2] = (CheckBox) findViewById(R.id.m_checkBox3);
        m_checkBox[3] = (CheckBox) findViewById(R.id.m_checkBox4);
        m_checkBox[4] = (CheckBox) findViewById(R.id.m_checkBox5);
        m_checkBox[5] = (CheckBox) findViewById(R.id.m_checkBox6);
        m_checkBox[6] = (CheckBox) findViewById(R.id.m_checkBox7);
        a_checkBox = new CheckBox[7];

        a_checkBox[0] = (CheckBox) findViewById(R.id.a_checkBox1);
        a_checkBox[1] = (CheckBox) findViewById(R.id.a_checkBox2);
        a_checkBox[2] = (CheckBox) findViewById(R.id.a_checkBox3);
        a_checkBox[3] = (CheckBox) findViewById(R.id.a_checkBox4);
        a_checkBox[4] = (CheckBox) findViewById(R.id.a_checkBox5);
        a_checkBox[5] = (CheckBox) findViewById(R.id.a_checkBox6);
        a_checkBox[6] = (CheckBox) findViewById(R.id.a_checkBox7);
        e_checkBox = new CheckBox[7];
        e_checkBox[0] = (CheckBox) findViewById(R.id.e_checkBox1);
        e_checkBox[1] = (CheckBox) findViewById(R.id.e_checkBox2);
        e_checkBox[2] = (CheckBox) findViewById(R.id.e_checkBox3);
        e_checkBox[3] = (CheckBox) findViewById(R.id.e_checkBox4);
        e_checkBox[4] = (CheckBox) findViewById(R.id.e_checkBox5);
        e_checkBox[5] = (CheckBox) findViewById(R.id.e_checkBox6);
        e_checkBox[6] = (CheckBox) findViewById(R.id.e_checkBox7);
        for (int i = 0; i < 7; i++) {
            m_checkBox[i].setEnabled(false);
            a_checkBox[i].setEnabled(false);
            e_checkBox[i].setEnabled(false);
        }
        try {
            LOG.d(TAG, "time: " + time);
            if (time != null) {
                // each slot is day * 3 + 1 (morning), + 2 (afternoon) or + 3 (evening)
                String[] temp = time.split("\\|");
                for (int i = 0; i < temp.length; i++) {
                    if (!"".equals(temp[i])) {
                        LOG.d(TAG, "time: " + temp[i]);
                        int timeInt = Integer.parseInt(temp[i]);
                        // Decoding example for "1|5|9": 1 % 3 = 1 enables m_checkBox[0], 5 % 3 = 2
                        // enables a_checkBox[1], and 9 % 3 = 0 enables e_checkBox[9 / 3 - 1],
                        // which is e_checkBox[2].
                        switch (timeInt % 3) {
                            case 0:
                                e_checkBox[timeInt / 3 - 1].setEnabled(true);
                                break;
                            case 1:
                                m_checkBox[timeInt / 3].setEnabled(true);
                                break;
                            case 2:
                                a_checkBox[timeInt / 3].setEnabled(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A bad number or an out-of-range day ends the loop here, so the slots after it stay
            // disabled while the earlier ones stay enabled.
            e.printStackTrace();
        }
    }

    /**
     * Collects the five star views in display order for setStarNum.
     */
    private void initStart() {
        head_start = new ImageView[5];
        head_start[0] = (ImageView) findViewById(R.id.head_start_1);
        head_start[1] = (ImageView) findViewById(R.id.head_start_2);
        head_start[2] = (ImageView) findViewById(R.id.head_start_3);
        head_start[3] = (ImageView) findViewById(R.id.head_start_4);
        head_start[4] = (ImageView) findViewById(R.id.head_start_5);

    }

    public void back(View v) {
        LOG.d(TAG, "back");
        this.finish();
    }


    /**
     * Override of the DJActivity hook; it returns this class's TAG.
     */
    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * Sends the card to targetId as a RongIM private text message whose body is the card JSON and
     * whose extra carries the type, sender portrait and sender name. If the RongIM client is
     * missing, it reports that to Umeng and requests a token with FLAG_GET_TOKEN instead, and the
     * card is not sent in that branch.
     */
    public void sendOrderInfoToTarget(OrderCard card, String targetId, final String senderName, final String senderPortrait) throws JSONException {

        if (RongIM.getInstance().getRongIMClient() == null) {
            MobclickAgent.reportError(this, TAG+", RongIM.getInstance().getRongIMClient()==null");
            UserAPI api = new UserAPI(this);
            api.getToken(FLAG_GET_TOKEN, this.app.getCurrentUser());
        } else {
            // content holds the same JSON as the message body, so the local copy saved on success
            // matches what was sent.
            final String content = card.toJSON().toString();
            RongyunMessageExtra extra  = new RongyunMessageExtra(MessageType.CARD_WANT_TEACH, senderPortrait, senderName);
            TextMessage textMsg = TextMessage.obtain(card.toJSON().toString());
            textMsg.setExtra(extra.toJSON().toString());
            RongIM.getInstance()
                .getRongIMClient().sendMessage(
                Conversation.ConversationType.PRIVATE,
                targetId,
                textMsg,
                "pushContent", "pushData", new RongIMClient.SendMessageCallback() {
                    // The returned integer becomes the local message id; the message, the friend
                    // entry and the chat screen are then handled in that order.
                    @Override
                    public void onSuccess(Integer integer) {
                        LOG.d("Send:", "success: " + integer);
                        LocalMessage lm = new LocalMessage();
                        lm.setContent(content);
                        lm.setDirection(MessageDirectionEnum.SEND.getCode());
                        // targetId must be numeric, otherwise parseLong throws.
                        lm.setFriendId(Long.parseLong(targetId));
                        lm.setId(Long.valueOf(integer));
                        lm.setLocalUserId(Long.parseLong(app.getCurrentUser().getId()));
                        lm.setStatus(Message.SentStatus.SENT.getValue());
                        lm.setTime(System.currentTimeMillis());
                        lm.setType(MessageType.CARD_WANT_TEACH.getName());
                        LOG.d(TAG, "friendId: " + lm.getFriendId() + ", senderId: " + lm.getLocalUserId());
                        MessageDao msgDao = new MessageDao(app);
                        msgDao.save(lm);
                        FriendDao fd = new FriendDao(app);
                        // Reuses the stored friend entry for this pair when one exists, otherwise
                        // starts a new one; either way its fields are overwritten below before
                        // saving.
                        Friend friend = fd.findByFriendIdAndUserId(lm.getFriendId(), Long.parseLong(app.getCurrentUser().getId()));
                        if (friend == null){
                            friend = new Friend();
                        }
                        friend.setFriendId(lm.getFriendId());
                        friend.setUserId(Long.parseLong(app.getCurrentUser().getId()));
                        // The recent message holds the type name, not the card text.
                        friend.setRecentMessage(MessageType.CARD_WANT_TEACH.getName());
                        friend.setTime(lm.getTime());
                        friend.setNickname(uInfo.getName());
                        friend.setPortrait(uInfo.getPortrait());
                        fd.save(friend);
                        Intent intent = new Intent(WantStudyActivity.this, ChatActivity.class);
                        intent.putExtra("friend", friend);
                        // The card goes along so the chat screen has the order that was just sent.
                        intent.putExtra("card", card);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        // Failure only shows a toast, and nothing is saved locally.
                        Toast.makeText(WantStudyActivity.this, "预约卡片发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
        }
    }

    /**
     * Dispatches API replies by flag; a null result and unknown flags are ignored.
     */
    @Override
    public <T> void onAsyncResult(DJResult<T> result) {
        if (result != null) {
            switch (result.getFlag()) {
                case FLAG_SUBMIT_ORDER:
                    if (result.getStatus() == DJResult.Status.SUCCESS.getCode()){
                        // The data is cast to a list of ids and its first element is taken as the
                        // new order id, so an empty list would throw here.
                        List<Long> list = (List<Long>) result.getData();
                        card.setOrderId(list.get(0));
                        // The sender's name and portrait come from the local UserInfoDao, and the
                        // lookup and the send run on a new thread rather than in this callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    UserInfoDao dao = new UserInfoDao(app);
                                    UserInfo sender = dao.getUserInfo(app.getCurrentUser().getId());
                                    sendOrderInfoToTarget(card,uInfo.getUserId(), sender.getName(), sender.getPortrait());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText(WantStudyActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FLAG_FOLLOW:
                    if (result.getStatus() == DJResult.Status.SUCCESS.getCode()){
                        // Marks the follow so that later taps show the already-followed message
                        // instead of calling the API.
                        followed = true;
                        showMessTime("关注成功!");
                    } else {
                        Toast.makeText(WantStudyActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FLAG_GET_TOKEN:
                    // A successful token reply does nothing else here; the card is not sent again.
                    if (result.getStatus() != DJResult.Status.SUCCESS.getCode()){
                        Toast.makeText(WantStudyActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }
}
