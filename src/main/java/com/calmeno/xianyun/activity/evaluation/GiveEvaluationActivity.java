/*
 * Lets the user rate and comment on the other party of an order passed in the "orderInfo" extra.
 * On open, the order is handed to an editor of the "uncommentOrder" preferences so it is kept
 * locally while uncommented. The screen then shows the person's picture, school, name, class and
 * star count. Three rows of five tappable stars set profession, charm and beauty to 1..5.
 * upload_eva sends the text and scores through CommentAPI, overwrites the stored order with an
 * empty one and sets hasCommented, which is the only thing that lets back and system back close
 * the screen. A successful comment reply triggers an OrderAPI status update and setResult(1).
 */
package com.calmeno.xianyun.activity.evaluation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.calmeno.xianyun.activity.personalhome.MyOrderBeen;
import com.calmeno.xianyun.api.CommentAPI;
import com.calmeno.xianyun.api.OrderAPI;
import com.calmeno.xianyun.enums.Gender;
import com.calmeno.xianyun.enums.OrderOP;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 
 * 评论界面
 * 
 */
public class GiveEvaluationActivity extends DJActivity implements
		IAsyncNotice {
	public static final String TAG = GiveEvaluationActivity.class.getName();
	private FinalBitmap bitmap;
	private TextView title;
	private TextView give_eva;
	private ImageView imageView;
	private TextView school;
	private TextView name;
	private TextView classname;
	/**
	 * Each array holds five star views found in initStart, which must run before any method
	 * indexes them.
	 */
	private ImageView[] head_start;
	private ImageView[] profession_start;
	private ImageView[] glamour_start;
	private ImageView[] color_start;

	/**
	 * Extra key for the screen type; the value "学" picks one set of row labels and star colours,
	 * and any other value picks the other.
	 */
	public static final String ST_TYPE = "类型";
	private TextView textView4;
	private TextView textView5;

	private EditText one_eva_editText;
	// 提交评论的类型：1专业、态度；2魅力、接受；3颜值
	private int profession = 0;
	private int charm = 0;
	private int beauty = 0;
	/**
	 * Row identifiers carried by MyOnclick, used by onclickListion to pick which score and star
	 * row to update.
	 */
	private final int TYPE_P = 1;
	private final int TYPE_G = 2;
	private final int TYPE_C = 3;

	// 请求接口类型
	private static final int FLAG_COMMENT = 1;
	private final static int FLAG_UPDATE_ORDER_STATUS = 2;
	private MyOrderBeen order;

	/**
	 * Defaults to empty, so with no extras the non-"学" labels and colours are used.
	 */
	private String ts_type = "";

	// 未评论订单保存到本地所用的名称
	public static final String COMMENT_KEY = "uncommentOrder";
	/**
	 * Set once upload_eva has issued the comment request; backMess reads it to decide whether
	 * leaving is allowed.
	 */
	private boolean hasCommented = false;// 是否已经发表了评论 true:已经评论，false:未评论

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giveevaluation);
		LOG.d(TAG, "onCreate");
		Intent intent = this.getIntent();
		if (intent.getExtras() != null)
			ts_type = intent.getExtras().getString(ST_TYPE);

		order = intent.getExtras() != null ? (MyOrderBeen) intent
				.getExtras().getSerializable("orderInfo") : null;
		// The return stops the rest of onCreate from dereferencing a null order after finish() is
		// requested.
		if (order == null) {
			LOG.e(TAG, "order is null");
			finish();
			return;
		} else {
			// 未评论的数据，保存到本地
			SharedPreferences prefs = this.getSharedPreferences(COMMENT_KEY,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			order.save(edit);
		}

		bitmap = FinalBitmap.create(this);
		title = (TextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.imageView);
		school = (TextView) findViewById(R.id.school);
		name = (TextView) findViewById(R.id.name);
		classname = (TextView) findViewById(R.id.classname);
		give_eva = (TextView) findViewById(R.id.give_eva);

		one_eva_editText = (EditText) findViewById(R.id.one_eva_editText);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);

		// 设置item名称
		if ("学".equals(ts_type)) {
			textView4.setText(getResources().getString(
					R.string.PersonalHomeActivity_order_profession_item));
			textView5.setText(getResources().getString(
					R.string.PersonalHomeActivity_order_glamour_item));
		} else {
			textView4.setText(getResources().getString(
					R.string.PersonalHomeActivity_order_attitude_item));
			textView5.setText(getResources().getString(
					R.string.PersonalHomeActivity_order_accept_item));
		}

		// Must come before sethead_start below, which writes into head_start.
		initStart();

		setTitlePage(Gender.getAliasByName(order.getSex()));
		showPic(order.getPic_path());// 显示头像
		setSchool(order.getObjectSchool());
		setName(order.getName());
		setClassName(order.getClassname());
		sethead_start(order.getObjectStar());

	}

	/**
	 * 设置头部的星数
	 * 
	 * @param h
	 *            星数
	 */
	private void sethead_start(int h) {
		// h must lie in 0..5. For h = 3, stars 0..2 get the coloured image and 3..4 the gray one;
		// a value above 5 indexes past the array and throws.
		int i = 0;
		for (i = 0; i < h; i++) {
			if ("学".equals(ts_type)) {
				head_start[i].setImageResource(R.drawable.star1);
			} else {
				head_start[i].setImageResource(R.drawable.starsmallblue);
			}
		}
		for (i = h; i < head_start.length; i++) {
			head_start[i].setImageResource((R.drawable.starbiggray));
		}
	}

	/**
	 * 单条评价的上传
	 * 
	 * @param v
	 */
	public void upload_eva(View v) {
		// 上传评价
		String eva = one_eva_editText.getText().toString();
		LOG.d(TAG, "upload_eva:" + eva);
		Long orderId = this.order.getOrderId();
		String userTeachElevation = eva;

		// Empty text shows a toast and sends nothing, so hasCommented stays false and back remains
		// blocked.
		if (TextUtils.isEmpty(userTeachElevation)) {
			Toast.makeText(this, "请填写评价信息", Toast.LENGTH_SHORT).show();
			return;
		}

		{
			DJApplication app = (DJApplication) getApplication();
			CommentAPI api = new CommentAPI(this);
			try {
				// The scores go in the order charm, beauty, profession, not in row order.
				api.comment(FLAG_COMMENT, app.getCurrentUser(), orderId,
						userTeachElevation, charm, beauty, profession);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "接口异常", Toast.LENGTH_SHORT).show();
			}
			// 清空本地保存的数据
			SharedPreferences prefs = this.getSharedPreferences(COMMENT_KEY,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// Saving a fresh, empty MyOrderBeen through the same preferences replaces the order
			// stored in onCreate.
			new MyOrderBeen().save(edit);
			hasCommented = true;
		}

	}

	private void setClassName(String mess) {
		// Concatenating with "" makes a null value display as the text "null" instead of throwing.
		classname.setText("" + mess);
	}

	private void setName(String mess) {
		name.setText("" + mess);
	}

	private void setSchool(String mess) {
		school.setText("" + mess);
	}

	/**
	 * 显示图片
	 */
	@SuppressLint("DefaultLocale")
	private void showPic(String path) {
		// Paths with this prefix name a bundled drawable: the rest of the string is parsed as a
		// resource id, and a non-numeric rest throws NumberFormatException. Any other path goes to
		// FinalBitmap, which shows the loading image and then either the picture or the error
		// image.
		if (path != null
				&& path.startsWith("应用自带的的图片资源前缀&_&：")) {
			// 本机自带的图片
			String spath = path.replace("应用自带的的图片资源前缀&_&：", "");

			imageView.setImageDrawable(getResources().getDrawable(
					Integer.valueOf(spath)));
		} else {
			bitmap.configLoadfailImage(R.drawable.picture_error);
			bitmap.configLoadingImage(R.drawable.picture_loading);
			bitmap.display(imageView, path);
		}
	}

	/**
	 * 设置题目内容 要看动态人员的性别
	 * 
	 * @param sex
	 */
	private void setTitlePage(String sex) {
		// sex is the alias from Gender.getAliasByName, placed into both the title and the scoring
		// prompt.
		title.setText("给" + sex + "评价");
		give_eva.setText("请给" + sex + "打分");
	}

	// 点击事件
	private void onclickListion(int i, int k) {
		// k is the zero-based index of the tapped star, and the score is k + 1. Tapping the third
		// star gives k = 2, score 3, stars 0..2 coloured and 3..4 gray.
		switch (i) {
		case TYPE_P:// 专业
			LOG.d(TAG, "专业、态度评分：" + (k + 1) + "颗星");
			profession = k + 1;
			for (int a = 0; a < k + 1; a++) {
				if ("学".equals(ts_type)) {
					profession_start[a]
							.setImageResource(R.drawable.star_big);
				} else {
					profession_start[a]
							.setImageResource(R.drawable.starbigblue);
				}
			}
			for (int a = k + 1; a < profession_start.length; a++) {
				profession_start[a]
						.setImageResource((R.drawable.starbiggray));
			}
			break;
		case TYPE_G:// 魅力
			LOG.d(TAG, "魅力、接受评分：" + (k + 1) + "颗星");
			charm = k + 1;
			for (int a = 0; a < k + 1; a++) {
				if ("学".equals(ts_type)) {
					glamour_start[a].setImageResource(R.drawable.star_big);
				} else {
					glamour_start[a]
							.setImageResource(R.drawable.starbigblue);
				}
			}
			for (int a = k + 1; a < glamour_start.length; a++) {
				glamour_start[a]
						.setImageResource((R.drawable.starbiggray));
			}
			break;
		case TYPE_C:// 颜值
			LOG.d(TAG, "颜值评分：" + (k + 1) + "颗星");
			beauty = k + 1;
			for (int a = 0; a < k + 1; a++) {
				if ("学".equals(ts_type)) {
					color_start[a].setImageResource(R.drawable.star_big);
				} else {
					color_start[a]
							.setImageResource(R.drawable.starbigblue);
				}
			}
			for (int a = k + 1; a < color_start.length; a++) {
				color_start[a]
						.setImageResource((R.drawable.starbiggray));
			}
			break;

		}
	}

	/**
	 * 初始化评分相关控件
	 */
	private void initStart() {
		int starCount = 5;
		head_start = new ImageView[starCount];
		head_start[0] = (ImageView) findViewById(R.id.head_start_1);
		head_start[1] = (ImageView) findViewById(R.id.head_start_2);
		head_start[2] = (ImageView) findViewById(R.id.head_start_3);
		head_start[3] = (ImageView) findViewById(R.id.head_start_4);
		head_start[4] = (ImageView) findViewById(R.id.head_start_5);
		profession_start = new ImageView[starCount];
		profession_start[0] = (ImageView) findViewById(R.id.profession_start_1);
		profession_start[1] = (ImageView) findViewById(R.id.profession_start_2);
		profession_start[2] = (ImageView) findViewById(R.id.profession_start_3);
		profession_start[3] = (ImageView) findViewById(R.id.profession_start_4);
		profession_start[4] = (ImageView) findViewById(R.id.profession_start_5);
		glamour_start = new ImageView[starCount];
		glamour_start[0] = (ImageView) findViewById(R.id.glamour_start_1);
		glamour_start[1] = (ImageView) findViewById(R.id.glamour_start_2);
		glamour_start[2] = (ImageView) findViewById(R.id.glamour_start_3);
		glamour_start[3] = (ImageView) findViewById(R.id.glamour_start_4);
		glamour_start[4] = (ImageView) findViewById(R.id.glamour_start_5);
		color_start = new ImageView[starCount];
		color_start[0] = (ImageView) findViewById(R.id.color_start_1);
		color_start[1] = (ImageView) findViewById(R.id.color_start_2);
		color_start[2] = (ImageView) findViewById(R.id.color_start_3);
		color_start[3] = (ImageView) findViewById(R.id.color_start_4);
		color_start[4] = (ImageView) findViewById(R.id.color_start_5);
		// Every scoring star starts gray and gets a listener carrying its row type and index.
		for (int i = 0; i < starCount; i++) {
			profession_start[i].setOnClickListener(new MyOnclick(TYPE_P, i));
			profession_start[i].setImageResource(R.drawable.starbiggray);
			glamour_start[i].setOnClickListener(new MyOnclick(TYPE_G, i));
			glamour_start[i].setImageResource(R.drawable.starbiggray);
			color_start[i].setOnClickListener(new MyOnclick(TYPE_C, i));
			color_start[i].setImageResource(R.drawable.starbiggray);
		}
	}

	/**
	 * Captures a row type and star index so a single handler, onclickListion, serves all fifteen
	 * scoring stars.
	 */
	private class MyOnclick implements View.OnClickListener {
		private int type = 0;
		private int position = 0;

		public MyOnclick(int type, int position) {
			this.type = type;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			onclickListion(type, position);
		}
	}

	/**
	 * 返回上一层
	 * */
	public void back(View v) {
		LOG.d(TAG, "back");
		this.backMess();
	}

	@SuppressLint("CommitPrefEdits")
	private void backMess() {
		LOG.d(TAG, "backMess");
		// 如果提交了评论不做提示
		if (hasCommented) {
			finish();
		} else {
			Toast.makeText(this, "要完成评价哦~", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		this.backMess();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		if (result != null) {
			switch (result.getFlag()) {

			case FLAG_COMMENT:// 评论
			{
				// After a successful comment, the order is marked commented through OrderAPI under
				// FLAG_UPDATE_ORDER_STATUS, and result code 1 is set for the caller.
				if (result.getStatus() == DJResult.Status.SUCCESS
						.getCode()) {
					// 评论成功
					this.showMessFinish("发表评论成功！");
					{
						DJApplication app = (DJApplication) getApplication();
						OrderAPI api = new OrderAPI(this);
						try {
							api.updateOrder(FLAG_UPDATE_ORDER_STATUS,
									app.getCurrentUser(), order.getOrderId(),
									OrderOP.COMMENT.getCode());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					this.setResult(1);
				} else {
					// 失败
					Toast.makeText(this, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			// Only a failed status update is reported; success is silent, and control then runs
			// into default, which just breaks.
			case FLAG_UPDATE_ORDER_STATUS: {
				if (result.getStatus() != DJResult.Status.SUCCESS
						.getCode()) {
					Toast.makeText(this, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			default:
				break;
			}
		}

	}

	/**
	 * Progress updates are ignored.
	 */
	public void onProgressUpdate(Integer progress) {
	}
}
