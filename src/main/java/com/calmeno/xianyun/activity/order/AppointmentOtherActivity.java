/*
 * Screen for booking another user for a lesson. It shows the profile passed in the "userInfo"
 * extra and lets the user pick one of up to three of that user's skills and one time slot among
 * those the chosen skill offers. It also takes pay, address and detail text. A skill click passes
 * that skill's time string to updateCheckBox, which enables only the matching boxes, and confirm
 * encodes the checked box back into a number and sends the order through OrderAPI. onAsyncResult
 * stores the returned order id on the shared card field and sends the card as a RongIM private
 * message on a new thread; on success the message and peer are saved locally and the chat screen
 * opens.
 */
package com.calmeno.xianyun.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.calmeno.xianyun.api.OrderAPI;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.MessageDao;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.LocalMessage;
import com.calmeno.xianyun.entity.RongyunMessageExtra;
import com.calmeno.xianyun.entity.Skill;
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

public class AppointmentOtherActivity extends DJActivity implements
		IAsyncNotice {
	public final static String TAG = AppointmentOtherActivity.class.getName();

	private TextView title, name, old, dis_tv, school, note;
	private ImageView pic_imageView, sex_imageView;
	private EditText pay_r, address, detail;

	/**
	 * Five rating star images, filled by initStart and drawn by setStarNum.
	 */
	private ImageView[] head_start;
	/**
	 * Seven boxes per row; index i of the m, a and e rows stands for slot codes i*3+1, i*3+2 and
	 * i*3+3, the codes used by confirm and updateCheckBox.
	 */
	private CheckBox[] m_checkBox, a_checkBox, e_checkBox;

	/**
	 * Sized five, but only indexes 0 and 1 are filled, for the two week options; the other entries
	 * stay null, which MyClickLister checks for.
	 */
	private TextView[] checkText;
	private ImageView[] checkImage;

	private UserInfo uInfo;
	/**
	 * Parallel to skillsCheckedImage by index; each visible entry carries as its tag an OrderSkill
	 * for the skill at the same index of skillList.
	 */
	private TextView[] skills;
	private ImageView[] skillsCheckedImage;
	private List<Skill> skillList;

	/**
	 * Request codes handed to the async APIs and matched in the switch of onAsyncResult, so the
	 * two values must differ.
	 */
	private static final int FLAG_SUBMIT = 1;
	private final int FLAG_GET_TOKEN = 2;

	/**
	 * Built in confirm and completed in onAsyncResult once the server returns the order id, so it
	 * only holds a full order after a successful submit.
	 */
	private OrderCard card;
	private DJApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentother);
		LOG.d(TAG, "onCreate");

		app = (DJApplication) getApplication();

		Intent intent = getIntent();
		// The caller must put a serializable UserInfo under "userInfo"; if reading its skill list
		// throws, a toast is shown and the screen closes before any view is bound.
		uInfo = (UserInfo) intent.getExtras().getSerializable("userInfo");
		try {
			skillList = uInfo.getSkillList();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		title = (TextView) this.findViewById(R.id.title);
		name = (TextView) this.findViewById(R.id.name_tv);
		pic_imageView = (ImageView) this.findViewById(R.id.pic_imageView);
		sex_imageView = (ImageView) this.findViewById(R.id.sex_imageView);

		old = (TextView) this.findViewById(R.id.TextView01);
		dis_tv = (TextView) this.findViewById(R.id.dis_tv);
		school = (TextView) this.findViewById(R.id.textView1);
		note = (TextView) this.findViewById(R.id.textView2);

		pay_r = (EditText) this.findViewById(R.id.pay_r);
		address = (EditText) this.findViewById(R.id.address);
		detail = (EditText) this.findViewById(R.id.detail);

		initStart();
		// initCheckBox leaves every box disabled; none can be checked until a skill is picked and
		// updateCheckBox enables its slots.
		initCheckBox();
		for (int i = 0; i < m_checkBox.length; i++) {
			m_checkBox[i].setEnabled(false);
		}
		// Three of the five stars are always shown filled, whatever the profile holds.
		setStarNum(3);

		for (int i = 0; i < m_checkBox.length; i++) {
			// Each box gets its own CheckBoxClick, which keeps at most one box checked across all
			// three rows.
			m_checkBox[i].setOnClickListener(new CheckBoxClick(m_checkBox[i]));
			a_checkBox[i].setOnClickListener(new CheckBoxClick(a_checkBox[i]));
			e_checkBox[i].setOnClickListener(new CheckBoxClick(e_checkBox[i]));
		}

		checkText = new TextView[5];
		checkText[0] = (TextView) this.findViewById(R.id.thisweek);
		checkText[1] = (TextView) this.findViewById(R.id.nextweek);
		checkImage = new ImageView[5];
		checkImage[0] = (ImageView) this.findViewById(R.id.thisweekIM);
		checkImage[1] = (ImageView) this.findViewById(R.id.nextweekIM);
		// Only the two filled week options get a click listener.
		for (int i = 0; i < 2; i++) {
			checkText[i].setOnClickListener(new MyClickLister(i));
		}

		skills = new TextView[3];
		skills[0] = (TextView) this.findViewById(R.id.class1);
		skills[1] = (TextView) this.findViewById(R.id.class2);
		skills[2] = (TextView) this.findViewById(R.id.class3);

		skillsCheckedImage = new ImageView[3];
		skillsCheckedImage[0] = (ImageView) this.findViewById(R.id.class1IM);
		skillsCheckedImage[1] = (ImageView) this.findViewById(R.id.class2IM);
		skillsCheckedImage[2] = (ImageView) this.findViewById(R.id.class3IM);

		// At most three skills are shown; extra entries in skillList are ignored, and unused slots
		// become INVISIBLE and keep no tag.
		if (skillList.size() > 2) {
			skills[0].setTag(new OrderSkill(skillList.get(0)));
			skills[1].setTag(new OrderSkill(skillList.get(1)));
			skills[2].setTag(new OrderSkill(skillList.get(2)));

			skills[0].setText(skillList.get(0).getName());
			skills[1].setText(skillList.get(1).getName());
			skills[2].setText(skillList.get(2).getName());
		} else if (skillList.size() > 1) {
			skills[0].setTag(new OrderSkill(skillList.get(0)));
			skills[1].setTag(new OrderSkill(skillList.get(1)));
			skills[2].setVisibility(View.INVISIBLE);

			skills[0].setText(skillList.get(0).getName());
			skills[1].setText(skillList.get(1).getName());
		} else if (skillList.size() > 0) {
			skills[0].setTag(new OrderSkill(skillList.get(0)));
			skills[1].setVisibility(View.INVISIBLE);
			skills[2].setVisibility(View.INVISIBLE);

			skills[0].setText(skillList.get(0).getName());
		} else {
			LOG.w(TAG, "skill: " + uInfo.getSkills());
			skills[0].setVisibility(View.INVISIBLE);
			skills[1].setVisibility(View.INVISIBLE);
			skills[2].setVisibility(View.INVISIBLE);
		}

		for (final TextView tv : skills) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LOG.d(TAG, "viewId: " + v.getId());

					for (int i = 0; i < skills.length; i++) {
						try {
							// Invisible slots have no OrderSkill tag, so they must be skipped
							// before the cast below.
							if (skills[i].getVisibility() == View.INVISIBLE)
								continue;

							OrderSkill s = (OrderSkill) skills[i].getTag();

							// The clicked slot toggles, and selected follows its check image; the
							// boxes are reloaded from this skill's time string even when the click
							// deselects it, so the enabled slots follow the last clicked skill.
							if (skills[i].getId() == tv.getId()) {
								changeState(skills[i], skillsCheckedImage[i]);
								s.selected = skillsCheckedImage[i].getVisibility() == View.VISIBLE;
								updateCheckBox(s.skill.getTime());
							} else {
								// Every other visible slot is cleared, which keeps at most one
								// OrderSkill selected at a time.
								s.selected = false;
								if (skillsCheckedImage[i].getVisibility() == View.VISIBLE)
									changeState(skills[i], skillsCheckedImage[i]);
							}
						} catch (Exception e) {
							e.printStackTrace();
							LOG.e(TAG, i + " "
									+ skills[i].getTag().getClass().getName());
						}
					}
				}
			});
		}

		// Runs after all views are bound, since it writes into them.
		setTestMess();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setTestMess() {
		// The gender alias becomes part of the title and note text through setTitlePage.
		setTitlePage(Gender.getAliasByCode(uInfo.getGender()));
		name.setText(uInfo.getName());
		SurfaceUtils.showPic(uInfo.getPortrait(), pic_imageView, this,
				FinalBitmap.create(this));
		if (uInfo.getGender().intValue() == Gender.MALE.getCode()) {
			sex_imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.male));
		} else if (uInfo.getGender().intValue() == Gender.FEMALE.getCode()) {
			sex_imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.female));
		} else {
			sex_imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.female));
		}
		old.setText(uInfo.getAge() + "");
		dis_tv.setText(uInfo.getDistance() + "km");
		school.setText(uInfo.getSchool());
	}

	private void setTitlePage(String sex) {
		title.setText("预约" + sex);
		note.setText("注：绿色为" + sex + "有空的时间，灰色为" + sex + "不能上课的时间段。");
	}

	/**
	 * The check image's visibility is the state itself: shown means selected and the text turns
	 * green, hidden means unselected and the text turns black.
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

	@Override
	protected String getTAG() {
		return TAG;
	}

	/**
	 * 提交按钮 立即预约
	 * 
	 * @param v
	 */
	public void confirm(View v) {
		LOG.d(TAG, "confirm");
		// OrderSkill slots are checked in order 0, 1, 2 and the first selected one wins; the click
		// handler keeps at most one selected, so this finds that one or shows the toast.
		Skill skill;
		// 获得预约内容
		if (skills[0].getTag() != null
				&& ((OrderSkill) skills[0].getTag()).selected) {
			LOG.d(TAG, "skills 1");
			skill = ((OrderSkill) skills[0].getTag()).skill;
		} else if (skills[1].getTag() != null
				&& ((OrderSkill) skills[1].getTag()).selected) {
			LOG.d(TAG, "skills 2");
			skill = ((OrderSkill) skills[1].getTag()).skill;
		} else if (skills[2].getTag() != null
				&& ((OrderSkill) skills[2].getTag()).selected) {
			LOG.d(TAG, "skills 3");
			skill = ((OrderSkill) skills[2].getTag()).skill;
		} else {
			Toast.makeText(this, "请选择想学的内容", Toast.LENGTH_SHORT).show();
			return;
		}

		// Pay, address and detail are sent as typed.
		String pay = pay_r.getText().toString();
		String addr = address.getText().toString();
		String desc = detail.getText().toString();

		// Each checked box is turned back into its slot code; for example a_checkBox[2] gives
		// 2*3+2 = 8 and e_checkBox[0] gives 0*3+3 = 3.
		Set<Integer> times = new HashSet<Integer>();
		for (int i = 0; i < m_checkBox.length; i++) {
			if (m_checkBox[i].isChecked())
				times.add(i * 3 + 1);
		}
		for (int i = 0; i < a_checkBox.length; i++) {
			if (a_checkBox[i].isChecked())
				times.add(i * 3 + 2);
		}
		for (int i = 0; i < e_checkBox.length; i++) {
			if (e_checkBox[i].isChecked())
				times.add(i * 3 + 3);
		}

		// With no box checked nothing is sent; CheckBoxClick normally leaves exactly one box
		// checked, so times usually holds a single code.
		if (times.size() == 0) {
			Toast.makeText(this, "请选择至少一个空闲时间", Toast.LENGTH_SHORT).show();
		} else {
			// Codes are joined with "|" in HashSet iteration order, so their order in the string
			// is not fixed.
			String time = "";
			for (Integer i : times) {
				time += i + "|";
			}
			// Drops the trailing bar, for example "1|8|" becomes "1|8"; times is non-empty here,
			// so the string is never empty.
			time = time.substring(0, time.length() - 1);
			LOG.d(TAG, "time: " + time);

			// The card is prepared before the request so that onAsyncResult only has to add the
			// order id before sending it.
			card = new OrderCard();
			card.setDirection(MessageDirectionEnum.SEND);
			card.setDescp(skill.getDesc());
			card.setType(OrderType.WANT_STUDY);
			card.setOrderTime(time);
			card.setStatus(OrderStatus.NEW);
			card.setAddress(addr);
			List<String> skills = new ArrayList<String>();
			skills.add(skill.getName());
			card.setSkills(skills);

			OrderAPI api = new OrderAPI(this);
			try {
				// The outcome arrives later in onAsyncResult under FLAG_SUBMIT; only a
				// JSONException raised while building the request is handled here.
				api.orderTeacher(FLAG_SUBMIT, app.getCurrentUser(), skill.getId(),
						time, pay, addr, desc);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "接口异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	/**
	 * Toggles the clicked week option and hides any other option that is shown, so at most one is
	 * selected and both may be off.
	 */
	private class MyClickLister implements View.OnClickListener {
		private int position;

		public MyClickLister(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "MyClickLister:" + position);
			changeState(checkText[position], checkImage[position]);
			// Walks all five slots; the null check skips the three that were never filled.
			for (int i = 0; i < checkImage.length; i++) {
				// only the first two week options are filled in
				if (checkText[i] != null
						&& checkText[position].getId() != checkText[i].getId()
						&& checkImage[i].getVisibility() == View.VISIBLE) {
					changeState(checkText[i], checkImage[i]);
				}
			}
		}
	}

	/**
	 * Fills the first len stars and grays the rest; with len 3, indexes 0 to 2 get star1 and 3 to
	 * 4 get starsmallgray.
	 */
	private void setStarNum(int len) {
		for (int i = 0; i < head_start.length; i++) {
			if (i < len) {
				head_start[i].setImageResource(R.drawable.star1);
			} else {
				head_start[i].setImageResource(R.drawable.starsmallgray);
			}
		}
	}

	/**
	 * Binds the five star views in order, matching the loop bound in setStarNum.
	 */
	private void initStart() {
		int len = 5;
		head_start = new ImageView[len];
		head_start[0] = (ImageView) this.findViewById(R.id.head_start_1);
		head_start[1] = (ImageView) this.findViewById(R.id.head_start_2);
		head_start[2] = (ImageView) this.findViewById(R.id.head_start_3);
		head_start[3] = (ImageView) this.findViewById(R.id.head_start_4);
		head_start[4] = (ImageView) this.findViewById(R.id.head_start_5);
	}

	/**
	 * Binds all 21 boxes and disables each of them, so nothing can be checked before a skill is
	 * chosen.
	 */
	private void initCheckBox() {
		int len = 7;
		m_checkBox = new CheckBox[len];
		m_checkBox[0] = (CheckBox) this.findViewById(R.id.m_checkBox1);
		m_checkBox[1] = (CheckBox) this.findViewById(R.id.m_checkBox2);
		m_checkBox[2] = (CheckBox) this.findViewById(R.id.m_checkBox3);
		m_checkBox[3] = (CheckBox) this.findViewById(R.id.m_checkBox4);
		m_checkBox[4] = (CheckBox) this.findViewById(R.id.m_checkBox5);
		m_checkBox[5] = (CheckBox) this.findViewById(R.id.m_checkBox6);
		m_checkBox[6] = (CheckBox) this.findViewById(R.id.m_checkBox7);

		a_checkBox = new CheckBox[7];
		a_checkBox[0] = (CheckBox) this.findViewById(R.id.a_checkBox1);
		a_checkBox[1] = (CheckBox) this.findViewById(R.id.a_checkBox2);
		a_checkBox[2] = (CheckBox) this.findViewById(R.id.a_checkBox3);
		a_checkBox[3] = (CheckBox) this.findViewById(R.id.a_checkBox4);
		a_checkBox[4] = (CheckBox) this.findViewById(R.id.a_checkBox5);
		a_checkBox[5] = (CheckBox) this.findViewById(R.id.a_checkBox6);
		a_checkBox[6] = (CheckBox) this.findViewById(R.id.a_checkBox7);

		e_checkBox = new CheckBox[7];
		e_checkBox[0] = (CheckBox) this.findViewById(R.id.e_checkBox1);
		e_checkBox[1] = (CheckBox) this.findViewById(R.id.e_checkBox2);
		e_checkBox[2] = (CheckBox) this.findViewById(R.id.e_checkBox3);
		e_checkBox[3] = (CheckBox) this.findViewById(R.id.e_checkBox4);
		e_checkBox[4] = (CheckBox) this.findViewById(R.id.e_checkBox5);
		e_checkBox[5] = (CheckBox) this.findViewById(R.id.e_checkBox6);
		e_checkBox[6] = (CheckBox) this.findViewById(R.id.e_checkBox7);
		for (int i = 0; i < 7; i++) {
			m_checkBox[i].setEnabled(false);
			a_checkBox[i].setEnabled(false);
			e_checkBox[i].setEnabled(false);
		}
	}

	/**
	 * time="1|2|3|4|5|6|7"
	 */
	private void updateCheckBox(String time) {
		// Every box is first unchecked and disabled, so a null or empty time string leaves no slot
		// selectable.
		for (int i = 0; i < 7; i++) {
			m_checkBox[i].setChecked(false);
			m_checkBox[i].setEnabled(false);

			a_checkBox[i].setChecked(false);
			a_checkBox[i].setEnabled(false);

			e_checkBox[i].setChecked(false);
			e_checkBox[i].setEnabled(false);
		}

		try {
			LOG.d(TAG, "time: " + time);
			if (time != null) {
				// Each code picks row by code % 3 and column by code / 3; for example 8 gives 8 %
				// 3 = 2 and a_checkBox[2], and 3 gives 0 and e_checkBox[0]. Valid codes run from 1
				// to 21; values outside that range or non-numeric text throw and land in the
				// catch, and boxes enabled before the failure stay enabled.
				String[] temp = time.split("\\|");
				for (int i = 0; i < temp.length; i++) {
					// Empty pieces, such as those from a leading or doubled bar, are skipped.
					if ("".equals(temp[i]))
						continue;
					LOG.d(TAG, "time: " + temp[i]);
					int timeInt = Integer.parseInt(temp[i]);
					switch (timeInt % 3) {
					case 0:
						e_checkBox[timeInt / 3 - 1].setEnabled(true);
						break;
					case 1:
						m_checkBox[timeInt / 3].setEnabled(true);
						break;
					case 2:
						a_checkBox[timeInt / 3].setEnabled(true);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a click that leaves its box checked clears the others, compared by view id; unchecking
	 * a box changes nothing else.
	 */
	private class CheckBoxClick implements View.OnClickListener {
		private CheckBox checkBox;

		public CheckBoxClick(CheckBox checkBox) {
			super();
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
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
	 * Tag object for a skill slot, pairing the skill with the selected flag that the click handler
	 * sets and confirm reads.
	 */
	private class OrderSkill {
		private boolean selected = false;
		private Skill skill;

		public OrderSkill(Skill skill) {
			super();
			this.skill = skill;
		}
	}

	@Override
	public void onProgressUpdate(Integer progress) {
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// A null result is ignored.
		if (result == null)
			return;

		switch (result.getFlag()) {
		case FLAG_SUBMIT:
			if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
				// A successful submit is read as a list of ids whose first element is the new
				// order id.
				List<Long> list = (List<Long>) result.getData();
				card.setOrderId(list.get(0));
				// The sender lookup and message send run on a new thread, and finish() below runs
				// at once without waiting for it; the thread and its callback still use this
				// activity's fields and context.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String senderName = null, senderPortrait = null;
						try {
							// The sender's name and portrait come from the local UserInfoDao
							// record of the current user and travel in the message extra.
							UserInfoDao dao = new UserInfoDao(app);
							UserInfo sender = dao.getUserInfo(app.getCurrentUser()
									.getId());
							senderName = sender.getName();
							senderPortrait = sender.getPortrait();

							sendOrderInfoToTarget(card, uInfo.getUserId(),
									senderName, senderPortrait);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}).start();
				finish();
			} else {
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case FLAG_GET_TOKEN:
			// A token result only shows its message on failure; the card that could not be sent is
			// not resent.
			if (result.getStatus() != DJResult.Status.SUCCESS.getCode()) {
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * 发送预约卡片消息，成功后保存本地消息和好友并打开聊天界面
	 * 
	 * @param card
	 * @param targetUserId
	 * @param senderName
	 * @param senderPortrait
	 * @throws JSONException
	 */
	public void sendOrderInfoToTarget(final OrderCard card,
			String targetUserId, String senderName, String senderPortrait)
			throws JSONException {
		// Without a RongIM client the error is reported to analytics, a new token is requested
		// under FLAG_GET_TOKEN, and the method returns, so the card is not sent on this call.
		if (RongIM.getInstance().getRongIMClient() == null) {
			MobclickAgent.reportError(this, TAG
					+ ", RongIM.getInstance().getRongIMClient()==null");
			UserAPI api = new UserAPI(this);
			api.getToken(FLAG_GET_TOKEN, app.getCurrentUser());
			return;
		}

		final String targetId = targetUserId;
		// 构造消息内容，这里以文本消息为例。
		final String content = card.toJSON().toString();

		// The extra carries the card message type and the sender's portrait and name alongside the
		// body.
		RongyunMessageExtra extra = new RongyunMessageExtra(
				MessageType.CARD_WANT_STUDY, senderPortrait, senderName);

		TextMessage textMsg = TextMessage.obtain(card.toJSON().toString());
		textMsg.setExtra(extra.toJSON().toString());

		RongIM.getInstance()
				.getRongIMClient()
				.sendMessage(Conversation.ConversationType.PRIVATE, targetId,
						textMsg, "pushContent", "pushData",
						new RongIMClient.SendMessageCallback() {

							@Override
							public void onSuccess(Integer msgId) {
								LOG.d("Send:", "success: " + msgId);
								LocalMessage lm = new LocalMessage();
								lm.setContent(content);
								lm.setDirection(MessageDirectionEnum.SEND
										.getCode());
								// targetId must parse as a long, or Long.parseLong throws here.
								lm.setFriendId(Long.parseLong(targetId));
								// The RongIM message id is widened to long and reused as the local
								// message id.
								lm.setId((long) 0 + msgId);
								lm.setLocalUserId(Long.parseLong(app.getCurrentUser()
										.getId()));
								lm.setStatus(Message.SentStatus.SENT.getValue());
								lm.setTime(System.currentTimeMillis());
								lm.setType(MessageType.CARD_WANT_STUDY.getName());

								LOG.d(TAG, "friendId: " + lm.getFriendId()
										+ ", senderId: " + lm.getLocalUserId());

								MessageDao msgDao = new MessageDao(app);
								msgDao.save(lm);

								Friend friend = null;

								FriendDao fd = new FriendDao(app);
								// The friend entry is looked up by peer id and current user id and
								// created if missing, so repeated bookings update one entry.
								friend = fd.findByFriendIdAndUserId(
										lm.getFriendId(),
										Long.parseLong(app.getCurrentUser()
												.getId()));
								if (friend == null) {
									friend = new Friend();
								}

								friend.setFriendId(lm.getFriendId());
								friend.setUserId(Long.parseLong(app.getCurrentUser()
										.getId()));
								friend.setRecentMessage(MessageType.CARD_WANT_STUDY
										.getName());
								friend.setTime(lm.getTime());
								// Nickname and portrait come from the booked user's profile, not
								// from the sender.
								friend.setNickname(uInfo.getName());
								friend.setPortrait(uInfo.getPortrait());
								fd.save(friend);

								Intent intent = new Intent(
										AppointmentOtherActivity.this,
										ChatActivity.class);
								// The chat screen receives the friend entry and the sent card.
								intent.putExtra("friend", friend);
								intent.putExtra("card", card);
								startActivity(intent);
							}

							@Override
							public void onError(Integer code,
									RongIMClient.ErrorCode e) {
								// On a send error only a toast is shown; no local message or
								// friend entry is saved.
								Toast.makeText(AppointmentOtherActivity.this, "预约卡片发送失败", Toast.LENGTH_SHORT).show();
							}

						});

	}

}
