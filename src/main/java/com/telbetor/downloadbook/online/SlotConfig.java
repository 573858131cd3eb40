/*
 * Holds the ad slot keys as mutable static strings that ad loading code reads, such as the
 * category key used for chapter list ads.
 */
package com.telbetor.downloadbook.online;

import com.tormevex.base.UserConfig;

public class SlotConfig {

  public static String SPLASH_SLOT_KEY = "test123";
  public static String SEARCH_SLOT_KEY = "YOUR_AD_SLOT_KEY";
  public static String SHELF_SLOT_KEY = "YOUR_AD_SLOT_KEY";
  public static String CATEGORY_SLOT_KEY = "YOUR_AD_SLOT_KEY";


  public static String BANNER_SLOT_KEY = "banner123";
  public static String BANNER_BIG_SLOT_KEY = "bigbanner";
  public static String HONGBAO_SLOT_KEY = "hongbao";


  public static String FLOAT_SLOT_KEY = "float";

  /**
   * Built once when the class loads, from the product name in UserConfig at that moment.
   */
  public static String INTERSTITIAL_SLOT_KEY =  UserConfig.product+"-interstitial";
}
