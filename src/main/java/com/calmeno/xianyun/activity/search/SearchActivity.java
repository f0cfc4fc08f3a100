/*
 * Shows a searchable list that switches between two result sets: people who can teach, fetched
 * through TeachAPI, and people who want to learn, fetched through LearnAPI. Both sets share one
 * PullRefreshListView, whose adapter is swapped to match the selected tab. Every request is
 * asynchronous: the call site passes an int flag, and onAsyncResult later routes the reply by that
 * flag, replaces or extends the backing list, stores the next paging position taken from the reply
 * message, and clears the matching in-flight guard. Pulling at the top reloads the first page, and
 * pulling at the bottom asks for the next one; keyword, gender, type, city and cursor all travel
 * in one shared SearchOptions object. Result pages also refresh locally stored friend records on
 * background threads, and a one-shot location broadcast triggers a throttled upload of the user's
 * coordinates.
 */
package com.calmeno.xianyun.activity.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.home.LoginActivity;
import com.calmeno.xianyun.api.LearnAPI;
import com.calmeno.xianyun.api.TeachAPI;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.bo.SearchOptions;
import com.calmeno.xianyun.dao.BlockInfoDao;
import com.calmeno.xianyun.dao.FollowDao;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.entity.BlockInfo;
import com.calmeno.xianyun.entity.Follow;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.enums.AfterLogin;
import com.calmeno.xianyun.service.LocationService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IAsyncNotice to receive API replies and PullRefreshListener to react to list pulls;
 * both kinds of callback read and change the same paging state held in the fields below.
 */
public class SearchActivity extends DJActivity implements IAsyncNotice, PullRefreshListener {

    public static final String TAG = SearchActivity.class.getSimpleName();

    private Button left_btn;
    private Button right_btn;
    private PullRefreshListView listView;
    /**
     * Which tab is active: CLICK_TYPE_L for the teacher list, CLICK_TYPE_R for the student list.
     * It decides which API search() and the pull callbacks use and matches the adapter currently
     * shown.
     */
    private final int CLICK_TYPE_L = 1;
    private final int CLICK_TYPE_R = 2;
    private int click_type = CLICK_TYPE_L;

    private SearchAdapter adapter;
    private SearchAdapter2 adapter2;
    private EditText search_et;

    /**
     * Backing lists for the two adapters; the code mutates them in place and then calls
     * notifyDataSetChanged, so they are never reassigned.
     */
    private List<SearchBeen> datas = new ArrayList<SearchBeen>();
    private List<SearchBeen2> datas2 = new ArrayList<SearchBeen2>();
    /**
     * Paging position kept apart from the one in searchOptions; only the result branches for flags
     * 1 to 4 assign it, and onBottom reads it to decide whether more pages exist.
     */
    private int cursor = Constants.FIRST_PAGE;

    /**
     * Request flags passed to the API calls and matched again in onAsyncResult; each reply is
     * handled by the case whose flag its request carried, so a new request type needs its own
     * distinct value.
     */
    private final int MORE_TEACHER = 3;
    private final int MORE_STUDENT = 4;
    private final int SEARCH_TEACHER = 5;
    private final int SEARCH_STUDENT = 6;
    private final int FLAG_SYNC_LOCATION = 7;
    private final int SEARCH_MORE_TEACHER = 8;
    private final int SEARCH_MORE_STUDENT = 9;

    private DJApplication mApp;

    private SearchOptions searchOptions;

    private boolean onTop = true;

    private int startY;
    /**
     * Per-list paging state: isLast* turns true once a reply reports cursor -1, and isGetting*
     * marks a request in flight so that pulls or taps during it do not send a duplicate.
     */
    private boolean isLastTeachList = false;
    private boolean isGettingTeachList = false;
    private boolean isLastStudentList = false;
    private boolean isGettingStudentList = false;

    /**
     * Request code for ScreenActivity; onActivityResult only takes options returned under this
     * code.
     */
    private final int RESULT_SET_OPTIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        LOG.d(TAG, "onCreate");

        mApp = (DJApplication) getApplication();

        search_et = (EditText) findViewById(R.id.search_et);

        left_btn = (Button) findViewById(R.id.left_btn);
        // The teacher tab starts selected, matching the initial click_type, so its button gets the
        // highlighted colour and background here.
        left_btn.setTextColor(getResources().getColor(R.color.greenc6b));
        left_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_left_p));
        left_btn.setOnClickListener(new MyOnClickListener());
        right_btn = (Button) findViewById(R.id.right_btn);
        right_btn.setOnClickListener(new MyOnClickListener());

        listView = (PullRefreshListView) findViewById(R.id.refreshListView);

        // Both adapters are created once over their lists; the teacher adapter is shown first, and
        // MyOnClickListener swaps between them.
        adapter = new SearchAdapter(SearchActivity.this, datas);
        adapter2 = new SearchAdapter2(SearchActivity.this, datas2);
        listView.setAdapter(adapter);
        listView.setPullRefreshListener(this);
        // Starts from the application-wide SearchOptions; onActivityResult may later replace this
        // field with the options ScreenActivity returns.
        searchOptions = mApp.getSearchOptionsInstance();

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // action unconsumed, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(null);
                }
                return false;
            }

        });
        
        // The receiver is registered before LocationService is started, so it is already listening
        // when the service can broadcast; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // out.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.LOCATION_ACTION);
        registerReceiver(new LocationBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        Intent locationServiceIntent = new Intent();
        locationServiceIntent.setClass(this, LocationService.class);
        startService(locationServiceIntent);

        // Labels the tabs and loads the first teacher page, matching the teacher tab being
        // selected at start.
        initTitle("Ta");
        getDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getDatas() {
        // 获取网络数据
        getTeachers();
    }

    // 获取教师信息
    private void getTeachers() {
        // Loads the first teacher page: the searchOptions cursor is reset to 0 so the
        // SEARCH_TEACHER reply clears the list before filling it, and isLastTeachList is reset so
        // that reply's items are appended. If a teacher request is already in flight, the call
        // only logs.
        if (isGettingTeachList == false) {
            isLastTeachList = false;
            try {
                TeachAPI api = new TeachAPI(this);

                searchOptions.setCursor(0);
                api.search(SEARCH_TEACHER, mApp.getCurrentUser(), searchOptions.getGender(), searchOptions.getSearchType(),
                        searchOptions.getKey(), searchOptions.getCity(), searchOptions.getCursor());
                // The guard is set only after search() returns without throwing, so a failed call
                // leaves teacher requests possible.
                isGettingTeachList = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LOG.w(TAG, "isGettingTeachList: " + isGettingTeachList);
        }
    }

    /**
     * Student counterpart of getTeachers, sending SEARCH_STUDENT through LearnAPI with the cursor
     * reset to 0.
     */
    private void getStudents() {
        if (isGettingStudentList == false) {
            try {
                isLastStudentList = false;
                LearnAPI api = new LearnAPI(this);
                searchOptions.setCursor(0);
                api.search(SEARCH_STUDENT, mApp.getCurrentUser(), searchOptions.getGender(), searchOptions.getSearchType(),
                        searchOptions.getKey(), searchOptions.getCity(), searchOptions.getCursor());
                isGettingStudentList = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LOG.w(TAG, "isGettingTeachList: " + isGettingStudentList);
        }
    }

    // 获取更多，加载更多
    private void getMoreTeacher() {
        // Requests the next teacher page from the cursor the last reply stored in searchOptions;
        // nothing is sent while a request is in flight or once a reply has marked the list as
        // finished.
        if (isGettingTeachList == false) {
            if (isLastTeachList) {
                LOG.d(TAG, "isLastTeachList");
            } else {
                try {
                    TeachAPI api = new TeachAPI(this);
                    // A stored cursor of -1 is sent as 0, the same position the first-page loads
                    // use; any other value goes through unchanged, so a stored 20 is sent as 20.
                    api.search(SEARCH_MORE_TEACHER, mApp.getCurrentUser(), searchOptions.getGender(), searchOptions.getSearchType(),
                            searchOptions.getKey(), searchOptions.getCity(),
                            searchOptions.getCursor() == -1 ? 0 : searchOptions.getCursor());
                    isGettingTeachList = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            LOG.w(TAG, "isGettingTeachList: " + isGettingTeachList);
        }
    }

    /**
     * Student counterpart of getMoreTeacher, answered under SEARCH_MORE_STUDENT.
     */
    private void getMoreStudent() {
        if (isGettingStudentList == false) {

            if (isLastStudentList) {
                LOG.d(TAG, "isLastStudentList");
            } else {
                try {
                    LearnAPI api = new LearnAPI(this);
                    api.search(SEARCH_MORE_STUDENT, mApp.getCurrentUser(), searchOptions.getGender(), searchOptions.getSearchType(),
                            searchOptions.getKey(), searchOptions.getCity(),
                            searchOptions.getCursor() == -1 ? 0 : searchOptions.getCursor());
                    isGettingStudentList = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            LOG.w(TAG, "isGettingTeachList: " + isGettingStudentList);
        }
    }

    /**
     * Builds both tab labels from one prefix, appending the Chinese for "can teach" to the left
     * button and "want to learn" to the right.
     */
    private void initTitle(String sex) {
        left_btn.setText(sex + "能教");
        right_btn.setText(sex + "想学");
    }

    // 搜索
    public void search(View v) {
        String search_mess = search_et.getText().toString();
        LOG.d(TAG, "search:" + search_mess);
        if (TextUtils.isEmpty(search_mess)) {
            searchOptions.setKey(null);
        } else {
            searchOptions.setKey(search_mess);
        }
        if (click_type == CLICK_TYPE_L) {
            LOG.d(TAG, "search teachers");
            // For teachers the in-flight guard is set before the call and cleared again if the
            // call throws; while a search is already running, this tap does nothing.
            if (isGettingTeachList == false) {
                isGettingTeachList = true;
                TeachAPI api = new TeachAPI(this);

                searchOptions.setCursor(0);
                isLastTeachList = false;
                try {
                    api.search(SEARCH_TEACHER, mApp.getCurrentUser(), searchOptions.getGender(), searchOptions.getSearchType(),
                            searchOptions.getKey(), searchOptions.getCity(), searchOptions.getCursor());
                } catch (Exception e) {
                    e.printStackTrace();
                    isGettingTeachList = false;
                }
            }
        } else {
            LOG.d(TAG, "search students");
            // For students the guard is checked first and set only once the call returns without
            // throwing.
            if (isGettingStudentList) {
                return;
            }
            LearnAPI api = new LearnAPI(this);
            searchOptions.setCursor(0);
            isLastStudentList = false;
            try {
                api.search(SEARCH_STUDENT, mApp.getCurrentUser(), searchOptions.getGender(), searchOptions.getSearchType(),
                        searchOptions.getKey(), searchOptions.getCity(), searchOptions.getCursor());
                isGettingStudentList = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens ScreenActivity with the current options under the "searchOptions" extra; the edited
     * options come back through onActivityResult.
     */
    public void hopper(View v) {
        LOG.d(TAG, "hopper");
        Intent intent = new Intent(this, ScreenActivity.class);
        intent.putExtra("searchOptions", searchOptions);
        startActivityForResult(intent, RESULT_SET_OPTIONS);
    }

    // 加号
    public void more_plus(View v) {
        LOG.d(TAG, "more_plus");
        // A null login id is treated as not logged in: the user goes to LoginActivity with the
        // TEACHER_LIST code under AFTER_LOGIN, and only a logged-in user goes straight to
        // MeWantStudyActivity.
        if (mApp.getCurrentUser().getLoginId() == null) {
            Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
            intent.putExtra(Constants.AFTER_LOGIN, AfterLogin.TEACHER_LIST.getCode());
            startActivity(intent);
        } else {
            Intent intent = new Intent(SearchActivity.this, MeWantStudyActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * Routes each API reply by the flag its request carried and casts the generic result to the
     * item type that request returns. In the list cases the reply message holds the next cursor as
     * a decimal string, with -1 meaning no further page; a non-numeric message makes
     * Integer.parseInt throw NumberFormatException. Failed replies show their message in a toast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> void onAsyncResult(DJResult<T> result) {
        switch (result.getFlag()) {
        // Flag 1 teacher page: the list is cleared only while the cursor field is still at
        // Constants.FIRST_PAGE, then the reply's cursor replaces the field and decides
        // isLastTeachList.
        case 1: {
            final DJResult<SearchBeen> r = (DJResult<SearchBeen>) result;
            if (r.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                if (cursor == Constants.FIRST_PAGE) {
                    datas.clear();
                }
                cursor = Integer.parseInt(r.getMsg());
                LOG.d(TAG, "cursor: " + cursor);
                // Items are appended only while the list is not marked finished by an earlier
                // reply.
                if (!isLastTeachList) {
                    datas.addAll(r.getData());
                }

                adapter.notifyDataSetChanged();
                if (cursor == -1) {
                    isLastTeachList = true;
                } else {
                    isLastTeachList = false;
                }
                // The friend records are updated on a new thread so the database work runs off the
                // callback's thread. For each returned person who already has a Friend row for the
                // current user, that row takes the fresh name and portrait and is saved; people
                // with no row are skipped.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FriendDao dao = new FriendDao(SearchActivity.this);
                        for (SearchBeen sb : r.getData()) {
                            Friend friend = dao.findByFriendIdAndUserId(sb.getId(), mApp.getCurrentUser().getIdLong());
                            if (friend != null) {
                                friend.setNickname(sb.getName());
                                friend.setPortrait(sb.getPic_path());
                                dao.save(friend);
                            }
                        }
                    }
                }).start();
            } else {
                Toast.makeText(this, r.getMsg(), Toast.LENGTH_SHORT).show();
            }
            isGettingTeachList = false;
            break;
        }
        // Flag 2 student page: unlike the teacher branch, it always replaces the whole list and
        // leaves isGettingStudentList unchanged.
        case 2: {
            final DJResult<SearchBeen2> students = (DJResult<SearchBeen2>) result;
            if (students.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                cursor = Integer.parseInt(students.getMsg());
                LOG.w(TAG, "cursor: " + cursor);
                datas2.clear();
                datas2.addAll(students.getData());
                adapter2.notifyDataSetChanged();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FriendDao dao = new FriendDao(SearchActivity.this);
                        for (SearchBeen2 sb : students.getData()) {
                            Friend friend = dao.findByFriendIdAndUserId(sb.getId(), mApp.getCurrentUser().getIdLong());
                            if (friend != null) {
                                friend.setNickname(sb.getName());
                                friend.setPortrait(sb.getPic_path());
                                dao.save(friend);
                            }
                            // Besides refreshing friends, this branch copies the server's blocked
                            // and followed markers into local BlockInfo and Follow rows. A row is
                            // inserted only when none exists for this target and user, so repeated
                            // pages create no duplicates.
                            if (sb.isBlocked()) {
                                BlockInfoDao blockDao = new BlockInfoDao(SearchActivity.this);
                                BlockInfo bi = blockDao.findByTargetIdAndUserId(sb.getId(), mApp.getCurrentUser().getIdLong());
                                if (bi == null) {
                                    BlockInfo bi1 = new BlockInfo(sb, mApp.getCurrentUser()
                                            .getIdLong());
                                    blockDao.save(bi1);
                                }
                            }
                            if (sb.isFollowed()) {
                                FollowDao followDao = new FollowDao(SearchActivity.this);
                                Follow follow = followDao.findByTargetIdAndUserId(sb.getId(), mApp.getCurrentUser().getIdLong());
                                if (follow == null) {
                                    Follow follow1 = new Follow(sb, mApp.getCurrentUser()
                                            .getIdLong());
                                    followDao.save(follow1);
                                }
                            }
                        }
                    }
                }).start();
            } else {
                Toast.makeText(this, students.getMsg(), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Appends without checking isLastTeachList and updates only the cursor field, which
        // onBottom reads.
        case MORE_TEACHER: {
            DJResult<SearchBeen> moreTeacher = (DJResult<SearchBeen>) result;
            if (moreTeacher.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                cursor = Integer.parseInt(moreTeacher.getMsg());
                LOG.d(TAG, "cursor: " + cursor);
                datas.addAll(moreTeacher.getData());
                adapter.notifyDataSetChanged();

            } else {
                Toast.makeText(this, moreTeacher.getMsg(), Toast.LENGTH_SHORT).show();
            }
            isGettingTeachList = false;

            break;
        }
        // Student counterpart of the branch above; it does not touch isGettingStudentList.
        case MORE_STUDENT: {
            DJResult<SearchBeen2> moreStudents = (DJResult<SearchBeen2>) result;
            if (moreStudents.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                cursor = Integer.parseInt(moreStudents.getMsg());
                LOG.d(TAG, "cursor: " + cursor);
                datas2.addAll(moreStudents.getData());
                adapter2.notifyDataSetChanged();
            } else {
                Toast.makeText(this, moreStudents.getMsg(), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Reply to getTeachers, search() and a teacher tab switch, all of which reset the
        // searchOptions cursor to 0. The list is therefore cleared here before the reply's cursor
        // overwrites the stored one, and this check must come first because afterwards the stored
        // value is the next position. For example, a reply message "20" stores 20 for the next
        // load-more, and "-1" marks the teacher list finished.
        case SEARCH_TEACHER: {
            final DJResult<SearchBeen> teacherSearch = (DJResult<SearchBeen>) result;
            if (teacherSearch.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                if (searchOptions.getCursor() == 0) {
                    datas.clear();
                }
                searchOptions.setCursor(Integer.parseInt(teacherSearch.getMsg()));
                if (!isLastTeachList) {
                    datas.addAll(teacherSearch.getData());
                }

                adapter.notifyDataSetChanged();
                if (searchOptions.getCursor() == -1) {
                    isLastTeachList = true;
                } else {
                    isLastTeachList = false;
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FriendDao dao = new FriendDao(SearchActivity.this);
                        for (SearchBeen sb : teacherSearch.getData()) {
                            Friend friend = dao.findByFriendIdAndUserId(sb.getId(), mApp.getCurrentUser().getIdLong());
                            if (friend != null) {
                                friend.setNickname(sb.getName());
                                friend.setPortrait(sb.getPic_path());
                                dao.save(friend);
                            }
                        }
                    }
                }).start();
            } else {
                Toast.makeText(this, teacherSearch.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Cleared on success and failure alike, so the next pull or search can send again.
            isGettingTeachList = false;
            break;
        }
        // Student version of the branch above, working on datas2 and the student paging flags.
        case SEARCH_STUDENT: {
            final DJResult<SearchBeen2> studentsSearch = (DJResult<SearchBeen2>) result;
            if (studentsSearch.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                if (searchOptions.getCursor() == 0) {
                    datas2.clear();
                }
                searchOptions.setCursor(Integer.parseInt(studentsSearch.getMsg()));
                if (!isLastStudentList) {
                    datas2.addAll(studentsSearch.getData());
                }
                adapter2.notifyDataSetChanged();
                if (searchOptions.getCursor() == -1) {
                    isLastStudentList = true;
                } else {
                    isLastStudentList = false;
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FriendDao dao = new FriendDao(SearchActivity.this);
                        for (SearchBeen2 sb : studentsSearch.getData()) {
                            Friend friend = dao.findByFriendIdAndUserId(sb.getId(), mApp.getCurrentUser().getIdLong());
                            if (friend != null) {
                                friend.setNickname(sb.getName());
                                friend.setPortrait(sb.getPic_path());
                                dao.save(friend);
                            }
                        }
                    }
                }).start();
            } else {
                Toast.makeText(this, studentsSearch.getMsg(), Toast.LENGTH_SHORT).show();
            }
            isGettingStudentList = false;
            break;
        }
        // Location sync replies are checked only for failure, which is shown as a toast.
        case FLAG_SYNC_LOCATION: {
            if (result.getStatus() != DJResult.Status.SUCCESS.getCode()) {
                Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Reply to getMoreTeacher: appends the next page without clearing and stores the new
        // cursor. When that cursor is -1 the list is marked finished, so later bottom pulls stop
        // sending.
        case SEARCH_MORE_TEACHER: {
            final DJResult<SearchBeen> moreTeacher = (DJResult<SearchBeen>) result;
            if (moreTeacher.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                searchOptions.setCursor(Integer.parseInt(moreTeacher.getMsg()));
                LOG.d(TAG, "cursor: " + searchOptions.getCursor());
                if (!isLastTeachList) {
                    datas.addAll(moreTeacher.getData());
                }

                adapter.notifyDataSetChanged();

                if (searchOptions.getCursor() == -1) {
                    isLastTeachList = true;
                } else {
                    isLastTeachList = false;
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FriendDao dao = new FriendDao(SearchActivity.this);
                        for (SearchBeen sb : moreTeacher.getData()) {
                            Friend friend = dao.findByFriendIdAndUserId(sb.getId(), mApp.getCurrentUser().getIdLong());
                            if (friend != null) {
                                friend.setNickname(sb.getName());
                                friend.setPortrait(sb.getPic_path());
                                dao.save(friend);
                            }
                        }
                    }
                }).start();
            } else {
                Toast.makeText(this, moreTeacher.getMsg(), Toast.LENGTH_SHORT).show();
            }
            isGettingTeachList = false;

            break;
        }
        // Student counterpart of the branch above, working on datas2 and clearing
        // isGettingStudentList whatever the outcome.
        case SEARCH_MORE_STUDENT: {
            final DJResult<SearchBeen2> moreStudents = (DJResult<SearchBeen2>) result;
            if (moreStudents.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                searchOptions.setCursor(Integer.parseInt(moreStudents.getMsg()));
                LOG.d(TAG, "cursor: " + searchOptions.getCursor());
                if (!isLastStudentList) {
                    datas2.addAll(moreStudents.getData());
                }

                adapter2.notifyDataSetChanged();

                if (searchOptions.getCursor() == -1) {
                    isLastStudentList = true;
                } else {
                    isLastStudentList = false;
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FriendDao dao = new FriendDao(SearchActivity.this);
                        for (SearchBeen2 sb : moreStudents.getData()) {
                            Friend friend = dao.findByFriendIdAndUserId(sb.getId(), mApp.getCurrentUser().getIdLong());
                            if (friend != null) {
                                friend.setNickname(sb.getName());
                                friend.setPortrait(sb.getPic_path());
                                dao.save(friend);
                            }
                        }
                    }
                }).start();
            } else {
                Toast.makeText(this, moreStudents.getMsg(), Toast.LENGTH_SHORT).show();
            }
            isGettingStudentList = false;

            break;
        }
        default:
            break;
        }

    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }

    /**
     * Switches tabs. Tapping the tab that is already active does nothing; otherwise the buttons
     * swap highlight styles, the list view takes the other adapter, and the first page for the new
     * tab is loaded, which also resets its cursor and finished flag.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.left_btn:
                if (click_type != CLICK_TYPE_L) {
                    click_type = CLICK_TYPE_L;
                    left_btn.setTextColor(getResources().getColor(R.color.greenc6b));
                    left_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_left_p));
                    right_btn.setTextColor(getResources().getColor(R.color.text_color_btn_g5ge5));
                    right_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_right_btn));
                    LOG.d(TAG, "左边按钮事件");
                    listView.setAdapter(adapter);
                    getTeachers();
                }
                break;
            case R.id.right_btn:
                if (click_type != CLICK_TYPE_R) {
                    click_type = CLICK_TYPE_R;
                    left_btn.setTextColor(getResources().getColor(R.color.text_color_btn_g5ge5));
                    left_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_left_btn));
                    right_btn.setTextColor(getResources().getColor(R.color.greenc6b));
                    right_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_right_p));
                    LOG.d(TAG, "右边按钮事件");
                    listView.setAdapter(adapter2);
                    getStudents();
                }
                break;
            default:

                break;
            }
        }

    }

    /**
     * A pull at the top reloads the first page of the visible list through the same calls a tab
     * switch uses, so it is ignored while that list has a request in flight.
     */
    @Override
    public void onTop() {
        LOG.d(TAG, "ontop");
        if (click_type == CLICK_TYPE_L) {
            getTeachers();
        } else if (click_type == CLICK_TYPE_R) {
            getStudents();
        }
    }

    /**
     * Checks the cursor field, not the cursor in searchOptions. Unless that field is -1, it asks
     * for the next page of the visible list, and getMoreTeacher or getMoreStudent still refuse
     * while a request is running or the list is finished.
     */
    @Override
    public void onBottom() {
        if (cursor == -1) {
            LOG.i(TAG, "已没有更多数据");
        } else {
            if (click_type == CLICK_TYPE_L) {
                getMoreTeacher();
            } else if (click_type == CLICK_TYPE_R) {
                getMoreStudent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the options ScreenActivity returned; a result with no data intent leaves the
        // current options in place. No search starts here, so new filters apply from the next
        // search, tab switch or refresh.
        if (requestCode == RESULT_SET_OPTIONS && data != null) {
            searchOptions = (SearchOptions) data.getSerializableExtra("searchOptions");
        }
    }
    
    /**
     * Handles the first location broadcast and then unregisters itself, so later broadcasts no
     * longer reach it for this activity. The broadcast's location string is only logged; the
     * upload sends the latitude and longitude held on the current user.
     */
    private class LocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.LOCATION_ACTION)) {
                String locationInfo = intent.getStringExtra(Constants.LOCATION);
                LOG.d(TAG, "locationInfo: " + locationInfo);
                unregisterReceiver(this);
                // Throttles uploads to one per 3 * 60 * 1000 = 180000 ms, which is three minutes,
                // using a time kept on the application object so that the limit holds across
                // activity instances. The time is stored before the call, so an upload that throws
                // also waits out the interval.
                if (System.currentTimeMillis() - mApp.getLastSyncLocationTime() > 3 * 60 * 1000) {
                    mApp.setLastSyncLocationTime(System.currentTimeMillis());
                    try {
                        // 同步位置接口
                        UserAPI api = new UserAPI(SearchActivity.this);
                        api.syncLocation(FLAG_SYNC_LOCATION, mApp.getCurrentUser(), mApp.getCurrentUser().getLatitude(), mApp
                                .getCurrentUser().getLongtitude());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
