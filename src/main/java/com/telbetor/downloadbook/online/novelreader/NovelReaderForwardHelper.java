/*
 * Static helpers that start the novel-reader activities and apply the app's open and close
 * animations. overridePendingTransition affects only the transition just requested, so each call
 * comes straight after startActivity.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.app.Activity;
import android.content.Intent;

import com.telbetor.downloader.R;

public class NovelReaderForwardHelper {

	public static void toNovelReaderBookActivity(Activity act,String title,String id){
		Intent intent = new Intent(act,NovelReaderBookActivity.class);
		// The title travels under the extra key "type" and the id under "showType", and the
		// receiving activity must read those keys.
		intent.putExtra("type", title);
		intent.putExtra("showType", id);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}
	
	/**
	 * Sets only the closing animation and does not end the activity, so the caller finishes it and
	 * must call this right after that finish.
	 */
	public static void finish(Activity act){
		act.overridePendingTransition(0, R.anim.rbook_activity_close_out_anim);
	}
	
	public static void toNovelBookCategoryActivity(Activity act){
		Intent intent = new Intent(act,NovelBookCategoryActivity.class);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	public static void toNovelReaderBookTopActivity(Activity act){
		Intent intent = new Intent(act,ShuGeBookTopActivity.class);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}	
	
}
