/*
 * Adds the follows, fans and album columns to the UserInfo table.
 */
package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

import com.calmeno.xianyun.entity.UserInfo;

import net.tsz.afinal.utils.ClassUtils;

/**
 * * 数据库版本2，升级
 *
 */
public class UpdateToVersion2 implements IDbUpgrade{
	
	/**
	 * UpdateDB needs this public no-argument constructor to create the class by reflection.
	 */
	public UpdateToVersion2() {
	}
	
	@Override
	public void upgrade(SQLiteDatabase db) {
		System.out.println("UpdateToVersion2---begin");
		try {
			//需要改变的表
			String stable = ClassUtils.getTableName(UserInfo.class);
			String sql1 = "ALTER TABLE " + stable + " ADD COLUMN follows";
			String sql2 = "ALTER TABLE " + stable + " ADD COLUMN fans";
			String sql3 = "ALTER TABLE " + stable + " ADD COLUMN album";
			// All three statements share one try, so if one fails, for example on an existing
			// column, the ones after it are skipped.
			db.execSQL(sql1);
			db.execSQL(sql2);
			db.execSQL(sql3);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("UpdateToVersion2---end");
	}
	

}
