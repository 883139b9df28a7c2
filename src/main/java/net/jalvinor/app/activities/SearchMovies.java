/*
 * Reuses the paging list but loads nothing at the start, because it replaces start(). A list
 * begins only when the search button is pressed with a non-empty query. Each new query empties the
 * list and starts again from page 1.
 */
package net.jalvinor.app.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.jalvinor.app.R;
import net.jalvinor.app.api.MovieApi;
import net.jalvinor.app.callbacks.MoviesCallback;

import retrofit2.Call;

/** Lists the movies whose titles match the query typed in its search field; an empty query is refused. */
public class SearchMovies extends MovieListActivity {

    private String query;

    @Override
    protected void start() {
        findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
        final EditText search_text = findViewById(R.id.search_text);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a field holding only spaces counts as empty and gets the
                // toast.
                query = search_text.getText().toString().trim();
                if (query.isEmpty()) {
                    Toast.makeText(SearchMovies.this, "Type a movie title to search", Toast.LENGTH_SHORT).show();
                } else {
                    reload();
                }
            }
        });
    }

    @Override
    protected Call<MoviesCallback> pageCall(MovieApi api, int page, int limit) {
        // query is set before every reload, and the later pages of the same search reuse it.
        return api.searchMovies(apiKey, deviceId, page, limit, query);
    }
}
