/* Stand-in for the IM cloud SDK's conversation list (not served by any registry): the conversations this client has seen. */
package io.rong.imkit.widget;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ConversationListView extends ListView {

	public ConversationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		List<String> rows = new ArrayList<String>();
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		if (client != null) {
			for (Map.Entry<String, String> e : client.getConversations().entrySet()) {
				rows.add(0, e.getKey() + "：" + e.getValue());
			}
		}
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
	}
}
