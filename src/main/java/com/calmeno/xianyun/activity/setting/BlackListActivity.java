/*
 * Shows the current user's block list and lets entries be removed. On creation the list is filled
 * at once from the local database, then a block-list request goes to the server under
 * FLAG_BLACKLIST. When that request succeeds, the rows are read from the database again. The
 * activity and BlackListAdapter share one datas list, so each reload clears and refills it in
 * place and then notifies the adapter. The static instance lets the adapter's delete button route
 * its FLAG_UNBLOCK result here, and a successful unblock reloads everything.
 */
package com.calmeno.xianyun.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.BlockInfoDao;
import com.calmeno.xianyun.entity.BlockInfo;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends DJActivity implements IAsyncNotice {
	
	public static final String TAG = BlackListActivity.class.getSimpleName();
	
	/**
	 * Request flags that onAsyncResult uses to tell results apart; FLAG_UNBLOCK is public because
	 * BlackListAdapter passes it with the unblock call.
	 */
	public static final int FLAG_BLACKLIST = 1;
	public static final int FLAG_UNBLOCK = 2;
	
	/**
	 * The same list object is handed to the adapter, so it must be changed in place (clear/add),
	 * never reassigned, or the adapter would keep drawing the old list.
	 */
	private List<BlackListBeen> datas = new ArrayList<BlackListBeen>();
	private BlackListAdapter adapter;
    private ListView listView;
    
    private DJApplication mApp;
    
    /**
     * Set in onCreate so BlackListAdapter can build a UserAPI that reports back to this screen.
     */
    public static BlackListActivity instance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        LOG.d(TAG, "onCreate");
        
        mApp = (DJApplication) getApplication();

        listView = (ListView) findViewById(R.id.listView);
        // The adapter must exist before getDatas runs, because getFromDbAndShow calls
        // notifyDataSetChanged on it.
        adapter = new BlackListAdapter(BlackListActivity.this, datas);
        listView.setAdapter(adapter);
        
        instance = BlackListActivity.this;
        
        getDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points at this activity, so destroying an older instance does
        // not wipe the reference held by a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 编辑按钮的点击事件
     * @param v
     */
	public void edit(View v) {
		LOG.d(TAG, "edit");
		TextView edit = (TextView) v;
    	// The button's own label holds the mode: if it reads the "edit" string, delete buttons are
    	// shown and the label switches to "finish"; any other label hides them again.
    	if (this.getResources().getString(R.string.PersonalHomeActivity_personmessage_edit).equals(edit.getText().toString())) {
    		adapter.showDelBtn(true);
    		edit.setText(this.getResources().getString(R.string.PersonalHomeActivity_personmessage_editfinish));
		} else {
			adapter.showDelBtn(false);
			edit.setText(this.getResources().getString(R.string.PersonalHomeActivity_personmessage_edit));
		}
	}
	
	/**
	 * 取黑名单的数据,取本地的和取服务器的数据
	 */
    private void getDatas() {
    	// Local rows are shown first so the list is filled while the server request is pending.
    	getFromDbAndShow();
    	UserAPI userAPI = new UserAPI(BlackListActivity.this);
		// Asynchronous; the answer comes back through onAsyncResult with flag 1.
		userAPI.blockList(FLAG_BLACKLIST, mApp.getCurrentUser());
    }
    
    /**
     * 从本地取数据并且显示
     */
    private void getFromDbAndShow() {
    	// Clearing first keeps repeated reloads from duplicating rows.
    	datas.clear();
    	BlockInfoDao blockInfoDao = new BlockInfoDao(BlackListActivity.this);
    	// Looked up by the current user's numeric id.
    	List<BlockInfo> list = blockInfoDao.findByUserId(mApp.getCurrentUser().getIdLong());
    	if (list != null) {
    		LOG.d(TAG, "blocklist: "+list.size());
        	for (BlockInfo blockInfo : list) {
        		datas.add(new BlackListBeen(blockInfo));
			}
        	adapter.notifyDataSetChanged();
    	}
	}
    
    private void getTestDatas() {
		datas.clear();
		for (int j = 0; j < 10; j++) 
		{
			BlackListBeen info = new BlackListBeen();
			if(j%2 == 1)
			{
				info.setSex("女");
				info.setPic_path("应用自带的的图片资源前缀&_&：2130838619");
				
			}
			else
			{
				info.setSex("男");
				info.setPic_path("应用自带的的图片资源前缀&_&：2130838620");
				
			}
			
			info.setName("姓与名");
			info.setSchool("广西大学");
			info.setStar(j%5+1);
			if(j%4==0)
				info.setState("在校");
			else
				info.setState("毕业");
			info.setDis(5+"km");
			info.setAge(j%5+24+"岁");
			info.setExchange("￥220元/小时");
			info.setClassName1("数学");
			if(j%3==1)
			{
				info.setClassName2("挖矿采煤");
			}
			else if(j%3!=0)
			{
				info.setClassName2("英语");
				info.setClassName3("自动控制");
			}
			
			datas.add(info);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
	
	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// A null result or an unknown flag is ignored.
		if (result != null) {
			switch (result.getFlag()) {
			case FLAG_BLACKLIST:
				if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
					// On success the rows are read again from the database rather than from the
					// result object.
					getFromDbAndShow();
				} else {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case FLAG_UNBLOCK:
				if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
					LOG.w(TAG, "remove success");
					// Reloads local rows and asks the server again, so the removed entry drops out
					// of the list.
					getDatas();
				} else {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	}

	@Override
	public void onProgressUpdate(Integer update) {
		
	}
}
