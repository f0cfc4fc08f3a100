/*
 * Adds a top column to the Friend table.
 */
package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

import com.calmeno.xianyun.entity.Friend;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.utils.ClassUtils;

/**
 * * 数据库版本7，升级
 *
 */
public class UpdateToVersion7 implements IDbUpgrade{
	
	/**
	 * UpdateDB needs this public no-argument constructor to create the class by reflection.
	 */
	public UpdateToVersion7() {
	}
	
	@Override
	public void upgrade(SQLiteDatabase db) {
		System.out.println(this.getClass().getSimpleName()+"---begin");
		//需要改变的表
		String stable = ClassUtils.getTableName(Friend.class);
		List<String> sqlList = new ArrayList<String>();
		// As in the other steps, no column type is declared, which SQLite accepts.
		String sql1 = "ALTER TABLE " + stable + " ADD COLUMN top";
		sqlList.add(sql1);
		for (String sql : sqlList) {
			try {
				// A failure, for example when the column already exists, is printed and the
				// upgrade still finishes.
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		System.out.println(this.getClass().getSimpleName()+"---end");
	}

}
