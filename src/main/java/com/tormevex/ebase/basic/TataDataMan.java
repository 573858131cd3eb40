/*
 * Wraps a set of server query handlers and a group of preference-backed caches for article, menu
 * and tip lists. Each list method builds a URL from URLS.TATAERAAPI_URL plus an h= handler name
 * and sometimes a code, type or id parameter. It passes that URL to the inherited handle() with an
 * empty request map, the caller's listener and an HttpParser that turns the response's "datas"
 * entry into TataActicle, TataActicleMenu or TataTip objects. Save methods write lists as JSON
 * through the shared Gson under fixed or suffixed preference keys. Load methods read that JSON
 * back and rewrap it under "datas", so ReflectionUtil sees the same shape a response parser gets.
 * One lazily created instance serves all callers.
 */
package com.tormevex.ebase.basic;

import android.text.TextUtils;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.HttpParser;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.TataContext;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;
import com.tormevex.ebase.data.TataTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataDataMan extends SuperDataMan {

    /**
     * The single shared instance; it stays null until the first getDataMan call creates it.
     */
    private static TataDataMan dataMan = null;

    /**
     * Private so that getDataMan is the only way to obtain an instance.
     */
    private TataDataMan() {

    }

    /**
     * Synchronized so that two threads reaching the null check together at first use cannot each
     * create an instance and overwrite the field.
     */
    public synchronized static TataDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new TataDataMan();
        }

        return dataMan;
    }

    /**
     * Requests the daily novel index, parsed as TataActicle items. Like every list parser here, it
     * hands the listener an empty list instead of null when the response has no "datas" entry.
     */
    public void listETingNovelDailyIndex(HttpModuleHandleListener lis) {
        // With the URLS defaults, TATAERAAPI_URL ends in "tataeraapi/api.s?", so the handler name
        // becomes the first query parameter:
        // ".../tataeraapi/api.s?h=QueryETingNovelDailyIndexHandler".
        String url=(URLS.TATAERAAPI_URL+"h=QueryETingNovelDailyIndexHandler");
        // The request map is empty because every argument this class sends travels in the URL's
        // query string.
        handle(url, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        // Uses get rather than containsKey, so a "datas" key mapped to null takes
                        // the same empty-list path as a missing key.
                        if (params.get("datas") != null) {
                            // The whole response map is passed in, not just the "datas" value. The
                            // cache loaders below build a map with that same key for this reason.
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Fetches a list of TataActicle entries with no parameters, using the same null-to-empty
     * parsing as the other list calls.
     */
    public void listDuokanMeiwen(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryDuokanMeiwenListHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Same request and parsing shape as listDuokanMeiwen, but it goes to the tip-list handler.
     */
    public void listDuokanMeiwenTip(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryDuokanMeiwenTipListHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }


    /**
     * The code is concatenated as is, without encoding, so it must already be valid inside a query
     * string. For example, code "abc" gives "...&code=abc". A null code would be sent as the text
     * "null".
     */
    public void listKouyuIndexByCategory(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryKouyuByCategoryHandler&code=" + code, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Category lookup with the same unencoded code parameter, returning TataActicle items.
     */
    public void listXgnyyIndexByCategory(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryXgnyyByCategoryHandler&code=" + code, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Unlike the category calls above, this one parses into TataActicleMenu, so the listener
     * receives menu entries rather than articles.
     */
    public void listDailyActicleByCategory(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTataNewHistoryCategoryIndexHandler&code=" + code, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Same as listDailyActicleByCategory apart from the handler, and it also returns
     * TataActicleMenu items.
     */
    public void listVideoActicleByCategory(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryVideoHistoryCategoryIndexHandler&code=" + code, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Rebuilds tips from the "tata_discovery_tips" preference. The stored text is read as a whole
     * JSON object, not a bare array, so it must carry its own "datas" entry. An empty or absent
     * value returns the empty list created above without parsing.
     */
    public List<TataTip> loadTataTipCache() {
        List<TataTip> tips = new ArrayList<TataTip>();
        String indexCache = getPref("tata_discovery_tips", "");
        if (!TextUtils.isEmpty(indexCache)) {
            // Malformed JSON is not caught here, so Gson's parse exception reaches the caller
            // instead of an empty list.
            Map map = ETMan.getMananger().getGson().fromJson(indexCache, HashMap.class);
            tips = ReflectionUtil.fillMapByReflect(TataTip.class, map);
        }
        return tips;
    }

    /**
     * Network counterpart of loadTataTipCache: the parser fills TataTip objects from "datas", or
     * returns an empty list.
     */
    public void listTataTip(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTataTipHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataTip> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataTip.class, params);
                        } else {
                            list = new ArrayList<TataTip>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Returns TataActicle items for the given code; the code goes into the URL unencoded.
     */
    public void listCommentDailyLine(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryCommentDailyLineHandler&code=" + code, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Category request for TataActicle items, keyed by the unencoded code.
     */
    public void listTingShuByCategory(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTingShuByCategoryIndexHandler&code=" + code, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });

    }


    /**
     * Parameterless index request whose result items are TataActicleMenu, not TataActicle.
     */
    public void listTingShuIndex(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTingShuIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }



    /**
     * Returns a map with "hots" and "tops" lists, both of TataActicle, rebuilt from one stored
     * JSON object. The "hots" list comes from its "datas" array and the "tops" list from its
     * "tops" array. If nothing is stored, the map comes back empty. Any exception during parsing
     * also yields an empty map, because both entries are put only after both parses succeed.
     */
    public Map<String,Object> loadListenTopCache() {
        Map<String,Object> result=new HashMap<String,Object>();
        String indexCache = getPref("etata_article_listentop", "");
        if (TextUtils.isEmpty(indexCache)) {
            return result;
        } else {
            try {
                List<TataActicle> lines = new ArrayList<TataActicle>();
                Map map = ETMan.getMananger().getGson().fromJson(indexCache, HashMap.class);
                // This parse must run before "datas" is overwritten in the next step; swapping the
                // order would make both lists come from the tops array.
                lines = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
                // the "tops" entries are parsed by moving them under "datas"
                map.put("datas", map.get("tops"));
                List<TataActicle> tops = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
                result.put("hots", lines);
                result.put("tops", tops);
                return result;
            } catch (Exception e) {
                return result;
            }
        }
    }

    /**
     * Stores the text exactly as given, with no conversion, so loadListenTopCache can read both
     * lists back only if it is a JSON object holding "datas" and "tops". The write is wrapped in a
     * Runnable for ThreadHelper.run instead of being done inline, as saveDailyCache does.
     */
    public void saveListenTopCache(final String cache) {
        ThreadHelper.run(new Runnable() {
            @Override
            public void run() {
                savePref("etata_article_listentop", cache);
            }
        });
    }

    /**
     * Network request for the listen ranking, parsed into TataActicle items. Its result is
     * separate from the cached map, which a caller stores through saveListenTopCache.
     */
    public void listTopListen(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTopListenHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });

    }

    /**
     * Parameterless request returning TataActicle items, with the usual empty-list fallback.
     */
    public void listXiaoxueTop(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryXiaoxueTopHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Fetches daily articles as TataActicle items; saveDailyCache and loadDailyCache keep a local
     * copy of this kind of list.
     */
    public void listDailyActicle(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTataDailyActicleHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Sends a usage record for the given id and type and discards the outcome. It runs only when
     * the network is connected; otherwise it returns without sending. Both listener callbacks are
     * empty and the parser returns null, so callers get no signal of success or failure. The id
     * and type are put into the URL unencoded.
     */
    public void transferStat(String id, String type) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            List list = new ArrayList();
            handle(URLS.TATAERAAPI_URL+"h=StatHandler&type=" + type + "&id=" + id, list, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object tag, String msg) {
                }

                @Override
                public void onComplete(Object tag, Object result) {
                }
            }, new HttpParser() {
                @Override
                public Object parse(Map<String, Object> params, TataContext context) {
                    return null;
                }
            });
        }
    }

    /**
     * Fetches the TataActicle items under a menu code; the result pairs with saveCacheByMenu and
     * loadCacheByMenu for offline reuse.
     */
    public void listTataActicleByMenuCode(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTataActicleByCategoryHandler&code=" + code, new HashMap(), lis, new HttpParser() {
            @Override
            public Object parse(Map<String, Object> params, TataContext context) {
                List<TataActicle> list = null;
                if (params.get("datas") != null) {
                    list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                } else {
                    list = new ArrayList<TataActicle>();
                }
                return list;
            }
        });
    }

    /**
     * The articles of the menu with the given id.
     */
    public void listTataActicleById(String id, HttpModuleHandleListener lis) {
        // Unlike listTataActicleByMenuCode, this request is keyed by an id parameter rather than
        // code, and it hits a different handler.
        handle(URLS.TATAERAAPI_URL+"h=QueryTataMenuByIdHandler&id=" + id, new HashMap(), lis, new HttpParser() {
            @Override
            public Object parse(Map<String, Object> params, TataContext context) {
                List<TataActicle> list = null;
                if (params.get("datas") != null) {
                    list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                } else {
                    list = new ArrayList<TataActicle>();
                }
                return list;
            }
        });
    }

    /**
     * Writes synchronously under a key ending in the code, so each code has its own entry. For
     * example, code "x1" gives the key "tata_article_menu_x1". An empty or null list is serialized
     * as Gson renders it and stored as is.
     */
    public void saveCacheByMenu(String code, List<TataActicle> lines) {
        String indexJson = ETMan.getMananger().getGson().toJson(lines);
        savePref("tata_article_menu_" + code, indexJson);
    }

    /**
     * Reads back what saveCacheByMenu stored for the same code and returns an empty list if
     * nothing is there.
     */
    public List<TataActicle> loadCacheByMenu(String code) {
        List<TataActicle> lines = new ArrayList<TataActicle>();
        String indexCache = getPref("tata_article_menu_" + code, "");
        if (TextUtils.isEmpty(indexCache)) {
            lines = new ArrayList<TataActicle>();
        } else {
            // Gson reads the stored array as a plain List of generic maps. These are turned into
            // TataActicle objects only by the reflection step below.
            List datas = ETMan.getMananger().getGson().fromJson(indexCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            // Wraps the array under "datas" to mimic a server response, because fillMapByReflect
            // receives the whole map in the response parsers too.
            map.put("datas", datas);
            lines = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        }
        return lines;
    }

    /**
     * Parameterless request for new articles as TataActicle items.
     */
    public void listNewTodayActicle(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTataNewIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Index request returning TataActicleMenu items, the menu-level counterpart to
     * listXgnyyIndexByCategory.
     */
    public void listXgnyyIndex(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryXgnyyIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Returns TataActicleMenu items from the video selection handler, with the empty-list
     * fallback.
     */
    public void listJingxuanIndex(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryVideoJingXuanIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Shortcut for the "topindex" tab of listTingshuIndexByTab.
     */
    public void listTingshuNewIndex(HttpModuleHandleListener lis) {
        listTingshuIndexByTab("topindex", lis);
    }

    /**
     * The tab value goes into the code parameter unencoded. For example, "topindex" gives
     * "...&code=topindex".
     */
    public void listTingshuIndexByTab(String tab, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTingShuNewIndexHandler&code=" + tab, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Course index as TataActicleMenu items; saveKouyuCourseIndexCache and loadKouyuCourseIndex
     * keep a local copy of such a list.
     */
    public void listKouyuCourseIndex(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryKouyuCourseIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Course index as TataActicleMenu items, cached through saveXgnyyCourseIndexCache and
     * loadXgnyyCourseIndex.
     */
    public void listXgnyyCourseIndex(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryXgnyyCourseIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Index request parsed into TataActicleMenu; the newdaily cache methods below store lists of
     * this type.
     */
    public void listNewDailyActicle(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryTataIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }


    public void listCetDailyIndex(HttpModuleHandleListener lis) {
        // The type is fixed at "cet4"; this method has no way to request another value.
        handle(URLS.TATAERAAPI_URL+"h=QueryCetIndexHandler&type=" + "cet4", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }


    public void listGaokaoDailyIndex(HttpModuleHandleListener lis) {
        // The type is fixed at "gaokao" in the URL.
        handle(URLS.TATAERAAPI_URL+"h=QueryGaokaoIndexHandler&type=" + "gaokao", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Category request returning TataActicleMenu items for the unencoded code.
     */
    public void listDuShuActicleByCategory(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryDuShuHistoryCategoryIndexHandler&code=" + code, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Returns TataActicleMenu items for a category code, like listDuShuActicleByCategory but
     * through another handler.
     */
    public void listDuotingDailyActicleByCategory(String code, HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryDuotingNewHistoryCategoryIndexHandler&code=" + code, new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Parameterless request for TataActicle items with the empty-list fallback.
     */
    public void listPeiyinActicles(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryPeiyinListHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Network source for the daily line list; saveDailyLines and getDailyLines cache a list of the
     * same type.
     */
    public void listDailyLines(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryDailyLineHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicle> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicle.class, params);
                        } else {
                            list = new ArrayList<TataActicle>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Index request returning TataActicleMenu items.
     */
    public void listDuotingDailyActicle(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryDuotingNewIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }


    /**
     * Index request returning TataActicleMenu items through the DuShu handler.
     */
    public void listDuShuDailyActicle(HttpModuleHandleListener lis) {
        handle(URLS.TATAERAAPI_URL+"h=QueryDuShuIndexHandler", new HashMap(), lis,
                new HttpParser() {
                    @Override
                    public Object parse(Map<String, Object> params, TataContext context) {
                        List<TataActicleMenu> list = null;
                        if (params.get("datas") != null) {
                            list = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, params);
                        } else {
                            list = new ArrayList<TataActicleMenu>();
                        }
                        return list;
                    }
                });
    }

    /**
     * Stores the list as JSON under one fixed key, replacing the previous value.
     */
    public void saveDailyLines(List<TataActicle> lines) {
        String indexJson = ETMan.getMananger().getGson().toJson(lines);
        savePref("etata_article_dailyline", indexJson);
    }

    /**
     * Reads the list saved by saveDailyLines and returns an empty list when nothing is stored.
     * Malformed JSON is not caught, so Gson's exception propagates.
     */
    public List<TataActicle> getDailyLines() {
        List<TataActicle> lines = new ArrayList<TataActicle>();
        String indexCache = getPref("etata_article_dailyline", "");
        if (TextUtils.isEmpty(indexCache)) {
            lines = new ArrayList<TataActicle>();
        } else {
            List datas = ETMan.getMananger().getGson().fromJson(indexCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            lines = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        }
        return lines;
    }

    /**
     * Writes synchronously; the matching reader is loadXgnyyCourseIndex.
     */
    public void saveXgnyyCourseIndexCache(List<TataActicleMenu> list) {
        savePref("etata_article_xgnyy_course_index", ETMan.getMananger().getGson().toJson(list));
    }

    /**
     * Rebuilds TataActicleMenu items from the array stored by saveXgnyyCourseIndexCache, wrapping
     * it under "datas" as the other loaders do.
     */
    public List<TataActicleMenu> loadXgnyyCourseIndex() {
        List<TataActicleMenu> lines = new ArrayList<TataActicleMenu>();
        String indexCache = getPref("etata_article_xgnyy_course_index", "");
        if (TextUtils.isEmpty(indexCache)) {
            lines = new ArrayList<TataActicleMenu>();
        } else {
            List datas = ETMan.getMananger().getGson().fromJson(indexCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            lines = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, map);
        }
        return lines;
    }

    /**
     * Synchronous write that loadKouyuCourseIndex reads back.
     */
    public void saveKouyuCourseIndexCache(List<TataActicleMenu> list) {
        savePref("etata_article_kouyu_course_index", ETMan.getMananger().getGson().toJson(list));
    }

    /**
     * Same rebuild steps as loadXgnyyCourseIndex, but it reads the kouyu key.
     */
    public List<TataActicleMenu> loadKouyuCourseIndex() {
        List<TataActicleMenu> lines = new ArrayList<TataActicleMenu>();
        String indexCache = getPref("etata_article_kouyu_course_index", "");
        if (TextUtils.isEmpty(indexCache)) {
            lines = new ArrayList<TataActicleMenu>();
        } else {
            List datas = ETMan.getMananger().getGson().fromJson(indexCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            lines = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, map);
        }
        return lines;
    }

    /**
     * Reads the per-id entry "etata_article_newdaily_" + id, which is separate from the unsuffixed
     * entry read by the no-argument overload. For example, id "5" reads
     * "etata_article_newdaily_5".
     */
    public List<TataActicleMenu> loadNewDailyCache(String id) {

        List<TataActicleMenu> lines = new ArrayList<TataActicleMenu>();
        String indexCache = getPref("etata_article_newdaily_" + id, "");
        if (TextUtils.isEmpty(indexCache)) {
            lines = new ArrayList<TataActicleMenu>();
        } else {
            List datas = ETMan.getMananger().getGson().fromJson(indexCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            lines = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, map);
        }
        return lines;
    }

    /**
     * The parameters are final so the Runnable can capture them. The list is serialized only when
     * the Runnable runs, so changes the caller makes to it before then end up in the stored JSON.
     */
    public void saveNewDailyCache(final String id, final List<TataActicleMenu> lines) {

        ThreadHelper.run(new Runnable() {

            @Override
            public void run() {
                String indexJson = ETMan.getMananger().getGson().toJson(lines);
                savePref("etata_article_newdaily_" + id, indexJson);
            }
        });
    }

    /**
     * Reads the shared newdaily entry, which has no id suffix and is written only by the
     * one-argument saveNewDailyCache.
     */
    public List<TataActicleMenu> loadNewDailyCache() {
        List<TataActicleMenu> lines = new ArrayList<TataActicleMenu>();
        String indexCache = getPref("etata_article_newdaily", "");
        if (TextUtils.isEmpty(indexCache)) {
            lines = new ArrayList<TataActicleMenu>();
        } else {
            List datas = ETMan.getMananger().getGson().fromJson(indexCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            lines = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, map);
        }
        return lines;
    }

    /**
     * Same deferred serialization as the per-id overload, but it writes the unsuffixed key.
     */
    public void saveNewDailyCache(final List<TataActicleMenu> lines) {
        ThreadHelper.run(new Runnable() {

            @Override
            public void run() {
                String indexJson = ETMan.getMananger().getGson().toJson(lines);
                savePref("etata_article_newdaily", indexJson);
            }
        });
    }

    /**
     * Returns the list stored by saveDailyCache, or an empty list if the preference is empty.
     */
    public List<TataActicle> loadDailyCache() {
        List<TataActicle> lines = new ArrayList<TataActicle>();
        String indexCache = getPref("etata_article_daily", "");
        if (TextUtils.isEmpty(indexCache)) {
            lines = new ArrayList<TataActicle>();
        } else {
            List datas = ETMan.getMananger().getGson().fromJson(indexCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            lines = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        }
        return lines;
    }

    /**
     * Synchronous write under the fixed daily key; category lists use their own suffixed keys
     * through saveDailyCacheByCategory.
     */
    public void saveDailyCache(List<TataActicle> lines) {
        String indexJson = ETMan.getMananger().getGson().toJson(lines);
        savePref("etata_article_daily", indexJson);
    }

    /**
     * The key is the daily key plus "_" + code, so each category is kept apart from the
     * uncategorized daily entry.
     */
    public void saveDailyCacheByCategory(String code, List<TataActicle> lines) {
        String indexJson = ETMan.getMananger().getGson().toJson(lines);
        savePref("etata_article_daily_" + code, indexJson);
    }

    /**
     * Reads the entry written by saveDailyCacheByCategory for the same code and falls back to an
     * empty list.
     */
    public List<TataActicle> loadDailyCacheByCategory(String code) {
        List<TataActicle> lines = new ArrayList<TataActicle>();
        String indexCache = getPref("etata_article_daily_" + code, "");
        if (TextUtils.isEmpty(indexCache)) {
            lines = new ArrayList<TataActicle>();
        } else {
            List datas = ETMan.getMananger().getGson().fromJson(indexCache, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            lines = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        }
        return lines;
    }

    /**
     * The default "true" makes this return true until saveGoldTips stores "false". Any stored
     * value other than exactly "true" also counts as false.
     */
    public boolean isGoldTip() {
        String goldCoins = getPref("config_goldcoinstip_v1.3.4", "true");
        return "true".equals(goldCoins);
    }

    /**
     * Once called, isGoldTip returns false, since nothing in this class writes "true" back.
     */
    public void saveGoldTips() {
        savePref("config_goldcoinstip_v1.3.4", "false");
    }

    /**
     * Same rule as isGoldTip but with its own key, so the two flags are cleared independently.
     */
    public boolean isSilverTip() {
        String silverCoins = getPref("config_silvercoinstip_v1.3.4", "true");
        return "true".equals(silverCoins);
    }

    /**
     * Clears the silver flag only; the gold flag is unchanged.
     */
    public void saveSilverTips() {
        savePref("config_silvercoinstip_v1.3.4", "false");
    }
}
