/*
 * Shows another user's profile page. onCreate reads the UserInfo extra and bails out or redirects
 * when it is missing or is the signed-in user. Otherwise it builds a ListView whose header holds
 * the name, scores and portrait and whose footer holds either the info section or a comment list.
 * getDatas asks the server for the profile and binds the local database copy at once.
 * onAsyncResult then rebinds the server copy, re-reads block and follow state and pages in
 * comments. The mess_state, page and followed/blocked/followEnable fields are shared between click
 * handlers, background threads and the async callbacks.
 */
package com.calmeno.xianyun.activity.otherpersonalhome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.djandroidmould.activity.picbrowse.ShowSinglePictureActivity;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.chat.ChatActivity;
import com.calmeno.xianyun.activity.order.AppointmentOtherActivity;
import com.calmeno.xianyun.activity.personalhome.GiveMeEvaluateBeen;
import com.calmeno.xianyun.activity.personalhome.MyInfoBeen;
import com.calmeno.xianyun.activity.personalhome.PersonalHomeAgainActivity;
import com.calmeno.xianyun.api.CommentAPI;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.BlockInfoDao;
import com.calmeno.xianyun.dao.FollowDao;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.BlockInfo;
import com.calmeno.xianyun.entity.Comment;
import com.calmeno.xianyun.entity.Follow;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.Record;
import com.calmeno.xianyun.entity.Skill;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.Gender;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 他人主页再次展现 界面切换
 * 
 */
public class OTPersonalHomeAgainActivity extends DJActivity implements IAsyncNotice {
    public final static String     TAG                 = OTPersonalHomeAgainActivity.class.getSimpleName();

    private DJApplication          app;
    private ListView               listView;
    /**
     * Shared by every album ImageView added in addPicture; it is only built in initImage, so
     * initImage has to run before any picture is added.
     */
    private LinearLayout.LayoutParams image_params;	//展示图片大小的参数
	/**
	 * Shared by every row TextView in the two skill lists and likewise only built in initImage,
	 * before getDatas binds any list.
	 */
	private LinearLayout.LayoutParams  textview_params; //求学、教学页面使用的参数
	private LinearLayout           linearLayout;
	/**
	 * Reused buffer for album paths: it is cleared and refilled in bindMyInfo and
	 * getTestDatasAndShow before being handed to addPicList.
	 */
	private List<String>           pic_datas    = new ArrayList<String>();
	private View                   header_view;
	private View                   minddler_view;
	private View                   bottem_view;
	private View                   eva_bottem_view;
	private LinearLayout           WantStudyLinearLayout;
	private LinearLayout           WantTeachLinearLayout_l;
	private LinearLayout           WantTeachLinearLayout_r;
	private View                   emptyWT;
	private View                   emptyWL;
	private ImageView              imageView;                             // 头像
	private ImageView			   background_imageView; // 头像背景
	private ImageView              info_img;
	private ImageView              evaluate_img;
	private ImageView              order_img;
	private ImageView              info_img_n;
	private ImageView              evaluate_img_n;
	private ImageView              order_img_n;
	/**
	 * The three plain layouts come from minddler_view and the three _n layouts from the activity
	 * layout; all six, plus the plain icons, share the IMGClick handler, so either tab strip
	 * switches the page.
	 */
	private RelativeLayout         middle_relativeLayout1;
	private RelativeLayout         middle_relativeLayout2;
	private RelativeLayout         middle_relativeLayout3;
	private RelativeLayout         middle_relativeLayout1_n;
	private RelativeLayout         middle_relativeLayout2_n;
	private RelativeLayout         middle_relativeLayout3_n;
	private TextView               give_evaluate;
	private TextView               give_order;
	private TextView               give_evaluate1;
	private TextView               give_order1;
	/**
	 * Its visibility is read in IMGClick to decide whether a tab switch should also scroll the
	 * list back with setSelectionFirst.
	 */
	private LinearLayout           invis_middle;
	private TextView               s_name_tv;
	private TextView               s_age_tv;
	private TextView               s_sex_tv;
	private TextView               s_school_tv;
	private TextView               s_introduce_tv;
	private ListView               commentListView;
	private TextView               eva_bottem_tv;
	private TextView               name_tv;
    private TextView               profession_tv;
    private TextView               colorvalue_tv;
    private TextView               glamour_tv;
	private ImageView              orderBtn;		//预约按钮
	private ImageView              attentionBtn;	//关注按钮
	private ImageView 			   chatBtn;			//对话按钮
    private final int              MESS_STATE_INFO     = 0;
    private final int              MESS_STATE_EVA      = 1;
    private final int              MESS_STATE_ORDER    = 2;
    /**
     * Only IMGClick writes this, setting MESS_STATE_INFO or MESS_STATE_EVA after a switch; the
     * order tab opens another screen instead of changing it.
     */
    private int                    mess_state          = MESS_STATE_INFO;   // 页面显示状态，是显示详细信息还是评论还是预约信息
    private OTGiveMeEvaluateListViewAdapter evaAdapter;
    private List<GiveMeEvaluateBeen> giv_eva_datas   = new ArrayList<GiveMeEvaluateBeen>();
	private boolean selectionFirst = false;						// 是否定位到顶部
	private boolean testHadOrder = false;					// 测试，是否有预约申请
	private UserInfo uInfo;							// 要显示的用户的基本信息
	/**
	 * Request flags passed to the APIs and matched again in onAsyncResult to tell the replies
	 * apart.
	 */
	private final int FLAG_USER_INFO = 1;
	private final int FLAG_COMMENT_LIST = 2;
	private final int FLAG_FOLLOW = 3;
	/**
	 * Next comment page to request. onAsyncResult replaces it with the page number from the reply
	 * plus one, or -1 once the server reports no more, which makes moreMyEva do nothing.
	 */
	private int page = Constants.FIRST_PAGE;								// 当前页数
	private boolean isLast = false;						// 是否是最后一条数据
	private boolean followed = false;					//是否已关注该用户
	private boolean blocked = false;					//是否已屏蔽该用户
	/**
	 * Stays false until the background lookup in getBlockedAndFollowedStatus finishes, so
	 * attention ignores taps made before the follow state is known.
	 */
	private boolean followEnable = false;				//是否能操作关注按钮
	private FinalBitmap            bitmap;
	/**
	 * Request code for OPDataMessActivity, checked in onActivityResult to pick up the updated
	 * blocked flag.
	 */
	private final int RESULT_OP = 1;

	private TextView moreComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpersonalhome_again);
        app = (DJApplication) getApplication();

        try {
            Intent intent = this.getIntent();
            // A missing extras bundle throws here and so does a value of another type; both land
            // in the catch and leave uInfo null.
            uInfo = (UserInfo) intent.getExtras().getSerializable("userInfo");
        } catch (Exception e) {
            uInfo = null;
            e.printStackTrace();
        }

        // For a null uInfo a placeholder is filled in, the error is reported to analytics and the
        // activity finishes. The else-if chain keeps any view from being bound in that case.
        if (uInfo == null) {
            uInfo = new UserInfo();
            uInfo.setAge(0);
            uInfo.setDistance("未知");
            uInfo.setGender(Gender.SECRET.getCode());
            uInfo.setUserId("0");
            uInfo.setIntroduction("暂无数据");
            uInfo.setName("无参数");
            uInfo.setPortrait("");
            uInfo.setRecords("");
            uInfo.setSchool("");
            uInfo.setSkills("");
            uInfo.setStar(1);

            MobclickAgent.reportError(this, "uInfo==null");
            // Viewing one's own id redirects to the owner's profile screen instead of this
            // read-only view.
            finish();
		} else if(uInfo.getUserId().equals(app.getCurrentUser().getId())) {
			//查看自己 显示自己主页
			Intent intent = new Intent(this, PersonalHomeAgainActivity.class);
			startActivity(intent);
			finish();
        } else {
        	//获得黑名单和关注信息
            getBlockedAndFollowedStatus();

			give_evaluate = (TextView) findViewById(R.id.give_evaluate);
			give_order = (TextView) findViewById(R.id.give_order);
			orderBtn = (ImageView) findViewById(R.id.order);
			// setAlpha takes 0 to 255, so 150 leaves the three action buttons partly transparent.
			orderBtn.setAlpha(150);
            attentionBtn = (ImageView) findViewById(R.id.attention);
            attentionBtn.setAlpha(150);
            chatBtn = (ImageView) findViewById(R.id.chat);
            chatBtn.setAlpha(150);
            LOG.d(TAG, "onCreate");
            // The list has three parts: header_view with name, scores and portrait; an adapter
            // that is empty in info mode; and a footer that carries the real content.
            listView = (ListView) findViewById(R.id.lv);
            header_view = View.inflate(this, R.layout.otpersonalhome_head_item, null);
            name_tv = (TextView) header_view.findViewById(R.id.name_tv);
            profession_tv = (TextView) header_view.findViewById(R.id.profession_tv);
            colorvalue_tv = (TextView) header_view.findViewById(R.id.colorvalue_tv);
            glamour_tv = (TextView) header_view.findViewById(R.id.glamour_tv);

			imageView = (ImageView) header_view.findViewById(R.id.imageView);

			imageView.setImageDrawable(getResources().getDrawable(R.drawable.p3));
			background_imageView = (ImageView) header_view.findViewById(R.id.background_imageView);
			background_imageView.setImageDrawable(getResources().getDrawable(R.drawable.p3));

			minddler_view = View.inflate(this, R.layout.otpersonalhome_middle_item, null);
			info_img = (ImageView) minddler_view.findViewById(R.id.info_img);
			info_img.setImageDrawable(getResources().getDrawable(R.drawable.person_info_icon_p));
			info_img.setOnClickListener(new IMGClick());
			evaluate_img = (ImageView) minddler_view.findViewById(R.id.evaluate_img);
			evaluate_img.setOnClickListener(new IMGClick());
			order_img = (ImageView) minddler_view.findViewById(R.id.order_img);
			order_img.setOnClickListener(new IMGClick());

			middle_relativeLayout1 = (RelativeLayout) minddler_view.findViewById(R.id.middle_relativeLayout1);
			middle_relativeLayout1.setOnClickListener(new IMGClick());
			middle_relativeLayout2 = (RelativeLayout) minddler_view.findViewById(R.id.middle_relativeLayout2);
			middle_relativeLayout2.setOnClickListener(new IMGClick());
			middle_relativeLayout3 = (RelativeLayout) minddler_view.findViewById(R.id.middle_relativeLayout3);
			middle_relativeLayout3.setOnClickListener(new IMGClick());

			give_evaluate1 = (TextView) minddler_view.findViewById(R.id.give_evaluate);
			give_order1 = (TextView) minddler_view.findViewById(R.id.give_order);

			invis_middle = (LinearLayout) findViewById(R.id.invis_middle);
			info_img_n = (ImageView) findViewById(R.id.info_img_n);
			info_img_n.setImageDrawable(getResources().getDrawable(R.drawable.person_info_icon_p));
			evaluate_img_n = (ImageView) findViewById(R.id.evaluate_img_n);
			order_img_n = (ImageView) findViewById(R.id.order_img_n);

			middle_relativeLayout1_n = (RelativeLayout) findViewById(R.id.middle_relativeLayout1_n);
			middle_relativeLayout1_n.setOnClickListener(new IMGClick());
			middle_relativeLayout2_n = (RelativeLayout) findViewById(R.id.middle_relativeLayout2_n);
			middle_relativeLayout2_n.setOnClickListener(new IMGClick());
			middle_relativeLayout3_n = (RelativeLayout) findViewById(R.id.middle_relativeLayout3_n);
			middle_relativeLayout3_n.setOnClickListener(new IMGClick());

			// This must come before initImage, because initImage clears linearLayout, which only
			// exists once the footer is inflated.
			init_bottem_view();

			bitmap = FinalBitmap.create(this);

			// Header and footer are added before setAdapter, which older Android releases require
			// for list header and footer views.
			listView.addHeaderView(header_view);
			listView.addFooterView(bottem_view);
			String[] strs = new String[] {};
			for (int i = 0; i < strs.length; i++) {
				strs[i] = "数据：" + (i + 1);
			}
			// With an empty string array the list holds no rows, only the header and the info
			// footer.
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strs));
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}
			});

			// Placeholder values shown until bindMyInfo replaces them with the cached or server
			// profile; the pronoun passed to setSex likewise gets replaced by the gender alias.
			setName(uInfo.getName());
			setProfession("0");
			setGlamour("0");
			setColorvalue("0");
			setSex("她");
			// Sets the layout params and then goes on to getDatas, which starts the network
			// request and the database bind.
			initImage();
		}
	}

	/**
	 * Looks up local block and follow records for the pair (target user, current user) on a worker
	 * thread. A record that exists means blocked or followed; a missing one means false. It then
	 * sets followEnable so the follow button starts to respond.
	 */
	private void getBlockedAndFollowedStatus() {
        new Thread(new Runnable() {
            public void run() {
                BlockInfoDao blockDao = new BlockInfoDao(OTPersonalHomeAgainActivity.this);
                // The user id is stored as a string and parsed here; a non-numeric id throws
                // inside the thread and leaves followEnable false.
                BlockInfo bi = blockDao.findByTargetIdAndUserId(Long.parseLong(uInfo.getUserId()), app
                        .getCurrentUser().getIdLong());
                if (bi == null) {
                    blocked = false;
                } else {
                    blocked = true;
                }

                FollowDao followDao = new FollowDao(OTPersonalHomeAgainActivity.this);
                Follow follow = followDao.findByTargetIdAndUserId(Long.parseLong(uInfo.getUserId()), app
                        .getCurrentUser().getIdLong());
                if (follow == null) {
                    followed = false;
                } else {
                    followed = true;
                }
                followEnable = true;
			}
		}).start();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onResume and onPause calls are made in pairs for each
        // visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	/**
	 * Fixes every album thumbnail at 90x75 dp with 8 dp left and 10 dp top and bottom margins.
	 * Skill rows get 20 dp height and 10 dp top margin; dip2px scales these to pixels for the
	 * device density.
	 */
	private void initImage() {
        image_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		image_params.leftMargin = SurfaceUtils.dip2px(this, 8);
		image_params.topMargin = SurfaceUtils.dip2px(this, 10);
		image_params.bottomMargin = SurfaceUtils.dip2px(this, 10);
        linearLayout.removeAllViews();

		image_params.width = SurfaceUtils.dip2px(this, 90);
		image_params.height = SurfaceUtils.dip2px(this, 75);

        textview_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		textview_params.topMargin = SurfaceUtils.dip2px(this, 10);
		textview_params.height = SurfaceUtils.dip2px(this, 20);
        getDatas();
    }

    /*
     * 设置信息和评价的 tip上的性别
     */
    private void setSex(String sex) {
		// Both the list-header strip labels and the pinned strip labels are updated, so the two
		// tab strips read the same.
		give_evaluate.setText("给" + sex + "的评价");
		give_evaluate1.setText("给" + sex + "的评价");
		give_order.setText("预约" + sex);
		give_order1.setText("预约" + sex);
    }

    /**
     * Estimates the list's scroll offset as the first child's hidden top plus the positions above
     * it times that child's height. The estimate only holds when rows share one height. Example:
     * first visible 2, height 50, top -20 gives 20 + 100 = 120.
     */
    public int getScrollY() {
        int i = 0;
        View c = listView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = c.getTop();
            i = -top + firstVisiblePosition * c.getHeight();
        }

        return i;
    }

	/**
	 * Inflates a fresh info footer and binds all its views. The comment list inside it gets a new
	 * adapter over the shared giv_eva_datas, so rebuilding the footer keeps the already loaded
	 * comments. moreComment points at this footer's label until setEvaluateFormInfo retargets it.
	 */
	private void init_bottem_view() {
		bottem_view = View.inflate(this, R.layout.otpersonalhome_bottem_item, null);
		s_name_tv = (TextView) bottem_view.findViewById(R.id.s_name_tv);
		s_age_tv = (TextView) bottem_view.findViewById(R.id.s_age_tv);
		s_sex_tv = (TextView) bottem_view.findViewById(R.id.s_sex_tv);
		s_school_tv = (TextView) bottem_view.findViewById(R.id.s_school_tv);
		s_introduce_tv = (TextView) bottem_view.findViewById(R.id.s_introduce_tv);
		linearLayout = (LinearLayout) bottem_view.findViewById(R.id.ScrollViewLinearLayout);
		WantStudyLinearLayout = (LinearLayout) bottem_view.findViewById(R.id.WantStudyLinearLayout);
		WantTeachLinearLayout_l = (LinearLayout) bottem_view.findViewById(R.id.WantTeachLinearLayout_l);
		WantTeachLinearLayout_r = (LinearLayout) bottem_view.findViewById(R.id.WantTeachLinearLayout_r);
		emptyWT = bottem_view.findViewById(R.id.emptyWT);
		emptyWL = bottem_view.findViewById(R.id.emptyWL);

		commentListView = (ListView) bottem_view.findViewById(R.id.commentList);
		moreComment = (TextView) bottem_view.findViewById(R.id.eva_bottem_tv);
		// The 查看更多 label in the info footer asks for the next comment page through moreMyEva.
		moreComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreMyEva();
			}
		});
		evaAdapter = new OTGiveMeEvaluateListViewAdapter(this, giv_eva_datas);
		commentListView.setAdapter(evaAdapter);
	}

	/*
	 * 加载 评论切换页面的底部列表
	 */
	private void init_eva_bottem_view() {
		// A new footer is inflated on each call, so the caller must remove the previous one before
		// adding this.
		eva_bottem_view = View.inflate(this, R.layout.personalhome_eva_bottem_item, null);
		eva_bottem_tv = (TextView) eva_bottem_view.findViewById(R.id.eva_bottem_tv);
		eva_bottem_tv.setText("查看更多");
		// The whole footer row is clickable, not only its label, and loads the next page through
		// moreMyEva.
		eva_bottem_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreMyEva();
			}
		});
	}

	/*
	 * 加载 服务、信息切换页面的中部图片列表
	 */
	private void addPicture(String path) {
        ImageView imageView = new ImageView(this);
        // Each thumbnail opens the full picture viewer with its own path, held in a
        // MyOnClickListener.
        imageView.setOnClickListener(new MyOnClickListener(path));
		// Paths with this marker prefix carry a drawable resource id after the prefix, parsed with
		// Integer.valueOf; a non-numeric remainder throws. Other paths, including null, go to
		// FinalBitmap, which shows loading and failure placeholders.
		if (path != null && path.startsWith("应用自带的的图片资源前缀&_&：")) {
			String spath = path.replace("应用自带的的图片资源前缀&_&：", "");
			imageView.setImageDrawable(getResources().getDrawable(Integer.valueOf(spath)));
		} else {
			bitmap.configLoadfailImage(R.drawable.picture_error);
			bitmap.configLoadingImage(R.drawable.picture_loading);
			bitmap.display(imageView, path);
		}
		imageView.setLayoutParams(image_params);
        linearLayout.addView(imageView);
    }

	/**
	 * The server request is asynchronous, so showPersonMess binds the cached database copy right
	 * away and the reply later overwrites it in onAsyncResult.
	 */
	private void getDatas() {
		LOG.d(TAG, "getDatas");
        UserAPI api = new UserAPI(this);
        api.otherUserInfo(FLAG_USER_INFO, app.getCurrentUser(), Long.parseLong(uInfo.getUserId()));
		showPersonMess();
	}

	private void showPersonMess() {
		getMyInfofromDB();// 读取用户信息
	}

    /*
     * 批量添加图片
     */
    private void addPicList(List<String> pic_datas) {
        // Clearing first makes repeated binds replace the album rather than append to it.
        linearLayout.removeAllViews();
        for (String s : pic_datas) {
            addPicture(s);
        }
    }

	/*
	 * 添加我会的列表内容
	 */
	private void addWantStudyList(List<String> st_datas) {
        WantStudyLinearLayout.removeAllViews();
        for (String s : st_datas) {
            TextView tv = new TextView(this);
            tv.setText("" + s);
            tv.setTextColor(getResources().getColor(R.color.gray666));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setLayoutParams(textview_params);
			tv.setGravity(Gravity.LEFT);
            WantStudyLinearLayout.addView(tv);
        }
		// The empty-state view is shown only when the list has no entries, and hidden otherwise.
		if (st_datas.size() == 0) {
			emptyWL.setVisibility(View.VISIBLE);
		} else {
			emptyWL.setVisibility(View.GONE);
        }
    }

	/**
	 * Builds two index-aligned columns: skill names on the left at 14 dip and their descriptions
	 * on the right at 12 dip. When the description list is shorter, the missing right rows are
	 * logged and skipped, so the columns drift apart. bindMyInfo always passes lists of equal
	 * length.
	 */
	private void addWantTeachList(List<String> wt_datas, List<String> wtm_datas) {
        WantTeachLinearLayout_l.removeAllViews();
        WantTeachLinearLayout_r.removeAllViews();
        for (int i = 0; i < wt_datas.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText("" + wt_datas.get(i));
            tv.setTextColor(getResources().getColor(R.color.gray666));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setLayoutParams(textview_params);
			tv.setGravity(Gravity.LEFT);
            tv.setSingleLine(true);
            WantTeachLinearLayout_l.addView(tv);
            if (i < wtm_datas.size()) {
                TextView tv2 = new TextView(this);
                tv2.setText("" + wtm_datas.get(i));
                tv2.setTextColor(getResources().getColor(R.color.gray666));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv2.setLayoutParams(textview_params);
                tv2.setGravity(Gravity.RIGHT);
                tv2.setSingleLine(true);
                WantTeachLinearLayout_r.addView(tv2);
            } else {
                LOG.e(TAG, "异常数据：" + i + " size:" + wtm_datas.size());
            }
        }
		if (wt_datas.size() == 0) {
			emptyWT.setVisibility(View.VISIBLE);
		} else {
			emptyWT.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the info footer with fixed sample content: eight built-in drawables, four learning
     * entries, four teaching pairs and fixed personal details.
     */
    private void getTestDatasAndShow() {
        LOG.d(TAG, "getTestDatas");
        // 添加图片前缀，告诉是自带的资源，否则行需要网络加载
        pic_datas.clear();
        // These strings are used only as drawable resource ids after the prefix is added below.
        String[] path = new String[] { "2130838585", "2130838586", "2130838587", "2130838588", "2130838585", "2130838586", "2130838587", "2130838588", };
        for (String s : path) {
			pic_datas.add("应用自带的的图片资源前缀&_&：" + s);
        }
        addPicList(pic_datas);

        // 我会的测试数据
        List<String> st_datas = new ArrayList<String>();
        st_datas.add("挖矿");
        st_datas.add("采煤");
        st_datas.add("摄影");
        st_datas.add("裁缝");
        addWantStudyList(st_datas);
        // 我要的测试数据
        List<String> wt_datas = new ArrayList<String>();
        wt_datas.add("国际象棋");
        wt_datas.add("化妆技巧");
        wt_datas.add("商务英语");
        wt_datas.add("烘焙");
        List<String> wtm_datas = new ArrayList<String>();
        wtm_datas.add("当年业余比赛冠军");
        wtm_datas.add("影视跟妆");
        wtm_datas.add("口随心动");
        wtm_datas.add("食神比赛冠军");
        addWantTeachList(wt_datas, wtm_datas);

        // 设置姓名，年龄，和个人的简介信息
		s_name_tv.setText("姓与名");
		s_age_tv.setText("20");
		s_sex_tv.setText("女");
		s_school_tv.setText("北京外国语学校");
		s_introduce_tv.setText("独立摄像师，少女馆，恋物癖，古董玩具控，孤独花园...");
    }

	/*
	 * 从数据库读取用户信息
	 */
    private void getMyInfofromDB() {
        // The cached profile is looked up by the string user id; when none exists uInfo is left as
        // it was and nothing is rebound.
        UserInfoDao dao = new UserInfoDao(this);
		UserInfo dbInfo = dao.getUserInfo(uInfo.getUserId());
        if (dbInfo != null) {
            uInfo = dbInfo;
            try {
				LOG.d(TAG, "records: " + uInfo.getRecords());
                // MyInfoBeen parses the stored album, record and skill data and can throw
                // JSONException, which skips this bind.
                bindMyInfo(new MyInfoBeen(uInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes the parsed profile into the footer, the header and the tab labels. Albums, records
     * and skills are rebuilt from scratch each time, so calling it for the cached copy and again
     * for the server copy leaves only the latter.
     */
    private void bindMyInfo(MyInfoBeen info) {
        LOG.d(TAG, "bindMyInfo");
        pic_datas.clear();
		pic_datas.addAll(info.getAlbums());
		addPicList(pic_datas);

        // 我会的列表
        List<String> st_datas = new ArrayList<String>();
        for (Record r : info.getRecordList()) {
            st_datas.add(r.getName());
        }
        addWantStudyList(st_datas);

        // 我要的列表
		List<String> wt_datas = new ArrayList<String>();
		List<String> wtm_datas = new ArrayList<String>();
		// Names and descriptions are appended together, which keeps the two lists the same length
		// for addWantTeachList.
		for (Skill s : info.getSkillList()) {
			wt_datas.add(s.getName());
			wtm_datas.add(s.getDesc());
		}
			addWantTeachList(wt_datas, wtm_datas);

			// 设置姓名，年龄，和个人的简介信息
        s_name_tv.setText(info.getName());
        s_age_tv.setText("" + info.getAge());
        s_sex_tv.setText(info.getGender());
        s_school_tv.setText(info.getSchool());
        s_introduce_tv.setText(info.getIntroduction());

        // Two separate FinalBitmap instances load the same portrait into the avatar and into the
        // background image.
        SurfaceUtils.showPic(info.getPortrait(), imageView, this, FinalBitmap.create(this));
        SurfaceUtils.showPic(info.getPortrait(), background_imageView, this, FinalBitmap.create(this));

        setName(info.getName());
        setProfession(info.getPro() + "");
        setGlamour(info.getCharm() + "");
        setColorvalue(info.getBeauty() + "");
        // Gender.getAliasByName turns the gender name into the pronoun used in the tab labels.
        setSex(Gender.getAliasByName(info.getGender()));

    }

	/*
	 * 加载评论列表数据
	 */
    private void loadMyEva() {
        // Resets paging and drops loaded comments before requesting the first page. The reply
        // handler also clears the list while page is still FIRST_PAGE.
        page = Constants.FIRST_PAGE;
        giv_eva_datas.clear();

        CommentAPI api = new CommentAPI(this);
        api.otherCommentList(FLAG_COMMENT_LIST, app.getCurrentUser(), Long.parseLong(uInfo.getUserId()), page);
    }

	/*
	 * 加载更多我的评价
	 */
	private void moreMyEva() {
		LOG.d(TAG, "moreMyEva");
		// page is -1 once the server has reported the last page, so further taps send nothing.
		if (page != -1) {
			CommentAPI api = new CommentAPI(this);
			api.otherCommentList(FLAG_COMMENT_LIST, app.getCurrentUser(), Long.parseLong(uInfo.getUserId()), page);
		}
	}

	/*
	 * 从评价切换到信息
	 */
	private void setInfoFormEva() {
		// Reverses setEvaluateFormInfo: the comment footer comes off, an empty adapter goes back
		// in and a freshly inflated info footer is attached. Only the cached database profile is
		// rebound, not a server request.
		listView.removeFooterView(eva_bottem_view);
		String[] strs = new String[] {};
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strs));
		init_bottem_view();
		listView.addFooterView(bottem_view);
		showPersonMess();
		// The new footer's comment list is filled from the first page again.
		loadMyEva();
	}

	/*
	 * 从信息切换到评价
	 */
    private void setEvaluateFormInfo() {
        // Swaps the info footer for the comment list and its 查看更多 footer, then loads the
        // first page of comments.
        giv_eva_datas.clear();
        // linearLayout belongs to the info footer that is removed next, so its thumbnails are
        // dropped with it.
        linearLayout.removeAllViews();
        listView.removeFooterView(bottem_view);
        evaAdapter = new OTGiveMeEvaluateListViewAdapter(this, giv_eva_datas);
        listView.setAdapter(evaAdapter);
        init_eva_bottem_view();
        listView.addFooterView(eva_bottem_view);
        // Retargeting moreComment lets onAsyncResult show or hide this footer's label instead of
        // the detached info footer's.
        moreComment = eva_bottem_tv;
        page = Constants.FIRST_PAGE;

        CommentAPI api = new CommentAPI(this);
        api.otherCommentList(FLAG_COMMENT_LIST, app.getCurrentUser(), Long.parseLong(uInfo.getUserId()), page);
    }

	/*
	 * 从预约页面切换到评价
	 */
    private void setEvaluateFormOrder() {
        giv_eva_datas.clear();
        // The sample entries are shown here and no server request is made, so paging state is left
        // as it was.
        listView.removeFooterView(eva_bottem_view);

		getEvaluateTestDatas();
        evaAdapter = new OTGiveMeEvaluateListViewAdapter(this, giv_eva_datas);
        listView.setAdapter(evaAdapter);
        init_eva_bottem_view();
        listView.addFooterView(eva_bottem_view);
    }

    /*
     * 获取评价列表
     */
    private void getEvaluationList() {

    }

    /**
     * Appends six identical sample comments to giv_eva_datas without clearing it first.
     */
    private void getEvaluateTestDatas() {
        // 测试评论数据
        for (int i = 0; i < 6; i++) {
            GiveMeEvaluateBeen evab = new GiveMeEvaluateBeen();
            evab.setFormwho("来自老师");
			evab.setFormtime("2015.03.25");
			evab.setName("姓与名");
			evab.setComment("一大堆的评论，很多的评论，无穷无尽的评论。");
			evab.setColorvalue("7.5");
			evab.setGlamour("7.5");
			evab.setProfession("7.5");
            giv_eva_datas.add(evab);
        }
    }

    private void setSelectionFirst() {
        // Posted so it runs after the list has laid out its new adapter and footer. Position 0 is
        // the header, so selecting 1 puts the first row after the header at the top.
        listView.post(new Runnable() {
            @Override
            public void run() {
                selectionFirst = true;
				listView.setSelection(1);
            }
        });

    }
    /*
     * 切换到预约
     */
    private void order() {
        LOG.d(TAG, "order");
        // While this flag is set only a notice is shown; otherwise the booking screen opens with
        // the profile under the "userInfo" key.
        if (testHadOrder) {
            showMessTime("预约申请已发送给她了，\n耐心等待她的确认吧~");
        } else {
            Intent intent = new Intent(this, AppointmentOtherActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("userInfo", uInfo);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

	/**
	 * Click entry for the order button, whose handler is named in the layout.
	 */
	public void order(View v) {
		order();
	}

	/*
	 * 关注用户
	 */
	public void attention(View v) {
		LOG.d(TAG, "关注");
		// Taps are ignored until the background follow lookup has finished, and a known follow
		// only shows a notice. A new follow request is confirmed by the FLAG_FOLLOW branch of
		// onAsyncResult.
		if (!followEnable) {
			return;
		}
		if (followed) {
			showMessTime("已关注");
		} else {
			UserAPI api = new UserAPI(this);
			try {
				// The user id is parsed here; a parse failure is caught and nothing is sent.
				api.follow(FLAG_FOLLOW, app.getCurrentUser(), Long.parseLong(uInfo.getUserId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 跳转会话
	 */
	private 	final int H_CHAT = 1;
	/**
	 * The background lookup starts ChatActivity with the stored Friend when one exists, or with a
	 * new one built from uInfo.
	 */
	public void chat(View v) {
		LOG.d(TAG, "对话");
		new Thread(new Runnable() {
			public void run() {
				try {
					FriendDao dao = new FriendDao(OTPersonalHomeAgainActivity.this);
					Friend friend = dao.findByFriendIdAndUserId(Long.parseLong(uInfo.getUserId()), app.getCurrentUser().getIdLong());
					if (friend == null) {
						// With no stored Friend row, one is built from the shown profile for the
						// current user.
						friend = new Friend(uInfo, app.getCurrentUser().getIdLong());
					}

					// 获取到好友,发送消息过去
					Message msg = new Message();
					msg.obj = friend;
					msg.what = H_CHAT;
					// The database lookup runs off the main thread, so the result is handed to
					// myHandler, which is created with the activity and starts ChatActivity from
					// its thread.
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Friend sent by chat is passed on under the "friend" extra; other message codes
			// are ignored.
			switch (msg.what) {
				case H_CHAT:{		//跳转会话
					Intent intent = new Intent(OTPersonalHomeAgainActivity.this , ChatActivity.class);
					
					Friend friend = (Friend)msg.obj;
					LOG.w(TAG, "fid: "+friend.getFid());
					
					intent.putExtra("friend", friend);
					OTPersonalHomeAgainActivity.this.startActivity(intent);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 设置用户名
	 */
    public void setName(String name) {
		// Empty names are skipped so the existing text stays, the same rule the three score
		// setters follow.
		if (!TextUtils.isEmpty(name))
			name_tv.setText(name);
    }

	/*
	 * 设置职业标志和高亮
	 */
    public void setProfession(String mess) {
        if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = getResources().getString(R.string.PersonalHomeActivity_profession);
            // The string resource is a format pattern with one placeholder filled by the score
            // text, for example "0" before data arrives.
            String sFinal = String.format(sAgeFormat, mess);
            profession_tv.setText(sFinal);
        }
    }

	/*
	 * 设置魅力标签和高亮
	 */
    public void setGlamour(String mess) {
        if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = getResources().getString(R.string.PersonalHomeActivity_glamour);
            String sFinal = String.format(sAgeFormat, mess);
            glamour_tv.setText(sFinal);
        }
    }

	/*
	 * 设置颜值带签和高亮
	 */
    public void setColorvalue(String mess) {
        if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = getResources().getString(R.string.PersonalHomeActivity_colorvalue);
            String sFinal = String.format(sAgeFormat, mess);
            colorvalue_tv.setText(sFinal);
        }
    }

	/*
	 * 个人主页，返回键
	 */
    public void perosonal_bell(View v) {
        LOG.d(TAG, "perosonal_bell");
		finish();
    }

	/*
	 * 个人主页，屏蔽按钮
	 */
    public void perosonal_setting(View v) {
        LOG.d(TAG, "perosonal_setting");
        Intent intent = new Intent(this, OPDataMessActivity.class);
        intent.putExtra("userinfo", uInfo);
        intent.putExtra("blocked", blocked);
        startActivityForResult(intent, RESULT_OP);
    }

	/*
	 * 身份认证Button
	 */
    public void perosonal_identity(View v) {
        LOG.d(TAG, "perosonal_identity");
    }

	/*
	 * 职业ID认证Button
	 */
    public void perosonal_professional(View v) {
        LOG.d(TAG, "perosonal_professional");
        Intent intent = new Intent(this, OPIdentityActivity.class);
        intent.putExtra("userinfo", uInfo);
        startActivity(intent);
    }

	/*
	 * 编辑资料按钮
	 */
    public void perosonal_compile(View v) {
        LOG.d(TAG, "perosonal_compile");
    }

    private class IMGClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // select is true when the pinned strip is showing, and only then do tab switches
            // scroll back to the first row.
            boolean select = false;
            if (invis_middle.getVisibility() == View.VISIBLE) {
                select = true;
            }
            // Every id of a tab appears in one case group, and both icon sets are redrawn, so the
            // two strips always show the same active tab.
            switch (v.getId()) {
                case R.id.middle_relativeLayout1_n:
                case R.id.info_img:
                case R.id.middle_relativeLayout1: {
                    // Tapping the active tab again does nothing; state changes only on a real
                    // switch.
                    if (mess_state != MESS_STATE_INFO) {
                        info_img.setImageDrawable(getResources().getDrawable(R.drawable.person_info_icon_p));
                        evaluate_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_btn));
                        order_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_btn));

                        info_img_n.setImageDrawable(getResources().getDrawable(R.drawable.person_info_icon_p));
                        evaluate_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_btn));
                        order_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_btn));
                        LOG.d(TAG, "IMGClick-个人信息");
                        if (mess_state == MESS_STATE_EVA || mess_state == MESS_STATE_ORDER) {
                            setInfoFormEva();
							if (select) {
								setSelectionFirst();
							}
                        }
                        mess_state = MESS_STATE_INFO;
                    }
                    break;
                }
                case R.id.middle_relativeLayout2_n:
                case R.id.evaluate_img:
                case R.id.middle_relativeLayout2: {
                    if (mess_state != MESS_STATE_EVA) {
                        info_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_info_btn));
                        evaluate_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_icon_p));
                        order_img.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_btn));

                        info_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_info_btn));
                        evaluate_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_heart_icon_p));
                        order_img_n.setImageDrawable(getResources().getDrawable(R.drawable.perosonal_order_btn));
                        LOG.d(TAG, "IMGClick-我的评价");

						// Coming from info, the footer is rebuilt and the first comment page is
						// fetched; coming from order, sample data is shown instead.
						if (mess_state == MESS_STATE_INFO) {
                            setEvaluateFormInfo();
							if (select) {
								setSelectionFirst();
							}
                        } else if (mess_state == MESS_STATE_ORDER) {
                            setEvaluateFormOrder();
							if (select) {
								setSelectionFirst();
							}
                        }

                        mess_state = MESS_STATE_EVA;
                    }
                    break;
                }
                case R.id.middle_relativeLayout3_n:
                case R.id.order_img:
                case R.id.middle_relativeLayout3: {
                    // The order tab never changes mess_state; it only opens the booking flow
                    // through order().
                    order();
                    break;
                }
            }
        }
    }

	/*
	 * 图片点击查看
	 */
    private class MyOnClickListener implements View.OnClickListener {
        private String path;

        public MyOnClickListener(String path) {
            // Holds the path of the thumbnail it was created for, so each image opens its own
            // picture.
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            LOG.d(TAG, "path:" + path);
			Intent intent = new Intent(OTPersonalHomeAgainActivity.this, ShowSinglePictureActivity.class);
            intent.putExtra("name", path);
            startActivity(intent);
        }

    }

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		if (result != null) {
			// Each branch is chosen by the request flag the call was made with.
			switch (result.getFlag()) {
				case FLAG_USER_INFO:
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						// The profile reply is a list, and its first element replaces uInfo.
						List<UserInfo> r = (List<UserInfo>) result.getData();
						uInfo = r.get(0);
						try {
							bindMyInfo(new MyInfoBeen(uInfo));
							// Block and follow state is read again for the server copy of uInfo,
							// and comments are loaded only after a successful profile reply.
							getBlockedAndFollowedStatus();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//加载评论
						loadMyEva();
					}

					break;
				case FLAG_COMMENT_LIST:
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						// The list is cleared only for a first-page reply so later pages append.
						// The check runs before page is overwritten below.
						if (page == Constants.FIRST_PAGE) {
							giv_eva_datas.clear();
						}
						// The reply message carries the page number just served, or -1 when none
						// remain. Example: "1" makes page 2 and shows the more label; "-1" hides
						// it and stops moreMyEva.
						page = Integer.parseInt(result.getMsg());
						if(page != -1) {
							page++;
							moreComment.setVisibility(View.VISIBLE);
						}else{
							moreComment.setVisibility(View.GONE);
						}
						List<Comment> list = (List<Comment>) result.getData();
						for (Comment c : list) {
							giv_eva_datas.add(new GiveMeEvaluateBeen(c));
						}
						LOG.d(TAG, "commentList size: "+list.size());

						evaAdapter.notifyDataSetChanged();

						// 按条目实际高度撑开嵌套的评论列表
						int totalHeight = 0;
						// The comment list sits inside another ListView, so its height is set to
						// the sum of its rows. Each row is built with a null convertView and
						// measured unconstrained.
						int len = evaAdapter.getCount();
						for (int i = 0; i < len; i++) {
							View listViewItem = evaAdapter.getView(i, null, commentListView);
							if(listViewItem == null){
								MobclickAgent.reportError(this, new StringBuilder().append(TAG).append(" listViewItem null, i: ").append(i).toString());
							}else{
								listViewItem.measure(0, 0);
								totalHeight += listViewItem.getMeasuredHeight();
							}
						}

						ViewGroup.LayoutParams params = commentListView.getLayoutParams();
						// Dividers sit between rows, so count minus one are added. Example: three
						// rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
						params.height = totalHeight + (commentListView.getDividerHeight() * (evaAdapter.getCount() - 1));
						commentListView.setLayoutParams(params);
					} else {
						Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}

					break;
				case FLAG_FOLLOW:
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						// Only a successful reply marks the user as followed; failures show the
						// server message.
						followed = true;
						showMessTime("关注成功!");
					} else {
						Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
					}

					break;
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer progress) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The settings screen reports the possibly changed blocked flag; a result without data
		// leaves blocked as it was, and a missing extra reads as false.
		if (requestCode == RESULT_OP && data != null) {
			blocked = data.getBooleanExtra("blocked", false);
		}
	}

}
