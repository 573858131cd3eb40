/*
 * Fetches book data from the server and keeps local copies of it: book details, chapter text, book
 * lists, search results and hot words, with bookmarks and reading positions held in preferences.
 * Most pull methods build a server URL, add a salt and a token computed by TranslateSigner.sign2
 * over the id or keyword, and pass a converter to handle, handleBackground or requestByUrl.
 * Several converters Base64-decode and decrypt the "datas" field, map the result with Gson, and
 * schedule the cache write through ThreadHelper. On disk, each book has a folder under BOOK_PATH
 * named by its id, holding "<id>_book", "<id>_book_summary", "<id>_revbook" and one file per
 * chapter, whose name is the chapter number. Reads and writes go through the one instance from
 * getBookDataMan.
 */
package com.telbetor.downloadbook.online.data;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.telbetor.downloadbook.online.BookCategoryItem;
import com.telbetor.downloadbook.online.RelativeKeywords;
import com.telbetor.downloadbook.online.TxtBookPageParserUtils;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.google.gson.JsonSyntaxException;
import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.http.DownloadRunnableBackTask;
import com.tormevex.base.http.EToolLog;
import com.tormevex.base.http.HttpClient;
import com.tormevex.base.http.HttpHandleListener;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.HttpResponses;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.SwUrlGenerator;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.EncryptUtil;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TTLog;
import com.tormevex.base.util.XiaoYouLog;
import com.tormevex.signing.TranslateSigner;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Singleton: the private constructor leaves getBookDataMan as the only way to get an instance, so
 * every cache path and preference key below is used by that one object.
 */
public class BookDataMan extends SuperDataMan {

	/**
	 * Created lazily by getBookDataMan, under the class lock.
	 */
	private static BookDataMan bookDataMan;

	/**
	 * Root of the on-disk cache; getBookPath("42") gives this path plus "/42", the folder for book
	 * 42.
	 */
	public static final String BOOK_PATH = "/sdcard/tatatimes/txtbook/book";

	/**
	 * Private, so no second instance can hold its own view of the shared cache.
	 */
	private BookDataMan() {
	};

	/**
	 * Clears the whole cache two levels deep: the files inside each book folder are deleted before
	 * the folder, because File.delete removes a directory only when it is empty. Plain files at
	 * the top level are deleted directly, and BOOK_PATH itself stays.
	 */
	public void deleteCache() {
		File f = new File(BOOK_PATH);
		// Nothing happens when the root is missing or is not a directory.
		if (f.exists() && f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					File[] files2 = files[i].listFiles();
					for (int j = 0; j < files2.length; j++) {
						files2[j].delete();
					}
					files[i].delete();
				} else {
					files[i].delete();
				}
			}
		}
	}
	
	/**
	 * Removes one book's folder, with its book JSON, summary, related list and chapter files.
	 */
	public void deleteCache(String bookId) {
		File file=new File(BOOK_PATH,bookId);
		if(file.exists()){
			File[] files=file.listFiles();
			for(int i=0;i<files.length;i++){
				files[i].delete();
			}
			// The folder goes last, after its files, for the same empty-directory reason as in
			// deleteCache().
			file.delete();
		}
	}

	/** The other sources of a book, as the reader last looked them up. */
	public List<Book> getCacheReplaceBook(String bookId) {
		// Each book has its own key. The "[]" default gives an empty list for a book never saved,
		// and the TypeToken keeps the element type, so the elements come back as Book objects.
		String json = getPref("config_book_replace_" + bookId, "[]");
		return ETMan.getMananger().getGson().fromJson(json, new com.google.gson.reflect.TypeToken<List<Book>>() {
		}.getType());
	}

	/**
	 * Overwrites the whole list that getCacheReplaceBook reads under the same key.
	 */
	public void saveCacheReplaceBook(String bookId, List<Book> books) {
		savePref("config_book_replace_" + bookId, ETMan.getMananger().getGson().toJson(books));
	}

	/** The last result of pullBookByBookId handed to a screen. */
	private com.telbetor.downloadbook.online.BookCallBackResult pullBookByBookIdResult;

	/**
	 * Replaces any result held before; null is accepted.
	 */
	public void setPullBookByBookIdResult(com.telbetor.downloadbook.online.BookCallBackResult result) {
		pullBookByBookIdResult = result;
	}

	/**
	 * Saves the whole BooksList as JSON under the key that getCacheLastIndexBook reads.
	 */
	public void putCacheLastIndexBook(BooksList book) {
		savePref("config_book_index", ETMan.getMananger().getGson().toJson(book));
	}

	public void setFirstDefaultBookIndex(int index) {
		savePref("config_book_index_default", index);
	}

	/**
	 * The stored value defaults to 0, so this is true before setFirstDefaultBookIndex is ever
	 * called and also after setFirstDefaultBookIndex(0); setFirstDefaultBookIndex(2) makes it
	 * false.
	 */
	public boolean isFirstDefaultBookIndex() {
		int defaultIndex = getPref("config_book_index_default", 0);
		if (defaultIndex == 0)
			return true;
		return false;
	}

	public BooksList getCacheLastIndexBook() {
		// When nothing is saved, the "{}" default makes Gson return a BooksList whose fields are
		// unset, not null.
		String json = getPref("config_book_index", "{}");
		return ETMan.getMananger().getGson().fromJson(json, BooksList.class);
	}

	public BookInfo getBookInfo(String bookId) {
		// This key is the one markBookPosition writes. The "{}" default yields an empty BookInfo,
		// so callers get an object even for a book never opened.
		String json = getPref("config_book_bookinfo_" + bookId, "{}");
		return ETMan.getMananger().getGson().fromJson(json, BookInfo.class);
	}
	
	public BookInfo getlocalBookInfo(String bookId) {
		// Reads the same key and default as getBookInfo, so both return equal data.
		String json = getPref("config_book_bookinfo_" + bookId, "{}");
		return ETMan.getMananger().getGson().fromJson(json, BookInfo.class);
	}

	/**
	 * A single worker thread runs the submitted tasks one at a time, in submission order, which is
	 * what keeps each read-modify-write in markBookPosition from overlapping another.
	 */
	private static final java.util.concurrent.ExecutorService POSITION_WRITER = java.util.concurrent.Executors.newSingleThreadExecutor();

	/**
	 * The read-modify-write runs on one writer thread, so quick calls for a book finish in the
	 * order they were made.
	 */
	public void markBookPosition(final String bookId, final int chapterIndex, final int begin) {
		POSITION_WRITER.execute(new Runnable() {
			@Override
			public void run() {
				// The current record is read first, so the other stored fields survive and only
				// the position changes. For example, a stored chapterIndex 3 with begin 120,
				// followed by markBookPosition(id, 4, 0), leaves chapterIndex 4 with begin 0 and
				// everything else as it was.
				BookInfo bookInfo = getBookInfo(bookId);
				bookInfo.setChapterIndex(chapterIndex);
				bookInfo.setBegin(begin);

				String json = ETMan.getMananger().getGson().toJson(bookInfo);
				// Written under the key that getBookInfo reads.
				BookDataMan.savePref("config_book_bookinfo_" + bookId, json);
			}
		});
	}

	public List<BookMark> getBookMarks(String bookId) {
		// An empty default means "no bookmarks", and the method then returns a new empty ArrayList
		// that callers can add to.
		String json = getPref("bookmarks_ids_" + bookId, "");

		List<BookMark> listBookMark = new ArrayList<BookMark>();

		if (!TextUtils.isEmpty(json)) {
			// Gson parses into a raw List of maps, which is wrapped under the key "datas" so that
			// ReflectionUtil.fillMapByReflect can build BookMark objects from it.
			List bookMarks = ETMan.getMananger().getGson().fromJson(json, List.class);

			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("datas", bookMarks);

			listBookMark = ReflectionUtil.fillMapByReflect(BookMark.class, dataMap);

		}

		return listBookMark;
	}

	/**
	 * A bookmark is matched only by chapterIndex and begin; label and time are ignored. The list
	 * is re-read from preferences on every call.
	 */
	public boolean containBookMarks(String bookId, int chapterIndex, int begin) {
		List<BookMark> bookMarks = getBookMarks(bookId);
		for (BookMark bookMark : bookMarks) {
			int chapter = bookMark.getChapterIndex();
			int begin1 = bookMark.getBegin();
			if (chapterIndex == chapter && begin == begin1) {
				return true;
			}
		}

		return false;
	}

	public void removeBookMarks(String bookId, int chapterIndex, int begin) {
		List<BookMark> bookMarks = getBookMarks(bookId);
		// Removes at most the first match. The add methods refuse duplicates, so normally only one
		// can match.
		for (int i = 0; i < bookMarks.size(); i++) {
			BookMark bookMark = bookMarks.get(i);
			int chapter = bookMark.getChapterIndex();
			int begin1 = bookMark.getBegin();
			if (chapterIndex == chapter && begin == begin1) {
				// The loop breaks right after the removal, so the index is never advanced over a
				// list that has just shifted.
				bookMarks.remove(bookMark);
				break;
			}
		}
		// The list is saved even when nothing matched, which rewrites the same content.
		saveBookMarks(bookId, bookMarks);
	}

	/**
	 * Adds a bookmark only when none exists at this chapter and offset. The label is the given
	 * line, and the time is the current epoch milliseconds.
	 */
	public void addBookMarks(String bookId, String line, int chapterIndex, int begin) {

		if (!containBookMarks(bookId, chapterIndex, begin)) {
			List<BookMark> bookMarks = getBookMarks(bookId);

			BookMark makr = new BookMark();
			makr.setChapterIndex(chapterIndex);
			makr.setBegin(begin);
			makr.setLabel(line);
			makr.setTime(System.currentTimeMillis());

			bookMarks.add(makr);

			saveBookMarks(bookId, bookMarks);
		}

	}

	/** Keeps a web reader bookmark as made, unless one stands on its chapter and page already. */
	public void addBookMark(BookMark mark) {
		// The mark's own book id selects the list, and the mark is stored as passed in, keeping
		// its own label and time.
		if (!containBookMarks(mark.getBookId(), mark.getChapterIndex(), mark.getBegin())) {
			List<BookMark> bookMarks = getBookMarks(mark.getBookId());
			bookMarks.add(mark);
			saveBookMarks(mark.getBookId(), bookMarks);
		}
	}

	public void deleteBookMarks(BookMark mark) {
		// Matching is by position, not by object identity, so any mark with the same chapter and
		// begin is removed.
		removeBookMarks(mark.getBookId(), mark.getChapterIndex(), mark.getBegin());
	}

	private void saveBookMarks(String bookId, List<BookMark> bookMarks) {
		// Rewrites the book's whole list. An empty list is saved as "[]", which getBookMarks reads
		// back as an empty list.
		String json = ETMan.getMananger().getGson().toJson(bookMarks);
		BookDataMan.savePref("bookmarks_ids_" + bookId, json);
	}

	/**
	 * Synchronous: the request runs on the calling thread through requestByUrl, and the method
	 * returns the parsed Book, or null when offline, blocked or failed.
	 */
	public Object pullBookByBookIdWithBlock(final Long bookId) {
		Book book = new Book();
		String url = URLS.getBookApiUrl() + "bookInfo?id=" + bookId + "&lastChapterId=" + 0 + "&";

		// The token is derived from the same salt and book id, so salt and token must be computed
		// together per request.
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;

		// The empty Book is the post data; requestByUrl turns its fields into form pairs through
		// ReflectionUtil.getPostUrlDataByReflect.
		return requestByUrl(url, book, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				Book result = null;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// "datas" arrives as Base64 text of encrypted JSON. It is decoded, decrypted,
					// parsed, and put back as an object, so that Gson can map the whole envelope
					// onto BookData.
					String datas = jsonObject.getString("datas");
					String decode = EncryptUtil.decrypt(EncryptUtil.decodeBase64(datas));
					jsonObject.put("datas", new JSONObject(decode));
					final String dataStr = jsonObject.toString();
					BookData data = ETMan.getMananger().getGson().fromJson(dataStr, BookData.class);
					// The decrypted envelope is written to the "<id>_book" file off this thread;
					// getCacheBook later parses that file as BookData.
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							getBookDataMan().putCacheBook(String.valueOf(bookId), dataStr);
						}
					});
					result = data.getDatas();
				} catch (Exception e) {

				}
				// Any parse or decrypt failure is swallowed, so the caller sees null.
				return result;
			}
		});
	}

	/**
	 * Same decode-and-decrypt path as pullBookByBookId, but with a summary endpoint, and it caches
	 * to "<id>_book_summary". The converter hands back the whole BookData, or null on any failure.
	 */
	public void pullSummaryBookByBookId(final Long bookId, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=BJDuShuQueryDetailBookSummaryHandler&id=" + bookId;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookData data = null;
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					String datas = jsonObject.getString("datas");
					String decode = EncryptUtil.decrypt(EncryptUtil.decodeBase64(datas));
					jsonObject.put("datas", new JSONObject(decode));
					final String result = jsonObject.toString();
					data = ETMan.getMananger().getGson().fromJson(result, BookData.class);
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							// The decrypted text, not the raw response, is stored, so
							// getCacheBookSummary can parse it directly.
							getBookDataMan().putCacheBookSummary(String.valueOf(bookId), result);
						}
					});
				} catch (Exception e) {
					data = null;
				}

				return data;
			}
		});
	}
	
	
	/**
	 * Asynchronous counterpart of pullBookByBookIdWithBlock, with lastChapterId fixed at 0. Its
	 * converter returns the whole BookData, not just the Book.
	 */
	public void pullBookByBookId(final Long bookId, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getBookApiUrl() + "bookInfo?id=" + bookId + "&lastChapterId=" + 0 + "&";

		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookData data = null;
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					String datas = jsonObject.getString("datas");
					String decode = EncryptUtil.decrypt(EncryptUtil.decodeBase64(datas));
					jsonObject.put("datas", new JSONObject(decode));
					final String result = jsonObject.toString();
					data = ETMan.getMananger().getGson().fromJson(result, BookData.class);
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							// Overwrites the "<id>_book" file, replacing any chapter list merged
							// earlier by pullMergePartBookWithBackground.
							getBookDataMan().putCacheBook(String.valueOf(bookId), result);
						}
					});
				} catch (Exception e) {
					data = null;
				}

				return data;
			}
		});
	}
	
	
	/**
	 * Goes through handleBackground, so a null converter result reaches the listener as onFail
	 * with "result is null".
	 */
	public void pullBookByBookIdWithBackground(final Long bookId, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=BJDuShuQueryDetailBookWithCatalogTHandler&id=" + bookId;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		
		handleBackground(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookData data = null;
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					String datas = jsonObject.getString("datas");
					String decode = EncryptUtil.decrypt(EncryptUtil.decodeBase64(datas));
					jsonObject.put("datas", new JSONObject(decode));
					final String result = jsonObject.toString();
					data = ETMan.getMananger().getGson().fromJson(result, BookData.class);
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							getBookDataMan().putCacheBook(String.valueOf(bookId), result);
						}
					});
				} catch (Exception e) {
					data = null;
				}

				return data;
			}
		});
	}

	/**
	 * The ids string goes into the URL unchanged and is also the signed value. Each parsed book is
	 * written to the database before the list is returned.
	 */
	public void pullMultiBookByIds(final String ids, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=BJDuShuQueryMultiDetailBookTHandler&ids=" + ids;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(ids), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List<Book> data = null;
				try {
					data = ReflectionUtil.fillMapByReflect(Book.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
					for (Book book : data) {
						// Database writes happen inside the converter. An exception partway
						// through makes the result null, though books updated before the failure
						// stay updated.
						BookHSQLDataMan.getDbDataManager().updateBookContent(book);
					}
				} catch (Exception e) {
					data = null;
				}
				return data;
			}
		});
	}

	/**
	 * 批量查询小说详情，返回列表形式的数据
	 */
	public void pullMultiBookByIds2(final String ids, HttpModuleHandleListener listener) {
		// Besides fetching, this marks favorite books that have news and starts a partial chapter
		// update for each favorite the server reports as newer.
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=DuShuQueryMultiDetailBookHandler&ids=" + ids;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(ids), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List<Book> data = null;
				try {
					data = ReflectionUtil.fillMapByReflect(Book.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
					List<Book> simpleBooks = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
					// Favorites are indexed by id; if two share an id, the later one wins.
					Map<Long, Book> idToSimpleBookMap = new HashMap<>();
					for (Book book : simpleBooks) {
						idToSimpleBookMap.put(book.getId(), book);
					}
					for (Book book : data) {
						Book simpleBook = idToSimpleBookMap.get(book.getId());
						// A book that is not a favorite gets 0 and no partial update.
						int newMsgType = 0;
						if (simpleBook != null) {
							newMsgType = simpleBook.getNewMsgType();
							// With a local type of 0, a newer server time turns it into 1. For
							// example, local updateTime 100 against server 200 sets 1 and calls
							// backPartUpdate with 100 and the local last chapter.
							if(simpleBook.getNewMsgType() == 0){ //不是小黑板消息。需要判断本地的更新时间是否小于服务器
								try {
									// The comparison has its own try, so a failure for one book
									// only skips its update, and the loop goes on to the next
									// book.
									if(simpleBook.getUpdateTime() < book.getUpdateTime()){
										newMsgType = 1;
										backPartUpdate(book, simpleBook.getUpdateTime(), simpleBook.getLastChapter());
									}
								} catch (Exception e) {
								}
							}else{
								// A nonzero local type is kept as it is, but a newer server time
								// still starts the partial update.
								try {
									if(simpleBook.getUpdateTime() < book.getUpdateTime()){
										backPartUpdate(book, simpleBook.getUpdateTime(), simpleBook.getLastChapter());
									}
								} catch (Exception e) {
								}
							}
						}
						book.setNewMsgType(newMsgType);
						// The database gets the server record carrying the newMsgType just
						// computed.
						BookHSQLDataMan.getDbDataManager().updateBookContent(book);
					}
					// Copied to a final local so the background listener can capture it.
					final List<Book> books = data;
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							// The check runs on a background thread, after all books have been
							// written.
							BlackDataMan.getBlackDataMan().checkBlack(ids, books);
						}
					});
				} catch (Exception e) {
					data = null;
				}
				return data;
			}
		});
	}
	
	/**
	 * 批量查询小说详情。只做检测小黑板的操作。
	 */
	public void checkBookBlack(final String ids, HttpModuleHandleListener listener) {
		// Hits the same endpoint as pullMultiBookByIds2 but writes nothing to the database. Here
		// checkBlack runs synchronously inside the converter.
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=DuShuQueryMultiDetailBookHandler&ids=" + ids;
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(ids), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List<Book> data = null;
				try {
					data = ReflectionUtil.fillMapByReflect(Book.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
					BlackDataMan.getBlackDataMan().checkBlack(ids, data);
				} catch (Exception e) {
					data = null;
				}
				return data;
			}
		});
	};

	/**
	 * Finds the number of the last cached chapter and asks the server only for what follows it.
	 * The listener does nothing, so results reach the app only through the cache file.
	 */
	final void backPartUpdate(Book book,final Long updateTime,BookChapter lastChapter){
		Book localBook = null;
		// Stays -1 when there is no cache, the cache has no chapters, or reading it fails.
		// pullMergePartBookWithBackground then treats the response as the whole book.
		Long lastChapterId = -1L;
		try {
			localBook = BookDataMan.getBookDataMan().getCacheBook(book.getId() + "");
			if(localBook != null && localBook.getChapters() != null && localBook.getChapters().size() > 0){
				// The last element is taken as the highest chapter. The merge below writes
				// chapters in ascending order whenever both of its inputs are ascending.
				lastChapterId	=	localBook.getChapters().get(localBook.getChapters().size() - 1).getChapter();
			}
		} catch (Exception e) {
		}
		
		pullMergePartBookWithBackground(book.getId(), lastChapterId, updateTime,localBook, new HttpModuleHandleListener() {
			
			@Override
			public void onFail(Object data, String status) {
			}
			
			@Override
			public void onComplete(Object data, Object datas) {
			}
		});
	
	}

	/**
	 * The URL carries the last known chapter and the local update time, and the response is merged
	 * into the "<id>_book" cache as chapters ordered by chapter number.
	 */
	public void pullMergePartBookWithBackground(final Long bookId,final Long lastChapterId,final Long updateTime,final Book localBook, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getBookApiUrl() + "bookInfo?id=" + bookId + "&lastChapterId=" + lastChapterId + "&uts=" + updateTime;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		
		handleBackground(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookData data = null;
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					String datas = jsonObject.getString("datas");
					String decode = EncryptUtil.decrypt(EncryptUtil.decodeBase64(datas));
					jsonObject.put("datas", new JSONObject(decode));
					final String result = jsonObject.toString();
					data = ETMan.getMananger().getGson().fromJson(result, BookData.class);
					// Covers both 0 and the -1 that backPartUpdate uses for "no cache"; the
					// response is stored as a full book.
					if(lastChapterId <= 0){
						//直接把拉到全书数据放到缓存中
						getBookDataMan().putCacheBook(String.valueOf(bookId), result);
					}else{
						// localBook is the copy that backPartUpdate read before this request.
						if (localBook != null){	//存在本地缓存数据
							List<BookChapter> localChapters = localBook.getChapters();
							if(localChapters == null){
								localChapters = new ArrayList<BookChapter>();
							}
							List<BookChapter> serverChapters = data.getDatas().getChapters();
							if(data.getDatas().getChapters() == null){
								serverChapters = new ArrayList<BookChapter>();
							}
							
							//合并数据，按章节号有序归并，相同章节保留本地的
							List<BookChapter> mergeChapters = new ArrayList<BookChapter>();
							// Two-pointer merge over lists assumed to be ascending by chapter.
							// With local chapters [1,2,3] and server chapters [3,4,5], the result
							// is 1, 2, the local 3, 4, 5.
							int l = 0;
							int s = 0;
							while(l < localChapters.size() && s < serverChapters.size()){
								BookChapter lchapter = localChapters.get(l);
								BookChapter schapter = serverChapters.get(s); 
								if(lchapter.getChapter() > schapter.getChapter()){
									mergeChapters.add(schapter);
									s++;
								}else if(lchapter.getChapter() < schapter.getChapter()){
									mergeChapters.add(lchapter);
									l++;
								}else{
									// When both lists have the same chapter, the local entry is
									// kept and both pointers move on.
									mergeChapters.add(lchapter);
									l++;
									s++;
								}
							}
							// At most one of these two tail loops has anything left to append.
							while(l < localChapters.size()){
								BookChapter lchapter = localChapters.get(l);
								l++;
								mergeChapters.add(lchapter);
							}
							while(s < serverChapters.size()){
								BookChapter schapter = serverChapters.get(s);
								s++;
								mergeChapters.add(schapter);
							}
							
							// The other fields come from the server response; only the chapter
							// list and its count are replaced. In the example above, chapterNum
							// becomes 5.
							data.getDatas().setChapters(mergeChapters);
							data.getDatas().setChapterNum(mergeChapters.size());
							// Serializing the whole BookData keeps the envelope shape that
							// getCacheBook parses. This write happens synchronously inside the
							// converter.
							final String mergeJson = ETMan.getMananger().getGson().toJson(data);
							getBookDataMan().putCacheBook(String.valueOf(bookId), mergeJson);
						}else{	//数据缓存被清空,直接把拉到全部的数据缓存到本地。
							// A response that could not be merged is stored as it came.
							getBookDataMan().putCacheBook(String.valueOf(bookId), result);
						}
					}
				} catch (Exception e) {
					data = null;
				}
				return data;
			}
		});
	}

	/**
	 * Signed over the book id. Nothing is cached here; putCacheRelevantBook stores such lists
	 * separately.
	 */
	public void pullRelevantBookByBookId(Long bookId, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=BJDuShuQueryRelevantBookTHandler&id=" + bookId;
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List<Book> data = null;
				try {
					data = ReflectionUtil.fillMapByReflect(Book.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
				} catch (Exception e) {

				}

				return data;
			}
		});
	}

	/**
	 * Unsigned and uncached; a parse failure yields null.
	 */
	public void pullNovelReaderDefaultIndexBooks(HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=DuShuQueryDefaultBooksNovelReaderHandler";
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List<Book> data = null;
				try {
					data = ReflectionUtil.fillMapByReflect(Book.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
				} catch (Exception e) {

				}

				return data;
			}
		});
	}

	/**
	 * Same as pullNovelReaderDefaultIndexBooks, with a different handler; null on parse failure.
	 */
	public void pullDefaultIndexBooks(HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=DuShuQueryDefaultBooksHandler";
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List<Book> data = null;
				try {
					data = ReflectionUtil.fillMapByReflect(Book.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
				} catch (Exception e) {

				}

				return data;
			}
		});
	}

	/**
	 * The response is a bare BookChapter, so it is wrapped in a new BookChapterData. Signing is
	 * over the chapter id.
	 */
	public void pullBookChapterByNewUrl(final Long bookId, final Long chapterId, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getBookApiUrl() + "showChapter?id="
				+ chapterId;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(chapterId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;

		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookChapterData data = null;
				try {
					data = new BookChapterData();
					data.setDatas(ETMan.getMananger().getGson().fromJson(json, BookChapter.class));
					String content = data.getDatas().getContent();
					// Empty content returns the wrapper without caching or recording a download.
					if (!TextUtils.isEmpty(content)) {
						content = TxtBookPageParserUtils.cleanBookContent(content);
						data.getDatas().setContent(content);
						final BookChapterData bcd = data;
						ThreadHelper.run(new ThreadHelper.BackThreadListener() {
							@Override
							public void background() {
								// The file is named by chapterId, while
								// existCacheChapterContentFile and getCacheChapterContent look it
								// up by BookChapter.getChapter(), so callers must pass that same
								// number as chapterId for the cache to be found.
								getBookDataMan().putCacheChapterContent(String.valueOf(bookId), chapterId, bcd.getDatas().getContent());
								BookHSQLDataMan.getDbDataManager().insertBookDownload(bookId, chapterId);
							}
						});
					}
				} catch (Exception e) {
					data = null;
				}

				return data;
			}
		});
	}

	/**
	 * This endpoint returns the BookChapterData envelope itself. Its content is Base64 text of
	 * encrypted data and must be decrypted before cleaning. The request is not signed.
	 */
	public void _pullBookChapterByUrl(final Long bookId, final Long chapterId, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=DuShuQueryEncryptDetailBookChapterHandler&id=" + chapterId;
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookChapterData data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BookChapterData.class);
					String content = data.getDatas().getContent();
					if (!TextUtils.isEmpty(content)) {
						// Decryption comes first, because cleanBookContent works on the plain
						// text.
						content = TxtBookPageParserUtils.cleanBookContent(EncryptUtil.decrypt(EncryptUtil.decodeBase64(content)));
						data.getDatas().setContent(content);

						final BookChapterData bcd = data;
						ThreadHelper.run(new ThreadHelper.BackThreadListener() {
							@Override
							public void background() {
								getBookDataMan().putCacheChapterContent(String.valueOf(bookId), chapterId, bcd.getDatas().getContent());
								BookHSQLDataMan.getDbDataManager().insertBookDownload(bookId, chapterId);
							}
						});
					}
				} catch (Exception e) {
					data = null;
				}

				return data;
			}
		});
	}

	/**
	 * loads the encrypted chapter in background
	 */
	public void _pullBookChapterByUrlBackground(final Long bookId, final Long chapterId, HttpModuleHandleListener listener) {
		Book book = new Book();
		// Same as _pullBookChapterByUrl, except that handleBackground turns a null result into
		// onFail.
		String url = URLS.getServerUrl() + "h=DuShuQueryEncryptDetailBookChapterHandler&id=" + chapterId;
		handleBackground(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookChapterData data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BookChapterData.class);
					String content = data.getDatas().getContent();
					if (!TextUtils.isEmpty(content)) {
						content = TxtBookPageParserUtils.cleanBookContent(EncryptUtil.decrypt(EncryptUtil.decodeBase64(content)));
						data.getDatas().setContent(content);

						final BookChapterData bcd = data;
						ThreadHelper.run(new ThreadHelper.BackThreadListener() {
							@Override
							public void background() {
								getBookDataMan().putCacheChapterContent(String.valueOf(bookId), chapterId, bcd.getDatas().getContent());
								BookHSQLDataMan.getDbDataManager().insertBookDownload(bookId, chapterId);
							}
						});
					}
				} catch (Exception e) {
					data = null;
				}

				return data;
			}
		});
	}

	/**
	 * use a new url, loaded in background
	 */
	public void pullBookChapterByNewUrlBackground(final Long bookId, final Long chapterId, HttpModuleHandleListener listener) {
		// Same as pullBookChapterByNewUrl, but goes through handleBackground.
		Book book = new Book();
		
		String url = URLS.getBookApiUrl() + "showChapter?id="
				+ chapterId;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(chapterId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;

		handleBackground(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookChapterData data = null;
				try {
					data = new BookChapterData();
					data.setDatas(ETMan.getMananger().getGson().fromJson(json, BookChapter.class));
					String content = data.getDatas().getContent();
					if (!TextUtils.isEmpty(content)) {
						content = TxtBookPageParserUtils.cleanBookContent(content);
						data.getDatas().setContent(content);
						final BookChapterData bcd = data;
						ThreadHelper.run(new ThreadHelper.BackThreadListener() {
							@Override
							public void background() {
								getBookDataMan().putCacheChapterContent(String.valueOf(bookId), chapterId, bcd.getDatas().getContent());
								BookHSQLDataMan.getDbDataManager().insertBookDownload(bookId, chapterId);
							}
						});
					}
				} catch (Exception e) {
					data = null;
				}

				return data;
			}
		});
	}

	/**
	 * load chapter by url and cache it, in blocking mode on the calling thread
	 */
	public void pullBookChapterByBlock(final Long bookId, final Long chapterId, HttpModuleHandleListener listener) {
		// Runs the request on the calling thread through requestByUrl; Android rejects network
		// calls on the main thread, so callers must be on a worker thread. The listener receives
		// the url as its first argument.
		Book book = new Book();
		String url = URLS.getBookApiUrl() + "showChapter?id="
				+ chapterId;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(chapterId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;

		Object result = requestByUrl(url, book, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookChapterData data = null;
				try {
					data = new BookChapterData();
					data.setDatas(ETMan.getMananger().getGson().fromJson(json, BookChapter.class));
					String content = data.getDatas().getContent();
					if (!TextUtils.isEmpty(content)) {
						content = TxtBookPageParserUtils.cleanBookContent(content);
						data.getDatas().setContent(content);
						final BookChapterData bcd = data;
						ThreadHelper.run(new ThreadHelper.BackThreadListener() {
							@Override
							public void background() {
								getBookDataMan().putCacheChapterContent(String.valueOf(bookId), chapterId, bcd.getDatas().getContent());
								BookHSQLDataMan.getDbDataManager().insertBookDownload(bookId, chapterId);
							}
						});
					}
				} catch (Exception e) {
					data = null;
				}

				return data;
			}
		});
		// Offline, blocked, failed and empty-parse cases all end here as onFail with "no result".
		if (result == null) {
			listener.onFail(url, "no result");
		} else {
			listener.onComplete(url, result);
		}
	}

	/**
	 * Returns null, without sending anything, when there is no network or RequestGuard.isBlocked
	 * reports true. Otherwise it posts a form and returns the converter's result, which is null on
	 * any exception.
	 */
	protected Object requestByUrl(String url, Object postData, IHttpJsonConvert cov) {
		Object result = null;
		if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance()) || com.tormevex.guard.RequestGuard.isBlocked(ETApplication.getInstance())) {
			return result;
		}

		EToolLog.d("request url:" + url);
		List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
		// A List is taken to hold NameValuePair items, as the query methods pass; any other object
		// has its fields turned into pairs by reflection.
		if (postData instanceof List<?>) {
			nvpairs.addAll((List<NameValuePair>) postData);
		} else {
			List<NameValuePair> datas = ReflectionUtil.getPostUrlDataByReflect(postData);
			nvpairs.addAll(datas);
		}
			
		// The pairs from SwUrlGenerator are added after the caller's own pairs and the ones from
		// fullRequestParams.
		fullRequestParams(nvpairs);	
		SwUrlGenerator upg = new SwUrlGenerator(ETApplication.getInstance());
		upg.generateParams();
		nvpairs.addAll(upg.getValuePairs());
		try {
			final HttpPost request = new HttpPost(url);
			request.setHeader("Accept-Encoding", "gzip");
			request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			request.setEntity(new UrlEncodedFormEntity(nvpairs));

			AndroidHttpClient androidHttpClient = null;
			try {
				androidHttpClient = HttpClient.getHttpClient();
				HttpResponse httpResponse = androidHttpClient.execute(request);
				DownloadResponse dr = new DownloadResponse(httpResponse);

				if (dr != null) {
					// A null from the converter falls through to the final return, which is also
					// null.
					result = cov.convert(HttpResponses.asResponseString(dr));
					if (result != null) {
						return result;
					}
				} else {
					return result;
				}

			} catch (Exception e) {
				TTLog.d("Download task 2 threw an internal exception", e);
				return result;
			} finally {
				// The finally block closes the client on every path, including the early returns.
				if (androidHttpClient != null) {
					androidHttpClient.close();
				}
			}
		} catch (Exception e) {
			XiaoYouLog.d("fail to fetch data: ", e);
		}

		return result;
	}

	/**
	 * Bridges HttpHandleListener to the module listener. The listener gets the post data as its
	 * first argument and the converter result as its second, and a null result becomes onFail.
	 */
	protected void handleBackground(final String url, final Object postData, final HttpModuleHandleListener listener, final IHttpJsonConvert cov) {
		handleRequestBackground(url, postData, new HttpHandleListener() {

			@Override
			public void onFail(String url, String message) {
				listener.onFail(postData, message);
			}

			@Override
			public void onComplete(String url, DownloadResponse dr, String data) {
				Object result = cov.convert(data);
				if (result != null) {
					listener.onComplete(postData, result);
				} else
					listener.onFail(postData, "result is null");

			};
		});
	}

	/**
	 * downloading in a background task
	 */
	protected void handleRequestBackground(String url, Object postData, final HttpHandleListener listener) {
		// Offline and blocked cases both call onFail with an empty url and message, and no request
		// is sent.
		if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
			listener.onFail("", "");
		}else 
		if (com.tormevex.guard.RequestGuard.isBlocked(ETApplication.getInstance())) {
			listener.onFail("", "");
		}else{
		EToolLog.d("request url:" + url);
		List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
		if (postData instanceof List<?>) {
			nvpairs.addAll((List<NameValuePair>) postData);
		} else {
			List<NameValuePair> datas = ReflectionUtil.getPostUrlDataByReflect(postData);
			nvpairs.addAll(datas);
		}
		
		fullRequestParams(nvpairs);
		SwUrlGenerator upg = new SwUrlGenerator(ETApplication.getInstance());
		upg.generateParams();
		nvpairs.addAll(upg.getValuePairs());
		try {
			final HttpPost request = new HttpPost(url);
			request.setHeader("Accept-Encoding", "gzip");
			request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			request.setEntity(new UrlEncodedFormEntity(nvpairs));

			// On null the task reports "data is null"; otherwise the response body is read as a
			// string and passed on with the response.
			new DownloadRunnableBackTask(new DownloadRunnableBackTask.DownloadTaskListener() {

				@Override
				public void onComplete(String url, DownloadResponse dr) {
					if (dr == null) {
						listener.onFail(url, "data is null");
					} else {
						String data=HttpResponses.asResponseString(dr);
						listener.onComplete(url, dr, data);
					}
				}
			}, request).start();
		} catch (Exception e) {
			// Any failure while building the request reaches the listener as onFail with the
			// exception message.
			XiaoYouLog.d("fail to fetch data: ", e);
			listener.onFail(url, e.getMessage());
		}
		}
	}

	/**
	 * Unsigned; the parsed BooksList, or null on parse failure.
	 */
	public void pullBookIndex(HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=DuShuQueryBookIndexHandler";
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BooksList data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BooksList.class);
				} catch (Exception e) {

				}

				return data;
			}
		});
	}

	public void putCacheBookSummary(String bookId, String book) {
		// A null id is ignored. Otherwise the root and the book folder are created as needed, and
		// the file is overwritten.
		if (bookId == null) {
			return;
		}
		checkCacheBase();

		File file = new File(getBookPath(bookId));
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(file, bookId + "_book_summary");

		FileUtil.writeFileString(book, file.getAbsolutePath());
	}
	
	/**
	 * Reads what putCacheBookSummary wrote. Any failure while parsing, including a null BookData,
	 * is caught and yields null.
	 */
	public Book getCacheBookSummary(String bookId) {
		checkCacheBase();

		File file = new File(getBookPath(bookId));
		file = new File(file, bookId + "_book_summary");
		String bkData = FileUtil.getStrByFile(file.getAbsolutePath());
		Book book = null;
		try {
			BookData bd = ETMan.getMananger().getGson().fromJson(bkData, BookData.class);
			book = bd.getDatas();
		} catch (Exception e) {
		}
		return book;
	}

	/**
	 * Checks only that the file exists, not that it parses.
	 */
	public boolean existCacheBook(String bookId) {
		checkCacheBase();

		File file = new File(getBookPath(bookId));
		file = new File(file, bookId + "_book");
		return file.exists();
	}

	/**
	 * Mall pages are kept in preferences under one key per name.
	 */
	public void putCacheBookMall(String name, BookMall book) {
		String json = ETMan.getMananger().getGson().toJson(book);
		savePref("cache_book_mall_" + name, json);
	}

	public BookMall getCacheBookMall(String name) {
		String json = getPref("cache_book_mall_" + name, "");
		// An empty or missing entry returns null instead of an empty BookMall.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return ETMan.getMananger().getGson().fromJson(json, BookMall.class);
	}

	/**
	 * Nothing is cached here; callers store pages through putCacheBookMall.
	 */
	public void pullNovelReaderBookMall(String type, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=DuShuQueryNovelReaderBookIndexHandler&type=" + type;
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookMall data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BookMall.class);
				} catch (Exception e) {

				}

				return data;
			}
		});
	}

	/**
	 * Same as pullNovelReaderBookMall, with a different handler.
	 */
	public void pullBookMall(String type, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url = URLS.getServerUrl() + "h=DuShuQueryBookIndexHandler&type=" + type;
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BookMall data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BookMall.class);
				} catch (Exception e) {

				}

				return data;
			}
		});
	}

	/**
	 * Synchronized, so threads making the first call at the same time still get one instance.
	 */
	public synchronized static BookDataMan getBookDataMan() {
		if (bookDataMan == null) {
			bookDataMan = new BookDataMan();
		}
		return bookDataMan;
	}

	/**
	 * Creates BOOK_PATH, and any missing parents, before a write or read under it.
	 */
	private void checkCacheBase() {
		File file = new File(BOOK_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * name is relative to BOOK_PATH and may include a book folder, as in "42/42_book".
	 */
	public static boolean isExistFile(String name) {
		String file = BookDataMan.BOOK_PATH + "/" + name;
		File targetFile = new File(file);
		return targetFile.exists();
	}

	/**
	 * For example, getFile("42", "7") gives BOOK_PATH/42/7, a chapter file.
	 */
	public static String getFile(String path, String name) {
		return BookDataMan.BOOK_PATH + File.separator + path + File.separator + name;
	}

	public static String getBookPath(String name) {
		return BookDataMan.BOOK_PATH + File.separator + name;
	}

	/**
	 * A null id is ignored. The text is written as given and replaces any earlier copy.
	 */
	public void putCacheBook(String bookId, String book) {
		if (bookId == null) {
			return;
		}
		checkCacheBase();

		File file = new File(getBookPath(bookId));
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(file, bookId + "_book");

		FileUtil.writeFileString(book, file.getAbsolutePath());
	}

	/**
	 * Returns the Book inside the cached envelope, or null when parsing fails or the envelope is
	 * empty.
	 */
	public Book getCacheBook(String bookId) {
		checkCacheBase();

		File file = new File(getBookPath(bookId));
		file = new File(file, bookId + "_book");
		String bkData = FileUtil.getStrByFile(file.getAbsolutePath());
		Book book = null;
		try {
			BookData bd = ETMan.getMananger().getGson().fromJson(bkData, BookData.class);
			book = bd.getDatas();
		} catch (Exception e) {

		}
		return book;
	}

	public void putCacheRelevantBook(List<Book> books, Book book) {
		if (book == null)
			return;
		// Nothing is written when the book has no chapters or the list is empty.
		if (book.getChapters() == null || book.getChapters().size() < 1||books.isEmpty())
			return;
		checkCacheBase();

		File file = new File(getBookPath(book.getId() + ""));
		file = new File(file, book.getId() + "_revbook");

		String json = ETMan.getMananger().getGson().toJson(books);

		FileUtil.writeFileString(json, file.getAbsolutePath());
	}

	/**
	 * The book folder is created when missing. Gson parses into a raw List, so the elements come
	 * back as maps, not Book objects, and only a JsonSyntaxException is caught.
	 */
	public List<Book> getCacheRelevantBook(String bookId) {
		checkCacheBase();
		File file = new File(getBookPath(bookId));
		if (!file.exists())
			file.mkdirs();
		file = new File(file, bookId + "_revbook");
		String bkData = FileUtil.getStrByFile(file.getAbsolutePath());
		List<Book> templateBooks = null;
		try {
			templateBooks = ETMan.getMananger().getGson().fromJson(bkData, List.class);
		} catch (JsonSyntaxException e) {
		}

		return templateBooks;
	}

	public void queryIndexBooksByCategory(String code, int page, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url;
		try {
			// The code is URL-encoded as UTF-8. An encoding failure reports onFail(null, null) and
			// sends nothing.
			url = URLS.getServerUrl() + "h=DuShuQueryBookIndexByCategoryHandler" + "&" + "code" + "=" + URLEncoder.encode(code, "utf-8");
		} catch (UnsupportedEncodingException e) {
			listener.onFail(null, null);
			return;
		}
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BooksList data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BooksList.class);
				} catch (JsonSyntaxException jsonSyntaxException) {

				}

				return data;
			}
		});
	}

	public void queryBooksByCategory(String category, int page, HttpModuleHandleListener listener) {
		Book book = new Book();
		String url;
		try {
			// Both page and the encoded category go into the URL.
			url = URLS.getServerUrl() + "h=DuShuQueryBookByCategoryHandler" + "&" + "page" + "=" + page + "&k=" + URLEncoder.encode(category, "utf-8");
		} catch (UnsupportedEncodingException e) {
			listener.onFail(null, null);
			return;
		}
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BooksList data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BooksList.class);
				} catch (JsonSyntaxException jsonSyntaxException) {

				}

				return data;
			}
		});
	}

	// DuShuQueryBookByTypeHandler
	public void queryBooksByType(String type, int page, HttpModuleHandleListener listener) {
		// The encoded type travels as the pair "k" in the post data list, which requestByUrl and
		// handleRequestBackground copy straight into the form; page stays in the URL.
		String url;
		List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
		try {
			url = URLS.getServerUrl() + "h=DuShuQueryBookByTypeHandler" + "&" + "page" + "=" + page;
			nvpairs.add(new BasicNameValuePair("k", URLEncoder.encode(type, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			listener.onFail(null, null);
			return;
		}
		handle(url, nvpairs, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BooksList data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BooksList.class);
				} catch (JsonSyntaxException jsonSyntaxException) {

				}

				return data;
			}
		});
	}

	// DuShuQueryBookByTypeBookHandler
	public void queryBooksBySpecialType(String code, int page, HttpModuleHandleListener listener) {
		// Same shape as queryBooksByType, but sends the encoded code as "code".
		String url;
		List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
		try {
			url = URLS.getServerUrl() + "h=DuShuQueryBookByTypeBookHandler" + "&" + "page" + "=" + page;
			nvpairs.add(new BasicNameValuePair("code", URLEncoder.encode(code, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			listener.onFail(null, null);
			return;
		}
		handle(url, nvpairs, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BooksList data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BooksList.class);
				} catch (JsonSyntaxException jsonSyntaxException) {

				}

				return data;
			}
		});
	}

	public void queryRandomBooks(HttpModuleHandleListener listener) {
		// The empty pair list means only the common request parameters are sent.
		String url = URLS.getServerUrl() + "h=DuShuTxtRandomBookHandler";
		List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
		handle(url, nvpairs, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BooksList data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BooksList.class);
				} catch (JsonSyntaxException jsonSyntaxException) {
					
				}
				
				return data;
			}
		});
	}

	public void queryBook(String keyword, int page, HttpModuleHandleListener listener) {
		// The raw keyword is the signed value, while the form carries its URL-encoded form as "k"
		// together with page. An encoding failure still sends the request, with those pairs
		// missing.
		String url = URLS.getServerUrl() + "h=BJDuShuQueryBookByKeywordTHandler";
		
		List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
		try {
			nvpairs.add(new BasicNameValuePair("k", URLEncoder.encode(keyword, "utf-8")));
			nvpairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		} catch (UnsupportedEncodingException e) {
		}
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", keyword, salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		
		handle(url, nvpairs, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				BooksList data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, BooksList.class);
				} catch (JsonSyntaxException jsonSyntaxException) {

				}

				return data;
			}
		});
	}

	public void putCacheChapterContent(String bookId, Long chapterId, String content) {
		// The root is created first; then empty content is skipped, so no empty chapter file is
		// ever written.
		checkCacheBase();

		if (TextUtils.isEmpty(content)) {
			if (TextUtils.isEmpty(content)) {
				return;
			}
		}
		File file = new File(getBookPath(bookId));
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(file, chapterId + "");
		FileUtil.writeFileString(content, file.getAbsolutePath());
	}

	/**
	 * Creates the book folder as a side effect, even when only checking.
	 */
	public boolean isExistBookChapterCache(String bookId, Long id) {
		File file = new File(getBookPath(bookId));
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(file, id + "");
		return file.exists();
	}

	/**
	 * Looks the file up by chapter number and creates nothing.
	 */
	public boolean existCacheChapterContentFile(String bookId, BookChapter bookChapter) {
		File file = new File(getBookPath(bookId));
		file = new File(file, bookChapter.getChapter() + "");
		return file.exists();
	}

	/**
	 * Fills the chapter's content only when the file text is non-empty. Either way, the text read
	 * from the file is returned.
	 */
	public String getCacheChapterContent(String bookId, BookChapter bookChapter) {
		File file = new File(getBookPath(bookId));
		file = new File(file, bookChapter.getChapter() + "");
		String chapter = FileUtil.getStrByFile(file.getAbsolutePath());
		if (!TextUtils.isEmpty(chapter)) {
			bookChapter.setContent(chapter);
		}
		return chapter;
	}

	public List<Book> loadCacheBooks(String category) {
		// Uses the same wrap-under-"datas" path as getBookMarks, and returns an empty list when
		// nothing is stored.
		String json = getPref("dushu_book_by_category_" + category, "");
		List<Book> listBook = new ArrayList<Book>();
		if (!TextUtils.isEmpty(json)) {
			List bookMarks = ETMan.getMananger().getGson().fromJson(json, List.class);
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("datas", bookMarks);
			listBook = ReflectionUtil.fillMapByReflect(Book.class, dataMap);
		}

		return listBook;
	}

	/**
	 * Replaces the category's whole list.
	 */
	public void saveBooks(String category, List<Book> books) {
		String json = ETMan.getMananger().getGson().toJson(books);
		savePref("dushu_book_by_category_" + category, json);
	}

	public void listHotwords(HttpModuleHandleListener listener) {
		// A HashMap is not a List, so the request code turns it into pairs by reflection.
		HashMap<String, String> params = new HashMap<String, String>();
		String baseUrl = URLS.getServerUrl() + "&h=DhuShuQueryBookHotWordHandler";
		
		handle(baseUrl, params, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(final String text) {
				List<BookCategoryItem> contentBooks = null;
				
				try {
					contentBooks = ReflectionUtil.fillMapByReflect(BookCategoryItem.class, ETMan.getMananger().getGson().fromJson(text, HashMap.class));
				
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {
						@Override
						public void background() {
							// The raw response text is saved only after parsing has succeeded.
							savePref("novelbook_hotwords", text);
						}
					});
				} catch (Exception e) {
					// A failure gives an empty list, not null.
					contentBooks = new ArrayList<BookCategoryItem>();
				}
				
				return contentBooks;
			}
		});
	}
	
	public void pullQueryRelativeWord(String keyword, HttpModuleHandleListener listener){
		String url = URLS.getServerUrl() + "h=DuShuQueryRelevantKeywordsHandler";
		List<NameValuePair> nvpairs = new ArrayList<NameValuePair>();
		// An empty keyword sends no keyword pair.
		if(!TextUtils.isEmpty(keyword)){
			try {
				nvpairs.add(new BasicNameValuePair("keyword", URLEncoder.encode(keyword, "utf-8")));
			} catch (Exception e) {
			}
		}
		handle(url, nvpairs, listener, new IHttpJsonConvert() {
			
			@Override
			public Object convert(String json) {
				RelativeKeywords data = null;
				try {
					data = ETMan.getMananger().getGson().fromJson(json, RelativeKeywords.class);
				} catch (Exception e) {
					
				}
				
				return data;
			}
		});
	}
	
	/**
	 * 查询小说源
	 * @param bookId java.lang.Long
	 * @param listener HttpModuleHandleListener
	 */
	public void pullSummaryBookSourceByBookId(Long bookId, HttpModuleHandleListener listener) {
		Book book = new Book();
		// Uses the URLS.getSwitchSource base and signs over the book id. Nothing is cached here;
		// saveCacheReplaceBook stores such lists.
		String url = URLS.getSwitchSource() + "h=DuShuQueryBookSourceHandler&id=" + bookId;
		
		String salt = String.valueOf(System.currentTimeMillis());
		String sign = TranslateSigner.sign2(ETApplication.getInstance(), "", String.valueOf(bookId), salt);
		url += "&salt=" + salt;
		url += "&token=" + sign;
		handle(url, book, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List<Book> data = null;
				try {
					data = ReflectionUtil.fillMapByReflect(Book.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
				} catch (Exception e) {

				}

				return data;
			}
		});
	}
}
