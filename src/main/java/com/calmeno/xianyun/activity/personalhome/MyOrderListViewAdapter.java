/*
 * Adapts a list of orders for a list view and picks one of four row layouts per order from its
 * status text: booked, booked then cancelled, finished but not rated, and everything else (rated).
 * getView inflates or recycles a row, caches its widgets in a ViewHolder stored as the view's tag,
 * runs the shared sameInit fill (avatar, role icon), and then fills and wires up what that layout
 * holds. Button listeners are inner classes that capture one order; they open confirmation dialogs
 * on the hosting PersonalHomeAgainActivity, send order updates through OrderAPI, or start other
 * screens. The rated layout also shows three rows of five star images, lit by setRedHeartNum.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.EnsureDialogClass;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.evaluation.GiveEvaluationActivity;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;
import com.calmeno.xianyun.api.OrderAPI;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.OrderOP;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/***
 * 我的订单列表adapter
 */
@SuppressLint("InflateParams")
public class MyOrderListViewAdapter extends BaseAdapter {

	/**
	 * Log tag passed to LOG.d by the constructor and by every click listener.
	 */
	private final String TAG = MyOrderListViewAdapter.class.getSimpleName();

	/** 预约成功未上课 */
	private static final int TYPE_O = 0;
	/** 预约成功已取消 */
	private static final int TYPE_OC = -2;
	/** 完成课程未评价 */
	private static final int TYPE_E = 1;
	/** 已经评价过的 */
	private static final int TYPE_EA = 2;

	/**
	 * Must match the number of distinct layouts getView can inflate (four), because list views
	 * recycle a convertView only within the same view type.
	 */
	private static final int TYPE_COUNT = 4;

	/**
	 * The constructor replaces this with the caller's list, so the initial empty ArrayList is only
	 * a placeholder.
	 */
	private List<MyOrderBeen> datas = new ArrayList<MyOrderBeen>();
	private LayoutInflater inflater;
	/**
	 * Typed as the concrete activity rather than Context because the listeners call its
	 * showEnsureDialog, getApplication and startActivityForResult.
	 */
	private PersonalHomeAgainActivity mContext;
	/** 网络获取图片类 */
	private FinalBitmap bitmap;

	/**
	 * Set on each getView call to the type of the row being built, so it holds the type of the
	 * most recent row.
	 */
	private int currentType;// 当前类型

	/**
	 * One holder reference shared by all calls; getView reassigns it, either to a new holder or to
	 * the recycled view's tag, before any use, so each fill works on the current row.
	 */
	private ViewHolder holder;

	/**
	 * The caller's list is kept as is, not copied, so the caller's later edits are what getCount
	 * and getView see; a null list makes getCount throw.
	 */
	public MyOrderListViewAdapter(PersonalHomeAgainActivity context, List<MyOrderBeen> list) {
		datas = list;
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One FinalBitmap instance serves every row's network image load in sameInit.
		bitmap = FinalBitmap.create(mContext);// 初始化FinalBitmap模块
		LOG.d(TAG, "MyOrderListViewAdapter");
	}

	@Override
	public int getCount() {
		// Row count comes straight from the backing list, so an empty list shows no rows.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	/**
	 * 根据类型设置不同的类型值，每一种类型对应Item的一种布局类型 订单状态： 预约成功未上课 --> TYPE_O = 0; 预约成功已取消 -->
	 * TYPE_OC = -2; 完成课程未评价 --> TYPE_E = 1; 其他（已经评价过的） --> TYPE_EA = 2
	 */
	@Override
	public int getItemViewType(int position) {
		// Compares the literal to the order's type, so a null type falls through to TYPE_EA.
		// Example: a type of "完成课程未评价" fails the first two tests and returns TYPE_E = 1; any
		// unmatched text returns TYPE_EA = 2.
		return "预约成功未上课".equals(datas.get(position).getType()) ? TYPE_O : "预约成功已取消".equals(datas.get(position)
				.getType()) ? TYPE_OC : "完成课程未评价".equals(datas.get(position).getType()) ? TYPE_E : TYPE_EA;
	}

	/**
	 * 获取view对应的类型总个数 总类型个数
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The order for this row; it is handed to sameInit and captured by each listener built
		// below.
		MyOrderBeen path = (MyOrderBeen) datas.get(position);
		int type = getItemViewType(position);
		currentType = type;

		// Each branch repeats the same pattern: inflate and cache widgets only when no recycled
		// view is given, then always refill every field, so a recycled row never shows the
		// previous order's data.
		if (type == TYPE_O) {
			if (convertView == null) {
				holder = new ViewHolder();

				// 获得view
				convertView = inflater.inflate(R.layout.my_order_o_item, null);

				// 获得控件对象
				holder.style_item = (TextView) convertView.findViewById(R.id.style_item);
				holder.name_item = (TextView) convertView.findViewById(R.id.name_item);
				holder.class_item = (TextView) convertView.findViewById(R.id.class_item);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.ts_imageView = (ImageView) convertView.findViewById(R.id.ts_imageView);
				holder.class_time_item = (TextView) convertView.findViewById(R.id.class_time_item);
				holder.class_addr_item = (TextView) convertView.findViewById(R.id.class_addr_item);
				holder.class_coast_item = (TextView) convertView.findViewById(R.id.class_coast_item);
				holder.button4 = (Button) convertView.findViewById(R.id.button4);
				holder.button1 = (Button) convertView.findViewById(R.id.button1);
				holder.button2 = (Button) convertView.findViewById(R.id.button2);
				holder.button3 = (Button) convertView.findViewById(R.id.button3);

				// 将holder集合存入convertView中
				convertView.setTag(holder);

			} else {
				// holder对象不为空时直接获取（convertView保证不为空）
				holder = (ViewHolder) convertView.getTag();
			}

			// 相同的初始化，填值
			sameInit(holder, path);

			// style_item, name_item and class_item read as one sentence. When getType_TS() is "学"
			// the text reads "您已成功预约了" + name + "的…课!"; otherwise style_item is cleared and the
			// sentence begins with the name.
			if ("学".equals(path.getType_TS())) {
				holder.style_item.setText("您已成功预约了");
				holder.class_item.setText("的" + path.getClassname() + "课!");
			} else {
				holder.style_item.setText("");
				holder.class_item.setText("已成功预约了您的" + path.getClassname() + "课!");
			}
			// Concatenating with "" turns a null name into the text "null" instead of throwing.
			holder.name_item.setText("" + path.getName());

			// 设置监听器
			holder.button1.setOnClickListener(new CancelClick(path)); // 取消请求
			holder.button2.setOnClickListener(new DOAbsenClick(path)); // 对方旷课
			holder.button3.setOnClickListener(new DAbsenClick(path)); // 我旷课
			holder.button4.setOnClickListener(new FinishClassClick(path)); // 完成课程

			holder.class_time_item.setText("" + path.getTime());
			holder.class_addr_item.setText("" + path.getAddr());
			holder.class_coast_item.setText("" + path.getCoast());

		} else if (type == TYPE_OC) {
			if (convertView == null) {
				holder = new ViewHolder();

				// 获得view
				convertView = inflater.inflate(R.layout.my_order_o_item_c, null);

				// 获得控件对象
				holder.style_item = (TextView) convertView.findViewById(R.id.style_item);
				holder.name_item = (TextView) convertView.findViewById(R.id.name_item);
				holder.class_item = (TextView) convertView.findViewById(R.id.class_item);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.ts_imageView = (ImageView) convertView.findViewById(R.id.ts_imageView);
				holder.class_time_item = (TextView) convertView.findViewById(R.id.class_time_item);
				holder.class_addr_item = (TextView) convertView.findViewById(R.id.class_addr_item);
				holder.class_coast_item = (TextView) convertView.findViewById(R.id.class_coast_item);
				holder.cancel_tv = (TextView) convertView.findViewById(R.id.cancel_tv);

				// 将holder集合存入convertView中
				convertView.setTag(holder);

			} else {
				// holder对象不为空时直接获取（convertView保证不为空）
				holder = (ViewHolder) convertView.getTag();
			}

			// 相同的初始化，填值
			sameInit(holder, path);

			if ("学".equals(path.getType_TS())) {
				holder.style_item.setText("您已成功预约了");
				holder.class_item.setText("的" + path.getClassname() + "课!");
			} else {
				holder.style_item.setText("");
				holder.class_item.setText("已成功预约了您的" + path.getClassname() + "课!");
			}
			holder.name_item.setText("" + path.getName());

			// cancel_tv exists only in the cancelled layout, so only this branch sets it.
			holder.cancel_tv.setText("" + path.getCancelMess());

			holder.class_time_item.setText("" + path.getTime());
			holder.class_addr_item.setText("" + path.getAddr());
			holder.class_coast_item.setText("" + path.getCoast());

			// 设置取消提示的颜色
			if (path.isCancelAlart()) {
				holder.cancel_tv.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				holder.cancel_tv.setTextColor(mContext.getResources().getColor(R.color.gray32));
			}

		} else if (type == TYPE_E) {
			if (convertView == null) {
				holder = new ViewHolder();
				// 获得view
				convertView = inflater.inflate(R.layout.my_order_o_item_o, null);

				// 获得控件对象
				holder.style_item = (TextView) convertView.findViewById(R.id.style_item);
				holder.name_item = (TextView) convertView.findViewById(R.id.name_item);
				holder.class_item = (TextView) convertView.findViewById(R.id.class_item);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.ts_imageView = (ImageView) convertView.findViewById(R.id.ts_imageView);

				holder.class_time_item = (TextView) convertView.findViewById(R.id.class_time_item);

				holder.class_addr_item = (TextView) convertView.findViewById(R.id.class_addr_item);
				holder.class_coast_item = (TextView) convertView.findViewById(R.id.class_coast_item);
				holder.button4 = (Button) convertView.findViewById(R.id.button4);

				// 将holder集合存入convertView中
				convertView.setTag(holder);

			} else {
				// holder对象不为空时直接获取（convertView保证不为空）
				holder = (ViewHolder) convertView.getTag();
			}

			// 相同的初始化，填值
			sameInit(holder, path);

			if ("学".equals(path.getType_TS())) {
				holder.style_item.setText("您已成功预约了");
				holder.class_item.setText("的" + path.getClassname() + "课!");
			} else {
				holder.style_item.setText("");
				holder.class_item.setText("已成功预约了您的" + path.getClassname() + "课!");
			}

			// Any sex value other than "女", including null, gets the "给他评价" label.
			if ("女".equals(path.getSex()))
				holder.button4.setText("给她评价");
			else
				holder.button4.setText("给他评价");
			holder.name_item.setText("" + path.getName());

			holder.class_time_item.setText("" + path.getTime());
			holder.class_addr_item.setText("" + path.getAddr());
			holder.class_coast_item.setText("" + path.getCoast());

			// 设置监听器
			holder.button4.setOnClickListener(new GiveEvaClick(path)); // 给他评价
		} else {
			// view对象为空
			if (convertView == null) {
				holder = new ViewHolder();
				// 获得view
				convertView = inflater.inflate(R.layout.my_order_e_item, null);

				// 获得控件对象
				holder.style_item = (TextView) convertView.findViewById(R.id.style_item);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.ts_imageView = (ImageView) convertView.findViewById(R.id.ts_imageView);

				holder.note = (TextView) convertView.findViewById(R.id.note_item);
				holder.comment = (TextView) convertView.findViewById(R.id.comment_item);

				holder.profession_item = (TextView) convertView.findViewById(R.id.profession_item);
				holder.glamour_item = (TextView) convertView.findViewById(R.id.glamour_item);

				holder.button4 = (Button) convertView.findViewById(R.id.button4);

				// 初始化心形图片
				initHeart(holder, convertView);

				// 将holder集合存入convertView中
				convertView.setTag(holder);
			} else {
				// holder对象不为空时直接获取（convertView保证不为空）
				holder = (ViewHolder) convertView.getTag();
			}
			// 相同的初始化，填值
			sameInit(holder, path);

			// The rated layout has no separate name or class views; the whole sentence is written
			// into style_item.
			holder.style_item.setText("您已完成并评价了" + path.getName() + "的" + path.getClassname() + "课");

			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			holder.button4.setVisibility(View.INVISIBLE);

			// Time, address and cost are joined with four spaces into one line; a null part shows
			// as "null".
			String notemess = path.getTime() + "    " + path.getAddr() + "    " + path.getCoast();
			holder.note.setText(notemess);
			holder.comment.setText("" + path.getComment());

			// The two cases differ only in the label texts; the three star rows are filled the
			// same way, with the non-blue image.
			if ("学".equals(path.getType_TS())) {
				holder.profession_item
						.setText(mContext.getResources().getString(R.string.PersonalHomeActivity_order_profession_item));
				holder.glamour_item
						.setText(mContext.getResources().getString(R.string.PersonalHomeActivity_order_glamour_item));

				setRedHeartNum(holder.profession_heart, path.getProfession(), false);
				setRedHeartNum(holder.glamour_heart, path.getGlamour(), false);
				setRedHeartNum(holder.colorvalue_heart, path.getColorvalue(), false);
			} else {
				holder.profession_item
						.setText(mContext.getResources().getString(R.string.PersonalHomeActivity_order_attitude_item));
				holder.glamour_item
						.setText(mContext.getResources().getString(R.string.PersonalHomeActivity_order_accept_item));

				setRedHeartNum(holder.profession_heart, path.getProfession(), false);
				setRedHeartNum(holder.glamour_heart, path.getGlamour(), false);
				setRedHeartNum(holder.colorvalue_heart, path.getColorvalue(), false);

			}

		}
		return convertView;
	}

	/** 相同的初始化，填值 */
	private void sameInit(ViewHolder holder, MyOrderBeen path) {

		// A pic path that starts with the fixed prefix names a bundled drawable: the rest of the
		// string is parsed as an integer resource id, and a non-numeric rest throws
		// NumberFormatException. Any other path, including null, goes to FinalBitmap as a URL.
		if (path.getPic_path() != null && path.getPic_path().startsWith("应用自带的的图片资源前缀&_&：")) {// 应用资源
			String spath = path.getPic_path().replace("应用自带的的图片资源前缀&_&：", "");

			holder.imageView.setImageDrawable(mContext.getResources().getDrawable(Integer.valueOf(spath)));
		} else {// 网络资源
			// 设置加载图片与错误加载图片
			bitmap.configLoadfailImage(R.drawable.picture_error);
			bitmap.configLoadingImage(R.drawable.picture_loading);
			// 利用FinalBitmap控件加载图片
			bitmap.display(holder.imageView, path.getPic_path());
		}
		// 设置监听器
		holder.imageView.setOnClickListener(new ImageViewClick(path));

		// 设置老师或者学生缩略图标志
		if ("学".equals(path.getType_TS())) {
			// "学" selects learnicon and any other value, including null, selects teachicon.
			holder.ts_imageView.setImageResource(R.drawable.learnicon);
		} else {
			holder.ts_imageView.setImageResource(R.drawable.teachicon);
		}
	}

	/**
	 * 设置颜色
	 * 
	 * @param hearts
	 *            心形图片
	 * @param len
	 *            点亮的个数
	 * @param blue
	 *            是否为蓝色
	 */
	private void setRedHeartNum(ImageView[] hearts, int len, boolean blue) {
		// Lights the first len images and grays the rest. Example: len = 3 over five stars gives
		// indices 0 to 2 the lit image and 3 to 4 starsmallgray; len of 0 or less grays all, and
		// len of 5 or more lights all. With blue true, lit stars use starsmallblue instead of
		// star1.
		for (int i = 0; i < hearts.length; i++) {
			if (i < len) {
				if (blue) {
					hearts[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.starsmallblue));
				} else {
					hearts[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.star1));
				}
			} else {
				hearts[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.starsmallgray));
			}
		}
	}

	/**
	 * Fills the three five-element star arrays by id; call it only on a view inflated from the
	 * rated layout, which holds these ids.
	 */
	private void initHeart(ViewHolder holder, View convertView) {
		holder.profession_heart = new ImageView[5];
		holder.profession_heart[0] = (ImageView) convertView.findViewById(R.id.profession_heart_1);
		holder.profession_heart[1] = (ImageView) convertView.findViewById(R.id.profession_heart_2);
		holder.profession_heart[2] = (ImageView) convertView.findViewById(R.id.profession_heart_3);
		holder.profession_heart[3] = (ImageView) convertView.findViewById(R.id.profession_heart_4);
		holder.profession_heart[4] = (ImageView) convertView.findViewById(R.id.profession_heart_5);

		holder.glamour_heart = new ImageView[5];
		holder.glamour_heart[0] = (ImageView) convertView.findViewById(R.id.glamour_heart_1);
		holder.glamour_heart[1] = (ImageView) convertView.findViewById(R.id.glamour_heart_2);
		holder.glamour_heart[2] = (ImageView) convertView.findViewById(R.id.glamour_heart_3);
		holder.glamour_heart[3] = (ImageView) convertView.findViewById(R.id.glamour_heart_4);
		holder.glamour_heart[4] = (ImageView) convertView.findViewById(R.id.glamour_heart_5);

		holder.colorvalue_heart = new ImageView[5];
		holder.colorvalue_heart[0] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_1);
		holder.colorvalue_heart[1] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_2);
		holder.colorvalue_heart[2] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_3);
		holder.colorvalue_heart[3] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_4);
		holder.colorvalue_heart[4] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_5);
	}

	/**
	 * Description: 点击ImageView 事件监听<br>
	 */
	private class ImageViewClick implements View.OnClickListener {

		private MyOrderBeen orderBeen;

		public ImageViewClick(MyOrderBeen orderBeen) {
			this.orderBeen = orderBeen;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "ImageViewClick-onClick:" + orderBeen.getType());
			// 跳转到好友信息界面
			UserInfo friend = new UserInfo();
			// Only the user id is set on the UserInfo, taken from getOrderObjectId() and converted
			// to text by concatenation; putExtra needs UserInfo to be Serializable or Parcelable.
			friend.setUserId(orderBeen.getOrderObjectId() + "");
			Intent intent = new Intent(mContext, OTPersonalHomeAgainActivity.class);
			intent.putExtra("userInfo", friend);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Description: 订单预约取消<br>
	 */
	private class CancelClick implements View.OnClickListener {

		private MyOrderBeen orderBeen;

		public CancelClick(MyOrderBeen orderBeen) {
			this.orderBeen = orderBeen;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "申请取消:" + orderBeen.getType_TS());

			// The message wording depends on role: with "学" it asks to cancel your booking of the
			// other person's class, otherwise to cancel their booking of yours.
			String mess = "";
			if ("学".equals(orderBeen.getType_TS())) {
				mess += "您将取消预约\n" + orderBeen.getName() + " 的" + orderBeen.getClassname() + "课，确定吗？";
			} else {
				mess += "您将取消 " + orderBeen.getName() + "\n预约您的" + orderBeen.getClassname() + "课，确定吗？";
			}
			// 显示取消提示框
			mContext.showEnsureDialog(mess).setEnsureDialogListioner(new EnsureDialogClass.EnsureDialogListioner() {

				@Override
				public void OnConfirmListion() {
					LOG.d(TAG, "OnConfirmListion");
					// 由用户确认订单取消
					DJApplication app = (DJApplication) mContext.getApplication();
					OrderAPI api = new OrderAPI(mContext);
					try {
						// Passes 10 as the first argument, the current user from the application
						// object, the order id and the CANCEL code; a JSONException is caught and
						// only its stack trace printed, so the UI gets no error signal.
						api.updateOrder(10, app.getCurrentUser(), orderBeen.getOrderId(),
								OrderOP.CANCEL.getCode());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void OnCancelListion() {
					LOG.d(TAG, "OnCancelListion");
				}
			});

		}
	}

	/**
	 * Description: 对方旷课<br>
	 */
	private class DOAbsenClick implements View.OnClickListener {

		private MyOrderBeen orderBeen;

		public DOAbsenClick(MyOrderBeen orderBeen) {
			this.orderBeen = orderBeen;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "对方旷课:" + orderBeen.getType_TS());
			// 弹出提示框
			mContext.showEnsureDialog("对方旷课了，您确定吗？").setEnsureDialogListioner(new EnsureDialogClass.EnsureDialogListioner() {

				@Override
				public void OnConfirmListion() {
					LOG.d(TAG, "OnConfirmListion");
				}

				@Override
				public void OnCancelListion() {
					LOG.d(TAG, "OnCancelListion");
				}
			});
		}
	}

	/**
	 * Description: 我旷课<br>
	 */
	private class DAbsenClick implements View.OnClickListener {

		private MyOrderBeen orderBeen;

		public DAbsenClick(MyOrderBeen orderBeen) {
			this.orderBeen = orderBeen;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "我旷课了:" + orderBeen.getType_TS());
			// 弹出提示框
			mContext.showEnsureDialog("您旷课了，确定吗？").setEnsureDialogListioner(new EnsureDialogClass.EnsureDialogListioner() {

				@Override
				public void OnConfirmListion() {
					LOG.d(TAG, "OnConfirmListion");
				}

				@Override
				public void OnCancelListion() {
					LOG.d(TAG, "OnCancelListion");
				}
			});
		}
	}

	/**
	 * Description: 完成课程(你或我)<br>
	 */
	private class FinishClassClick implements View.OnClickListener {

		private MyOrderBeen orderBeen;

		public FinishClassClick(MyOrderBeen orderBeen) {
			this.orderBeen = orderBeen;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "完成课程:" + orderBeen.getType_TS());

			// 完成课程
			DJApplication app = (DJApplication) mContext.getApplication();

			OrderAPI api = new OrderAPI(mContext);
			try {
				api.updateOrder(11, app.getCurrentUser(), orderBeen, OrderOP.FINISH
						.getCode());
			} catch (JSONException e) {
				// A JSONException is caught and printed only, so nothing on screen reports the
				// failure.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Description: 给他评价<br>
	 */
	private class GiveEvaClick implements View.OnClickListener {

		private MyOrderBeen orderBeen;

		public GiveEvaClick(MyOrderBeen orderBeen) {
			this.orderBeen = orderBeen;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "给他评价:" + orderBeen.getType_TS());

			// 跳转到一个评价界面
			Intent intent = new Intent(mContext, GiveEvaluationActivity.class);
			// The role text and the order go to the rating screen as extras; putSerializable
			// requires the order's class to be Serializable.
			intent.putExtra("类型", orderBeen.getType_TS());
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", orderBeen);
			intent.putExtras(bundle);

			// Started for a result with request code 4, so the result comes back to the hosting
			// activity's onActivityResult.
			mContext.startActivityForResult(intent, 4);
		}

	}

	/**
	 * Description: 修改评价<br>
	 */
	private class ChangeEvaClick implements View.OnClickListener {

		private MyOrderBeen orderBeen;

		public ChangeEvaClick(MyOrderBeen orderBeen) {
			this.orderBeen = orderBeen;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "修改评价:" + orderBeen.getType_TS());

			// 跳转到一个评价界面
			Intent intent = new Intent(mContext, GiveEvaluationActivity.class);
			intent.putExtra("类型", orderBeen.getType_TS());
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderInfo", orderBeen);
			intent.putExtras(bundle);

			mContext.startActivity(intent);
		}

	}

	/**
	 * 控件集合类
	 */
	public final class ViewHolder {
		public TextView style_item;// 类型
		public TextView name_item;// 名字
		public TextView class_item;// 课程
		public ImageView imageView;// 图片
		public ImageView ts_imageView;// 老师或者学生缩略图标志
		public TextView class_time_item;// 上课时间
		public TextView class_addr_item;// 上课地点
		public TextView class_coast_item;// 收费
		public Button button4; // 完成课程或给他评价
		public Button button1; // 申请取消
		public Button button2; // 对方旷课
		public Button button3; // 我旷课
		public TextView cancel_tv; // 取消请求中或取消的提示

		public TextView note;// 上课时间、地点、收费

		/**
		 * Five star images each for three scores, lit by setRedHeartNum from getProfession,
		 * getGlamour and getColorvalue.
		 */
		public ImageView[] profession_heart;// 专业5颗心
		public TextView profession_item;// 专业

		public ImageView[] glamour_heart;// 魅力5颗心
		public TextView glamour_item;// 魅力

		public ImageView[] colorvalue_heart;// 颜值5颗心

		public TextView cancelMess;// 取消原因
		public TextView comment;// 评论
	}

}
