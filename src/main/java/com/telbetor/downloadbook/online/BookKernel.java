/*
 * Holds the reading state for one book: the book, the current chapter and a map from integer index
 * to string. selectChapter changes the current chapter to an entry of the book's chapter list, and
 * getHtmlUrlByIndex reads from whichever chapter is current.
 */
package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookChapter;

import java.util.HashMap;
import java.util.Map;

public class BookKernel {
    private Book book;
    private BookChapter chapter;
    /**
     * Starts as an empty map; setSpineMap replaces the reference rather than copying entries into
     * it.
     */
    private Map<Integer, String> spineMap = new HashMap<Integer, String>();

    public BookKernel(Book book, BookChapter chapter) {
        this.book = book;
        this.chapter = chapter;
    }

    public void selectChapter(int selChapterIndex) {
        // The index is passed straight to the chapter list, so it must be between 0 and
        // getPartSize() - 1.
        chapter = book.getChapters().get(selChapterIndex);
    }

    public int getPartSize() {
        return book.getChapters().size();
    }

    public Map<Integer, String> getSpineMap() {
        return spineMap;
    }

    public void setSpineMap(Map<Integer, String> spineMap) {
        this.spineMap = spineMap;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public BookChapter getChapter() {
        return chapter;
    }

    public void setChapter(BookChapter chapter) {
        this.chapter = chapter;
    }

    public String getHtmlUrlByIndex(int index) {
        // Returns the current chapter's content whatever index is passed, so callers set the
        // chapter first with selectChapter.
        return chapter.getContent();
    }
}
