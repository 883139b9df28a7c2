/*
 * Tests of the full-list screens against the stub server: the latest, recommended, popular,
 * category, favourite, search and genre lists. Each screen loads in the background and hides its
 * progress view when the request ends, so open() waits for that before the test reads the
 * RecyclerView through the shared titles() helper. Tapping a movie or genre is checked by taking
 * the screen start it causes with follow().
 */
package net.jalvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import net.jalvinor.app.activities.CategoryMovies;
import net.jalvinor.app.activities.FavoriteMovies;
import net.jalvinor.app.activities.ListGenre;
import net.jalvinor.app.activities.NewMovies;
import net.jalvinor.app.activities.PopulerMovies;
import net.jalvinor.app.activities.RecomendedMovies;
import net.jalvinor.app.activities.SearchMovies;
import net.jalvinor.app.activities.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends Helpers {

    /**
     * A null intent is allowed. The activity is then built with its default intent, for screens
     * that need no extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    private static List<String> movies(Activity screen) {
        return titles((RecyclerView) screen.findViewById(R.id.recyclerView));
    }

    @Test
    public void fullListsLoadPageByPageAndOpenAMovie() throws Exception {
        NewMovies latest = open(NewMovies.class, null);
        // Also waits for the count, so the assertion sees the whole first page of 14 titles and
        // not a list that is still filling.
        waitFor(() -> movies(latest).size() == 14);
        assertEquals("Film Terbaru", latest.getSupportActionBar().getTitle());
        assertEquals("Harbor Lights", movies(latest).get(0));
        assertEquals("Midnight Caller", movies(latest).get(13));

        RecyclerView grid = latest.findViewById(R.id.recyclerView);
        // setup() has already laid out the grid, so a holder exists for position 0. Tapping its
        // view opens the movie page.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebActivity page = follow(WebActivity.class);
        assertEquals("Harbor Lights", page.getSupportActionBar().getTitle());
        // The web view loads the stub server's movie page for id 1, the id of the first item.
        assertEquals("http://127.0.0.1:8585/movie.php?id=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        assertEquals("Quiet Snow", movies(open(RecomendedMovies.class, null)).get(0));
        assertEquals("Seoul Night Shift", movies(open(PopulerMovies.class, null)).get(0));
    }

    @Test
    public void aFailedPageShowsRetryAndRetryLoadsIt() throws Exception {
        // The first page fails while the server is down, which shows the retry button and leaves
        // the list empty. The server is running again before the retry.
        StubServer.stop();
        NewMovies latest;
        try {
            latest = open(NewMovies.class, null);
        } finally {
            StubServer.start();
        }
        assertEquals(View.VISIBLE, latest.findViewById(R.id.btn_retry).getVisibility());
        assertTrue(movies(latest).isEmpty());
        click(latest.findViewById(R.id.btn_retry));
        waitFor(() -> movies(latest).size() == 14);
        assertEquals(View.GONE, latest.findViewById(R.id.btn_retry).getVisibility());
    }

    @Test
    public void categoryAndFavouriteLists() throws Exception {
        Intent korea = new Intent().putExtra("category_name", "Korean Movie").putExtra("category_label", "Film Korea");
        // The category_label extra becomes the toolbar title. The list holds the three titles the
        // stub data has for that category, in server order.
        CategoryMovies category = open(CategoryMovies.class, korea);
        assertEquals("Film Korea", category.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Seoul Night Shift", "Island of Echoes", "Midnight Caller"), movies(category));

        // Favourites are opened only after signIn, and the expected titles are that user's in the
        // stub data.
        signIn("budi@sinema.test", "budi123");
        assertEquals(Arrays.asList("Harbor Lights", "Seoul Night Shift", "Robot Garden"), movies(open(FavoriteMovies.class, null)));
    }

    @Test
    public void searchListsMatchesAndRefusesAnEmptyQuery() throws Exception {
        SearchMovies search = Robolectric.buildActivity(SearchMovies.class).setup().get();
        // An empty query only shows the toast. The progress view stays hidden, so no search
        // request is made.
        click(search.findViewById(R.id.btn_search));
        assertEquals("Type a movie title to search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.progress).getVisibility());

        ((EditText) search.findViewById(R.id.search_text)).setText("night");
        click(search.findViewById(R.id.btn_search));
        waitFor(() -> search.findViewById(R.id.progress).getVisibility() == View.GONE);
        // Both titles contain the query in a different case, one in the middle of a word, so the
        // match ignores case and is not limited to whole words.
        assertEquals(Arrays.asList("Seoul Night Shift", "Midnight Caller"), movies(search));
    }

    @Test
    public void genreListShowsCountsAndOpensACategory() throws Exception {
        ListGenre genres = open(ListGenre.class, null);
        ListView list = genres.findViewById(R.id.list);
        // Each of the 16 rows reads as a category name followed by its movie count in brackets. A
        // tap opens CategoryMovies with that name.
        assertEquals(16, list.getCount());
        assertEquals("Korean Movie (3)", list.getItemAtPosition(3));
        shadowOf(list).performItemClick(3);
        assertEquals("Korean Movie", follow(CategoryMovies.class).getIntent().getStringExtra("category_name"));
    }
}
