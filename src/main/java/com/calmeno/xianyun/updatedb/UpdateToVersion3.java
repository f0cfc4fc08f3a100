/*
 * Adds an email column to the UserInfo table and a duration column to the LocalMessage table.
 */
package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

import com.calmeno.xianyun.entity.LocalMessage;
import com.calmeno.xianyun.entity.UserInfo;

import net.tsz.afinal.utils.ClassUtils;

/**
 * * 数据库版本3，升级
 *
 */
public class UpdateToVersion3 implements IDbUpgrade{
	
	/**
	 * UpdateDB needs this public no-argument constructor to create the class by reflection.
	 */
	public UpdateToVersion3() {
	}
	
	@Override
	public void upgrade(SQLiteDatabase db) {
		System.out.println(this.getClass().getSimpleName()+"---begin");
		//需要改变的表
		String stable = ClassUtils.getTableName(UserInfo.class);
		String sql1 = "ALTER TABLE " + stable + " ADD COLUMN email";
		
		stable = ClassUtils.getTableName(LocalMessage.class);
		String sql2 = "ALTER TABLE " + stable + " ADD COLUMN duration";
		
		// Each statement has its own try because UpdateDB runs this step for every version from 3
		// to 7, when the columns may already exist.
		try {
			db.execSQL(sql1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			db.execSQL(sql2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		System.out.println(this.getClass().getSimpleName()+"---end");
	}

}
