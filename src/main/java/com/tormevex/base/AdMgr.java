/*
 * Reads ad slot configuration cached as JSON in preferences and gives each screen position its
 * list of integers. loadAdConfigsFromServer fetches slots for the current product and version and
 * stores them through saveAdConfigs. Every getter goes through loadCacheSlot, which re-reads and
 * re-parses the whole cached list and picks the slot named after the position key joined with
 * product and version. An absent slot gives a new empty list and a found one gives Slot.toPos().
 * Nothing is held in memory, so a save is seen by the next getter call.
 */
package com.tormevex.base;

import android.text.TextUtils;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.HttpResponseHandle;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getPref, savePref and handle come from SuperDataMan and supply the storage and HTTP calls used
 * below.
 */
public class AdMgr extends SuperDataMan {
    /**
     * Each key becomes the first part of the slot name built by getRealSlotId, so changing a value
     * here changes which cached slot the matching getter reads.
     */
    public static final String SPLASH_POSITION_KEY = "splash";
    public static final String BANNER_POSITION_KEY = "banner";
    public static final String BANNER_BIG_POSITION_KEY = "bigbanner";
    public static final String TATA_FAMILY_POSITION_KEY = "tatafamily";
    public static final String TATA_DISCOVERY_POSITION_KEY = "discovery";
    public static final String SHELF_POSITION_KEY = "shelf";
    public static final String SHELF2_POSITION_KEY = "shelf2";
    public static final String SEARCH_POSITION_KEY = "search";
    public static final String LISTEN_FILE_POSITION_KEY = "listenfile";
    public static final String LISTENCATEGORY_FILE_POSITION_KEY = "listencategory";
    public static final String CATEGORY_POSITION_KEY = "category";
    public static final String STATKEY_POSITION_KEY = "statkey";
    public static final String RADIO_LIST_POSITION_KEY = "radiolist";
    public static final String DUOTING_INDEX_POSITION_KEY = "duotingindex";
    public static final String RADIO_INDEX_POSITION_KEY = "radioindex";
    public static final String TATA_INDEX_POSITION_KEY = "tataindex";
    public static final String YINGWEN_INDEX_POSITION_KEY = "yingwenindex";
    public static final String SHUANGYU_INDEX_POSITION_KEY = "shuangyuindex";
    public static final String OPENSOURCE_POSITION_KEY = "opensource";
    public static final String HONGBAO_POSITION_KEY = "hongbao";


    /**
     * Read by getSourceKey and looked up exactly like the position keys above.
     */
    public static final String SOURCE_POSITION_KEY = "source";
    /**
     * Single instance, created on first call to getAdMgr.
     */
    private static AdMgr adMgr;

    /**
     * Synchronized so two threads calling at once cannot each create an instance; all callers then
     * share one AdMgr and one preference cache.
     */
    synchronized public static AdMgr getAdMgr() {
        if (adMgr == null)
            adMgr = new AdMgr();
        return adMgr;
    }

    /**
     * Shows the pattern every getter repeats: with no cached slot named source-<product>-<verCode>
     * it returns a new empty ArrayList, and otherwise it returns whatever Slot.toPos yields.
     */
    public List<Integer> getSourceKey() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(SOURCE_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getOpenSourceKey() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(OPENSOURCE_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }
    /**
     * Same lookup under the hongbao key.
     */
    public List<Integer> getHongbao() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(HONGBAO_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getRadioIndexPos() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(RADIO_INDEX_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }
    public List<Integer> getTataIndexPos() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(TATA_INDEX_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }
    public List<Integer> getYingWenIndexPos() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(YINGWEN_INDEX_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getShuangyuIndexPos() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(SHUANGYU_INDEX_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    /**
     * Looks up the duotingindex slot.
     */
    public List<Integer> getDuotingIndexPos() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(DUOTING_INDEX_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getRadioListPos() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(RADIO_LIST_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    /**
     * Looks up the statkey slot in the same way as the screen positions.
     */
    public List<Integer> getStatKey() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(STATKEY_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getShelf2() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(SHELF2_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getCategory() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(CATEGORY_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getSearch() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(SEARCH_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getShelf() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(SHELF_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getBanner() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(BANNER_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getBannerBig() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(BANNER_BIG_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    /**
     * TATA_DISCOVERY_POSITION_KEY holds discovery, so the slot name begins discovery- and not
     * tatadiscovery-.
     */
    public List<Integer> getDiscovery() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(TATA_DISCOVERY_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getSplash() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(SPLASH_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getTataFamily() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(TATA_FAMILY_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    public List<Integer> getListenFile() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(LISTEN_FILE_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    /**
     * LISTENCATEGORY_FILE_POSITION_KEY holds listencategory, so the slot name has no file part in
     * it.
     */
    public List<Integer> getListenCategory() {
        List<Integer> configs = null;

        Slot slot = loadCacheSlot(LISTENCATEGORY_FILE_POSITION_KEY);
        if (slot == null) {
            configs = new ArrayList<Integer>();
        } else {
            configs = slot.toPos();
        }

        return configs;
    }

    /**
     * Builds the full slot name. For example, pos banner, product abc and verCode 12 give
     * banner-abc-12, so cached slots made for another product or version do not match.
     */
    private String getRealSlotId(String pos) {
        return pos + "-" + UserConfig.product + "-" + UserConfig.verCode;
    }

    /**
     * Parses the cache on every call and returns the first slot whose name equals the built id,
     * ignoring case. With duplicate names the earlier entry wins, and null comes back when nothing
     * matches or the cache is empty.
     */
    public Slot loadCacheSlot(String pos) {
        List<Slot> adConfigs = loadCacheAdConfigs();
        for (Slot slot : adConfigs) {
            if (slot.getName().equalsIgnoreCase(getRealSlotId(pos)))
                return slot;
        }
        return null;

    }

    /**
     * A missing or empty preference gives an empty list, so before any server fetch has been
     * stored every lookup finds nothing.
     */
    private List<Slot> loadCacheAdConfigs() {
        List<Slot> configs = null;
        String scontent = getPref("tata_ad_configs", "");
        if (TextUtils.isEmpty(scontent)) {
            configs = new ArrayList<Slot>();
        } else {
            // Given only List.class, Gson yields untyped maps. Wrapping them under datas is the
            // form passed to ReflectionUtil.fillMapByReflect to build the Slot objects.
            List dataList = ETMan.getMananger().getGson().fromJson(scontent, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", dataList);
            configs = ReflectionUtil.fillMapByReflect(Slot.class, map);
        }

        return configs;
    }

    /**
     * Serializes with the same Gson instance under the same tata_ad_configs key that
     * loadCacheAdConfigs reads, so a saved list is what the next getter call parses.
     */
    public void saveAdConfigs(List<Slot> data) {
        savePref("tata_ad_configs", ETMan.getMananger().getGson().toJson(data));
    }

    /**
     * Returns at once when there is no network connection, without contacting hmhl; otherwise the
     * response handler below stores the result.
     */
    public void loadAdConfigsFromServer(HttpModuleHandleListener hmhl) {
        if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            return;
        }

        // Sends the same verCode and product values that getRealSlotId appends to slot names.
        String url = "http://adserver.example/api/api.s?h=QuerySlotConfigHandler&ver=" + UserConfig.verCode + "&pr=" + UserConfig.product;
        // A new Object on each call serves as the request key passed to handle.
        final Object key = new Object();
        handle(url, key, hmhl, new HttpResponseHandle() {
            @Override
            public void handle(Object packet) {
                //处理具体的返回包
                List<Slot> datas = (List<Slot>) packet;
                saveAdConfigs(datas);
            }
        });
    }

}
