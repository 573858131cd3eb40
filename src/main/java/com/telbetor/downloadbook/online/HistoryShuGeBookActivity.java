/*
 * Shows the local reading history as a list grouped under date rows, with actions to open a book,
 * delete one entry or clear all of it. Each onResume calls onLoad, which reads the history from
 * BookHSQLDataMan, drops blacklisted books and stores the result in historyReadList. fixBooks then
 * rewrites that same list in place with date separators before the adapter receives it. The list's
 * header row shifts adapter positions by one, so the item listeners subtract one. Deleting one
 * entry reloads from the database, while clearing all only empties the adapter.
 */
package com.telbetor.downloadbook.online;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwDialog;
import com.tormevex.base.view.SwListDialog;

import java.util.ArrayList;
import java.util.List;

public class HistoryShuGeBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
    HistoryReadAdapter mAdapter;

    String query;
    String showQuery;
    /**
     * Shared between onLoad's getInput, which replaces it, and fixBooks, which rewrites it in
     * place; it is the list handed to the adapter.
     */
    List<Book> historyReadList = new ArrayList();

    private EListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_history_read_list);

        mListView = (EListView) findViewById(R.id.xListView);

        // Starts empty; rows arrive only through updateTailNews in onLoad.
        mAdapter = new HistoryReadAdapter(this, new ArrayList());
    	mListView.setAdapter(mAdapter);
    	// Pull gestures are off, so onRefresh and onLoadMore below stay empty, and loading happens
    	// only in onResume and after a single delete.
    	mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        query = getIntent().getStringExtra("type");
        showQuery = getIntent().getStringExtra("showType");

        findViewById(R.id.clearAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwDialog swDialog = new SwDialog(HistoryShuGeBookActivity.this, "清除历史阅读", "将会删除所有本地缓存的历史阅读，确定吗？");
                swDialog.setOkListener(new SwDialog.DialogListener() {
                    @Override
                    public void handle() {
                        // Deletes every history row in the database, then empties the adapter
                        // directly instead of reloading, since nothing is left to show.
                        BookHSQLDataMan.getDbDataManager().deleteHistoryRead();
                        clearData();
                        ToastUtils.show(HistoryShuGeBookActivity.this, "已清除");
                    }
                });
                swDialog.show();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // Subtracts one for the list's header row; a null item or a row without an id
                  // opens nothing.
                  Book book = mAdapter.getItem(position - 1);
                if(book!=null && book.getId()!=null){
                    ShuGeBkDetailActivityNew.toBookDetailActivity(HistoryShuGeBookActivity.this, book.getId(), book.getTitle(), book);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter, like a click: the rows shown, after the header row at 0.
                final Book book = mAdapter.getItem(position-1);
                if(book!=null && book.getId()!=null){
                    List<String> list = new ArrayList<String>();
                    list.add("删除");
                    SwListDialog dialog = new SwListDialog(HistoryShuGeBookActivity.this, list);
                    dialog.setItemListener(new SwListDialog.ItemListener() {
                        @Override
                        public void click(int position, String label) {
                            // Index 0 is the only option, 删除; after this book is deleted the whole
                            // list is re-read, so the date rows are rebuilt too.
                            if(position == 0){
                                BookHSQLDataMan.getDbDataManager().deleteHistoryRead(book);
                                onLoad();
                            }
                        }
                    });
                    dialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();
        onLoad();
    }

    final void onLoad() {
         ThreadHelper.run(new ThreadHelper.ThreadListener() {
            @Override
            public void onResult(Object o) {
                fixBooks();
                mAdapter.updateTailNews(historyReadList);
            }

            @Override
            public Object getInput() {
                // Reads the full history, then keeps only books whose id, turned into a string, is
                // not on the blacklist.
                List<Book> hrs = BookHSQLDataMan.getDbDataManager().listHistoryRead();
                List<Book> newHrs = new ArrayList();
                for (Book book:hrs) {
                    if(!BlackDataMan.getBlackDataMan().isBlack(""+book.getId())){
                        newHrs.add(book);
                    }
                }
                // Stored before returning because onResult ignores its argument and fixBooks reads
                // this field.
                historyReadList = newHrs;
                return newHrs;
            }
        }, new Handler());
    }

    /**
     * Walks the history in order and inserts a title-only Book holding the formatted date whenever
     * the date string changes, so consecutive entries of one day share one separator. For example,
     * times on days A, A, B give [A, b1, b2, B, b3]. Entries sharing a date must be adjacent; a
     * non-adjacent repeat gets a second separator. Items whose time string is not a long are left
     * out.
     */
    final void fixBooks(){
    	List<Book> newBooks = new ArrayList<Book>();
    	String lastTime = "";
    	for(Book b : historyReadList){
    		try {
    			String t = TimeUtil.getDate(Long.parseLong(b.getTime()));
    			if(!(lastTime.equalsIgnoreCase(t))){
    				Book newB = new Book();
    				newB.setTitle(t);
    				newBooks.add(newB);
    				lastTime = t;
    			}
    			newBooks.add(b);
    		} catch (Exception e) {
				// entries whose time cannot be parsed are skipped
			}
    	}
    	// Rewrites the field in place only after the loop finishes, so the iteration above is
    	// never disturbed.
    	historyReadList.clear();
    	historyReadList.addAll(newBooks);
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() runs, then the default handling still proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
