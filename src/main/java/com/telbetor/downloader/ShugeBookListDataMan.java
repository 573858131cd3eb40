/*
 * Lazily created singleton that sends two server queries, one for default books and one for hot
 * words, through the inherited handle method. Each query gets the caller's listener and its own
 * response handler.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.URLS;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;

public class ShugeBookListDataMan extends SuperDataMan {
    public static final String BOOK_DIR = "/sdcard/tatatimes/txtbook/book";
    private static ShugeBookListDataMan instance = null;

    private ShugeBookListDataMan() {
    }

    public static synchronized ShugeBookListDataMan getInstance() {
        if (instance == null) {
            instance = new ShugeBookListDataMan();
        }
        return instance;
    }

    public void loadDefaultBooks(HttpModuleHandleListener listener) {
        // The default-books request carries a new, empty Book, and its response handler is built
        // around this data manager.
        handle(URLS.getServerUrl() + "h=BJDuShuQueryDefaultBooksShugeHandler", new Book(), listener, new DefaultBooksResponseHandler(this));
    }

    public void loadHotWords(HttpModuleHandleListener listener) {
        // The hot-words request carries an empty map, and its response handler is likewise built
        // around this data manager.
        handle(URLS.getServerUrl() + "&h=DhuShuQueryBookHotWordByDownloaderHandler", new HashMap(), listener, new HotWordsResponseHandler(this));
    }
}
