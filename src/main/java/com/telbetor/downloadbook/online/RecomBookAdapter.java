/*
 * Backs a RecyclerView of recommended books. Each item shows a cover image and a title, and a tap
 * opens that book's detail screen.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

public class RecomBookAdapter extends RecyclerView.Adapter<RecomBookAdapter.ViewHolder> {

    List<Book> recomBooks;
    Activity context;
    public RecomBookAdapter(List<Book> recomBooks,Activity context){
        this.recomBooks=recomBooks;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so it shows nothing instead of failing.
        return recomBooks!=null?recomBooks.size():0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Book book=recomBooks.get(position);
        ImageManager.bindImage(holder.imgBookCover,book.getMainImage());
        holder.tvBookName.setText(book.getTitle());
        // The handler looks the book up again at click time, using the position captured when the
        // row was bound. It does nothing when the list is null or empty, or when the entry is
        // null.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recomBooks!=null && !recomBooks.isEmpty()){
                    Book book=recomBooks.get(position);
                    if(book!=null){
                        ShuGeBkDetailActivityNew.toBookDetailActivity(context, book.getId(), book.getTitle(), book);
                    }
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so the RecyclerView can add the view
        // itself.
        View view= LayoutInflater.from(context).inflate(R.layout.item_recommand_layout,parent,false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imgBookCover;
        TextView tvBookName;
        View view;

        /**
         * The cover and title views are found once here and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            this.view=view;
            imgBookCover=(ImageView)this.view.findViewById(R.id.img_book_cover);
            tvBookName=(TextView)this.view.findViewById(R.id.tv_book_name);
        }
    }
}
