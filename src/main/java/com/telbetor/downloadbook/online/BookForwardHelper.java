/*
 * Static helpers that move between the book screens. Most helpers build an explicit Intent for one
 * target screen and may add string or Book extras ("keyword", "type", "showType", "book"). They
 * start it and then replace the transition with the open-in/open-out animations. The query helpers
 * start their screens for a result with request code 0 and FLAG_ACTIVITY_NEW_TASK. The
 * Context-based helpers animate only when given an Activity. finish does not close anything; it
 * only supplies the close animation.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloader.R;

public class BookForwardHelper {

	/**
	 * Sets only the exit animation: the caller finishes the activity, and Android expects this
	 * call right after finish(). The 0 means no enter animation for the screen underneath.
	 */
	public static void finish(Activity activity) {
		activity.overridePendingTransition(0, R.anim.rbook_activity_close_out_anim);
	}

	/**
	 * 阅读历史
	 *
	 * @param activity
	 */
	public static void toHistoryReadActivity(Activity activity) {
		Intent intent = new Intent(activity, HistoryShuGeBookActivity.class);
		activity.startActivity(intent);
		// overridePendingTransition affects the transition only when it comes straight after
		// startActivity, so the order of these two lines matters.
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}


	public static void toDownloadActivity(Activity activity) {
		Intent intent = new Intent(activity, DownloadShuGeBookActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	public static void toBookMallTabActivityNew(Activity activity) {
		Intent intent = new Intent(activity, ShuGeBookMallNewTabActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	/**
	 * 查询书
	 *
	 * @param activity
	 */
	public static void toQueryBookActivity(Activity activity) {
		Intent intent = new Intent(activity, QueryShuGeBookActivityNew.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// All the query helpers in this class use request code 0, so a caller's onActivityResult
		// cannot tell these screens apart by code.
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	/**
	 * 查询书
	 *
	 * @param activity
	 */
	public static void toQueryBookActivity(Activity activity, String keyword) {
		Intent intent = new Intent(activity, QueryShuGeBookActivityNew.class);
		// The only difference from the one-argument overload is this keyword extra.
		intent.putExtra("keyword", keyword);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	/**
	 * 按分类查询书
	 *
	 * @param activity
	 */
	public static void toQueryCategoryBookActivity(Activity activity, String type, String showType) {
		// Same Intent shape as the type and special-type helpers; only the target screen differs.
		Intent intent = new Intent(activity, QueryCategoryShuGeBookActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		intent.putExtra("showType", showType);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	/**
	 * 按类型查询书
	 *
	 * @param activity
	 * @param type     分类type
	 */
	public static void toQueryTypeBookActivity(Activity activity, String type, String showType) {
		Intent intent = new Intent(activity, QueryTypeShuGeBookActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		intent.putExtra("showType", showType);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}


	/**
	 * 按特殊类型查询书
	 *
	 * @param activity
	 * @param type     分类type
	 */
	public static void toQuerySpeiclaTypeBookActivity(Activity activity, String type, String showType) {
		Intent intent = new Intent(activity, QuerySpecialTypeShuGeBookActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		intent.putExtra("showType", showType);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}


	/**
	 * 查询我的书籍
	 *
	 * @param activity
	 */
	public static void toMyBookActivity(Activity activity) {
		Intent intent = new Intent(activity, MyBookActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	/**
	 * 查看书的目录
	 *
	 * @param context
	 * @param book
	 */
	public static void toBookCatalogActivity(Context context, Book book) {
		Intent intent = new Intent(context, ShuGeBookCatelogActivity.class);
		// Book must be Serializable or Parcelable for this putExtra overload to apply; it is sent
		// under the "book" key.
		intent.putExtra("book", book);
		// Needed because context may not be an Activity, and Android refuses to start an activity
		// from a non-Activity context without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Only an Activity can override transitions, so other contexts get the default animation.
		if (context instanceof Activity)
			((Activity) context).overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	public static void toBookMallActivity(Context context) {
		Intent intent = new Intent(context, BookMallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (context instanceof Activity)
			((Activity) context).overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
	}

	public static void toExternBrowser(Activity activity, String ur) {
		Intent intent = new Intent();
		// This is Intent.ACTION_VIEW. Android picks an app for the URI, for example a browser for
		// an http address, and throws ActivityNotFoundException if no app accepts it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(ur);
		intent.setData(content_url);
		activity.startActivity(intent);
	}
}
