/*
 * Callback for a tap on a list item at a position.
 */
package com.mitavo.app.adapter;

import android.view.View;

public interface ViewOnItemClick {
	void setOnItemClickListener(View v, int position);
}
