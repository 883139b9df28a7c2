/*
 * Fetches the categories from the server and shows each one with its count in a plain list. A
 * failed or refused fetch leaves a RETRY button that runs the same fetch again. A tap starts
 * CategoryMovies and puts the chosen category's name in both extras, which that screen uses as the
 * server filter and as its title.
 */
package net.jalvinor.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.jalvinor.app.R;
import net.jalvinor.app.api.ApiClient;
import net.jalvinor.app.callbacks.CategoryCallback;
import net.jalvinor.app.models.Category;
import net.jalvinor.app.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The categories with their movie counts; a tap opens that category's movies. */
public class ListGenre extends AppCompatActivity {

    private ProgressBar progress;
    private Button btn_retry;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_genre);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progress = findViewById(R.id.progress);
        btn_retry = findViewById(R.id.btn_retry);
        list = findViewById(R.id.list);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories();
            }
        });
        // This is the first fetch; any later fetch comes only from RETRY.
        loadCategories();
    }

    private void loadCategories() {
        // Each attempt shows the spinner and hides RETRY. Both callback branches hide the spinner,
        // and any outcome other than success shows RETRY again.
        progress.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.GONE);
        // The request sends the key from the app's settings and the hex hash of the signing
        // certificate. Retrofit on Android delivers the answer on the main thread, so the
        // callbacks can touch views directly.
        ApiClient.createAPI().getCategories(AppUtils.decode(MyApplication.apiKey), AppUtils.getHash(this)).enqueue(new Callback<CategoryCallback>() {
            @Override
            public void onResponse(Call<CategoryCallback> call, Response<CategoryCallback> response) {
                CategoryCallback resp = response.body();
                progress.setVisibility(View.GONE);
                // Status "1" means success. A null body, as from an HTTP error, or any other
                // status counts as failure and shows RETRY.
                if (resp != null && resp.status.equals("1")) {
                    showCategories(resp.data);
                } else {
                    btn_retry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CategoryCallback> call, Throwable t) {
                progress.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showCategories(final List<Category> categories) {
        List<String> labels = new ArrayList<>();
        for (Category category : categories) {
            // A category "Drama" with jumlah 5 becomes the row "Drama (5)".
            labels.add(category.name + " (" + category.jumlah + ")");
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent m = new Intent(ListGenre.this, CategoryMovies.class);
                // Labels were built in the same order as categories, so the tapped row's position
                // picks the matching category.
                m.putExtra("category_name", categories.get(position).name);
                m.putExtra("category_label", categories.get(position).name);
                startActivity(m);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
