/*
 * Turns the given choices into display names once, at construction; with() then shows them in a
 * drop-down ListView under an anchor. While the popup shows, the window's alpha is set to
 * params.backgroundAlpha, and dismissing sets it back to 1. A tap dismisses first, then reports
 * the position, the picked name and params.selectKey to the listener.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telbetor.downloadbook.online.data.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list to pick one of several choices (book sources): books show their source, pairs
 * show their first text.
 */
public class ModeSelectPopup {

	private final Activity activity;

	private final List<String> names = new ArrayList<String>();

	public ModeSelectPopup(Activity activity, List<?> datas, int selected) {
		this.activity = activity;
		for (Object o : datas) {
			if (o instanceof Book) {
				Book b = (Book) o;
				// A book without a display source falls back to SystemConfig's name for its raw
				// source, so source "sys" or an empty source shows as 书阁 and any other source as
				// itself.
				names.add(b.getShowSource() != null ? b.getShowSource() : SystemConfig.getNameBySource(b.getSource()));
			} else if (o instanceof String[]) {
				// For a String[] only element 0 is shown; any other value shows its String.valueOf
				// text.
				names.add(((String[]) o)[0]);
			} else {
				names.add(String.valueOf(o));
			}
		}
	}

	public PopupWindow with(View anchor, final IPopupShow.OnPopupItemClickListener listener, final PopupParams params) {
		ListView list = new ListView(activity);
		list.setBackgroundColor(0xFFFFFFFF);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		// A width of 0 or less falls back to wrap content.
		final PopupWindow popup = new PopupWindow(list, params.width > 0 ? params.width : WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				listener.onItemClick(position, names.get(position), params.selectKey);
			}
		});
		dim(params.backgroundAlpha);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dim(1f);
			}
		});
		popup.showAsDropDown(anchor);
		return popup;
	}

	private void dim(float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
}
