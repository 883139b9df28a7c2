/*
 * Holds the paging that every movie list shares; a subclass supplies only pageCall. This class
 * keeps the page counter and the total and appends each answered page through MovieAdapter. The
 * adapter's scroll trigger asks for the next page while the list is still short of the total.
 * onCreate must set apiKey and deviceId before start(), because the first request is made inside
 * onCreate and pageCall reads them.
 */
package net.jalvinor.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.jalvinor.app.R;
import net.jalvinor.app.adapters.MovieAdapter;
import net.jalvinor.app.api.ApiClient;
import net.jalvinor.app.api.MovieApi;
import net.jalvinor.app.callbacks.MoviesCallback;
import net.jalvinor.app.models.Movies;
import net.jalvinor.app.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A full list of movies under a toolbar (titled with the activity's label), loaded page by page as the grid is
 * scrolled to its end. A page that fails shows RETRY, which loads that page again. A tap opens the movie.
 */
public abstract class MovieListActivity extends AppCompatActivity {

    /**
     * This is the number of movies asked for per request.
     */
    private static final int LIMIT = 10;

    protected String apiKey, deviceId;
    /**
     * The adapter shows and appends to this same list object, so movies.size() here always equals
     * the adapter's item count.
     */
    private final List<Movies> movies = new ArrayList<>();
    private MovieAdapter adapter;
    private ProgressBar progress;
    private Button btn_retry;
    // the last page loaded, and how many movies the whole list has
    private int page, total;

    /** The call that brings one page of this list. */
    protected abstract Call<MoviesCallback> pageCall(MovieApi api, int page, int limit);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These must be set before start() below, because the first pageCall happens inside
        // onCreate.
        apiKey = AppUtils.decode(MyApplication.apiKey);
        deviceId = MyApplication.getDeviceId();
        progress = findViewById(R.id.progress);
        btn_retry = findViewById(R.id.btn_retry);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The grid has three columns, matching the span count of the spacing decoration and the
        // threshold of 3 items given to the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new AppUtils.GridSpacingItemDecoration(3, AppUtils.dpToPx(4, getResources()), true));
        adapter = new MovieAdapter(this, movies, recyclerView, 3, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MovieAdapter.OnMovieClickListener() {
            @Override
            public void onItemClick(View view, Movies movie, int pos) {
                AppUtils.openMovieDetail(MovieListActivity.this, movie);
            }
        });
        adapter.setOnLoadMoreListener(new MovieAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging stops at the total. With 25 movies and LIMIT 10, pages 1, 2 and 3 bring
                // 10, 10 and 5. After page 3 the size, 25, is no longer below 25.
                if (movies.size() < total) {
                    loadPage(page + 1);
                }
            }
        });
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // page only advances on success, so page + 1 is the page that failed. After a
                // failure the adapter's loading flag stays set, so scrolling asks for nothing more
                // until this retry succeeds.
                loadPage(page + 1);
            }
        });
        start();
    }

    /** Loads the first page; a screen that waits for its user overrides it. */
    protected void start() {
        reload();
    }

    /** Empties the list and loads it again from its first page. */
    protected void reload() {
        movies.clear();
        adapter.notifyDataSetChanged();
        // A total of zero also means onLoadMore asks for nothing until page 1 has answered.
        page = 0;
        total = 0;
        loadPage(1);
    }

    private void loadPage(final int next) {
        progress.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.GONE);
        pageCall(ApiClient.createAPI(), next, LIMIT).enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                progress.setVisibility(View.GONE);
                if (resp != null && resp.status.equals("1")) {
                    // page advances only here, on success. Neither failure branch touches it.
                    page = next;
                    total = resp.count_total;
                    adapter.insertData(resp.data);
                } else {
                    btn_retry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                progress.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
