package com.calmeno.xianyun.updatedb;

import android.database.sqlite.SQLiteDatabase;

/**
 * * 数据库自定义升级类
 *
 */
public class UpdateDB {
	public final int TEST_VERSION = 5;
	private final int currentVersion = 11;
	
	/**
	 * Runs one upgrade class per version from oldVersion to newVersion, both inclusive. For
	 * example, 8 to 11 runs UpdateToVersion4 through UpdateToVersion7. Versions 3 to 7 each rerun
	 * UpdateToVersion3. Failures are printed and skipped.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String upgrageClassName = null;
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:// 数据库版本号
				upgrageClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion2";
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				upgrageClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion3";
				break;
			case 8:
				upgrageClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion4";
				break;
			case 9:
				upgrageClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion5";
				break;
			case 10:
				upgrageClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion6";
				break;
			case 11:
				upgrageClassName = "com.calmeno.xianyun.updatedb.UpdateToVersion7";
				break;

			}
			if (upgrageClassName != null) {
				try {
					IDbUpgrade upgrade = (IDbUpgrade) Class
							.forName(upgrageClassName).newInstance();
					upgrade.upgrade(db);
				} catch (Exception e) {
					e.printStackTrace();
				}
				upgrageClassName = null;
			}
		}
	}
}
