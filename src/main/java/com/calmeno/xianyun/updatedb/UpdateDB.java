/*
 * Applies schema upgrades by walking every version from oldVersion through newVersion and running
 * the IDbUpgrade class named for each one. Each class is created by reflection through its public
 * no-argument constructor.
 */
package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

/**
 * * 数据库自定义升级类
 *
 */
public class UpdateDB {
	public final int TEST_VERSION = 5;
	private final int currentVersion = 11;
	
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String upgradeClassName = null;
		// Both ends are inclusive, so old 8 and new 11 run versions 4, 5, 6 and 7 in that order.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:// 数据库版本号
				upgradeClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion2";
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				upgradeClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion3";
				break;
			case 8:
				upgradeClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion4";
				break;
			case 9:
				upgradeClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion5";
				break;
			case 10:
				upgradeClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion6";
				break;
			case 11:
				upgradeClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion7";
				break;

			}
			if (upgradeClassName != null) {
				// A missing class or a failing step is printed, and the loop moves on.
				try {
					IDbUpgrade upgrade = (IDbUpgrade) Class
							.forName(upgradeClassName).newInstance();
					upgrade.upgrade(db);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reset makes a version with no case, such as 1, run nothing.
				upgradeClassName = null;
			}
		}
	}
}
