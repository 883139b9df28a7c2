/*
 * Pages through the movies the server keeps for the signed-in user by sending
 * MyApplication.userId, which is "0" when nobody is signed in.
 */
package net.jalvinor.app.activities;

import net.jalvinor.app.api.MovieApi;
import net.jalvinor.app.callbacks.MoviesCallback;

import retrofit2.Call;

public class FavoriteMovies extends MovieListActivity {

    @Override
    protected Call<MoviesCallback> pageCall(MovieApi api, int page, int limit) {
        return api.getFavoriteMovies(apiKey, deviceId, page, limit, MyApplication.userId);
    }
}
