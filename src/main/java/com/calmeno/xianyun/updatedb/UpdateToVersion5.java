/*
 * Adds a cardStatus column to the LocalMessage table.
 */
package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

import com.calmeno.xianyun.entity.LocalMessage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.utils.ClassUtils;

/**
 * * 数据库版本5，升级
 *
 */
public class UpdateToVersion5 implements IDbUpgrade{
	
	/**
	 * UpdateDB needs this public no-argument constructor to create the class by reflection.
	 */
	public UpdateToVersion5() {
	}
	
	@Override
	public void upgrade(SQLiteDatabase db) {
		System.out.println(this.getClass().getSimpleName()+"---begin");
		//需要改变的表
		String stable = ClassUtils.getTableName(LocalMessage.class);
		// Statements are gathered in a list and each is tried on its own, so a column added here
		// later cannot be blocked by an earlier failure.
		List<String> sqlList = new ArrayList<String>();
		String sql1 = "ALTER TABLE " + stable + " ADD COLUMN cardStatus";
		sqlList.add(sql1);
		for (String sql : sqlList) {
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		System.out.println(this.getClass().getSimpleName()+"---end");
	}

}
