/*
 * Binds NovelBook items to bookshelf rows, reusing each row through a ViewHolder kept in the
 * view's tag. getView loads the cover from the network for online books and from a local file for
 * the rest, falling back to a placeholder plus the file-type label, then fills the update, time
 * and status text. A map from book id to a selected flag feeds both the selected-count text and
 * the id list, and addBooks swaps in a whole new book list.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.AbstractListAdapter;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NovelBookIndexAdapter <T> extends AbstractListAdapter<NovelBook> {
	/**
	 * Book id to selection flag; null and false values both count as unselected in the two readers
	 * below.
	 */
	private Map<String, Boolean> bookEditMap = new HashMap<String, Boolean>();
	private TextView editTitle ;
	
	public void setEditTitle(TextView editTitle){
		this.editTitle = editTitle;
	}

	public NovelBookIndexAdapter(Context context, List<NovelBook> items) {
		super(context, items);
	}

	public void setEditable(boolean b) {
	}
	
	public boolean isEditable() {
		return false;
	}
	
	/**
	 * Passing false inflates without attaching, so the ListView can add the row itself with its
	 * own layout params.
	 */
	public View createView(int index, ViewGroup vg) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		return inflater.inflate(R.layout.novelreader_rbook_shelf_row, vg, false);
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Holder lookups run only on a fresh inflate; a recycled view already carries its holder
		// in the tag.
		if(convertView == null) {
			convertView = createView(index, parent);
			ViewHolder holder = new ViewHolder();
			if(convertView != null) {
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.mainimage = (ImageView)convertView.findViewById(R.id.mainimage);
				holder.type = (TextView)convertView.findViewById(R.id.type);
				holder.updateInfo = (TextView)convertView.findViewById(R.id.updateInfo);
				holder.updateTime = (TextView)convertView.findViewById(R.id.updateTime);
				holder.readStatus = (TextView)convertView.findViewById(R.id.readStatus);
				convertView.setTag(holder);
			}
		}
		
		final NovelBook book = getItem(index);
		if(convertView != null) {
			ViewHolder holder = (ViewHolder)convertView.getTag();
			
			holder.title.setText(book.getTitle());
			if(holder.mainimage != null) {
				if(book.isOnline()) {
					ImageManager.bindImage(holder.mainimage, book.getMainImage());
					holder.type.setVisibility(View.GONE);
				} else {
					if(!TextUtils.isEmpty(book.getMainImage())) {
						Bitmap bitmap = ImageUtils.readBitMapByFile(getContext(), book.getMainImage());
						if(bitmap != null) {
							holder.mainimage.setImageBitmap(bitmap);
							holder.type.setVisibility(View.GONE);
						} else {
							holder.type.setVisibility(View.VISIBLE);
							holder.type.setText(book.getFileType());
							holder.mainimage.setImageResource(R.drawable.rbook_book_no_image3);
						}
					} else {
						holder.type.setVisibility(View.VISIBLE);
						holder.type.setText(book.getFileType());
						holder.mainimage.setImageResource(R.drawable.rbook_book_no_image3);
					}
				}
			}
			
			if(holder.updateTime != null) holder.updateTime.setText(book.getTimeStr() + "  " + book.getChapterNumStr());
			
			if(holder.updateInfo != null) {
				// Starts empty so an online book with no last chapter clears text left over from a
				// recycled row.
				String text = "";
				if(book.isOnline()) {
					if(book.getBook().getLastChapter() != null) {
						text = "最新 " + book.getBook().getLastChapter().getName();
					}
				} else {
					text = "本地书籍";
				}
				holder.updateInfo.setText(text);
			}
			
			if(holder.readStatus != null) {
				// Hidden on every bind, since a recycled row may still show the badge from another
				// book; it is shown only for online books whose new-message type is 1.
				holder.readStatus.setVisibility(View.GONE);
				holder.readStatus.setText("有更新");
				
				if(book.isOnline()) {
					if(book.getBook().getNewMsgType() == 1) {
						holder.readStatus.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		return convertView;
	}
	
	/**
	 * Counts entries whose flag is true, e.g. {a:true, b:false, c:null} gives 1; setEditTitle must
	 * have been called first.
	 */
	void refreshEditText(){
		int count = 0 ;
		for(Map.Entry<String, Boolean> entry : bookEditMap.entrySet()){
			Boolean isSelected = entry.getValue();
			if(isSelected != null && isSelected){
				count++;
			}
		}
		editTitle.setText("你已选中" + count + "本书");
	}
	
	/**
	 * Same filter as refreshEditText; order follows HashMap iteration, not the order of books in
	 * the list.
	 */
	public List<String> getSelectedBookIds(){
		List<String> bookIds = new ArrayList<String>();
		for(Map.Entry<String, Boolean> entry : bookEditMap.entrySet()){
			Boolean isSelected = entry.getValue();
			if(isSelected != null && isSelected){
				bookIds.add(entry.getKey());
			}
		}
		return bookIds;
	}
	
	void clearSelections(){
		bookEditMap.clear();
	}

	/**
	 * Replaces rather than appends: the inherited items are cleared first, and a null argument
	 * leaves the list empty with no change notification.
	 */
	public void addBooks(List<NovelBook> books) {
		items.clear();
		if(books != null) {
			items.addAll(books);
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView title;
		ImageView mainimage;
		TextView type;
		TextView label1;
		TextView label2;
		TextView updateInfo;
		TextView updateTime;
		TextView readStatus;
	}

}
