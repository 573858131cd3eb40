/*
 * Lists file paths for picking files. Entries that begin with a fixed nine-character marker are
 * shown as path header rows; the rest are shown as file rows with a name, size, date and check
 * box. getView inflates one of two row layouts, caches its child views in a FileRowHolder stored
 * as the row's tag, and rebinds them on every call. Each file row gets a FileRowClickListener,
 * which toggles the path in selectedPaths, and a FileCheckListener, which mirrors the box into
 * checkedItems by position. Both path lists are the caller's own list objects, so the caller sees
 * selections directly.
 */
package com.telbetor.downloadbook.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloader.R;
import com.tormevex.base.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * Size limit in bytes for selecting a .txt file: 1024*1024*5 = 5,242,880. FileRowClickListener
     * refuses any larger .txt file.
     */
    int maxFileSize = 1024*1024*5;
    /**
     * Returns the path string through getItemPath, so an out-of-range position gives null instead
     * of throwing.
     */
    @Override
    public Object getItem(int position) {
        return getItemPath(position);
    }

    private List<String> paths = new ArrayList<String>();

    List<String> selectedPaths = new ArrayList<String>();

    /**
     * Holds the row positions whose box is checked. Only the keys matter, because
     * FileCheckListener always stores true. The map is created in the constructor.
     */
    Map<Integer, Boolean> checkedItems = null;

    public FileListAdapter(Context context, List<String> paths, List<String> selected) {
        // Resource id 0 is passed because getView inflates its own layouts and never uses
        // ArrayAdapter's default row.
        super(context, 0);
        this.paths = paths;
        this.selectedPaths = selected;

        checkedItems = new HashMap<Integer,Boolean>();
    }

    /**
     * Counts the list passed in, not ArrayAdapter's internal items, which nothing here fills.
     */
    public int getCount() {
        return paths.size();
    }

    public String getItemPath(int position) {
        if (position >= 0 && position < getCount()) {
            return paths.get(position);
        }
        return null;
    }

    /**
     * Type 0 is a marker-prefixed path row and type 1 is a file row. ListView pairs this with
     * getViewTypeCount to hand back a recycled view of the matching layout. getView depends on
     * that, because it only inflates when convertView is null.
     */
    @Override
    public int getItemViewType(int position) {
        String path = getItemPath(position);
        //0是路径，1是文件
        if (path.startsWith("#1#2#3##a")) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View createRowView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        String path = paths.get(position);
        if (path.startsWith("#1#2#3##a")) {
            return inflater.inflate(R.layout.tbook_local_filepath_row, parent, false);
        } else {
            return inflater.inflate(R.layout.tbook_local_filename_row, parent, false);
        }

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createRowView(position, parent);
            FileRowHolder fileRowHolder = new FileRowHolder();
            if (convertView != null) {
                fileRowHolder.fileNameView = (TextView) convertView.findViewById(R.id.fileName);

                fileRowHolder.filePathView = (TextView) convertView.findViewById(R.id.filePath);

                fileRowHolder.fileSizeView = (TextView) convertView.findViewById(R.id.fileSize);

                fileRowHolder.fileTimeView = (TextView) convertView.findViewById(R.id.fileTime);

                fileRowHolder.fileTypeIcon = (ImageView) convertView.findViewById(R.id.fileTypeIV);

                fileRowHolder.saveCheckBox = (CheckBox) convertView.findViewById(R.id.saveIV);

                fileRowHolder.loadedTextView = (TextView) convertView.findViewById(R.id.loadedText);

                convertView.setTag(fileRowHolder);

            }
        }

        final String path = getItemPath(position);

        if (convertView != null) {
            FileRowHolder fileRowHolder = (FileRowHolder) convertView.getTag();
            if (path.startsWith("#1#2#3##a")) {
                if (fileRowHolder.filePathView != null) {
                    // substring(9) drops the nine-character marker, so only the text after it is
                    // shown.
                    fileRowHolder.filePathView.setText(path.substring(9));
                }
            } else {
                if (path.toLowerCase().endsWith(".txt")) {
                    fileRowHolder.fileTypeIcon.setImageResource(R.drawable.tbook_ic_txt);
                }
                File file = new File(path);
                fileRowHolder.fileNameView.setText(getFileName(file));
                fileRowHolder.fileSizeView.setText(formatSize(file));
                fileRowHolder.fileTimeView.setText(formatDate(file));

                // A new listener on each bind ties clicks to this row's current path. Clicks on
                // the box and clicks on the whole row both toggle the selection.
                FileRowClickListener fileRowClickListener = new FileRowClickListener(this, path, fileRowHolder);
                fileRowHolder.saveCheckBox.setOnClickListener(fileRowClickListener);
                convertView.setOnClickListener(fileRowClickListener);

                // Attached before the setChecked below, so the listener left on a recycled row
                // cannot record the new state under that row's previous position.
                fileRowHolder.saveCheckBox.setOnCheckedChangeListener(new FileCheckListener(this, position));

                if(checkedItems != null && checkedItems.containsKey(position)){
                    fileRowHolder.saveCheckBox.setChecked(true);
                }else{
                    fileRowHolder.saveCheckBox.setChecked(false);
                }

            }
        }
        return convertView;
    }

    /**
     * View cache kept as the row's tag. Views a layout lacks stay null from findViewById, which is
     * why filePathView is checked before use.
     */
    class FileRowHolder {
        TextView fileNameView;
        TextView filePathView;
        TextView fileTimeView;
        TextView fileSizeView;
        TextView loadedTextView;
        ImageView fileTypeIcon;
        CheckBox saveCheckBox;
    }


    private String formatDate(File file) {
        // lastModified is in epoch milliseconds and is 0 for a missing file. length is likewise 0
        // for a missing file, so such a row still renders.
        return "  " + TimeUtil.getDate(file.lastModified());
    }

    private String formatSize(File file) {
        return "  " + FileSizeFormatter.format(file.length());
    }

    private String getFileName(File file) {
        return file.getName();
    }
    @Override
    public void onClick(View view) {

    }
    /**
     * Only asks the list to rebind; the caller changes the path lists themselves.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
