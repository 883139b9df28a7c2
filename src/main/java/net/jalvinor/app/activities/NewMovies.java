/*
 * Pages through the server's new movies using the key, device id, page number and page size that
 * MovieListActivity supplies.
 */
package net.jalvinor.app.activities;

import net.jalvinor.app.api.MovieApi;
import net.jalvinor.app.callbacks.MoviesCallback;

import retrofit2.Call;

public class NewMovies extends MovieListActivity {

    @Override
    protected Call<MoviesCallback> pageCall(MovieApi api, int page, int limit) {
        return api.getNewMovies(apiKey, deviceId, page, limit);
    }
}
