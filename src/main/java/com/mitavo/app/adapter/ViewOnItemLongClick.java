/*
 * Callback for a long press on a list item at a position.
 */
package com.mitavo.app.adapter;

import android.view.View;

public interface ViewOnItemLongClick {
	public void setOnItemLongClickListener(View v, int position);
}
