/*
 * Runs the signed-in user's personal page as one ListView with three tabs: profile info, received
 * evaluations and orders. A header shows the portrait, name, scores and follow counts, and a
 * second header holds the tab bar and one row of order filters. The body changes per tab by
 * swapping the adapter and the footer view. Data comes from the local UserInfoDao and from
 * UserAPI, CommentAPI, OrderAPI and UploadFileAPI requests, each tagged with a FLAG_ constant;
 * onAsyncResult dispatches every reply on that flag. The shared fields mess_state, cursor,
 * order_flag and nSelectOrderType tie the tabs, paging and filters together. A pinned copy of the
 * tab bar, invis_middle, appears once the headers scroll away.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.ImageUtil;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.djandroidmould.activity.picbrowse.ShowSinglePictureActivity;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.MyHScrollView;
import com.calmeno.xianyun.activity.chat.TeachMeOrMeTeachActivity;
import com.calmeno.xianyun.activity.circularimg.CircleImageView;
import com.calmeno.xianyun.activity.evaluation.GiveEvaluationActivity;
import com.calmeno.xianyun.activity.info.SystemMessageActivity;
import com.calmeno.xianyun.activity.search.MeWantStudyListActivity;
import com.calmeno.xianyun.activity.search.MeWantTeachActivity;
import com.calmeno.xianyun.activity.setting.SettingActivity;
import com.calmeno.xianyun.api.CommentAPI;
import com.calmeno.xianyun.api.OrderAPI;
import com.calmeno.xianyun.api.UploadFileAPI;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.Comment;
import com.calmeno.xianyun.entity.OrderInfo;
import com.calmeno.xianyun.entity.Record;
import com.calmeno.xianyun.entity.Skill;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.Gender;
import com.calmeno.xianyun.utils.DJFileUtils;
import com.calmeno.xianyun.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 我 - 个人主页
 */
@SuppressLint("ClickableViewAccessibility")
public class PersonalHomeAgainActivity extends DJActivity implements IAsyncNotice {

	/**
	 * Log tag for every message in this class; getTAG also returns it to the DJActivity base.
	 */
	public static final String TAG = PersonalHomeAgainActivity.class.getSimpleName();

	/**
	 * Application object; every request reads the signed-in user from it through getCurrentUser.
	 */
	private DJApplication mApp;
	
    /**
     * Request tags passed to the API calls and handed back by result.getFlag() in onAsyncResult,
     * so each value must stay distinct. Values 3 to 7 are also stored in order_flag to say which
     * order list is paged or reloaded.
     */
    private static final int FLAG_MY_INFO = 1;//我的个人信息
	private static final int FLAG_MY_COMMENT = 2;//我的评价
    private static final int FLAG_MY_ORDER = 3;//我的预约
    private static final int FLAG_MY_TEACHED_ORDER = 4;//我教过的
    private static final int FLAG_MY_STUDIED_ORDER = 5;//我学过的
    private static final int FLAG_MY_UNFINISH_ORDER = 6;//待上课
    private static final int FLAG_MY_UNCOMMENT_ORDER = 7;//待评价
    private static final int FLAG_EDIT_INFO = 8;//编辑信息
    private static final int FLAG_UPLOAD_ALBUM = 9;//上传相册
    /**
     * The three public flags are only handled in onAsyncResult; no request in this class sends
     * them.
     */
    public static final int FLAG_CANCEL_CLASS = 10;//取消课程
    public static final int FLAG_FINISH_CLASS = 11;//完成课程
    public static final int FLAG_COMMENT_ORDER = 12;//去评价课程
    //私有用户静态变量
    private static PersonalHomeAgainActivity instance=null;
	
	/**
	 * The one list behind all three tabs; only its headers, footer and adapter change.
	 */
	private ListView listView;
	
	/**
	 * header_view and minddler_view are the two list headers, added once in onCreate. The tab bar
	 * and the in-list filter row live inside minddler_view, so list position 1 is where the tab
	 * bar starts.
	 */
	private View header_view;
	private View minddler_view;
	private TextView name_tv;
	private TextView profession_tv,colorvalue_tv,glamour_tv,attention_tv,fans_tv;
	private CircleImageView imageView;
	private ImageView background_imageView;//背景图片
	
	private ImageView info_img,evaluate_img,order_img;
	private RelativeLayout middle_relativeLayout1,middle_relativeLayout2,middle_relativeLayout3;
	
	/**
	 * Tab bar copy in the activity layout outside the list; onScroll shows it when the list
	 * headers are scrolled off.
	 */
	private LinearLayout invis_middle;//隐藏的中间布局
	private ImageView info_img_n,evaluate_img_n,order_img_n;
	private RelativeLayout middle_relativeLayout1_n,middle_relativeLayout2_n,middle_relativeLayout3_n;
	
	private View bottem_view;
	
	/**
	 * Album strip inside the profile footer; addPicList and addPicture fill it, and initImage and
	 * the tab switches empty it.
	 */
	private LinearLayout linearLayout;//滚动相册
	private LinearLayout WantStudyLinearLayout;//我想学列表
	/**
	 * Shared by every album tile and every skill or record row; initImage sets both before
	 * getDatas builds any tile, so it must run first.
	 */
	private LinearLayout.LayoutParams image_params;//图片ImageView高度
	private LinearLayout.LayoutParams textview_params;//文本TextView高度
	private TextView s_name_tv,s_age_tv,s_sex_tv,s_school_tv,s_introduce_tv;
	/**
	 * Editors shown only in edit mode; the TextViews above keep the displayed values.
	 */
	private EditText s_name_tv_h,s_school_tv_h,s_introduce_tv_h;
	private TextView s_age_tv_h,s_sex_m_tv_h,s_sex_f_tv_h,s_sex_s_tv_h;
	private ImageView s_sex_m_tv_hIM,s_sex_f_tv_hIM,s_sex_s_tv_hIM;
	
	private LinearLayout WantTeachLinearLayout_l,WantTeachLinearLayout_r;//我想教列表
	private TextView s_edit_tv1,s_edit_tv2,s_edit_tv3,s_edit_tv4;
	/**
	 * Set when either profile edit button enters edit mode; onKeyDown clears it and reverts the
	 * editors instead of closing the page.
	 */
	private boolean isEditing;
	/**
	 * Text colour given to the introduction placeholder in bindMyInfo; onKeyDown compares against
	 * it to tell the placeholder from real text.
	 */
	private int introColor = 0xff00c6b4;
	private View emptyView;
	private View eva_bottem_view;
	private TextView eva_bottem_tv;
	/**
	 * Rebuilt over giv_eva_datas each time a page of evaluations arrives.
	 */
	private GiveMeEvaluateListViewAdapter evaAdapter;
	
	/**
	 * Album paths from the last bindMyInfo or sample fill; addPicList draws the strip from it.
	 */
	private List<String> pic_datas = new ArrayList<String>();
	/**
	 * Loads network album images in addPicture; created in onCreate, before onStart first calls
	 * addPicture.
	 */
	private FinalBitmap bitmap;
	
	
    /**
     * Values of mess_state, which records the active tab; IMGClick reads it to pick the transition
     * and then updates it.
     */
    private final int MESS_STATE_INFO = 0;//个人信息
    private final int MESS_STATE_EVA = 1;//我的评价
    private final int MESS_STATE_ORDER = 2;//预约订单
    private int mess_state = MESS_STATE_INFO;
    /**
     * Evaluation rows; bindCommentList clears the list on a first page and appends on later pages.
     */
    private List<GiveMeEvaluateBeen> giv_eva_datas = new ArrayList<GiveMeEvaluateBeen>();
    /**
     * orderAdapter is built once over this list. The list is cleared and refilled in place, never
     * replaced, and then notifyDataSetChanged is called.
     */
    private List<MyOrderBeen> order_datas = new ArrayList<MyOrderBeen>();
    private MyOrderListViewAdapter orderAdapter;
	private LinearLayout order_midder_Lview;
	private LinearLayout order_midder_LviewH;//页中的订单列表
	/**
	 * Two rows of five filter labels, one in the activity layout and one in the list header. The
	 * same index in both rows is coloured the same, and both share one OrderMidderClick per index.
	 */
	private TextView[] order_midder_Ltv;
	private TextView[] order_midder_LtvH;
	/**
	 * Set by the runnable that setSelectionFirst posts, and consumed by the next onScroll call,
	 * which then tests the scroll offset instead of the first visible index.
	 */
	private boolean selectionFirst = false;
	/**
	 * Active order filter, 0 to 4 as listed on selectOrderType; the order result handler resets it
	 * to 0 after a full first page of all orders.
	 */
	private int nSelectOrderType = 0;
	
	/**
	 * True once the picker tile leads the album strip; it stops the pull gesture from inserting a
	 * second one.
	 */
	private boolean addperson_photo_more = false;//展开相册更多图片
	/**
	 * Armed during a drag that overscrolls the strip far enough; checked and cleared on finger up.
	 */
	private boolean moveToTop = false;
	
	private MyHScrollView horizontalScrollView1;
	
    /**
     * Page cursor shared by evaluations and orders. FIRST_PAGE marks the next reply as a refresh
     * that replaces the rows. Order replies supply the next cursor in result.getMsg(), and -1
     * means no more pages. Evaluation pages instead add one locally in bindCommentList.
     */
    private int cursor = Constants.FIRST_PAGE;//光标
    /**
     * Request codes for startActivityForResult. They overlap the FLAG_ values numerically, but
     * they are matched only in onActivityResult, never in onAsyncResult.
     */
    private final int NEW_PHOTO = 1;
    private final int PICKUP_PHOTO = 2;
	private final int PORTRAIT_FROM_PICKUP = 3; 
	/**
	 * Used when GiveEvaluationActivity is opened; any return under this code reloads the current
	 * order list.
	 */
	public final int RESULT_RELOAD_ORDER = 4; 
	/**
	 * Profile row from the local database for the current user, or null before one exists. The
	 * save buttons change it in place and send it to the server.
	 */
	private UserInfo uInfo;
	/**
	 * Starts at FLAG_MY_ORDER, the all-orders list, and is changed by getMyOrder and the filtered
	 * getters.
	 */
	private int order_flag = 3;//开始是显示全部订单
	/**
	 * Builds the profile footer with fresh views and wires their listeners. It runs in onCreate
	 * and again each time the info tab comes back, so every field here then points at the new
	 * views and the picker-tile flag is reset.
	 */
	private void init_bottem_view() {
		bottem_view = View.inflate(this, R.layout.personalhome_bottem_item, null);
		s_name_tv = (TextView) bottem_view.findViewById(R.id.s_name_tv);
		s_age_tv = (TextView) bottem_view.findViewById(R.id.s_age_tv);
		s_sex_tv = (TextView) bottem_view.findViewById(R.id.s_sex_tv);
		s_school_tv = (TextView) bottem_view.findViewById(R.id.s_school_tv);
		s_introduce_tv = (TextView) bottem_view.findViewById(R.id.s_introduce_tv);
		linearLayout = (LinearLayout) bottem_view.findViewById(R.id.ScrollViewLinearLayout);
		WantStudyLinearLayout = (LinearLayout) bottem_view.findViewById(R.id.WantStudyLinearLayout);
		WantTeachLinearLayout_l = (LinearLayout) bottem_view.findViewById(R.id.WantTeachLinearLayout_l);
		WantTeachLinearLayout_r = (LinearLayout) bottem_view.findViewById(R.id.WantTeachLinearLayout_r);
		emptyView = bottem_view.findViewById(R.id.view6);

		s_edit_tv1 = (TextView) bottem_view.findViewById(R.id.s_edit_tv1);
		s_edit_tv2 = (TextView) bottem_view.findViewById(R.id.s_edit_tv2);
		s_edit_tv3 = (TextView) bottem_view.findViewById(R.id.s_edit_tv3);
		s_edit_tv4 = (TextView) bottem_view.findViewById(R.id.s_edit_tv4);
		s_edit_tv1.setOnClickListener(new EditOnClickListener());
		s_edit_tv2.setOnClickListener(new EditOnClickListener());
		s_edit_tv3.setOnClickListener(new EditOnClickListener());
		s_edit_tv4.setOnClickListener(new EditOnClickListener());
		
		s_introduce_tv_h = (EditText) bottem_view.findViewById(R.id.s_introduce_tv_h);
		s_name_tv_h = (EditText) bottem_view.findViewById(R.id.s_name_tv_h);
		s_age_tv_h = (TextView) bottem_view.findViewById(R.id.s_age_tv_h);
		s_age_tv_h.setOnClickListener(new EditOnClickListener());
		s_school_tv_h = (EditText) bottem_view.findViewById(R.id.s_school_tv_h);
		s_sex_m_tv_h = (TextView) bottem_view.findViewById(R.id.s_sex_m_tv_h);
		s_sex_m_tv_h.setOnClickListener(new EditOnClickListener());
		s_sex_f_tv_h = (TextView) bottem_view.findViewById(R.id.s_sex_f_tv_h);
		s_sex_f_tv_h.setOnClickListener(new EditOnClickListener());
		s_sex_s_tv_h = (TextView) bottem_view.findViewById(R.id.s_sex_s_tv_h);
		s_sex_s_tv_h.setOnClickListener(new EditOnClickListener());
		
		s_sex_m_tv_hIM = (ImageView) bottem_view.findViewById(R.id.s_sex_m_tv_hIM);
		s_sex_f_tv_hIM = (ImageView) bottem_view.findViewById(R.id.s_sex_f_tv_hIM);
		s_sex_s_tv_hIM = (ImageView) bottem_view.findViewById(R.id.s_sex_s_tv_hIM);
		
		// A new strip has no picker tile yet, so the gesture may add one again.
		addperson_photo_more = false;
		horizontalScrollView1 = (MyHScrollView)bottem_view.findViewById(R.id.horizontalScrollView1);
		// Pull-to-add gesture on the album strip. DOWN disarms, MOVE arms once the strip
		// overscrolls past half its limit at the start, and UP inserts the picker tile at the
		// front if armed and not yet present. Returning false leaves normal scrolling to the
		// scroll view.
		horizontalScrollView1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					moveToTop = false;
					break;
				case MotionEvent.ACTION_UP:
					if (moveToTop && !addperson_photo_more) {
						moveToTop = false;
						addperson_photo_more = true;
						// 添加图片
						addPicture("应用自带的的图片资源前缀&_&：2130838617");
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int scrollX = view.getScrollX();
					LOG.d(TAG, "scrollX: " + scrollX + ", getMaxXOverscrollDistance: "+horizontalScrollView1.getMaxXOverscrollDistance());
					// Overscroll at the start gives a negative scrollX. With a maximum overscroll
					// of 100, scrollX must reach -50 to arm.
					if (scrollX <= -horizontalScrollView1.getMaxXOverscrollDistance()/2) {
						moveToTop = true;
						LOG.d(TAG, "滑动到了顶端 view.getScrollY()=" + scrollX);
					}
					break;
				}
				return false;
			}
		});
		
	}
	/**
	 * Builds a new footer used both as the evaluation "more" footer and as the order list footer;
	 * a tap asks moreMyEva for the next page. Because it creates a new view, callers remove the
	 * previous footer from the list before calling it.
	 */
	private void init_eva_bottem_view() {
		eva_bottem_view = View.inflate(this, R.layout.personalhome_eva_bottem_item, null);
		eva_bottem_tv = (TextView) eva_bottem_view.findViewById(R.id.eva_bottem_tv);
		eva_bottem_tv.setText("查看更多");
		eva_bottem_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreMyEva();
			}
		});
	}
	/**
	 * 初始化页中的订单列表
	 */
	private void init_order_midder_view(){
		// Looks up the pinned filter row in the activity layout and the in-list row inside
		// minddler_view, so minddler_view must already be inflated.
		order_midder_Lview = (LinearLayout) findViewById(R.id.personalhome_order_midder_item);
		order_midder_LviewH = (LinearLayout) minddler_view.findViewById(R.id.personalhome_order_midder_item_l);
		
		// Filter index i means 0 all, 1 taught, 2 studied, 3 awaiting class, 4 awaiting
		// evaluation, matching selectOrderType.
		order_midder_Ltv = new TextView[5];
		order_midder_Ltv[0] = (TextView) order_midder_Lview.findViewById(R.id.order_midder_tv1);
		order_midder_Ltv[1] = (TextView) order_midder_Lview.findViewById(R.id.order_midder_tv2);
		order_midder_Ltv[2] = (TextView) order_midder_Lview.findViewById(R.id.order_midder_tv3);
		order_midder_Ltv[3] = (TextView) order_midder_Lview.findViewById(R.id.order_midder_tv4);
		order_midder_Ltv[4] = (TextView) order_midder_Lview.findViewById(R.id.order_midder_tv5);
		for (int i = 0; i < order_midder_Ltv.length; i++) {
			order_midder_Ltv[i].setOnClickListener(new OrderMidderClick(i));
		}
		
		order_midder_LtvH = new TextView[5];
		order_midder_LtvH[0] = (TextView) order_midder_LviewH.findViewById(R.id.order_midder_tv1);
		order_midder_LtvH[1] = (TextView) order_midder_LviewH.findViewById(R.id.order_midder_tv2);
		order_midder_LtvH[2] = (TextView) order_midder_LviewH.findViewById(R.id.order_midder_tv3);
		order_midder_LtvH[3] = (TextView) order_midder_LviewH.findViewById(R.id.order_midder_tv4);
		order_midder_LtvH[4] = (TextView) order_midder_LviewH.findViewById(R.id.order_midder_tv5);
		for (int i = 0; i < order_midder_LtvH.length; i++) {
			order_midder_LtvH[i].setOnClickListener(new OrderMidderClick(i));
		}
		
		//默认显示全部订单
		order_midder_Ltv[0].performClick();
	}

	/**
	 * 选择订单的类型
	 * @param type 0-全部 1-我教过 2-我学过 3-待上课 4-待评价 
	 */
	private void selectOrderType(int type){
		// Repeat taps on the current filter do not refetch. nSelectOrderType starts at 0, so the
		// performClick in init_order_midder_view only recolours the labels and sends no request.
		if (nSelectOrderType != type) {
			// A filter waits for the first order page, which brings the footer the filters show.
			if (eva_bottem_view == null) {
				return;
			}
			nSelectOrderType = type;
			switch (nSelectOrderType) {
			case 0:
				LOG.d(TAG, "selectOrderType-全部");
				getMyOrder();
				break;
			case 1:
				LOG.d(TAG, "selectOrderType-我教过");
				getHasTeachedOrder();
				break;
			case 2:
				LOG.d(TAG, "selectOrderType-我学过");
				getHasStudiedOrder();
				break;
			case 3:
				LOG.d(TAG, "selectOrderType-待上课");
				getUnfinishOrder();
				break;
			case 4:
				LOG.d(TAG, "selectOrderType-待评价");
				getUncomment();
				break;

			default:
				LOG.e(TAG, "selectOrderType-错误：" + nSelectOrderType);
				break;
			}
		}
	}
	/**
	 * Fills order_datas with sample orders, one per loop index, the index choosing the sample: 7
	 * and 6 cancelled, 5 and 4 evaluated, 3 and 2 finished but not evaluated, and the rest booked.
	 * The loop bound sets how many are added.
	 */
	private void getOrderTestDatas(){
		for (int i = 0; i < 0; i++) {
			MyOrderBeen ordb = new MyOrderBeen();
			ordb.setName("姓与名");
			ordb.setPic_path("应用自带的的图片资源前缀&_&：2130838620");
			ordb.setTime("2015.03.26 下午");
			ordb.setClassname("钢琴");
			ordb.setCoast("￥330");
			ordb.setAddr("那个地点");
			ordb.setSex("男");
			if (i==7) {
				ordb.setType_TS("学");
				ordb.setType("预约成功已取消");
				ordb.setCancelMess("我旷课了");
				ordb.setCancelAlart(true);//学生取消课程，再次告诉学生取消情况
			}else if (i==6) {
				ordb.setType_TS("教");
				ordb.setType("预约成功已取消");
				ordb.setCancelMess("已取消");
				ordb.setCancelAlart(false);//老师取消课程，再次告诉老师取消情况
			}else if (i==5) {
				ordb.setType_TS("教");
				ordb.setType("完成课程已评价");
				ordb.setComment("一大堆的评论，很多的评论，无穷无尽的评论。。。");
				ordb.setAttitude(4);
				ordb.setAccept(3);
				ordb.setColorvalue(2);
			}else if (i==4) {
				ordb.setType_TS("学");
				ordb.setType("完成课程已评价");
				ordb.setComment("一大堆的评论，很多的评论，无穷无尽的评论。。。");
				ordb.setColorvalue(3);
				ordb.setGlamour(4);
				ordb.setProfession(3);
			}else if (i==3) {
				ordb.setType_TS("学");
				ordb.setType("完成课程未评价");
			}else if (i==2) {
				ordb.setType_TS("教");
				ordb.setType("完成课程未评价");
			}else if (i==1) {
				ordb.setType_TS("教");
				ordb.setType("预约成功未上课");
			}else {
				ordb.setType_TS("学");
				ordb.setType("预约成功未上课");
			}
			order_datas.add(ordb);
		}
	}
	/**
	 * Appends six identical sample orders sharing one type and one set of scores. Indices 0 and 3
	 * (i%3==0) get ts_type1 and the other four get ts_type2.
	 */
	private void getOrderTestDatasSTType(String ts_type1,String ts_type2,String type){
		for (int i = 0; i < 6; i++) {
			MyOrderBeen ordb = new MyOrderBeen();
			ordb.setName("姓与名");
			ordb.setPic_path("应用自带的的图片资源前缀&_&：2130838620");
			ordb.setTime("2015.03.26 下午");
			ordb.setClassname("钢琴");
			ordb.setCoast("￥330");
			ordb.setAddr("那个地点");
			ordb.setSex("男");
			
			// With i from 0 to 5, i%3 is 0 only at 0 and 3, so two rows get the first value and
			// four the second.
			if (i%3==0) {
				ordb.setType_TS(ts_type1);
			}else {
				ordb.setType_TS(ts_type2);
			}
			ordb.setType(type);
			
			ordb.setComment("一大堆的评论，很多的评论，无穷无尽的评论。。。");
			ordb.setProfession(4);
			ordb.setGlamour(3);
			ordb.setAttitude(4);
			ordb.setAccept(3);
			ordb.setColorvalue(2);
			order_datas.add(ordb);
		}
		
	}
	/**
	 * 添加图片
	 * @param path
	 */
	private void addPicture(String path){
		// Adds one tile to the album strip. The path chooses how the image loads, what a tap does
		// and where the tile goes.
		boolean addfirst = false;
		ImageView imageView = new ImageView(this);
		String m = "应用自带的的图片资源前缀&_&：2130838617";
		// Only this exact marker path becomes the picker tile: its tap starts PICKUP_PHOTO and it
		// is inserted at index 0, before the photos.
		if (m.equals(path)) {
			// The text after the prefix is parsed as a resource id; text that is not digits makes
			// Integer.valueOf throw NumberFormatException.
			String spath = path.replace("应用自带的的图片资源前缀&_&：", "");
			imageView.setImageDrawable(getResources().getDrawable(Integer.valueOf(spath)));
			imageView.setOnClickListener(new MyOnClickListener(path, true));
			addfirst = true;
		}else if (path!=null && path.startsWith("应用自带的的图片资源前缀&_&：")) {
			String spath = path.replace("应用自带的的图片资源前缀&_&：", "");
			imageView.setImageDrawable(getResources().getDrawable(Integer.valueOf(spath)));
			imageView.setOnClickListener(new MyOnClickListener(path, false));
		}else {
			// 网络图片加载
			bitmap.configLoadfailImage(R.drawable.picture_error);
			bitmap.configLoadingImage(R.drawable.picture_loading);
			bitmap.display(imageView, path);
			imageView.setOnClickListener(new MyOnClickListener(path, false));
		}
		imageView.setLayoutParams(image_params);
		// Only the picker tile goes first; every other tile is appended in call order.
		if (addfirst) {
			linearLayout.addView(imageView, 0);//默认添加在第一位
		}else{
			linearLayout.addView(imageView);
		}
	}
	/**
	 * Builds the page once. Headers are inflated and wired, the profile footer is built, and then
	 * headers and footer are added before setAdapter, as ListView on older platform versions
	 * requires. The filter rows are wired after minddler_view exists. Data is loaded later in
	 * onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalhome_again);
		LOG.d(TAG, "onCreate");
		// Published for getInstance and cleared in onDestroy.
		instance = this;
		mApp = (DJApplication) getApplication();
		listView = (ListView) findViewById(R.id.lv);

		header_view = View.inflate(this, R.layout.personalhome_head_item, null);
		name_tv = (TextView) header_view.findViewById(R.id.name_tv);
		profession_tv = (TextView) header_view.findViewById(R.id.profession_tv);
		colorvalue_tv = (TextView) header_view.findViewById(R.id.colorvalue_tv);
		glamour_tv = (TextView) header_view.findViewById(R.id.glamour_tv);
		attention_tv = (TextView) header_view.findViewById(R.id.attention_tv);
		fans_tv = (TextView) header_view.findViewById(R.id.fans_tv);
		imageView = (CircleImageView) header_view.findViewById(R.id.imageView);
		// Tapping the portrait opens an image picker that asks for a square 1000x1000 JPEG crop
		// written to the shared temp URI. The reply arrives in onActivityResult under
		// PORTRAIT_FROM_PICKUP.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		        intent.setType("image/*");
		        intent.putExtra("crop", "true");
		        intent.putExtra("aspectX", 1);
		        intent.putExtra("aspectY", 1);
		        intent.putExtra("outputX", 1000);
		        intent.putExtra("outputY", 1000);
		        intent.putExtra("scale", true);
		        intent.putExtra("return-data", false);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getTempUri());
		        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		        intent.putExtra("noFaceDetection", true); 
		        startActivityForResult(intent, PORTRAIT_FROM_PICKUP);
			}
		});
		background_imageView = (ImageView) header_view.findViewById(R.id.background_imageView);
		
		minddler_view = View.inflate(this, R.layout.personalhome_middle_item, null);

		info_img =  (ImageView)minddler_view.findViewById(R.id.info_img);
		// The info tab starts highlighted, matching the initial mess_state.
		info_img.setImageDrawable(getResources().getDrawable(R.drawable.person_info_icon_p));
		info_img.setOnClickListener(new IMGClick());
		evaluate_img =  (ImageView)minddler_view.findViewById(R.id.evaluate_img);
		evaluate_img.setOnClickListener(new IMGClick());
		order_img =  (ImageView)minddler_view.findViewById(R.id.order_img);
		order_img.setOnClickListener(new IMGClick());
		middle_relativeLayout1 = (RelativeLayout)minddler_view.findViewById(R.id.middle_relativeLayout1);
		middle_relativeLayout1.setOnClickListener(new IMGClick());
		middle_relativeLayout2 = (RelativeLayout)minddler_view.findViewById(R.id.middle_relativeLayout2);
		middle_relativeLayout2.setOnClickListener(new IMGClick());
		middle_relativeLayout3 = (RelativeLayout)minddler_view.findViewById(R.id.middle_relativeLayout3);
		middle_relativeLayout3.setOnClickListener(new IMGClick());
		
		// In the pinned copy only the three RelativeLayouts get IMGClick, so taps land on the
		// containers rather than the icons.
		invis_middle = (LinearLayout)findViewById(R.id.invis_middle);
		info_img_n =  (ImageView)findViewById(R.id.info_img_n);
		info_img_n.setImageDrawable(getResources().getDrawable(R.drawable.person_info_icon_p));
		evaluate_img_n =  (ImageView)findViewById(R.id.evaluate_img_n);
		order_img_n =  (ImageView)findViewById(R.id.order_img_n);
		
		middle_relativeLayout1_n = (RelativeLayout)findViewById(R.id.middle_relativeLayout1_n);
		middle_relativeLayout1_n.setOnClickListener(new IMGClick());
		middle_relativeLayout2_n = (RelativeLayout)findViewById(R.id.middle_relativeLayout2_n);
		middle_relativeLayout2_n.setOnClickListener(new IMGClick());
		middle_relativeLayout3_n = (RelativeLayout)findViewById(R.id.middle_relativeLayout3_n);
		middle_relativeLayout3_n.setOnClickListener(new IMGClick());
		
		// Must run before addFooterView below, which adds the footer this creates.
		init_bottem_view();
		bitmap = FinalBitmap.create(this);

		/********
		 * 添加Header*****
		 */
		listView.addHeaderView(header_view);
		// The second header holds the tab bar, so setSelectionFirst scrolls to position 1 to bring
		// it to the top.
		listView.addHeaderView(minddler_view);
		listView.addFooterView(bottem_view);


		/*****
		 * 列表数据*****
		 */
		init_order_midder_view();
		// An empty array, so the list has no rows of its own and in info mode only the two headers
		// and the profile footer show.
		String[] strs = {};
		for (int i = 0; i < strs.length; i++) {
			strs[i] = "数据：" + (i+1);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strs));

		// Decides when the pinned tab bar shows. Normally it is visible exactly when the first
		// visible item is past the first header. Right after setSelectionFirst, one pass instead
		// shows it if the estimated scroll offset exceeds 150 px, and that pass never hides it.
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// One-shot flag: it is cleared first, so only the first scroll event after a
				// programmatic jump uses the offset test.
				if (selectionFirst) {
					selectionFirst = false;
					int scrollY = getScrollY();
					if (scrollY > 150) {
						if (invis_middle.getVisibility()!=View.VISIBLE) {
							invis_middle.setVisibility(View.VISIBLE);
						}
					}
					LOG.i(TAG, "firstVisibleItem:"+firstVisibleItem+"    getScrollY:"+scrollY);
				}else {
					// Index 0 is header_view; from index 1 on the in-list tab bar is at or above
					// the top.
					if (firstVisibleItem>=1) {
						if (invis_middle.getVisibility()!=View.VISIBLE) {
							invis_middle.setVisibility(View.VISIBLE);
						}
					}else {
						if (invis_middle.getVisibility()!=View.GONE) {
							invis_middle.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		

		// Created once; the order results attach it to the list.
		orderAdapter = new MyOrderListViewAdapter(this, order_datas);
		
		// Placeholder header values until bindMyInfo runs; the setters skip empty strings, so "0"
		// is used rather than "".
		setName("姓与名");
		setProfession("0");
		setGlamour("0");
		setColorvalue("0");
		setAttention("0");
		setFans("0");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LOG.d(TAG, "onStart");
		initImage();
		getDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page's start and stop to the Umeng analytics session, paired with onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Returns the live page between onCreate and onDestroy, and null outside that window, so
	 * callers must check for null.
	 */
	public static PersonalHomeAgainActivity getInstance(){
		return instance;
	}
	
	@Override
	public void onDestroy() {
		// Cleared before the base teardown so getInstance stops handing out a page that is being
		// destroyed.
		instance = null;
		super.onDestroy();
	}
	
	
	/**
	 * Prepares layout params: album tiles 90 by 75 dp with an 8 dp left margin and 10 dp above and
	 * below, and text rows 20 dp high with a 10 dp top margin. The explicit width and height
	 * replace the WRAP_CONTENT and MATCH_PARENT given to the constructors.
	 */
	private void initImage() {
		image_params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		image_params.leftMargin= SurfaceUtils.dip2px(this, 8);
		image_params.topMargin = SurfaceUtils.dip2px(this, 10);
		image_params.bottomMargin = SurfaceUtils.dip2px(this, 10);	        
		linearLayout.removeAllViews();
		image_params.width = SurfaceUtils.dip2px(this, 90);
		image_params.height = SurfaceUtils.dip2px(this, 75);
		
		textview_params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		textview_params.topMargin = SurfaceUtils.dip2px(this, 10);//字体上空10dp
		textview_params.height = SurfaceUtils.dip2px(this, 20);//字体高度20dp
	}
	
	
	/**
	 * 获取滚动的高度
	 * @return
	 */
	public int getScrollY(){
        // Estimates how far the list is scrolled: the number of rows above the first visible one
        // times that row's height, minus its top. Example: first visible position 1, top -40,
        // height 300 gives 40 + 300 = 340. It assumes every row has the first one's height, so it
        // is only an estimate when header heights differ. An empty list gives 0.
        View c = listView.getChildAt(0);
        if(c==null){
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition*c.getHeight() ;
	}
	/**
	 * Back always consumes the key. In edit mode it discards the edits by copying the displayed
	 * values back into the editors and showing the display views again; otherwise it closes the
	 * page. Nothing is sent to the server.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEditing) {
				isEditing = false;
				s_edit_tv1.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_edit));
				s_name_tv_h.setVisibility(View.GONE);
				s_name_tv_h.setText(s_name_tv.getText());
				s_name_tv.setVisibility(View.VISIBLE);
				
				s_age_tv_h.setVisibility(View.GONE);
				s_age_tv_h.setText(s_age_tv.getText());
				s_age_tv.setVisibility(View.VISIBLE);
				
				s_school_tv_h.setVisibility(View.GONE);
				s_school_tv_h.setText(s_school_tv.getText());
				s_school_tv.setVisibility(View.VISIBLE);
				
				s_sex_tv.setVisibility(View.VISIBLE);
				s_sex_m_tv_h.setVisibility(View.GONE);
				s_sex_f_tv_h.setVisibility(View.GONE);
				s_sex_s_tv_h.setVisibility(View.GONE);
				s_sex_m_tv_hIM.setVisibility(View.GONE);
				s_sex_f_tv_hIM.setVisibility(View.GONE);
				s_sex_s_tv_hIM.setVisibility(View.GONE);
				
				s_edit_tv2.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_edit));
				s_introduce_tv.setVisibility(View.VISIBLE);
				
				// When the introduction shows the placeholder, its text is not a real
				// introduction, so the editor is reset to empty instead of to the placeholder.
				if (s_introduce_tv.getCurrentTextColor()==introColor) {
					s_introduce_tv_h.setText("");
				}else {
					s_introduce_tv_h.setText(s_introduce_tv.getText());
				}
				s_introduce_tv_h.setVisibility(View.GONE);
				
				
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the number picker seeded with the shown age. No result comes back through
	 * onActivityResult; the public setAge(String) below writes a chosen value into both age views.
	 */
	private void setAge() {
		// 这个数字选择器只允许选择用户年龄的方法
		Intent intent = new Intent(this, NumberPickerActivity.class);
		intent.putExtra("value", s_age_tv.getText().toString()+"");
		startActivity(intent);
	}
	/**
	 * Sets both the displayed age and the editor age, so a later save parses the same value.
	 */
	public void setAge(String value) {
		s_age_tv.setText(value);
		s_age_tv_h.setText(value);
	}

	/**
	 * Shows the cached database profile at once, then asks the server. The FLAG_MY_INFO success
	 * branch rereads the database rather than using the reply's data.
	 */
	private void getDatas(){
		LOG.d(TAG, "getDatas");
		showPersonMess();
		UserAPI api = new UserAPI(this);
		api.myinfo(FLAG_MY_INFO, mApp.getCurrentUser());
	}
	private void showPersonMess() {
		getMyInfofromDB();
	}
	
	
	/**
	 * Redraws the album strip from scratch. With fewer than 4 photos the picker tile is added
	 * first and the flag set; with 4 or more no picker tile is added here. Example: 3 photos give
	 * 4 tiles, picker first; 4 photos give 4 tiles and no picker.
	 */
	private void addPicList(List<String> pic_datas){
		linearLayout.removeAllViews();
		if (pic_datas.size()<4) {
			addPicture("应用自带的的图片资源前缀&_&：2130838617");
			addperson_photo_more = true;
		}
		for (String s : pic_datas) {
			addPicture(s);
		}
	}
	/**
	 * One grey 14 dip left-aligned row per learning record name, replacing any earlier rows.
	 */
	private void addWantStudyList(List<String> st_datas) {
		WantStudyLinearLayout.removeAllViews();
		for (String s : st_datas) {
			TextView tv = new TextView(this);
			tv.setText(s+"");
			tv.setTextColor(getResources().getColor(R.color.gray666));//设为灰色
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tv.setLayoutParams(textview_params);
			tv.setGravity(Gravity.LEFT);
			WantStudyLinearLayout.addView(tv);
		}
	}
	/**
	 * Fills two parallel columns: skill names on the left at 14 dip and descriptions on the right
	 * at 12 dip, matched by index. A name without a matching description is logged and leaves the
	 * left column one row longer. The empty view shows only when there are no skills.
	 */
	private void addWantTeachList(List<String> wt_datas,List<String> wtm_datas){
		WantTeachLinearLayout_l.removeAllViews();
		WantTeachLinearLayout_r.removeAllViews();
		
		for (int i = 0; i < wt_datas.size(); i++) {
			TextView tv = new TextView(this);
			tv.setText(wt_datas.get(i)+"");
			tv.setTextColor(getResources().getColor(R.color.gray666));//设为灰色
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tv.setLayoutParams(textview_params);
			tv.setGravity(Gravity.LEFT);
			tv.setSingleLine(true);
			WantTeachLinearLayout_l.addView(tv);
			
			if (i<wtm_datas.size()) {
				TextView tv2 = new TextView(this);
				tv2.setText(wtm_datas.get(i)+"");
				tv2.setTextColor(getResources().getColor(R.color.gray666));//设为灰色
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				tv2.setLayoutParams(textview_params);
				tv2.setGravity(Gravity.RIGHT);
				tv2.setSingleLine(true);
				WantTeachLinearLayout_r.addView(tv2);
			}else {
				LOG.e(TAG, "异常数据："+i+" size:"+wtm_datas.size());
			}
			
		}
		if (wt_datas.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows built-in sample data through the same binders as real data. The eight album entries
	 * are 4 or more, so no picker tile is added.
	 */
	private void getTestDatasAndShow(){
		LOG.d(TAG, "getTestDatas");
		pic_datas.clear();
		String[] path = {"2130838585", "2130838586", "2130838587", "2130838588","2130838585", "2130838586", "2130838587", "2130838588"};
		for (String s : path) {
			pic_datas.add("应用自带的的图片资源前缀&_&："+s);
		}
		addPicList(pic_datas);
		
		List<String> st_datas = new ArrayList<String>();
		st_datas.add("挖矿");st_datas.add("采煤");st_datas.add("摄影");st_datas.add("裁缝");
		addWantStudyList(st_datas);
		
		List<String> wt_datas = new ArrayList<String>();
		wt_datas.add("国际象棋");wt_datas.add("化妆技巧");wt_datas.add("商务英语");wt_datas.add("烘焙");
		List<String> wtm_datas = new ArrayList<String>();
		wtm_datas.add("当年业余比赛冠军");wtm_datas.add("影视跟妆");wtm_datas.add("口随心动");wtm_datas.add("食神比赛冠军");
		addWantTeachList(wt_datas,wtm_datas);
		
		s_name_tv.setText("姓与名");
		s_age_tv.setText("20");
		s_sex_tv.setText("女");
		s_school_tv.setText("北京外国语学校");
		s_introduce_tv.setText("独立摄像师，少女馆，恋物癖，古董玩具控，孤独花园...");
	}

	/**
	 * One listener for every profile edit control, dispatching on the clicked view's id.
	 */
	private class EditOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "EditOnClickListener");
			// The two edit buttons keep their mode in their own label: the "edit" string means
			// display mode, and anything else means edit mode and triggers a save.
			switch (v.getId()) {
			case R.id.s_age_tv_h:
				LOG.d(TAG, "选择年龄");
				setAge();
				break;
			case R.id.s_edit_tv1://个人信息编辑
				LOG.d(TAG, "个人信息编辑");
				if (getResources().getString(R.string.PersonalHomeActivity_personmessage_edit).equals(s_edit_tv1.getText().toString())) {

					isEditing = true;
					
					s_edit_tv1.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_editfinish));
					s_name_tv.setVisibility(View.GONE);s_name_tv_h.setVisibility(View.VISIBLE);
					s_age_tv.setVisibility(View.GONE);s_age_tv_h.setVisibility(View.VISIBLE);
					s_school_tv.setVisibility(View.GONE);s_school_tv_h.setVisibility(View.VISIBLE);
					s_sex_tv.setVisibility(View.GONE);
					// Exactly one of the three sex options carries a non-null tag, set by
					// bindMyInfo or by a tap. Entering edit mode highlights the tagged one and
					// shows only its check mark.
					s_sex_m_tv_h.setVisibility(View.VISIBLE);if (s_sex_m_tv_h.getTag()!=null) { s_sex_m_tv_h.setTextColor(getResources().getColor(R.color.greenc6b));s_sex_m_tv_hIM.setVisibility(View.VISIBLE);s_sex_f_tv_hIM.setVisibility(View.GONE);s_sex_s_tv_hIM.setVisibility(View.GONE);}
					s_sex_f_tv_h.setVisibility(View.VISIBLE);if (s_sex_f_tv_h.getTag()!=null) { s_sex_f_tv_h.setTextColor(getResources().getColor(R.color.greenc6b));s_sex_m_tv_hIM.setVisibility(View.GONE);s_sex_f_tv_hIM.setVisibility(View.VISIBLE);s_sex_s_tv_hIM.setVisibility(View.GONE); }
					s_sex_s_tv_h.setVisibility(View.VISIBLE);if (s_sex_s_tv_h.getTag()!=null) { s_sex_s_tv_h.setTextColor(getResources().getColor(R.color.greenc6b));s_sex_m_tv_hIM.setVisibility(View.GONE);s_sex_f_tv_hIM.setVisibility(View.GONE);s_sex_s_tv_hIM.setVisibility(View.VISIBLE); }
				} else {
					// 将修改后的用户信息保存
					String name = s_name_tv_h.getText().toString();
					// Checks run before leaving edit mode, so failing input keeps the editors
					// open. The limits are 10 UTF-16 chars for name and school, and a profile must
					// be loaded.
					if (name.length()>10) {
						Toast.makeText(PersonalHomeAgainActivity.this, "名字过长~", Toast.LENGTH_SHORT).show();
						return;
					}
					String school = s_school_tv_h.getText().toString();
					if (school.length()>10) {
						Toast.makeText(PersonalHomeAgainActivity.this, "学校名字过长~", Toast.LENGTH_SHORT).show();
						return;
					}
					if (uInfo == null) {
						Toast.makeText(PersonalHomeAgainActivity.this, "资料还没加载~", Toast.LENGTH_SHORT).show();
						return;
					}
					
					s_edit_tv1.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_edit));
					s_name_tv_h.setVisibility(View.GONE);s_name_tv.setVisibility(View.VISIBLE);
					s_age_tv_h.setVisibility(View.GONE);s_age_tv.setVisibility(View.VISIBLE);
					s_school_tv_h.setVisibility(View.GONE);s_school_tv.setVisibility(View.VISIBLE);
					s_sex_tv.setVisibility(View.VISIBLE);
					s_sex_m_tv_h.setVisibility(View.GONE);
					s_sex_f_tv_h.setVisibility(View.GONE);
					s_sex_s_tv_h.setVisibility(View.GONE);
					s_sex_m_tv_hIM.setVisibility(View.GONE);
					s_sex_f_tv_hIM.setVisibility(View.GONE);
					s_sex_s_tv_hIM.setVisibility(View.GONE);
					
					// Stays 0 if no option is tagged, which happens when the stored gender matched
					// none of the three names.
					int gender = 0;
					if (s_sex_m_tv_h.getTag() != null ) {
						gender = Gender.MALE.getCode();
					}else if(s_sex_f_tv_h.getTag() != null ){
						gender = Gender.FEMALE.getCode();
					}else if(s_sex_s_tv_h.getTag() != null ){
						gender = Gender.SECRET.getCode();
					}
					LOG.d(TAG, "s_name_tv: "+s_name_tv.getText().toString()+", s_age_tv: "+s_age_tv.getText().toString()+", s_school_tv: "+s_school_tv.getText().toString()+", s_sex_tv: "+s_sex_tv.getText().toString());
					LOG.d(TAG, "s_name_tv_h: "+s_name_tv_h.getText().toString()+", s_age_tv_h: "+s_age_tv_h.getText().toString()+", s_school_tv_h: "+s_school_tv_h.getText().toString()+", s_sex_tv: "+s_sex_tv.getText().toString());
					
					// uInfo was loaded by getMyInfofromDB (checked above). The age editor must
					// hold digits, since parseInt runs outside the try below. The displayed fields
					// are not set here; they are refreshed from the local database once
					// FLAG_EDIT_INFO succeeds.
					uInfo.setName(name);
					uInfo.setAge(Integer.parseInt(s_age_tv_h.getText().toString()));
					uInfo.setSchool(school);
					uInfo.setGender(gender);
					
					UserAPI api = new UserAPI(PersonalHomeAgainActivity.this);
					try {
						api.editUserInfo(FLAG_EDIT_INFO, mApp.getCurrentUser(), uInfo);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
                    
				}

				
				break;
			// The three sex cases differ only in which option is chosen: it gets the highlight
			// colour, the non-null tag and the visible check mark, and the other two are cleared.
			case R.id.s_sex_m_tv_h:
				LOG.d(TAG, "选择性别男");
				s_sex_m_tv_h.setTextColor(getResources().getColor(R.color.greenc6b));
				s_sex_f_tv_h.setTextColor(getResources().getColor(R.color.gray666));
				s_sex_s_tv_h.setTextColor(getResources().getColor(R.color.gray666));
				// A new Object is only a marker; the save reads whether the tag is null, never its
				// value.
				s_sex_m_tv_h.setTag(new Object());
				s_sex_f_tv_h.setTag(null);
				s_sex_s_tv_h.setTag(null);
				s_sex_m_tv_hIM.setVisibility(View.VISIBLE);
				s_sex_f_tv_hIM.setVisibility(View.GONE);
				s_sex_s_tv_hIM.setVisibility(View.GONE);
				break;
			case R.id.s_sex_f_tv_h:
				LOG.d(TAG, "选择性别女");
				s_sex_f_tv_h.setTextColor(getResources().getColor(R.color.greenc6b));
				s_sex_m_tv_h.setTextColor(getResources().getColor(R.color.gray666));
				s_sex_s_tv_h.setTextColor(getResources().getColor(R.color.gray666));
				s_sex_f_tv_h.setTag(new Object());
				s_sex_m_tv_h.setTag(null);
				s_sex_s_tv_h.setTag(null);
				s_sex_m_tv_hIM.setVisibility(View.GONE);
				s_sex_f_tv_hIM.setVisibility(View.VISIBLE);
				s_sex_s_tv_hIM.setVisibility(View.GONE);
				break;
			case R.id.s_sex_s_tv_h:
				LOG.d(TAG, "选择性别保密");
				s_sex_s_tv_h.setTextColor(getResources().getColor(R.color.greenc6b));
				s_sex_f_tv_h.setTextColor(getResources().getColor(R.color.gray666));
				s_sex_m_tv_h.setTextColor(getResources().getColor(R.color.gray666));
				s_sex_s_tv_h.setTag(new Object());
				s_sex_f_tv_h.setTag(null);
				s_sex_m_tv_h.setTag(null);
				s_sex_m_tv_hIM.setVisibility(View.GONE);
				s_sex_f_tv_hIM.setVisibility(View.GONE);
				s_sex_s_tv_hIM.setVisibility(View.VISIBLE);
				break;
			// Same two-state button as the profile one, for the introduction only; the limit is 40
			// chars and a profile must be loaded before saving.
			case R.id.s_edit_tv2://个人介绍编辑
				LOG.d(TAG, "个人介绍编辑");
				if (getResources().getString(R.string.PersonalHomeActivity_personmessage_edit).equals(s_edit_tv2.getText().toString())) {
					isEditing = true;
					s_edit_tv2.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_editfinish));
					s_introduce_tv.setVisibility(View.GONE);
					s_introduce_tv_h.setVisibility(View.VISIBLE);
				} else {
					String temp = s_introduce_tv_h.getText().toString();
					if (temp.length()>40) {
						Toast.makeText(PersonalHomeAgainActivity.this, "不能超过40个字~", Toast.LENGTH_SHORT).show();
						LOG.d(TAG, "length: "+temp.length());
						return;
					}
					if (uInfo == null) {
						Toast.makeText(PersonalHomeAgainActivity.this, "资料还没加载~", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// The displayed introduction is not updated here; it changes when
					// FLAG_EDIT_INFO succeeds and getMyInfofromDB rebinds.
					s_edit_tv2.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_edit));
					s_introduce_tv.setVisibility(View.VISIBLE);
					s_introduce_tv_h.setVisibility(View.GONE);
					LOG.d(TAG, "s_introduce_tv: "+s_introduce_tv.getText().toString()+", s_introduce_tv_h: "+s_introduce_tv_h.getText().toString());
					
					uInfo.setIntroduction(temp);
					
					UserAPI api = new UserAPI(PersonalHomeAgainActivity.this);
					try {
						api.editUserInfo(FLAG_EDIT_INFO, mApp.getCurrentUser(), uInfo);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
				break;
			// The teach and study editors read uInfo with no null check, so they depend on
			// getMyInfofromDB having loaded a profile.
			case R.id.s_edit_tv3://我想教编辑
				LOG.d(TAG, "我想教编辑");
				Intent teachIntent = new Intent(PersonalHomeAgainActivity.this, MeWantTeachActivity.class);
                teachIntent.putExtra("skills", uInfo.getSkills());
		        startActivity(teachIntent);
				break;
			case R.id.s_edit_tv4://我想学编辑
				LOG.d(TAG, "我想学编辑 "+uInfo.getRecords());
				Intent studyIntent = new Intent(PersonalHomeAgainActivity.this, MeWantStudyListActivity.class);
                studyIntent.putExtra("records", uInfo.getRecords());
		        startActivity(studyIntent);
				break;
			default:
				LOG.e(TAG, "错误信息");
				break;
			}

		}

	}

	/**
	 * Click target for album tiles. The add flag, true only for the picker tile from addPicture,
	 * chooses between picking a new album photo and viewing this path full size.
	 */
	private class MyOnClickListener implements OnClickListener {

		private String path;
		private boolean add;

		public MyOnClickListener(String path, boolean add) {
			this.path = path;
			this.add = add;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "path:" + path);
			// Same square-crop picker request as the portrait, but answered under PICKUP_PHOTO,
			// which uploads the photo to the album.
			if (add) {
				LOG.i(TAG, "添加图片");
				//选择新图片
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		        intent.setType("image/*");
		        intent.putExtra("crop", "true");
		        intent.putExtra("aspectX", 1);
		        intent.putExtra("aspectY", 1);
		        intent.putExtra("outputX", 1000);
		        intent.putExtra("outputY", 1000);
		        intent.putExtra("scale", true);
		        intent.putExtra("return-data", false);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getTempUri());
		        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		        intent.putExtra("noFaceDetection", true); 
		        startActivityForResult(intent, PICKUP_PHOTO);
			}else {
				// 跳转到新页面大图浏览
				Intent intent = new Intent(PersonalHomeAgainActivity.this, ShowSinglePictureActivity.class);
				// The viewer receives the path exactly as stored, prefixed resource or URL, under
				// the "name" extra.
				intent.putExtra("name", path);
				startActivity(intent);
			}

		}

	}

	/**
	 * Switches tabs from either tab bar. Tapping the current tab does nothing. Otherwise the icons
	 * in both bars are set, the transition method is chosen from the old mess_state, and then
	 * mess_state is updated.
	 */
	private class IMGClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Captured before switching. If the pinned bar was showing, the list is put back at
			// position 1 afterwards so the tab bar stays at the top.
			boolean select = false;//是否需要重新设置selection到首元素
			if (invis_middle.getVisibility()==View.VISIBLE) {
				select = true;
			}
			switch (v.getId()) {
			case R.id.info_img:
			case R.id.middle_relativeLayout1:
			case R.id.middle_relativeLayout1_n:
				if (mess_state!=MESS_STATE_INFO) {
					info_img.setImageDrawable(getResources().getDrawable(R.drawable.person_info_icon_p));
					evaluate_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_btn));
					order_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_btn));
					info_img_n.setImageDrawable(getResources().getDrawable(R.drawable.person_info_icon_p));
					evaluate_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_btn));
					order_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_btn));
					
					LOG.d(TAG, "IMGClick-个人信息");
					if (mess_state==MESS_STATE_EVA) {
						setInfoFormEva();
						if (select) {
							setSelectionFirst();
						}
					}else if (mess_state==MESS_STATE_ORDER) {
						setInfoFormOrder();
						if (select) {
							setSelectionFirst();
						}
					}
					
					mess_state = MESS_STATE_INFO;
				}
				break;
			case R.id.evaluate_img:
			case R.id.middle_relativeLayout2:
			case R.id.middle_relativeLayout2_n:
				if (mess_state!=MESS_STATE_EVA) {
					info_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_info_btn));
					evaluate_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_icon_p));
					order_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_btn));
					info_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_info_btn));
					evaluate_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_icon_p));
					order_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_btn));
					
					LOG.d(TAG, "IMGClick-我的评价");
					// Evaluations always start from the first page when their tab opens.
					cursor = Constants.FIRST_PAGE;
					if (mess_state==MESS_STATE_INFO) {
						setEvaluateFormInfo();
						if (select) {
							setSelectionFirst();
						}
					}else if (mess_state==MESS_STATE_ORDER) {
						setEvaluateFormOrder();
						if (select) {
							setSelectionFirst();
						}
					}
					mess_state = MESS_STATE_EVA;
				}
				break;
			case R.id.order_img:
			case R.id.middle_relativeLayout3:
			case R.id.middle_relativeLayout3_n:
				if (mess_state!=MESS_STATE_ORDER) {
					info_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_info_btn));
					evaluate_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_btn));
					order_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_icon_p));
					info_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_info_btn));
					evaluate_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_btn));
					order_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_icon_p));
					
					LOG.d(TAG, "IMGClick-我的预约");
					// The order tab always opens on the "all" filter, matching the getMyOrder
					// request the transition sends.
					order_midder_Ltv[0].setTextColor(getResources().getColor(R.color.greenc6b));
					order_midder_LtvH[0].setTextColor(getResources().getColor(R.color.greenc6b));
					for (int i = 1; i < order_midder_Ltv.length; i++) {
						order_midder_Ltv[i].setTextColor(getResources().getColor(R.color.gray32));
						order_midder_LtvH[i].setTextColor(getResources().getColor(R.color.gray32));
					}
					if (mess_state==MESS_STATE_INFO) {
						setOrderFormInfo();
						if (select) {
							setSelectionFirst();
						}
					}else if (mess_state==MESS_STATE_EVA) {
						setOrderFormEva();
						if (select) {
							setSelectionFirst();
						}
					}
					mess_state = MESS_STATE_ORDER;
				}
				break;

			default:
				break;
			}
		}

	}
	
	/**
	 * Loads the current user's profile from the database into uInfo and binds it. With no stored
	 * row, the views keep what they showed. A JSONException from building MyInfoBeen is only
	 * printed.
	 */
	private void getMyInfofromDB() {
		UserInfoDao dao = new UserInfoDao(this);
		uInfo = dao.getUserInfo(mApp.getCurrentUser().getId());
		if(uInfo !=null){
			try {
				bindMyInfo(new MyInfoBeen(uInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * BindMyInfo列表
	 * @param info
	 */
	private void bindMyInfo(final MyInfoBeen info){
		// Fills the profile footer and the header from one profile: album, learning records,
		// skills, text fields, sex tags, introduction, portrait and scores. The album is rebuilt
		// from scratch on every call.
		LOG.d(TAG, "bindMyInfo");
		
		pic_datas.clear();
		pic_datas.addAll(info.getAlbums());
		addPicList(pic_datas);
		
		List<String> st_datas = new ArrayList<String>();
		List<Record> recordList = info.getRecordList();
		for (Record r : recordList) {
			st_datas.add(r.getName());
		}
		addWantStudyList(st_datas);
		
		List<String> wt_datas = new ArrayList<String>();
		List<String> wtm_datas = new ArrayList<String>();
		List<Skill> skillList = info.getSkillList();
		for (Skill s : skillList) {
			wt_datas.add(s.getName());
			wtm_datas.add(s.getDesc());
		}
		addWantTeachList(wt_datas,wtm_datas);
		
		s_name_tv.setText(info.getName());
		s_name_tv_h.setText(info.getName());
		s_age_tv.setText(info.getAge()+"");
		s_age_tv_h.setText(info.getAge()+"");
		// The sex tags follow the stored gender name. A name matching none of the three leaves the
		// tags as they were.
		s_sex_tv.setText(info.getGender());

		//初始化默认性别选择
		if (Gender.SECRET.getName().equals(info.getGender())) {
			s_sex_m_tv_h.setTag(null);
			s_sex_f_tv_h.setTag(null);
			s_sex_s_tv_h.setTag(new Object());
		}else if (Gender.MALE.getName().equals(info.getGender())) {
			s_sex_m_tv_h.setTag(new Object());
			s_sex_f_tv_h.setTag(null);
			s_sex_s_tv_h.setTag(null);
		}else if (Gender.FEMALE.getName().equals(info.getGender())) {
			s_sex_m_tv_h.setTag(null);
			s_sex_f_tv_h.setTag(new Object());
			s_sex_s_tv_h.setTag(null);
		}
		s_school_tv.setText(info.getSchool());
		s_school_tv_h.setText(info.getSchool());
		// An empty introduction shows a prompt in introColor while the editor stays empty;
		// onKeyDown uses that colour to tell the two apart.
		if (TextUtils.isEmpty(info.getIntroduction())) {
			s_introduce_tv.setText("添加个人介绍，让大家更了解你~");
			s_introduce_tv_h.setText("");
			s_introduce_tv.setTextColor(introColor);
		}else {
			s_introduce_tv.setText(info.getIntroduction());
			s_introduce_tv.setTextColor(getResources().getColor(R.color.black));
			s_introduce_tv_h.setText(info.getIntroduction());
		}
		
		//头像
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int index = info.getPortrait().lastIndexOf("/");
				String fileName = info.getPortrait().substring(index);
				LOG.d(TAG, fileName);
				File file = new File(StorageUtils.getAPPCachePath()+fileName);
				Bitmap bitmap;
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				}else {
					bitmap = SurfaceUtils.getHttpBitmap(info.getPortrait());
					DJFileUtils.bitmapToFile(bitmap, StorageUtils.getAPPCachePath()+fileName);
				}
				// Views may only be touched on the main thread, so the bitmap goes to handler,
				// which sets it on the portrait view.
				Message msg = new Message(); 
	            msg.what = HANDLER_PORTRAIT; 
	            Bundle data = new Bundle(); 
	            data.putParcelable("bitmap", bitmap);
	            msg.setData(data);
	            handler.sendMessage(msg);
			}
		}).start();
		
        // The header background loads the same portrait URL through a new FinalBitmap.
        SurfaceUtils.showPic(info.getPortrait(), background_imageView, this, FinalBitmap.create(this));
		
		
		setName(info.getName());
		setProfession(info.getPro()+"");
		setGlamour(info.getCharm()+"");
		setColorvalue(info.getBeauty()+"");
		setAttention(info.getFollows()+"");
		setFans(info.getFans()+"");
	}
    /**
     * Message code for the portrait bitmap sent to handler.
     */
    public final int HANDLER_PORTRAIT = 1;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the
	 * main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case HANDLER_PORTRAIT: 
				Bitmap bitmap = msg.getData().getParcelable("bitmap"); 
				imageView.setImageBitmap(bitmap); 
				break; 
			}
		}
	}; 
	/**
	 * 更多我的评价
	 */
	private void moreMyEva() {
		// Click handler of the shared footer. On the evaluation tab it asks for the next
		// evaluation page with the current cursor. Otherwise it asks for the next page of the
		// order list named by order_flag, unless cursor is -1.
		LOG.d(TAG, "moreMyEva");
		if (mess_state == MESS_STATE_EVA) {// the footer under my evaluations: their next page
			listView.removeFooterView(eva_bottem_view);// bindCommentList adds it again
			new CommentAPI(this).myCommentList(FLAG_MY_COMMENT, mApp.getCurrentUser(), cursor);
			return;
		}
		// The request keeps order_flag as its tag, so the reply lands in the same list's handler
		// and appends there because cursor is no longer FIRST_PAGE.
		OrderAPI api = new OrderAPI(this);
		switch (order_flag) {
		case FLAG_MY_ORDER:
			if (cursor != -1) {
				api.allOrderList(order_flag, mApp.getCurrentUser(), cursor);
			}
			break;
		case FLAG_MY_UNFINISH_ORDER:
			if (cursor != -1) {
				api.unfinishOrderList(order_flag, mApp.getCurrentUser(), cursor);
			}
			break;
		case FLAG_MY_UNCOMMENT_ORDER:
			if (cursor != -1) {
				api.uncommentOrderList(order_flag, mApp.getCurrentUser(), cursor);
			}
			break;
		case FLAG_MY_TEACHED_ORDER:
			if (cursor != -1) {
				api.hasTeachedOrderList(order_flag, mApp.getCurrentUser(), cursor);
			}
			break;
		case FLAG_MY_STUDIED_ORDER:
			if (cursor != -1) {
				api.hasStudiedOrderList(order_flag, mApp.getCurrentUser(), cursor);
			}
			break;
		default:
			LOG.d(TAG, "order_flag="+order_flag);
			break;
		}
	}

	/**
	 * Re-fetches the first page of the active list after a class is cancelled, finished or
	 * evaluated. Only all, awaiting class and awaiting evaluation are refetched; for the taught
	 * and studied lists nothing is sent.
	 */
	private void reloadOrderList(){
		switch (order_flag) {
		case FLAG_MY_ORDER:
			getMyOrder();
			break;
		case FLAG_MY_UNFINISH_ORDER:
			getUnfinishOrder();
			break;
		case FLAG_MY_UNCOMMENT_ORDER:
			getUncomment();
			break;
		default:
			break;
		}
	}
	
	/**********
	 * 中间状态来回切换*************
	 */
	
	private void setInfoFormEva() {
		// Back to the info tab from evaluations: the evaluation footer goes, both filter rows
		// hide, the rows are emptied, and a newly built profile footer is filled from the
		// database.
		listView.removeFooterView(eva_bottem_view);
		order_midder_Lview.setVisibility(View.GONE);
		order_midder_LviewH.setVisibility(View.GONE);
		String[] strs = {};
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strs));
		
		init_bottem_view();
		listView.addFooterView(bottem_view);
		showPersonMess();
	}
	/**
	 * Same steps as setInfoFormEva; on the order tab the shared footer is the order footer.
	 */
	private void setInfoFormOrder() {
		listView.removeFooterView(eva_bottem_view);
		order_midder_Lview.setVisibility(View.GONE);
		order_midder_LviewH.setVisibility(View.GONE);
		String[] strs = {};
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strs));
		
		init_bottem_view();
		listView.addFooterView(bottem_view);
		showPersonMess();
	}
	
	/**
	 * Leaving the info tab empties the album strip and removes the profile footer before the first
	 * evaluation page is requested.
	 */
	private void setEvaluateFormInfo() {
		linearLayout.removeAllViews();
		listView.removeFooterView(bottem_view);
		order_midder_Lview.setVisibility(View.GONE);
		order_midder_LviewH.setVisibility(View.GONE);
		getEvaluation();
	}
	/**
	 * From orders, the shared footer is removed here; bindCommentList adds a new one with the
	 * evaluations.
	 */
	private void setEvaluateFormOrder() {
		listView.removeFooterView(eva_bottem_view);
		order_midder_Lview.setVisibility(View.GONE);
		order_midder_LviewH.setVisibility(View.GONE);
		getEvaluation();
	}
	/**
	 * Always asks for the first page; the reply goes to bindCommentList through FLAG_MY_COMMENT.
	 */
	private void getEvaluation() {
		cursor = Constants.FIRST_PAGE;
		CommentAPI api = new CommentAPI(this);
		api.myCommentList(FLAG_MY_COMMENT, mApp.getCurrentUser(), cursor);
	}
	/**
	 * 绑定我的评价列表
	 * @param list
	 */
	private void bindCommentList(List<Comment> list) {
		// Binds an evaluation page. A first page replaces the rows and later pages append. Each
		// call installs a new adapter and appends a new "more" footer, so the previous footer must
		// already be removed, as the tab transitions and moreMyEva do.
		if (cursor==Constants.FIRST_PAGE) {
			giv_eva_datas.clear();
		}
		for (Comment comment : list) {
			giv_eva_datas.add(new GiveMeEvaluateBeen(comment));
		}
		// Advances the local page count: a first page moves the cursor to FIRST_PAGE+1 for the
		// next tap. A cursor of -1 is left alone.
		if (cursor!=-1) {
			cursor++;
		}
		
		evaAdapter = new GiveMeEvaluateListViewAdapter(this,giv_eva_datas);
		listView.setAdapter(evaAdapter);
		
		init_eva_bottem_view();
		listView.addFooterView(eva_bottem_view);
	}
	/**
	 * Shows nine sample evaluations. Indices 0, 3 and 6 are from students and the other six from
	 * teachers.
	 */
	private void getEvaluateTestDatas() {
		giv_eva_datas.clear();
		for (int i = 0; i < 9; i++) {
			GiveMeEvaluateBeen evab = new GiveMeEvaluateBeen();
			if (i%3==0) {
				evab.setFormwho("来自学生");
			}else{
				evab.setFormwho("来自老师");
			}
			evab.setFormtime("2015.03.25");
			evab.setName("姓与名");
			evab.setComment("一大堆的评论，很多的评论，无穷无尽的评论。");
			evab.setColorvalue("7.5");
			evab.setGlamour("7.5");
			evab.setProfession("7.5");
			giv_eva_datas.add(evab);
		}
		evaAdapter = new GiveMeEvaluateListViewAdapter(this,giv_eva_datas);
		listView.setAdapter(evaAdapter);
		init_eva_bottem_view();
		listView.addFooterView(eva_bottem_view);
	}
	/**
	 * Shows the filter rows, drops the profile footer and the album tiles, then requests all
	 * orders; the reply installs the order adapter and footer.
	 */
	private void setOrderFormInfo() {
		linearLayout.removeAllViews();
		order_midder_Lview.setVisibility(View.VISIBLE);
		order_midder_LviewH.setVisibility(View.VISIBLE);
		listView.removeFooterView(bottem_view);
		getMyOrder();
	}
	/**
	 * Coming from evaluations only the shared footer is removed, since no profile footer is
	 * attached.
	 */
	private void setOrderFormEva() {
		listView.removeFooterView(eva_bottem_view);
		order_midder_Lview.setVisibility(View.VISIBLE);
		order_midder_LviewH.setVisibility(View.VISIBLE);
		getMyOrder();
	}
	/**
	 * Requests the first page of all orders. Unlike the filtered getters it does not touch
	 * eva_bottem_view, because the FLAG_MY_ORDER reply rebuilds the adapter and footer.
	 */
	public void getMyOrder() {
		cursor = Constants.FIRST_PAGE;
		order_flag=FLAG_MY_ORDER;
		OrderAPI api = new OrderAPI(this);
		api.allOrderList(FLAG_MY_ORDER, mApp.getCurrentUser(), cursor);
	}
	/**
	 * Filtered first page. The footer is made visible again in case the last page of an earlier
	 * list hid it. eva_bottem_view must exist here, which selectOrderType ensures.
	 */
	public void getHasTeachedOrder() {
		cursor = Constants.FIRST_PAGE;
		order_flag=FLAG_MY_TEACHED_ORDER;
		eva_bottem_view.setVisibility(View.VISIBLE);
		OrderAPI api = new OrderAPI(this);
		api.hasTeachedOrderList(FLAG_MY_TEACHED_ORDER, mApp.getCurrentUser(), cursor);
	}
	public void getHasStudiedOrder() {
		cursor = Constants.FIRST_PAGE;
		order_flag=FLAG_MY_STUDIED_ORDER;
		eva_bottem_view.setVisibility(View.VISIBLE);
		OrderAPI api = new OrderAPI(this);
		api.hasStudiedOrderList(FLAG_MY_STUDIED_ORDER, mApp.getCurrentUser(), cursor);
	}
	public void getUnfinishOrder() {
		cursor = Constants.FIRST_PAGE;
		order_flag=FLAG_MY_UNFINISH_ORDER;
		eva_bottem_view.setVisibility(View.VISIBLE);
		OrderAPI api = new OrderAPI(this);
		api.unfinishOrderList(FLAG_MY_UNFINISH_ORDER, mApp.getCurrentUser(), cursor);
	}
	/**
	 * The only getter that tolerates a missing footer: it reports the case to analytics and sends
	 * no request.
	 */
	public void getUncomment() {
		if (eva_bottem_view==null) {
			MobclickAgent.reportError(this, TAG+", eva_bottem_view==null");
		}else {
			cursor = Constants.FIRST_PAGE;
			order_flag=FLAG_MY_UNCOMMENT_ORDER;
			eva_bottem_view.setVisibility(View.VISIBLE);
			OrderAPI api = new OrderAPI(this);
			api.uncommentOrderList(FLAG_MY_UNCOMMENT_ORDER, mApp.getCurrentUser(), cursor);
		}
	}
	
	/**
	 * Posted so it runs after the list has applied the adapter or footer changes queued in the
	 * same pass. It then jumps to position 1, the tab bar header, and marks the next onScroll as
	 * the one-shot offset check.
	 */
	private void setSelectionFirst(){
		listView.post(new Runnable() {
			public void run() {
				selectionFirst = true;
				listView.setSelection(1);
			}
		});
	}
	/*个人信息修改后更新*/
	public void setName(String name) {
		// The header setters ignore null and empty text, so the onCreate placeholders stay until
		// real values arrive.
		if (!TextUtils.isEmpty(name)) {
			name_tv.setText(name);
		}
	}
	public void setAttention(String name) {
		if (!TextUtils.isEmpty(name)) {
			attention_tv.setText(name);
		}
	}
	public void setFans(String fans) {
		if (!TextUtils.isEmpty(fans)) {
			fans_tv.setText(fans);
		}
	}
	public void setProfession(String mess) {
		// Fills a string resource format with the value; setGlamour and setColorvalue below do the
		// same with their own formats.
		if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = this.getResources().getString(R.string.PersonalHomeActivity_profession);
			String sFinal = String.format(sAgeFormat, mess);
			profession_tv.setText(sFinal);
		}
	}
	public void setGlamour(String mess) {
		if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = this.getResources().getString(R.string.PersonalHomeActivity_glamour);
			String sFinal = String.format(sAgeFormat, mess);
			glamour_tv.setText(sFinal);
		}
	}
	public void setColorvalue(String mess) {
		if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = this.getResources().getString(R.string.PersonalHomeActivity_colorvalue);
			String sFinal = String.format(sAgeFormat, mess);
			colorvalue_tv.setText(sFinal);
		}
	}

	/**
	 * 点击显示消息
	 * @param v
	 */
	public void perosonal_bell(View v) {
		// Public methods taking a View, like this one, are click handlers named in the layout
		// files.
		LOG.d(TAG, "perosonal_bell");
		Intent intent = new Intent(PersonalHomeAgainActivity.this,SystemMessageActivity.class);
		startActivity(intent);
	}
	/**
	 * 我关注
	 * @param v
	 */
	public void myattention(View v) {
		LOG.d(TAG, "myattention");
		Intent intent = new Intent(PersonalHomeAgainActivity.this,TeachMeOrMeTeachActivity.class);
		intent.putExtra(TeachMeOrMeTeachActivity.MESS_TYPE, TeachMeOrMeTeachActivity.MESS_TYPE_MEATTEN);
		startActivity(intent);
	}
	/**
	 * 我的粉丝
	 * @param v
	 */
	public void myfans(View v) {
		LOG.d(TAG, "myfans");
		Intent intent = new Intent(PersonalHomeAgainActivity.this,TeachMeOrMeTeachActivity.class);
		intent.putExtra(TeachMeOrMeTeachActivity.MESS_TYPE, TeachMeOrMeTeachActivity.MESS_TYPE_ATTENME);
		startActivity(intent);
	}
	/**
	 * 个人信息，右边设置
	 * 
	 * @param v
	 */
	public void perosonal_setting(View v) {
		LOG.d(TAG, "perosonal_setting");
		Intent intent = new Intent(PersonalHomeAgainActivity.this,SettingActivity.class);
		// Passes uInfo as it stands, which is null before any profile has loaded.
		intent.putExtra("userinfo", uInfo);
		startActivity(intent);
	}
	/**
	 * 个人信息，左边身份认证
	 * 
	 * @param v
	 */
	public void perosonal_identity(View v) {
		LOG.d(TAG, "perosonal_identity");
		Intent intent = new Intent(PersonalHomeAgainActivity.this,IdentityActivity.class);
		intent.putExtra("userinfo", uInfo);
		startActivity(intent);
	}

	/**
	 * 个人信息，左边职业方向
	 * 
	 * @param v
	 */
	public void perosonal_professional(View v) {
		LOG.d(TAG, "perosonal_professional");
	}

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LOG.d(TAG, "onActivityResult:"+requestCode);
		try {
			if (requestCode==NEW_PHOTO) {
			    if (resultCode!=RESULT_OK){
			    	LOG.e(TAG, "onActivityResult-照相失败:"+resultCode);
			    }else{
			    	try {
				        // Reads the photo from the shared temp URI rather than from the reply
				        // intent.
				        Uri uri = StorageUtils.getTempUri();          
				        Bitmap contact_photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				        contact_photo = ImageUtil.scaleDownBitmap(contact_photo, 100, this);//降低清晰度
				        LOG.d(TAG, "图片大小：" + contact_photo.getWidth() + "×" + contact_photo.getHeight());
				        
				        Intent intent = new Intent(PersonalHomeAgainActivity.this,AvatarSettingActivity.class);
						startActivity(intent);
			    	} catch (Exception e1) {
			    		LOG.e(TAG, "onActivityResult-Exception:" + e1.getMessage());
			    		e1.printStackTrace();
			    	}
			    }
			}else if (requestCode==PICKUP_PHOTO) {
				// The picked album photo is decoded, scaled down and uploaded to the "/user/album"
				// endpoint; the FLAG_UPLOAD_ALBUM reply reloads the whole profile.
				Uri uri = data.getData();
				Bitmap contact_photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				contact_photo = ImageUtil.scaleDownBitmap(contact_photo, 100, this);
		        LOG.d(TAG, "图片大小：" + contact_photo.getWidth() + "×" + contact_photo.getHeight());
		        UploadFileAPI<Object> api = new UploadFileAPI<Object>(this);
		        api.uploadFile(FLAG_UPLOAD_ALBUM, mApp.getCurrentUser(), "filename", contact_photo, "/user/album");
			}else if (requestCode==PORTRAIT_FROM_PICKUP) {
				Uri uri = data.getData();
				Bitmap contact_photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		        
		        // The old temp file is deleted and the picked image written there before
		        // AvatarSettingActivity opens.
		        StorageUtils.deleteTempFile();
		        DJFileUtils.bitmapToFile(contact_photo, StorageUtils.getTempFile());
		        
		        LOG.d(TAG, "图片大小：" + contact_photo.getWidth() + "×" + contact_photo.getHeight());
			        
		        Intent intent = new Intent(PersonalHomeAgainActivity.this,AvatarSettingActivity.class);
				startActivity(intent);
			}else if (requestCode==RESULT_RELOAD_ORDER) {
				reloadOrderList();
			}else {
				LOG.e(TAG, "onActivityResult-未处理请求:"+requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected String getTAG() {
		return TAG;
	}
	
	/**
	 * Routes every API reply by its flag. Apart from the upload, each branch acts only on success
	 * status and otherwise toasts the server message. The whole switch sits in one try, so a bad
	 * cursor string or a wrong data type is printed and the reply dropped.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		if (result == null) {
			LOG.e(TAG, "result==null");
		} else {
			try {
				switch (result.getFlag()) {
				case FLAG_MY_INFO:
					
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						getMyInfofromDB();
						
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;
				case FLAG_MY_COMMENT:
					
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						List<Comment> list =(List<Comment>) result.getData();
						bindCommentList(list);
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;
				case FLAG_MY_ORDER:
					
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						List<OrderInfo> list = (List<OrderInfo>)result.getData();
						// A first page replaces the rows and takes the next cursor from the
						// message text. Example: a request at FIRST_PAGE answered with msg "2"
						// sets cursor to 2, so the next footer tap asks for page 2; a reply of
						// "-1" hides the footer and further taps send nothing.
						if (cursor==Constants.FIRST_PAGE) {
							cursor = Integer.parseInt(result.getMsg());
							order_datas.clear();
							for (OrderInfo order : list) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							// The old footer is removed before init_eva_bottem_view replaces the
							// field, otherwise it would stay attached; the adapter is installed
							// here because the list may still hold the info or evaluation adapter.
							listView.removeFooterView(eva_bottem_view);
							listView.setAdapter(orderAdapter);
							init_eva_bottem_view();
							listView.addFooterView(eva_bottem_view);
							// Keeps the filter index in step with getMyOrder calls that bypass
							// selectOrderType. A later tap on the first filter is then treated as
							// no change.
							nSelectOrderType = 0;
						}else {//分页
							// A later page appends to the rows already shown and takes the next
							// cursor the same way.
							cursor = Integer.parseInt(result.getMsg());
							LOG.w(TAG, "cursor: "+cursor);
							for (OrderInfo order : list) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							// -1 marks the last page, so the footer is hidden but keeps its space.
							if (cursor==-1) {
								eva_bottem_view.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;
				case FLAG_MY_TEACHED_ORDER:
					
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						List<OrderInfo> teached = (List<OrderInfo>)result.getData();
						// Filtered lists reuse the adapter and footer installed by the earlier
						// all-orders reply; a first page only swaps the rows.
						if (cursor==Constants.FIRST_PAGE) {//刷新
							cursor = Integer.parseInt(result.getMsg());
							order_datas.clear();
							for (OrderInfo order : teached) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							// If the pinned bar is showing, the list goes back to the tab bar so
							// the new filter's rows start in view.
							if (invis_middle.getVisibility()==View.VISIBLE) {
								setSelectionFirst();
							}
						}else {//追加
							cursor = Integer.parseInt(result.getMsg());
							for (OrderInfo order : teached) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							if (cursor==-1) {
								eva_bottem_view.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;
				case FLAG_MY_STUDIED_ORDER:
					
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						List<OrderInfo> list = (List<OrderInfo>)result.getData();
						if (cursor==Constants.FIRST_PAGE) {
							cursor = Integer.parseInt(result.getMsg());
							order_datas.clear();
							for (OrderInfo order : list) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							if (invis_middle.getVisibility()==View.VISIBLE) {
								setSelectionFirst();
							}
						}else {
							cursor = Integer.parseInt(result.getMsg());
							for (OrderInfo order : list) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							if (cursor==-1) {
								eva_bottem_view.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;
				case FLAG_MY_UNFINISH_ORDER:
					
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						List<OrderInfo> list = (List<OrderInfo>)result.getData();
						if (cursor==Constants.FIRST_PAGE) {
							cursor = Integer.parseInt(result.getMsg());
							order_datas.clear();
							for (OrderInfo order : list) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							if (invis_middle.getVisibility()==View.VISIBLE) {
								setSelectionFirst();
							}
						}else {
							cursor = Integer.parseInt(result.getMsg());
							for (OrderInfo order : list) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							if (cursor==-1) {
								eva_bottem_view.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;
				case FLAG_MY_UNCOMMENT_ORDER:
					
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						List<OrderInfo> list = (List<OrderInfo>)result.getData();
						if (cursor==Constants.FIRST_PAGE) {
							cursor = Integer.parseInt(result.getMsg());
							order_datas.clear();
							for (OrderInfo order : list) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							if (invis_middle.getVisibility()==View.VISIBLE) {
								setSelectionFirst();
							}
						}else {
							cursor = Integer.parseInt(result.getMsg());
							for (OrderInfo order : list) {
								order_datas.add(new MyOrderBeen(order, mApp.getCurrentUser()));
							}
							orderAdapter.notifyDataSetChanged();
							if (cursor==-1) {
								eva_bottem_view.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					break;
				// After a cancelled class the active list is fetched again from its first page.
				case FLAG_CANCEL_CLASS:
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						reloadOrderList();
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					
					break;
					// Rereading the database refreshes the displayed fields that the save buttons
					// left untouched.
					case FLAG_EDIT_INFO:
					
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						getMyInfofromDB();
					} else {
						Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
					
					break;
					// No status check: success or failure, the picker-tile flag is reset and the
					// whole profile reloads.
					case FLAG_UPLOAD_ALBUM:
						addperson_photo_more = false;
						getDatas();
						
						break;
					case FLAG_FINISH_CLASS:
						if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
							// Success data is expected to start with a MyOrderBeen. That order and
							// its teach or learn kind go to GiveEvaluationActivity, whose return
							// reloads orders under RESULT_RELOAD_ORDER.
							if (result.getData().size()>0 && result.getData().get(0) instanceof MyOrderBeen) {
								MyOrderBeen order = (MyOrderBeen) result.getData().get(0);
								Intent intent = new Intent(PersonalHomeAgainActivity.this, GiveEvaluationActivity.class);
								intent.putExtra("类型", order.getType_TS());
								Bundle extras = new Bundle();
								extras.putSerializable("orderInfo", order);
								intent.putExtras(extras);
								
								startActivityForResult(intent, RESULT_RELOAD_ORDER);
							}else {
								LOG.w(TAG, "unknown data type");
							}
						} else {
							Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
						break;
					// After an evaluation is sent, the active order list is fetched again.
					case FLAG_COMMENT_ORDER:
						if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
							reloadOrderList();
						}else {
							Toast.makeText(PersonalHomeAgainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Progress updates from the async calls are not shown.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {
		
	}
	

	/**
	 * One listener per filter index, shared by both filter rows. A tap colours that index in both
	 * rows and greys the other four, then hands the index to selectOrderType.
	 */
	private class OrderMidderClick implements OnClickListener {
		
		private int position;
		public OrderMidderClick(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			LOG.d(TAG, "OrderMidderClick-position:"+position);
			// Indices come from the setup loops, so they run from 0 to 4.
			if (position>=0 && position<=order_midder_Ltv.length) {
				for (int i = 0; i < order_midder_LtvH.length; i++) {
					if (i==position) {
						LOG.i(TAG, "选择第"+(position+1)+"类");
						order_midder_Ltv[i].setTextColor(getResources().getColor(R.color.greenc6b));
						order_midder_LtvH[i].setTextColor(getResources().getColor(R.color.greenc6b));
						selectOrderType(position);
					}else {
						order_midder_Ltv[i].setTextColor(getResources().getColor(R.color.gray32));
						order_midder_LtvH[i].setTextColor(getResources().getColor(R.color.gray32));
					}
				}
			} else {
				LOG.e(TAG, "OrderMidderClick-length:"+order_midder_LtvH.length);
			}
		}

	}

}
