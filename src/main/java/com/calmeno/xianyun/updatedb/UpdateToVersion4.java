/*
 * Adds the charm, beauty and pro columns to the UserInfo table, one statement at a time.
 */
package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

import com.calmeno.xianyun.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.utils.ClassUtils;

/**
 * * 数据库版本4，升级
 *
 */
public class UpdateToVersion4 implements IDbUpgrade{
	
	/**
	 * UpdateDB needs this public no-argument constructor to create the class by reflection.
	 */
	public UpdateToVersion4() {
	}
	
	@Override
	public void upgrade(SQLiteDatabase db) {
		System.out.println(this.getClass().getSimpleName()+"---begin");
		//需要改变的表
		String stable = ClassUtils.getTableName(UserInfo.class);
		List<String> sqlList = new ArrayList<String>();
		String sql1 = "ALTER TABLE " + stable + " ADD COLUMN charm";
		String sql2 = "ALTER TABLE " + stable + " ADD COLUMN beauty";
		String sql3 = "ALTER TABLE " + stable + " ADD COLUMN pro";
		sqlList.add(sql1);
		sqlList.add(sql2);
		sqlList.add(sql3);
		for (String sql : sqlList) {
			// Each statement runs in its own try, so a column that already exists only prints its
			// error and the rest are still added.
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		System.out.println(this.getClass().getSimpleName()+"---end");
	}

}
