/*
 * Lists one category's movies through the paging of MovieListActivity. The category sent to the
 * server comes from the launching intent.
 */
package net.jalvinor.app.activities;

import android.os.Bundle;

import net.jalvinor.app.api.MovieApi;
import net.jalvinor.app.callbacks.MoviesCallback;

import retrofit2.Call;

/** The movies of the category named by the extra category_name, titled with category_label. */
public class CategoryMovies extends MovieListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so it replaces the title the toolbar took from the
        // activity's label.
        setTitle(getIntent().getStringExtra("category_label"));
    }

    @Override
    protected Call<MoviesCallback> pageCall(MovieApi api, int page, int limit) {
        // The extra is read again for every page, so every page asks for the same category.
        return api.getMoviesByCategory(apiKey, deviceId, page, limit, getIntent().getStringExtra("category_name"));
    }
}
