/*
 * Lets the user pick local images from a grid and returns the chosen paths to the caller. A
 * background thread flattens every path found by Util into one list and signals the handler, which
 * binds the grid adapter on the UI thread. Checking a cell adds its path to filelist and builds a
 * thumbnail view. Unchecking the cell, or clicking that thumbnail, removes the path again.
 */
package com.calmeno.xianyun.showpictures;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.choisepictures.FileTraversal;
import com.calmeno.djandroidmould.activity.choisepictures.ImgFileListActivity;
import com.calmeno.djandroidmould.activity.choisepictures.ImgsAdapter;
import com.calmeno.djandroidmould.activity.choisepictures.Util;
import com.calmeno.xianyun.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ImgsActivity  extends Activity{
	
	private final static String TAG = "ImgsActivity";
	private GridView imgGridView ;
	private List<FileTraversal> locallist;
	private FileTraversal fileTraversal;
	private List<String> localFileList;
	private ImgsAdapter imgsAdapter;
	private Bundle bundle;
	private Util util;
	private HashMap<Integer, ImageView> hashImage;
	/**
	 * Selected paths in the order they were chosen; sendfiles returns this list.
	 */
	private ArrayList<String> filelist;
	/**
	 * Util calls this once a bitmap has loaded, and it puts the bitmap into the thumbnail view.
	 */
	ImgCallBack imgCallBack = new ImgCallBack() {  
        public void resultImgCall(ImageView imageView,Bitmap bitmap) {  
            imageView.setImageBitmap(bitmap);  
        }};  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		imgGridView = (GridView) findViewById(R.id.gridView1);
		hashImage = new HashMap<Integer, ImageView>();
		filelist = new ArrayList<String>();
		util = new Util(this);
		// The scan of local images runs off the main thread, and the grid stays empty until the
		// handler binds it.
		LoadPicThread loadPicThread = new LoadPicThread();
		loadPicThread.start();
	}
	
	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {
		
		@Override
		public void OnItemClick(View v, int Position,CheckBox checkBox) {
			// localFileList is filled before the adapter exists, so every click can index it by
			// position.
			final String filapath = localFileList.get(Position);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				// remove(Object) drops the first equal path, which undoes the add made when the
				// box was checked.
				filelist.remove(filapath);
				LOG.d(TAG, "已选择("+filelist.size()+")张");
			} else {
				try {
					checkBox.setChecked(true);
					LOG.i(TAG, "choise position->"+Position);
					ImageView imageView = iconImage(filapath, Position,checkBox);
					// The path is recorded only once a thumbnail view exists.
					if (imageView!=null) {
						hashImage.put(Position, imageView);
						filelist.add(filapath);
						LOG.d(TAG, "已选择("+filelist.size()+")张");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					
				}
			}
			
			
		}
	};
	
	/**
	 * The thumbnail shows the logo until Util's asynchronous load calls imgCallBack with the
	 * bitmap.
	 */
	public ImageView iconImage(String filepath, int index, CheckBox checkBox) throws FileNotFoundException {
		ImageView imageview = new ImageView(this);
		imageview.setBackgroundResource(R.drawable.logo);
		// 图片异步加载，完成后通过imgCallBack设置
		util.imgExcute(imageview, imgCallBack, filepath);
		imageview.setOnClickListener(new ImgOnclick(filepath, checkBox));
		return imageview;
	}
	
	/**
	 * Deselects a path from its thumbnail and clears the grid checkbox it was built with, so both
	 * stay in step.
	 */
	class ImgOnclick implements View.OnClickListener{
		String filepath;
		CheckBox checkBox;
		
		public ImgOnclick(String filepath,CheckBox checkBox) {
			this.filepath = filepath;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			checkBox.setChecked(false);
			LOG.d(TAG, "已选择("+filelist.size()+")张");
			filelist.remove(filepath);
			
		}
		
	}
	
	class BottomImgIcon implements AdapterView.OnItemClickListener{
		int index;
		public BottomImgIcon(int index) {
			this.index = index;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		
	}

	private class LoadPicThread extends Thread {
		@Override
		public void run() {
			try {
				locallist = util.LocalImgFileList();
				if (locallist!=null) {
					localFileList = new ArrayList<String>();
					for (FileTraversal ft : locallist) {
						// Folders are flattened in the order Util returned them, and that order
						// fixes the positions the adapter shows.
						localFileList.addAll(ft.filecontent);
					}
					// Clearing any pending message first keeps at most one bind request queued.
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Built without a looper argument, so it runs on the thread that constructed the activity,
	 * where view calls are allowed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					imgsAdapter = new ImgsAdapter(ImgsActivity.this, localFileList,onItemClickClass);
					imgGridView.setAdapter(imgsAdapter);
					break;
				}
			} catch (Exception e) {
				LOG.d(TAG, "handler-Exception:"+e.getMessage());
				e.printStackTrace();
			}
		}
	};
	
	
	public void back(View view){
		LOG.d(TAG, "back");
		// No result is set, so the caller receives RESULT_CANCELED.
		finish();
	}

	public void sendfiles(View view){
		LOG.d(TAG, "filelist.size():"+filelist.size());
		// With nothing selected, the activity stays open and only shows a toast.
		if (filelist.size()<1) {
			Toast.makeText(this, "filelist.size()<1", Toast.LENGTH_SHORT).show();
		}else {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImgFileListActivity.LISTKEY, filelist));
			finish();
		}
		
	}
	
	

}
