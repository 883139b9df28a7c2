/*
 * Binds a list of movies to a RecyclerView and reports taps and next-page requests to listeners
 * set by its owner. The list belongs to the caller. insertData appends to it, announces only the
 * new range and clears the loading flag that the scroll listener sets, so only one page is
 * requested at a time.
 */
package net.jalvinor.app.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.jalvinor.app.R;
import net.jalvinor.app.models.Movies;

/**
 * Movies with their poster and title. With loadMore on, it asks its OnLoadMoreListener for the next page once the list
 * is scrolled to within visibleThreshold items of its end, and again only after insertData has brought that page.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {

    private final Context context;
    private final List<Movies> items;
    private OnMovieClickListener onMovieClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * This is true from the moment onLoadMore is called until insertData runs; nothing else clears
     * it.
     */
    private boolean loading;

    public interface OnMovieClickListener {
        void onItemClick(View view, Movies movies, int pos);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public MovieAdapter(Context context, List<Movies> items, RecyclerView view, final int visibleThreshold, boolean loadMore) {
        this.context = context;
        // The caller's list is kept and changed in place rather than copied.
        this.items = items;
        if (loadMore) {
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The cast also holds for a GridLayoutManager, since it extends
                    // LinearLayoutManager.
                    int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Example: with 10 items, a threshold of 3 and last visible index 6, 6 + 3 >=
                    // 9, so the next page is asked for. An empty list never triggers, so the owner
                    // has to load the first page itself.
                    if (!loading && onLoadMoreListener != null && !items.isEmpty() && last + visibleThreshold >= items.size() - 1) {
                        loading = true;
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnMovieClickListener listener) {
        onMovieClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void insertData(List<Movies> data) {
        int start = items.size();
        items.addAll(data);
        // Only the appended range is announced; 10 items plus 5 gives positions 10 to 14, so rows
        // already shown are not rebound.
        notifyItemRangeInserted(start, data.size());
        loading = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Movies movie = items.get(position);
        holder.title.setText(movie.title);
        // Glide loads the poster from movie.image in the background into this recycled view.
        Glide.with(context).load(movie.image).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMovieClickListener != null) {
                    // getAdapterPosition is read at click time, so the position is current even if
                    // rows moved after binding.
                    onMovieClickListener.onItemClick(view, movie, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.movie_image);
            title = view.findViewById(R.id.movie_title);
        }
    }
}
