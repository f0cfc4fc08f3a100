/*
 * Reads contacts from the phone's contacts provider or from the SIM card provider into a list the
 * caller supplies. Both public methods share read and differ only in the URI and the column names.
 * Results are appended, so calling both methods fills one list in call order.
 */
package com.calmeno.xianyun.activity.setting;

import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 读取手机和 SIM 卡里的联系人
 */
public class GetMailList {
	private static final Uri SIM_URI = Uri.parse("content://icc/adn");
	private final Context context;

	public GetMailList(Context context) {
		this.context = context;
	}

	public void getPhoneContacts(List<MailListBeen> list) {
		read(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, list);
	}

	public void getSIMContacts(List<MailListBeen> list) {
		read(SIM_URI, "name", "number", list);
	}

	private void read(Uri uri, String nameColumn, String numberColumn, List<MailListBeen> list) {
		// The projection puts the name at index 0 and the number at index 1, which the reads below
		// rely on. query may return null, and then nothing is added.
		Cursor c = context.getContentResolver().query(uri, new String[] { nameColumn, numberColumn }, null, null, null);
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				String number = c.getString(1);
				// Rows without a number are skipped; the name may still be null.
				if (number != null && number.length() > 0) {
					list.add(new MailListBeen(c.getString(0), number));
				}
			}
		} finally {
			// The finally block closes the cursor even if adding to the list throws.
			c.close();
		}
	}
}
