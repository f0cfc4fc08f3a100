/*
 * Adds the followed and blocked columns to the Friend table.
 */
package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

import com.calmeno.xianyun.entity.Friend;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.utils.ClassUtils;

/**
 * * 数据库版本6，升级
 *
 */
public class UpdateToVersion6 implements IDbUpgrade{
	
	/**
	 * UpdateDB needs this public no-argument constructor to create the class by reflection.
	 */
	public UpdateToVersion6() {
	}
	
	@Override
	public void upgrade(SQLiteDatabase db) {
		System.out.println(this.getClass().getSimpleName()+"---begin");
		//需要改变的表
		String stable = ClassUtils.getTableName(Friend.class);
		List<String> sqlList = new ArrayList<String>();
		// No column type is declared, which SQLite accepts.
		String sql1 = "ALTER TABLE " + stable + " ADD COLUMN followed";
		String sql2 = "ALTER TABLE " + stable + " ADD COLUMN blocked";
		sqlList.add(sql1);
		sqlList.add(sql2);
		// Each ALTER runs in its own try, so an error is printed and the next column is still
		// tried.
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
