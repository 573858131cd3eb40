/*
 * Wraps one app's server handlers and local preference cache for categories, books, groups,
 * reading notes ("BookMsg") and the last-read book behind one shared instance. Each network method
 * builds a handler URL from URLS.getServerUrl(), passes parameters, the caller's listener and an
 * IHttpJsonConvert to the inherited handle(), and the converter turns the reply JSON into a list,
 * map or status string for the listener. Lists are rebuilt through Gson into untyped maps and then
 * ReflectionUtil.fillMapByReflect. Some converters also write the parsed result back to
 * preferences, so the matching load methods can show the last good data without a request.
 */
package com.telbetor.downloadbook.online;

import android.text.TextUtils;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.DuShuCategory;
import com.telbetor.downloadbook.online.data.URLS;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DushuDataMan extends SuperDataMan {
	/**
	 * The single shared instance, created on first use by getDataMan().
	 */
	private static DushuDataMan dataMan = null;

	private DushuDataMan() {
		super();
	}

	/**
	 * Synchronized so two threads calling this at the same time cannot each build an instance.
	 */
	public synchronized static DushuDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new DushuDataMan();
		}
		return dataMan;
	}
	
	
	
	/**
	 * Rebuilds the mall categories cached by saveMallCategorys; an empty or missing cache gives an
	 * empty list, never null from this branch.
	 */
	public List<DuShuCategory> loadDuShuCategoryItems() {
		String cache = getPref("dushu_mall_categorys", "");
		List<DuShuCategory> dumes = new ArrayList<DuShuCategory>();
		if (!TextUtils.isEmpty(cache)) {
			List list = ETMan.getMananger().getGson().fromJson(cache, List.class);
			Map<String, Object> vals = new HashMap<String, Object>();
			// The cached JSON is a bare array, so it is wrapped under "datas" in a map before
			// being handed to the same reflection helper used for server replies.
			vals.put("datas", list);
			dumes = ReflectionUtil.fillMapByReflect(DuShuCategory.class, vals);
		}
		return dumes;
	}
	
	public void saveMallCategorys(List<DuShuCategory> dumes) {
		String json = ETMan.getMananger().getGson().toJson(dumes);
		savePref("dushu_mall_categorys", json);
	}
	
	
	/**
	 * Requests the mall categories with no parameters; the listener receives a list of
	 * DuShuCategory, empty when the reply cannot be parsed.
	 */
	public void listMallCategorys(HttpModuleHandleListener httpl) {
		String url = URLS.getServerUrl() + "h=DuShuQueryMallCategorysHandler";

		Map<String, Object> vals = new HashMap<String, Object>();
		handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(DuShuCategory.class, jo);
					// Only a non-empty result replaces the cache, so an empty or failed reply
					// keeps the categories stored earlier.
					if(list!=null && list.size()>0){
						saveMallCategorys(list);
					}
				} catch (Exception e) {
					 
				}
				return list;
			}
		});
		 
	}
	

	public void  saveSelectCategory(String cate){
		savePref("dushu_select_category" , cate);
	}
	/**
	 * Falls back to "全部" when no category has been selected yet.
	 */
	public String  getSelectCategory(){
		return getPref("dushu_select_category" ,"全部");
	}
	
	
	/**
	 * Each category gets its own preference key, for example category "x" is stored under
	 * "dushu_book_cache_x", and loadBook must be called with the same string.
	 */
	public void saveBook(String category , List<Book> books){
		String json = ETMan.getMananger().getGson().toJson(books);
		savePref("dushu_book_cache_" + category  , json);
	}
	public List<Book> loadBook(String category){
		String cache = getPref("dushu_book_cache_" + category , "");
		List<Book> books = new ArrayList<Book>();
		if (!TextUtils.isEmpty(cache)) {
			List list = ETMan.getMananger().getGson().fromJson(cache, List.class);
			Map<String, Object> vals = new HashMap<String, Object>();
			vals.put("datas", list);
			books = ReflectionUtil.fillMapByReflect(Book.class, vals);
		}
		return books;
	}
	
	
	/**
	 * The group detail text is stored per group under a key ending in the group id.
	 */
	public void saveGroup(Long groupId ,String detail ){
		savePref("dushu_group_detail_" +groupId  , detail);
	}
	
	
	/**
	 * Reads the menus written by saveMenus, which listCategorys and listCategorysByOld call after
	 * a successful parse.
	 */
	public List<DuShuCategory> loadMenus() {
		String cache = getPref("dushu_categorys", "");
		List<DuShuCategory> dumes = new ArrayList<DuShuCategory>();
		if (!TextUtils.isEmpty(cache)) {
			List list = ETMan.getMananger().getGson().fromJson(cache, List.class);
			Map<String, Object> vals = new HashMap<String, Object>();
			vals.put("datas", list);
			dumes = ReflectionUtil.fillMapByReflect(DuShuCategory.class, vals);
		}
		return dumes;
	}
	
	
	/**
	 * Sends the category and the username, the latter as the "type" field, both URL-encoded; the
	 * reply is turned into BookMsg objects rather than categories.
	 */
	public void listMyNote(final String category  , final String username ,  HttpModuleHandleListener httpl) {
		String url = URLS.getServerUrl() + "h=DuShuQueryByCategoryMenusHandler";
		List vals = new ArrayList();
		try {
			vals.add(new BasicNameValuePair("category", URLEncoder.encode(category, "utf-8")));
			vals.add(new BasicNameValuePair("type", URLEncoder.encode(username, "utf-8")));
		} catch (UnsupportedEncodingException e) {
		}
		handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(BookMsg.class, jo);
				} catch (Exception e) {
				}
				return list;
			}
		});
	}
	
	
	/**
	 * Fetches category menus and caches them; a parse failure returns the empty list at once and
	 * skips saveMenus, so the stored menus stay as they were.
	 */
	public void listCategorys(HttpModuleHandleListener httpl) {
		String url = URLS.getServerUrl() + "h=BJDuShuQueryCategoryMenusHandler";  
		Map<String, Object> vals = new HashMap<String, Object>();
		handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(DuShuCategory.class, jo);
				} catch (Exception e) {
					return list;
				}
				
				try {
					// Unlike listMallCategorys, an empty parsed list is also saved here and
					// replaces the cached menus.
					saveMenus(list);
				} catch (Exception e) {
					 
				}
				return list;
			}
		});
	}
	/**
	 * Same flow as listCategorys but against a different handler name; both write to the same
	 * "dushu_categorys" key, so whichever runs last wins.
	 */
	public void listCategorysByOld(HttpModuleHandleListener httpl) {
		String url = URLS.getServerUrl() + "h=DuShuQueryCategoryMenusHandler";  
		Map<String, Object> vals = new HashMap<String, Object>();
		handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(DuShuCategory.class, jo);
				} catch (Exception e) {
					return list;
				}
				
				try {
					saveMenus(list);
				} catch (Exception e) {
					 
				}
				return list;
			}
		});
	}
	
	
	/**
	 * Adding and removing share one handler and differ only in the "type" field ("add" here,
	 * "delete" in removeFromGroup).
	 */
	public void addToGroup(String groupId , HttpModuleHandleListener httpl){
		String url = URLS.getServerUrl() + "h=DuShuAddRemoveGroupHandler";
		List vals = new ArrayList();
		try {
			vals.add(new BasicNameValuePair("groupId", URLEncoder.encode(groupId,  "utf-8")));
			vals.add(new BasicNameValuePair("type", URLEncoder.encode("add",  "utf-8")));
		} catch (UnsupportedEncodingException e) {
		}
		handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				// The reply body is not inspected; the listener gets "ok" whenever the converter
				// runs.
				return "ok";
			}
		});
		
	}
	
	
	public void removeFromGroup(String groupId , HttpModuleHandleListener httpl){
		String url = URLS.getServerUrl() + "h=DuShuAddRemoveGroupHandler";
		List vals = new ArrayList();
		try {
			vals.add(new BasicNameValuePair("groupId", URLEncoder.encode(groupId,  "utf-8")));
			vals.add(new BasicNameValuePair("type", URLEncoder.encode("delete",  "utf-8")));
		} catch (UnsupportedEncodingException e) {
		}
		handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				return "ok";
			}
		});
		
	}
	
	
	
	/**
	 * The id goes straight into the query string; the converter maps code 200 to the success text,
	 * any other code to the server's "msg", and unparsable JSON to the default failure text.
	 */
	public void deleteBookMsg(Long id , HttpModuleHandleListener httpl){
		String url = URLS.getServerUrl() + "h=DuShuDeleteBookMsgHandler&id="+id;
		Object pojo = new Object();
		handle(url, pojo, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				String success = "创建失败";
				try {
					JSONObject dd = new JSONObject(json);
					int code = dd.getInt("code");
					 
					if (code == 200) {
						success = "操作成功";
					} else {
						success = dd.getString("msg");
					}
				} catch (Exception e) {}
				return success;
			}
		});
	}
	/**
	 * Same status handling as deleteBookMsg, with the id sent as "groupId".
	 */
	public void deleteMyQuanzi(Long id , HttpModuleHandleListener httpl){
		String url = URLS.getServerUrl() + "h=DuShuDeleteQuanziHandler&groupId="+id;
		Object pojo = new Object();
		handle(url, pojo, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				String success = "创建失败";
				try {
					JSONObject dd = new JSONObject(json);
					int code = dd.getInt("code");
					 
					if (code == 200) {
						success = "操作成功";
					} else {
						success = dd.getString("msg");
					}
				} catch (Exception e) {}
				return success;
			}
		});
	}
	
	
	/**
	 * Uploads a book entry with its metadata; every field except author is always sent.
	 */
	public void submitLocalBook( String book, String author, String title, String subtitle, String imgUrl, String category  , String type , Long groupId , HttpModuleHandleListener httpl ) {
		String url = URLS.getServerUrl() + "h=DuShuImportLocalBookHandler";

		List vals = new ArrayList();
		try {
			vals.add(new BasicNameValuePair("book", URLEncoder.encode(book, "utf-8")));
			vals.add(new BasicNameValuePair("title", URLEncoder.encode(title, "utf-8")));
			vals.add(new BasicNameValuePair("subtitle", URLEncoder.encode(subtitle, "utf-8")));
			vals.add(new BasicNameValuePair("imgUrl", URLEncoder.encode(imgUrl, "utf-8")));
			vals.add(new BasicNameValuePair("category", URLEncoder.encode(category, "utf-8")));
			vals.add(new BasicNameValuePair("type", URLEncoder.encode(type, "utf-8")));
			// String.valueOf turns a null groupId into the text "null" before encoding.
			vals.add(new BasicNameValuePair("groupId", URLEncoder.encode(String.valueOf(groupId), "utf-8")));
			
			// Author is optional: an empty or null author leaves the field out of the request.
			if (!TextUtils.isEmpty(author)) {
				vals.add(new BasicNameValuePair("author", URLEncoder.encode(author, "utf-8")));
			}
		} catch (UnsupportedEncodingException e) {
		}
		handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				String success = "创建失败";
				try {
					JSONObject dd = new JSONObject(json);
					int code = dd.getInt("code");
					 
					if (code == 200) {
						success = "操作成功";
					} else {
						success = dd.getString("msg");
					}
				} catch (Exception e) {}
				return success;
			}
		});
	}
	
	
	/**
	 * Id of the newest message seen by pullQuanziMsg; 0 before the first successful pull, so the
	 * first request asks from the start.
	 */
	private Long getLastQuanziMsgId(){
		return getPref("quanzi_msg_last_pull_id" , 0l);
	}
	
	final void saveLastQuanziMsgId(Long id){
		savePref("quanzi_msg_last_pull_id" , id);
	}
	
	  /**
	   * Asks the server for the "up" counts of the given messages; an empty or null list returns
	   * without a request and without notifying the listener.
	   */
	  public void pullBookMsgUps(List<BookMsg> bms ,HttpModuleHandleListener httpl ) {
		  if(bms==null || bms.size()<1){
			  return;
		  }
		  
		  // Builds a comma-separated id list, e.g. ids 3, 7, 9 become "3,7,9", with no leading or
		  // trailing comma.
		  StringBuilder ids = new StringBuilder("");
		  boolean first =true;
		  for(int i=0;i<bms.size();i++){
			  if(first){
				  ids.append(bms.get(i).getId());
				  first=false;
			  }else{
				  ids.append(",").append(bms.get(i).getId()); 
			  }
		  }
		 
		  String url = URLS.getServerUrl()
					+ "h=QueryUpsCommentHandler&" + "ids=" + ids.toString();
			Map<String, Object> vals = new HashMap<String, Object>();
			handle(url, vals, httpl, new IHttpJsonConvert() {
				@Override
				public Object convert(String json) {
					// The listener receives a map from message id (as a string key) to its count;
					// entries come from the reply's "data" object, and a missing "data" gives an
					// empty map.
					Map objs = new HashMap();
					try {
						Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
						Map datas = (Map)jo.get("data");
						if(datas!=null){
							Set<Map.Entry> kset = datas.entrySet();
							for(Map.Entry ent : kset){
								// Gson reads untyped numbers as Double, so a count such as 5.0 is
								// parsed and truncated to the int 5.
								objs.put((String)ent.getKey(), (int)Double.parseDouble(String.valueOf(ent.getValue()))) ;
							}
						}
					} catch (Exception e) {
						 
					}
					return objs;
				}
			});
		  
		  
	}

	/**
	 * Pages through messages for a location; km and page are appended to the URL as they are,
	 * without the URL encoding used for form values elsewhere.
	 */
	public void pullRoundBookMsg(String km , int page , HttpModuleHandleListener httpl) {
		String url = URLS.getServerUrl() + "h=DuShuQueryRoundMsgHandler&location=" + km + "&page="+page;
		Object pojo = new Object();
		handle(url, pojo, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(BookMsg.class, jo);
				} catch (Exception e) {
					return list;
				}
				return list;
			}
		});
	}
	/**
	 * Same paging and BookMsg conversion as pullRoundBookMsg, keyed by user id.
	 */
	public void pullBookMsgByPersonId(String userId , int page , HttpModuleHandleListener httpl) {
		String url = URLS.getServerUrl() + "h=DuShuQueryBookMsgByUserIdHandler&id=" + userId + "&page="+page;
		Object pojo = new Object();
		handle(url, pojo, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(BookMsg.class, jo);
				} catch (Exception e) {
					return list;
				}
				return list;
			}
		});
	}
	/**
	 * Same paging and conversion, keyed by book id.
	 */
	public void pullBookMsgByBookId(String bookId , int page , HttpModuleHandleListener httpl) {
		String url = URLS.getServerUrl() + "h=DuShuQueryBookMsgByBookIdHandler&id=" + bookId + "&page="+page;
		Object pojo = new Object();
		handle(url, pojo, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(BookMsg.class, jo);
				} catch (Exception e) {
					return list;
				}
				return list;
			}
		});
	}
	//查询我自己的笔记
	public void pullMyNoteMsg(HttpModuleHandleListener httpl) {
		// No parameters are sent, so the server must determine the current user on its own side.
		String url = URLS.getServerUrl() + "h=DuShuQueryMyBookMsgHandler";
		Map<String, Object> vals = new HashMap<String, Object>();

		handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(BookMsg.class, jo);
				} catch (Exception e) {
					return list;
				}
				return list;
			}
		});
	}
	
	/**
	 * Same paging and conversion, keyed by group id.
	 */
	public void pullBookMsgByGroup(String groupId , int page  , HttpModuleHandleListener httpl) {
		String url = URLS.getServerUrl() + "h=DuShuQueryGroupMsgHandler&id=" + groupId + "&page="+page;
		Object pojo = new Object();
		handle(url, pojo, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(BookMsg.class, jo);
				} catch (Exception e) {
					return list;
				}
				return list;
			}
		});
	}
	
	/**
	 * Incremental pull: sends the last seen id so only newer messages are requested, then advances
	 * that stored id.
	 */
	public void pullQuanziMsg(HttpModuleHandleListener httpl){
		// Read once before the request so the converter compares against the value that was
		// actually sent.
		final Long lastPullId = getLastQuanziMsgId();
		String url = URLS.getServerUrl()
				+ "h=DuShuBookMsgHandler&lastId=" + lastPullId;
		Map<String, Object> vals = new HashMap<String, Object>();
		
		   handle(url, vals, httpl, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				List list = new ArrayList();
				try {
					Map jo = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
					list = ReflectionUtil.fillMapByReflect(BookMsg.class, jo);
					// Tracks the highest id in the reply, e.g. last id 10 and replies 12, 15, 11
					// store 15; an empty reply stores 10 again.
					Long id =lastPullId;
					if(list!=null){
						for (Object ob : list) {
							BookMsg msg = (BookMsg) ob;		
							if(msg.getId()>id){
								id= msg.getId();
							}
						}
					}
					// Only reached when parsing succeeds; on any exception the stored id is left
					// unchanged and the same range will be requested next time.
					saveLastQuanziMsgId(id);
				} catch (Exception e) {
				 
				}
				return list;
			}
		});
	}
	
	/**
	 * Stores the category menus as a JSON array that loadMenus reads back.
	 */
	public void saveMenus(List<DuShuCategory> dumes) {
		String json = ETMan.getMananger().getGson().toJson(dumes);
		savePref("dushu_categorys", json);
	}
	
	public void saveLastReadNetBook(Book book){
		savePref("lastread_netbook" , ETMan.getMananger().getGson().toJson(book));
	}
	/**
	 * Reads back the JSON written by saveLastReadNetBook; when nothing has been saved, the empty
	 * default is handed straight to Gson.
	 */
	public Book getLastReadNetBook(){
	 	String json = getPref("lastread_netbook" , "");
	 	return ETMan.getMananger().getGson().fromJson(json, Book.class);
	}
	 

	
 
}
