/*
 * Activity whose only behaviour is to inflate the conversation_list layout in onCreate; it keeps
 * no state of its own.
 */
package com.calmeno.xianyun.rongyunpush;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calmeno.xianyun.R;

public class ConversationListActivity extends FragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.conversation_list);
    }
}
