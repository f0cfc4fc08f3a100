/*
 * Callbacks fired when a PullRefreshListView is pulled down at its top or up at its bottom.
 */
package com.calmeno.xianyun.activity.search;

/**
 * 监听ListView上拉/下拉
 * 
 * 
 */
public interface PullRefreshListener {
	void onTop();
	void onBottom();
}
