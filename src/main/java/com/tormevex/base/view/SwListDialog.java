/*
 * Shows the given strings as a plain list in a titleless dialog; tapping a row dismisses the
 * dialog, then passes the row's index and string to the item listener if one is set.
 */
package com.tormevex.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog listing choices; a tap closes it and reports the choice.
 */
public class SwListDialog extends Dialog {

	public interface ItemListener {
		void click(int index, String text);
	}

	private ItemListener itemListener;

	public SwListDialog(Context context, final List<String> items) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (itemListener != null) {
					// The list has no header rows, so the click position indexes items directly.
					itemListener.click(position, items.get(position));
				}
			}
		});
		setContentView(list);
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}
}
