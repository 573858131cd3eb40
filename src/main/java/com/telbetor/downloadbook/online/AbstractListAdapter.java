/*
 * Keeps the list it is given, or an empty one for null, so changes to the caller's list show after
 * notifyDataSetChanged. Item ids are row positions.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: the rows' items, with getItem null outside them.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	private final Context context;

	protected List<T> items;

	public AbstractListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items != null ? items : new ArrayList<T>();
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		// When a list was passed in, this empties the caller's own list too.
		items.clear();
		notifyDataSetChanged();
	}
}
