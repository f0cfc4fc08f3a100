/*
 * Creates or edits a "want to learn" record, using the static meWantStudyBeen to choose the mode;
 * onCreate prefills the fields and time boxes when it is set. confirm validates the form, encodes
 * the ticked time boxes into a "|"-joined slot string and sends the request through LearnAPI,
 * tagged with a flag. An add sends the user's coordinates, and an edit sends a Record built from
 * the bean. onAsyncResult stores the new record id after an add, returns a Record to the caller
 * with result code 1 and closes. Three label/image pairs toggle their own highlight on tap, and
 * onDestroy clears the static bean.
 */
package com.calmeno.xianyun.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.LearnAPI;
import com.calmeno.xianyun.entity.Record;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class MeWantStudyActivity extends DJActivity implements IAsyncNotice {

	public static final String TAG = MeWantStudyActivity.class.getName();
	/**
	 * A non-null value means edit mode. It is read once in onCreate and again by onAsyncResult,
	 * which builds the returned Record from it.
	 */
	public static MeWantStudyBeen meWantStudyBeen;

	/**
	 * Private final ints with constant initialisers are constant variables, so they can serve as
	 * case labels in onAsyncResult's switch; they are also echoed back by getFlag().
	 */
	private final int ADD = 1;
	private final int FLAG_EDIT = 2;
	private TextView title;
	private EditText learn_r, pay_r, address, detail;
	/**
	 * Parallel to checkImage: index i in one array pairs with index i in the other, and
	 * MyClickLister(i) relies on this.
	 */
	private TextView[] checkText;
	private ImageView[] checkImage;
	private DJApplication app;
	private CheckBox[] m_checkBox,a_checkBox,e_checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mewantstudy);
		LOG.d(TAG, "onCreate");
		// Kept so that confirm and onAsyncResult can read the current user.
		app = (DJApplication) getApplication();
		learn_r = (EditText) findViewById(R.id.learn_r);
		pay_r = (EditText) findViewById(R.id.pay_r);
		address = (EditText) findViewById(R.id.address);
		detail = (EditText) findViewById(R.id.detail);

		checkText = new TextView[3];
		checkText[0] = (TextView) findViewById(R.id.thisweek);
		checkText[1] = (TextView) findViewById(R.id.nextweek);
		checkText[2] = (TextView) findViewById(R.id.thisall);

		checkImage = new ImageView[3];
		checkImage[0] = (ImageView) findViewById(R.id.thisweekIM);
		checkImage[1] = (ImageView) findViewById(R.id.nextweekIM);
		checkImage[2] = (ImageView) findViewById(R.id.thisallIM);

		// Each listener captures its own index, so a tap toggles only its own pair.
		for (int i = 0; i < checkText.length; i++) {
			checkText[i].setOnClickListener(new MyClickLister(i));
		}

		title = (TextView) findViewById(R.id.title);
		// Stays null in add mode, so initCheckBox ticks no boxes.
		String classtime = null;
		if (meWantStudyBeen != null) {
			title.setText("编辑我想学");
			learn_r.setText(meWantStudyBeen.getClassName());
			pay_r.setText(meWantStudyBeen.getClassPay());
			address.setText(meWantStudyBeen.getClassAddr());
			detail.setText(meWantStudyBeen.getClassDetail());
			classtime = meWantStudyBeen.getClassTime();
			
		} else
			title.setText("添加我想学");

		initCheckBox(classtime);
		
	}

	/**
	 * A visible image marks the pair as selected. Each call flips it and switches the text colour
	 * to match, so two taps restore the original look.
	 */
	private void changeState(TextView text, ImageView image) {
		if (image.getVisibility() == View.VISIBLE) {
			image.setVisibility(View.INVISIBLE);
			text.setTextColor(getResources().getColor(R.color.black_32));
			LOG.i(TAG, "fff");
		} else {
			image.setVisibility(View.VISIBLE);
			text.setTextColor(getResources().getColor(R.color.greenc6b));
			LOG.i(TAG, "jjj");
		}
	}

	private class MyClickLister implements View.OnClickListener {

		private int position;

		public MyClickLister(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "MyClickLister:" + this.position);
			changeState(checkText[position], checkImage[position]);
		}
	}

	@SuppressWarnings("deprecation")
	public void confirm(View v) {
		String learnstr = learn_r.getText().toString();
		if (TextUtils.isEmpty(learnstr)) {
			Toast.makeText(this, "请输入想学的内容", Toast.LENGTH_SHORT).show();
			return;
		}
		String paystr = pay_r.getText().toString();
		String addressstr = address.getText().toString();
		if (TextUtils.isEmpty(addressstr)) {
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			return;
		}
		String detailstr = detail.getText().toString();
		
		// Uses the same encoding that initCheckBox decodes: box i gives i*3+1, i*3+2 or i*3+3 by
		// row; for example, e_checkBox[6] gives 21.
		Set<Integer> times = new HashSet<Integer>();
		for(int i = 0; i < m_checkBox.length; i++){
			if (m_checkBox[i].isChecked())
				times.add(i*3+1);
		}
		for(int i = 0; i < a_checkBox.length; i++){
			if (a_checkBox[i].isChecked())
				times.add(i*3+2);
		}
		for(int i = 0; i < e_checkBox.length; i++){
			if (e_checkBox[i].isChecked())
				times.add(i*3+3);
		}
		
		if(times.size() == 0){
			Toast.makeText(this, "请选择至少一个空闲时间", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String classtime = "";
		for(Integer time : times){
			classtime += time + "|";
		}
		// Drops the trailing "|"; times has at least one entry here, so there is always a
		// character to cut.
		classtime = classtime.substring(0, classtime.length()-1);
		
		LOG.d(TAG, "confirm-想学：" + learnstr + "  出资：" + paystr + "  地址："
				+ addressstr + "  详情：" + detailstr + " time: " + classtime);

		LearnAPI learnAPI = new LearnAPI(this);
		try {
			// The bean is filled before the request, so that onAsyncResult can add the record id
			// and return it.
			if (meWantStudyBeen == null) {
				meWantStudyBeen = new MeWantStudyBeen();
				meWantStudyBeen.setClassName(learnstr);
				meWantStudyBeen.setClassPay(paystr);
				meWantStudyBeen.setClassAddr(addressstr);
				meWantStudyBeen.setClassDetail(detailstr);
				meWantStudyBeen.setClassTime(classtime);
				// The add request also carries the current user's latitude and longitude.
				learnAPI.wantToLearn(ADD, app.getCurrentUser(), learnstr, detailstr,
						paystr, addressstr, app.getCurrentUser().getLatitude(), app
								.getCurrentUser().getLongtitude(), classtime);
			} else {
				meWantStudyBeen.setClassName(learnstr);
				meWantStudyBeen.setClassPay(paystr);
				meWantStudyBeen.setClassAddr(addressstr);
				meWantStudyBeen.setClassDetail(detailstr);
				meWantStudyBeen.setClassTime(classtime);

				// An edit sends the whole record built from the bean, with the current user's id.
				learnAPI.editWantToLearn(FLAG_EDIT, app.getCurrentUser(),
						new Record(meWantStudyBeen, app.getCurrentUser().getIdLong()));
			}
		} catch (JSONException e) {
			// A JSONException from building the request ends up here; the user gets a toast and
			// stays on the screen.
			e.printStackTrace();
			Toast.makeText(this, "接口异常", Toast.LENGTH_SHORT).show();
		}

	}

	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	@Override
	public void onProgressUpdate(Integer progressCode) {
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
	
	/**
	 * Decoding: remainder 0 by 3 picks e_checkBox at quotient-1, remainder 1 picks m_checkBox at
	 * the quotient, and remainder 2 picks a_checkBox at the quotient; for example, 21 gives
	 * e_checkBox[6]. Empty pieces are skipped.
	 */
	@SuppressWarnings("deprecation")
	private void initCheckBox(String timestr){
		
		m_checkBox = new CheckBox[7];
		m_checkBox[0] = (CheckBox)findViewById(R.id.m_checkBox1);
		m_checkBox[1] = (CheckBox)findViewById(R.id.m_checkBox2);
		m_checkBox[2] = (CheckBox)findViewById(R.id.m_checkBox3);
		m_checkBox[3] = (CheckBox)findViewById(R.id.m_checkBox4);
		m_checkBox[4] = (CheckBox)findViewById(R.id.m_checkBox5);
		m_checkBox[5] = (CheckBox)findViewById(R.id.m_checkBox6);
		m_checkBox[6] = (CheckBox)findViewById(R.id.m_checkBox7);
		a_checkBox = new CheckBox[7];
		a_checkBox[0] = (CheckBox)findViewById(R.id.a_checkBox1);
		a_checkBox[1] = (CheckBox)findViewById(R.id.a_checkBox2);
		a_checkBox[2] = (CheckBox)findViewById(R.id.a_checkBox3);
		a_checkBox[3] = (CheckBox)findViewById(R.id.a_checkBox4);
		a_checkBox[4] = (CheckBox)findViewById(R.id.a_checkBox5);
		a_checkBox[5] = (CheckBox)findViewById(R.id.a_checkBox6);
		a_checkBox[6] = (CheckBox)findViewById(R.id.a_checkBox7);
		e_checkBox = new CheckBox[7];
		e_checkBox[0] = (CheckBox)findViewById(R.id.e_checkBox1);
		e_checkBox[1] = (CheckBox)findViewById(R.id.e_checkBox2);
		e_checkBox[2] = (CheckBox)findViewById(R.id.e_checkBox3);
		e_checkBox[3] = (CheckBox)findViewById(R.id.e_checkBox4);
		e_checkBox[4] = (CheckBox)findViewById(R.id.e_checkBox5);
		e_checkBox[5] = (CheckBox)findViewById(R.id.e_checkBox6);
		e_checkBox[6] = (CheckBox)findViewById(R.id.e_checkBox7);
		
		try{
			LOG.d(TAG, "time: "+timestr);
			if(timestr!=null){
				String[] temp = timestr.split("\\|");
				for(int i =0; i<temp.length; i++){
					if("".equals(temp[i]))
						continue;
					
					LOG.d(TAG, "time: "+temp[i]);
					int timeInt = Integer.parseInt(temp[i]);
					switch(timeInt%3){
						case 0:
							e_checkBox[timeInt/3-1].setChecked(true);
							break;
						case 1:
							m_checkBox[timeInt/3].setChecked(true);
							break;
						case 2:
							a_checkBox[timeInt/3].setChecked(true);
							break;
						default:
							break;
					}
				}
			}
		}catch(Exception e){
			// A piece that is not a number or is out of range ends the loop here, so later pieces
			// stay unticked.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the shared bean makes the next launch start in add mode unless something sets
		// it again.
		meWantStudyBeen = null;
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// A null result is ignored.
		if (result == null) return;
		switch (result.getFlag()) {
		// There is no break, so this case falls into FLAG_EDIT. Success then returns the Record
		// and closes, and failure shows the server message, just as for an edit.
		case ADD:
			if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
				// The new record id arrives as the first element of a List<Long>.
				List<Long> temp = (List<Long>) result.getData();
				meWantStudyBeen.setRecordId(temp.get(0));
			} else {
				// A failed add leaves no entry behind, so confirming again adds.
				meWantStudyBeen = null;
			}
		case FLAG_EDIT:
			if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
				Intent intent = new Intent();
				intent.putExtra("record", new Record(
						MeWantStudyActivity.meWantStudyBeen, app.getCurrentUser()
								.getIdLong()));
				// The caller receives result code 1, with the Record under the key "record".
				this.setResult(1, intent);
				finish();
			} else {
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}
}
