/*
 * Shows images in a horizontal list. Four fixed file names under the external storage root are
 * added to the list the adapter shares, and the adapter is told to refresh.
 */
package com.calmeno.djandroidmould.activity.mylistview;

import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewActivity extends DJActivity {
	public static final String TAG = "HorizontalListViewActivity";
	private TextView title_textView;
	private HorizontalListView listView;
	private HorizontalListViewAdapter adapter;
	/**
	 * Shared with the adapter by reference, so getDatas can fill it after setAdapter and only
	 * needs to call notifyDataSetChanged.
	 */
	private List<String> datas=new ArrayList<String>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontallv);
        
        LOG.d(TAG, "onCreate");
        
        title_textView=(TextView) findViewById(R.id.title_textView);
        title_textView.setText("横向ListView");
        
        listView=(HorizontalListView) findViewById(R.id.listView1);
        adapter=new HorizontalListViewAdapter(this, datas);
        listView.setAdapter(adapter);
        
        getDatas();
    }
    
    private void getDatas(){

		// Paths take the form external-storage-root/0001.jpg. Nothing here checks that the files
		// exist; the adapter's loader is set up with an error drawable for loads that fail.
		String path=Environment.getExternalStorageDirectory().getPath()+File.separator;
		datas.add(path+"0001.jpg");
		datas.add(path+"0002.jpg");
		datas.add(path+"0003.jpg");
		datas.add(path+"0004.jpg");
		adapter.notifyDataSetChanged();
	}
    
    @Override
	protected String getTAG() {
		return TAG;
	}
}
