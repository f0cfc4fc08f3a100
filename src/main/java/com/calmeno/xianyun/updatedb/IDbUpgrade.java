package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

/**
 * * 升级接口类
 *
 */
public interface IDbUpgrade {
	/**
	 * 升级过程
	 * @param db 数据库实例
	 */
	void upgrade(SQLiteDatabase db);
}
