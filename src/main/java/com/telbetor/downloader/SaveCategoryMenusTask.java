/*
 * Background job, run by CategoryListLoadListener through ThreadHelper, that writes the category
 * list JSON into preferences under a fixed key.
 */
package com.telbetor.downloader;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;

class SaveCategoryMenusTask implements ThreadHelper.BackThreadListener {
    final CategoryListLoadListener owner;
    private final String json;

    SaveCategoryMenusTask(CategoryListLoadListener owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void background() {
        SuperDataMan.savePref("voalisten_index_category_menus", this.json);
    }
}
