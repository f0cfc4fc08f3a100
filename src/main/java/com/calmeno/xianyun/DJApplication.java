/*
 * Holds process-wide state for the app. The current user is loaded lazily from the "user"
 * preferences, and search options are persisted in "searchOptions". The last check-code and
 * location-sync times are kept only in memory. For a database upgrade, MyDbUpdateListener sets
 * updateDB and records the versions, then starts AsyncExecuter to run UpdateDB in the background.
 * When that finishes, onPostExecute clears updateDB and resumes WelcomeActivity if it exists.
 */
package com.calmeno.xianyun;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.activity.home.WelcomeActivity;
import com.calmeno.xianyun.bo.SearchOptions;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.updatedb.UpdateDB;
import com.calmeno.xianyun.utils.StorageUtils;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class DJApplication extends Application {
    private final String TAG = "DJApplication";
    private User user;
    private PushAgent mPushAgent;
    /**
     * 上次获取验证码的时间
     */
    private long lastGetCheckCodeTime;

    /**
     * 上次同步位置的时间
     */
    private long lastSyncLocationTime;
    /**
     * 数据库是否正在升级
     */
    public boolean updateDB = false;
    public FinalDb db;
    /**
     * These are defaults only. onUpgrade overwrites both before AsyncExecuter reads them.
     */
    private int oldVersion = 6;
    private int newVersion = 7;
    public static final boolean ACTIVITYMOREN = true;

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.d(TAG, "onCreate");
        // 调整存储位置
        StorageUtils.init();
        // 图片加载类
        FinalBitmap fb = FinalBitmap.create(this); // 初始化FinalBitmap模块
        fb.configDiskCachePath(StorageUtils.getAPPCachePath());
        fb.configLoadfailImage(R.drawable.picture_error);
        fb.configLoadingImage(R.drawable.picture_loading);

        // SDK初始化
        RongIM.init(this);
    }

    /**
     * Reads the preferences once and then returns the cached object, so the result is never null.
     */
    public User getCurrentUser() {
        if (user == null) {
            user = new User(getSharedPreferences("user", Context.MODE_PRIVATE));
        }
        return user;
    }

    /**
     * Passing null clears the id, login, session, token and password on the cached user and saves
     * them, then drops the cache. The next getCurrentUser rebuilds the user from those cleared
     * preferences. A non-null user is saved before it is cached.
     */
    public void setUser(User user) {
        if (user == null) {
            if (this.user != null) {
                this.user.setId(null);
                this.user.setLoginId(null);
                this.user.setSessionId(null);
                this.user.setToken(null);
                this.user.setPassword(null);
                this.user.save(getSharedPreferences("user", Context.MODE_PRIVATE).edit());
            }
        } else {
            user.save(getSharedPreferences("user", Context.MODE_PRIVATE).edit());
        }

        this.user = user;
    }

    public void updateUser(User user) {
        setUser(user);
    }

    public PushAgent getmPushAgent() {
        return mPushAgent;
    }

    public void setmPushAgent(PushAgent mPushAgent) {
        this.mPushAgent = mPushAgent;
    }

    public void logout() {
        setUser(null);
    }

    public long getLastGetCheckCodeTime() {
        return lastGetCheckCodeTime;
    }

    public void setLastGetCheckCodeTime(long lastGetCheckCodeTime) {
        this.lastGetCheckCodeTime = lastGetCheckCodeTime;
    }

    public long getLastSyncLocationTime() {
        return lastSyncLocationTime;
    }

    public void setLastSyncLocationTime(long lastSyncLocationTime) {
        this.lastSyncLocationTime = lastSyncLocationTime;
    }

    /**
     * Returns a fresh object on each call, with defaults of all genders, distance search, empty
     * key, city 北京 and cursor 0. Changes stay local until saveSearchOptions is called.
     */
    public SearchOptions getSearchOptionsInstance() {
        // 先从本地读取
        SearchOptions so = new SearchOptions();
        SharedPreferences sp = getSharedPreferences("searchOptions", Context.MODE_PRIVATE);
        so.setGender(sp.getInt("gender", SearchOptions.Gender.ALL.getCode()));
        so.setSearchType(sp.getInt("searchType", SearchOptions.SearchType.DISTANCE.getCode()));
        so.setKey(sp.getString("key", ""));
        so.setCity(sp.getString("city", "北京"));
        so.setCursor(sp.getInt("cursor", 0));
        return so;
    }

    public void saveSearchOptions(SearchOptions so) {
        SharedPreferences.Editor et = getSharedPreferences("searchOptions", Context.MODE_PRIVATE).edit();
        et.putInt("gender", so.getGender());
        et.putInt("searchType", so.getSearchType());
        et.putString("key", so.getKey());
        et.putString("city", so.getCity());
        et.putInt("cursor", so.getCursor());
        // commit writes synchronously on the calling thread.
        et.commit();
    }

    /**
     * Hands the upgrade to a background task instead of running it inside the callback.
     */
    public class MyDbUpdateListener implements FinalDb.DbUpdateListener {

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Set before the task starts and cleared only in AsyncExecuter.onPostExecute, so other
            // code can wait on it.
            updateDB = true;
            LOG.v(TAG, "数据库开始升级————————————————>>>>>>>");
            DJApplication.this.oldVersion = oldVersion;
            DJApplication.this.newVersion = newVersion;
            LOG.d(TAG, "Version:" + db.getVersion());
            LOG.d(TAG, "oldVersion:" + DJApplication.this.oldVersion);
            LOG.d(TAG, "newVersion:" + DJApplication.this.newVersion);
            AsyncExecuter ae = new AsyncExecuter();
            ae.execute(db);
        }

    }

    private class AsyncExecuter extends AsyncTask<SQLiteDatabase, Integer, Integer> {
        public AsyncExecuter() {
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected Integer doInBackground(SQLiteDatabase... params) {
            try {
                // Exceptions are only printed and 1 is still returned, so onPostExecute always
                // runs and clears updateDB.
                UpdateDB.onUpgrade(params[0], oldVersion, newVersion);
                LOG.v(TAG, "数据库升级结束—————————————————>>>>>>>");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }

        protected void onPostExecute(Integer result) {
            updateDB = false;
            // WelcomeActivity may not exist yet, so the resume only happens when an instance is
            // present.
            if (WelcomeActivity.getInstance() != null) {
                WelcomeActivity.getInstance().continueStart();
            }
        }
    }
}
