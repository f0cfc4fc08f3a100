/*
 * Creates or edits a "want to teach" skill entry, using the static meWantTeachBeen to choose the
 * mode. When it is set, onCreate prefills the form and time boxes from it; otherwise finish(View)
 * creates it. finish(View) validates the form, encodes the ticked time boxes into a "|"-joined
 * slot string and sends an add or edit request through TeachAPI, tagged with a flag. onAsyncResult
 * matches that flag, hands a Skill built from the bean back to the caller and closes. onDestroy
 * clears the static bean, so a later launch starts in add mode unless something sets it again.
 */
package com.calmeno.xianyun.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.TeachAPI;
import com.calmeno.xianyun.entity.Skill;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class AddAndEditMeWantTeachActivity extends DJActivity implements IAsyncNotice {

	public static final String TAG = AddAndEditMeWantTeachActivity.class.getName();
	/**
	 * A non-null value means edit mode. It must be set before the activity is created, because
	 * onCreate reads it only once; onAsyncResult later builds the returned Skill from it.
	 */
	public static MeWantTeachBeen meWantTeachBeen;
	
	/**
	 * Passed with each request and echoed back by DJResult.getFlag(), so onAsyncResult can tell an
	 * add reply from an edit reply.
	 */
	private final int ADD = 1;
	private final int FLAG_EDIT = 2;
	
	private EditText className, classDetails, classNeed;
	private TextView title;
	/**
	 * Three rows of seven boxes; each box's row and index map to one slot number, as built in
	 * finish(View) and decoded in initCheckBox.
	 */
	private CheckBox[] m_checkBox,a_checkBox,e_checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addandeditmewantteach);
		LOG.d(TAG, "onCreate");

		title = (TextView) findViewById(R.id.title);
		className = (EditText) findViewById(R.id.className);
		classDetails = (EditText) findViewById(R.id.classDetails);
		classNeed = (EditText) findViewById(R.id.classNeed);
		if (meWantTeachBeen != null) {
			title.setText("编辑我想教");
			className.setText(meWantTeachBeen.getClassName() + "");
			classDetails.setText(meWantTeachBeen.getClassDetail() + "");
			classNeed.setText(meWantTeachBeen.getClassNeed() + "");
			// The add branch below passes null, so no boxes are ticked for a new entry.
			initCheckBox(meWantTeachBeen.getTime());
		}else
			initCheckBox(null);
	}
	
	@Override
	public void onDestroy() {
		meWantTeachBeen = null;
		super.onDestroy();
	}

	/**
	 * This overloads the no-argument finish(): it only validates and sends. The screen closes
	 * later, in onAsyncResult, on success. Checks run in the order name, time slots, need,
	 * details, and the first failure shows a toast and returns before anything is sent.
	 */
	@SuppressWarnings("deprecation")
	public void finish(View v) throws JSONException {
		LOG.d(TAG, "finish");
		
		String classNamestr = className.getText().toString();
		if (TextUtils.isEmpty(classNamestr)) {
			Toast.makeText(this, "请输入技能名称", Toast.LENGTH_SHORT).show();
			return;
		}
		// Slot numbers: box i gives i*3+1 in m_checkBox, i*3+2 in a_checkBox and i*3+3 in
		// e_checkBox, so 21 boxes yield 1..21 with no clashes; for example, a_checkBox[1] gives 5.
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
		
		// Pieces are joined in HashSet iteration order, which the library does not promise to be
		// ascending.
		String timestr = "";
		for(Integer time : times){
			timestr += time + "|";
		}
		// Drops the trailing "|" (for {1,5}, "1|5|" becomes "1|5"); times has at least one entry
		// here, so there is always a character to cut.
		timestr = timestr.substring(0, timestr.length()-1);
		
		String classNeedstr = classNeed.getText().toString();
		if (TextUtils.isEmpty(classNeedstr)) {
			Toast.makeText(this, "请输入想交换内容", Toast.LENGTH_SHORT).show();
			return;
		}

		String classDetailsstr = classDetails.getText().toString();
		if (TextUtils.isEmpty(classDetailsstr)) {
			Toast.makeText(this, "请输入技能描述", Toast.LENGTH_SHORT).show();
			return;
		}

		
		DJApplication app = (DJApplication) getApplication();
		TeachAPI teachAPI = new TeachAPI(this);
		// The bean is created before the request so that onAsyncResult can attach the server's id
		// to it.
		if (meWantTeachBeen == null) {
			meWantTeachBeen = new MeWantTeachBeen();
			meWantTeachBeen.setClassName(classNamestr);
			meWantTeachBeen.setTime(timestr);
			meWantTeachBeen.setClassNeed(classNeedstr);
			meWantTeachBeen.setClassDetail(classDetailsstr);
			teachAPI.wantToTeach(ADD, app.getCurrentUser(), classNamestr, timestr,
					classNeedstr, classDetailsstr);
		} else {
			meWantTeachBeen.setClassName(classNamestr);
			meWantTeachBeen.setTime(timestr);
			meWantTeachBeen.setClassNeed(classNeedstr);
			meWantTeachBeen.setClassDetail(classDetailsstr);
			// An edit sends the existing skill id along with the new values.
			teachAPI.editWantToTeach(FLAG_EDIT, app.getCurrentUser(),
					meWantTeachBeen.getSkillId(), classNamestr, timestr,
					classNeedstr, classDetailsstr);
		}

	}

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
				// Decodes the string built in finish(View): remainder 0 by 3 picks e_checkBox at
				// quotient-1, remainder 1 picks m_checkBox at the quotient, and remainder 2 picks
				// a_checkBox at the quotient; for example, 6 gives e_checkBox[1], 4 gives
				// m_checkBox[1] and 5 gives a_checkBox[1].
				String[] temp = timestr.split("\\|");
				for(int i =0; i<temp.length; i++){
					// Skips empty pieces, such as those from a leading or doubled "|".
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
			// A piece that is not a number, or that is out of range (22 would reach
			// m_checkBox[7]), lands here and ends the loop, leaving later pieces unticked.
			e.printStackTrace();
		}
	}

	/**
	 * Closes without sending anything; onDestroy then clears the static bean.
	 */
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

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// Replies for any other flag are ignored.
		if (result.getFlag() == ADD || result.getFlag() == FLAG_EDIT) {
			if(result.getStatus() == DJResult.Status.SUCCESS.getCode()){
				// Only an add reply carries the new skill id, as the first element of a
				// List<Long>.
				if(result.getFlag() == ADD)
					meWantTeachBeen.setSkillId(((List<Long>)result.getData()).get(0));
				Intent intent = new Intent();
				intent.putExtra("skill", new Skill(AddAndEditMeWantTeachActivity.meWantTeachBeen));
				// The caller receives result code 1, with the Skill under the key "skill".
				this.setResult(1, intent);
				finish();
			}else{
				// A failed add leaves no entry behind, so saving again adds.
				if (result.getFlag() == ADD)
					meWantTeachBeen = null;
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
