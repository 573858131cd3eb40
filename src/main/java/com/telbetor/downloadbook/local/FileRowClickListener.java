/*
 * Handles a tap on a file row or its check box. It toggles the file's path in the adapter's
 * selectedPaths and sets the box to match. A .txt file over the adapter's size limit is refused
 * with a toast and left unchecked.
 */
package com.telbetor.downloadbook.local;

import android.view.View;

import com.tormevex.base.util.ToastUtils;

import java.io.File;

class FileRowClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    private final String path;
    private final FileListAdapter.FileRowHolder holder;

    FileRowClickListener(FileListAdapter adapter, String path, FileListAdapter.FileRowHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }

    public void onClick(View view) {
        // Only .txt names are size-checked. For example, a 6,000,000-byte .txt file exceeds
        // 5,242,880 and is refused.
        if (path.toLowerCase().endsWith(".txt") && new File(path).length() > adapter.maxFileSize) {
            ToastUtils.show("文件太大，暂不收藏");
            holder.saveCheckBox.setChecked(false);
            return;
        }
        if (!adapter.selectedPaths.contains(path)) {
            holder.saveCheckBox.setChecked(true);
            holder.saveCheckBox.setVisibility(View.VISIBLE);
            adapter.selectedPaths.add(path);

        } else {
            holder.saveCheckBox.setChecked(false);
            holder.saveCheckBox.setVisibility(View.VISIBLE);
            adapter.selectedPaths.remove(path);
        }
    }
}
