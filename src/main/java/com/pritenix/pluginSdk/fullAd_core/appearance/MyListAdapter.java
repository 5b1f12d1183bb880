/*
 * Adapts a fixed list of prebuilt buttons to a list view, one button per row, keeping only the
 * list it is handed.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import java.util.List;

/**
 * 列表的适配器，每一行就是对应的按钮
 */
final class MyListAdapter extends BaseAdapter {
	private final List<ImageButton> buttons;

	MyListAdapter(ListAppearance outer, Context context, List<ImageButton> buttons) {
		this.buttons = buttons;
	}

	public int getCount() {
		return buttons.size();
	}

	public Object getItem(int position) {
		return buttons.get(position);
	}

	/**
	 * The row id is simply its position.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored: each row returns the same button instance it was given, so scrolling
	 * never rebinds data into a recycled view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return buttons.get(position);
	}
}
