/*
 * Maps the tapped row back to a Book and opens ShuGeBkDetailActivityNew with its id, its title and
 * the book itself.
 */
package com.telbetor.downloader;

import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew;
import com.telbetor.downloadbook.online.data.Book;

/**
 * A tap on a search result opens the book's detail; the list's header row comes first.
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final NovelQueryBookFragment fragment;

    ResultItemClickListener(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 drops the header row, then adAdapter.getOriginalPosition turns that list
        // position into the result adapter's index; e.g. a tap on position 3 asks for list
        // position 2.
        Book book = fragment.resultAdapter.getItem(fragment.adAdapter.getOriginalPosition(position - 1));
        if (book != null) {
            ShuGeBkDetailActivityNew.toBookDetailActivity(fragment.getActivity(), book.getId(), book.getTitle(), book);
        }
    }
}
