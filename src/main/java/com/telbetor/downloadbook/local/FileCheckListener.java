/*
 * Keeps the adapter's position-keyed checked set in step with one row's check box: checking adds
 * the row's position and unchecking removes it.
 */
package com.telbetor.downloadbook.local;

import android.widget.CompoundButton;

class FileCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FileListAdapter adapter;
    private final int position;

    FileCheckListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // getView reads this set back when a row is rebound, so the box shows the state saved
            // for that position.
            adapter.checkedItems.put(position,true);
        } else {
            adapter.checkedItems.remove(Integer.valueOf(position));
        }
    }
}
