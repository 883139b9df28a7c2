/*
 * Pages through the server's recommended movies with the same arguments that MovieListActivity
 * gives every list.
 */
package net.jalvinor.app.activities;

import net.jalvinor.app.api.MovieApi;
import net.jalvinor.app.callbacks.MoviesCallback;

import retrofit2.Call;

public class RecomendedMovies extends MovieListActivity {

    @Override
    protected Call<MoviesCallback> pageCall(MovieApi api, int page, int limit) {
        return api.getRecommendedMovies(apiKey, deviceId, page, limit);
    }
}
