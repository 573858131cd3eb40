package com.telbetor.downloadbook.local;

import android.widget.CompoundButton;

/**
 * Keeps the adapter's checkedItems map in step with one row's checkbox, keyed by list position.
 */
class FileCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FileListAdapter adapter;
    private final int position;

    FileCheckListener(FileListAdapter file, int i) {
        adapter = file;
        position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean checked) {
        if (checked) {
            adapter.checkedItems.put(position,true);
        } else {
            // Boxed as an Integer so the key is removed by value.
            adapter.checkedItems.remove(Integer.valueOf(position));
        }
    }
}
