/*
 * Runs the app's home screen. onCreate binds the views, reads the decoded API settings, advances a
 * stored country and genre rotation, builds the toolbar and drawer, and starts five asynchronous
 * movie-row requests. It then checks the login, ads, permissions, updates and server
 * notifications. Each row method resets its own list, adapter and spinner, enqueues one call, and
 * turns its header label into MORE, which opens a full listing, or RETRY, which runs the same
 * method again. Shared preferences hold the rotation positions and the hide flags for
 * notifications, and all writes go through the one editor created in onCreate.
 */
package net.jalvinor.app.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalvinor.app.R;
import net.jalvinor.app.adapters.MovieAdapter;
import net.jalvinor.app.callbacks.MoviesCallback;
import net.jalvinor.app.models.Movies;
import net.jalvinor.app.utils.AppUtils;
import net.jalvinor.app.utils.CircleTransform;
import net.jalvinor.app.utils.VolleySingleton;
import net.jalvinor.app.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields marked BindView are only filled when ButterKnife.bind runs in onCreate, so no code here
 * may touch those views before that call.
 */
public class MainActivity extends AppCompatActivity {

    // deklarasi tampilan
    @BindView(R.id.btn_load_more)
    Button btn_load_more;
    /**
     * Each row has a header action label whose text, MORE or RETRY, is also its state: the click
     * handlers compare against these exact strings to decide between opening a listing and
     * reloading.
     */
    @BindView(R.id.seall_film_terbaru)
    TextView seall_film_terbaru;
    @BindView(R.id.seall_film_rekomendasi)
    TextView seall_film_rekomendasi;
    @BindView(R.id.seall_film_lainya)
    TextView seall_film_lainya;
    @BindView(R.id.seall_film_negara)
    TextView seall_film_negara;
    @BindView(R.id.seall_film_genre)
    TextView seall_film_genre;
    @BindView(R.id.txt_terbaru)
    TextView txt_terbaru;
    @BindView(R.id.txt_rekomendasi)
    TextView txt_rekomendasi;
    @BindView(R.id.txt_lainya)
    TextView txt_lainya;
    @BindView(R.id.txt_negara)
    TextView txt_negara;
    @BindView(R.id.txt_genre)
    TextView txt_genre;
    /**
     * Spinners are shown while a row's request is in flight, and each callback outcome hides them
     * again: success, bad status, empty body or failure.
     */
    @BindView(R.id.pb_film_terbaru)
    ProgressBar pb_film_terbaru;
    @BindView(R.id.pb_film_rekomendasi)
    ProgressBar pb_film_rekomendasi;
    @BindView(R.id.pb_film_lainya)
    ProgressBar pb_film_lainya;
    @BindView(R.id.pb_film_negara)
    ProgressBar pb_film_negara;
    @BindView(R.id.pb_film_genre)
    ProgressBar pb_film_genre;
    /**
     * Each load method also looks these lists up again with findViewById using the same id before
     * configuring them.
     */
    @BindView(R.id.recyclerViewterbaru)
    RecyclerView rm_recycleViewterbaru;
    @BindView(R.id.recyclerViewrekomendasi)
    RecyclerView rm_recycleViewrekomendasi;
    @BindView(R.id.recyclerViewlainya)
    RecyclerView rm_recycleViewlainya;
    @BindView(R.id.recyclerViewnegara)
    RecyclerView rm_recycleViewnegara;
    @BindView(R.id.recyclerViewgenre)
    RecyclerView rm_recycleViewgenre;

    // deklarasi object
    private Context context = this;
    /**
     * Set in setupToolbar and passed to the drawer toggle, so setupToolbar must run before
     * setupNavigationDrawer.
     */
    private Toolbar toolbar;
    private ActionBar actionBar;

    // deklarasi variable firebase
    public static String pushToken = FirebaseInstanceId.getInstance().getToken();

    // deklarasi variable data
    private String deviceId, apiUrl, apiKey, userId;

    /**
     * Assigned in setupNavigationDrawer and opened from onOptionsItemSelected when the home button
     * is pressed.
     */
    DrawerLayout drawerLayout;
    /**
     * One editor is made in onCreate and shared by both rotation methods and the notification
     * close buttons, and every write through it is followed by commit, which saves synchronously.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Backing lists for the five rows; each one is replaced with a new empty list whenever its row
     * is loaded or retried.
     */
    private List terbaruMovies;
    private MovieAdapter terbaruAdapter;
    private List recomendedMovies;
    private MovieAdapter recomendedAdapter;
    private List lainyaMovies;
    private MovieAdapter lainyaAdapter;
    private List countryMovies;
    private MovieAdapter countryAdapter;
    private List genreMovies;
    private MovieAdapter genreAdapter;

    // deklarasi iklan
    private com.facebook.ads.AdView fbAdView;
    /**
     * Both banner views are built in setupAds and handed together, with the container, to
     * AppUtils.showBannerAd.
     */
    private AdView adMobView;

    // deklarasi call API data
    private Call<MoviesCallback> terbaruCall = null;
    /**
     * Latest request handle for each row; a retry overwrites it with a fresh call.
     */
    private Call<MoviesCallback> recomendedCall = null;
    private Call<MoviesCallback> lainyaCall = null;
    private Call<MoviesCallback> countryCall = null;
    private Call<MoviesCallback> genreCall = null;

    // deklarasi analytic
    Bundle userInfo = new Bundle();


    /**
     * Permissions checked at start on API 23 and above; only those not already granted go into the
     * request.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    /**
     * Parallel lists: index i in countryLabels is the title shown on screen, and index i in
     * countryNames is the category sent to the API.
     */
    ArrayList<String> countryLabels = new ArrayList<>();
    ArrayList<String> countryNames = new ArrayList<>();
    /**
     * countryCount is the list size, currentCountry is the 1-based position shown on this launch,
     * and nextCountry is the position saved for the next launch.
     */
    int countryCount = 0;
    int currentCountry = 0;
    int nextCountry = 0;
    /**
     * Genre rotation uses the same parallel-list and 1-based position scheme as the country fields
     * above.
     */
    ArrayList<String> genreLabels = new ArrayList<>();
    ArrayList<String> genreNames = new ArrayList<>();
    int genreCount = 0;
    int currentGenre = 0;
    int nextGenre = 0;

    // variable untuk tombol kembali
    private long lastBackPressTime = 0;

    /**
     * Order matters here: views must be bound before use, preferences before the rotation, the
     * rotation before the country and genre rows, and the toolbar before the drawer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // bind injection library
        ButterKnife.bind(MainActivity.this);

        // ambil data dari global variable
        deviceId = MyApplication.getDeviceId();

        // initialisasi variable
        apiUrl = AppUtils.decode(MyApplication.apiUrl);
        // The URL and key pass through AppUtils.decode before any request uses them.
        apiKey = AppUtils.decode(MyApplication.apiKey);

        // initialisasi shared preferences
        preferences = getSharedPreferences("MY_DATA_jalvinor", Context.MODE_PRIVATE);
        // The preferences and editor must exist before rotateCountry and rotateGenre run, because
        // both read and write through them.
        editor = preferences.edit();

        // rotate kategori
        rotateCountry();
        // The rotation must happen before the rows load, since loadCountrySection and
        // loadGenreSection index the label lists with currentCountry and currentGenre.
        rotateGenre();

        // mempersiapkan tool bar
        setupToolbar();

        // mempersiapkan navigation drawer
        setupNavigationDrawer();

        // load list movie
        loadLatestSection();
        // The five row requests are enqueued back to back and may finish in any order; each
        // callback touches only its own row's views and adapter.
        loadRecomendedSection();
        loadLainyaSection();
        loadCountrySection();
        loadGenreSection();

        // cek login
        checkLogin();

        // persiapkan iklan
        if (MyApplication.showAds) {
            // Ads are set up only when MyApplication.showAds is true; openSupportChat reads the
            // same flag to report premium status.
            setupAds();
        }

        // cek android permission
        if (MyApplication.sdkInt >= Build.VERSION_CODES.M) {
            // Runtime permission requests exist only from API 23, so older devices skip the check.
            checkPermissions();
        }

        // cek adakah versi baru aplikasi
        checkUpdate();

        // ambil notifikasi jika ada
        loadNotifications();
    }


    /**
     * Collects every listed permission not yet granted and asks for all of them in one request
     * with code 10. It returns false when a request was sent and true when nothing was missing;
     * onCreate ignores the return value.
     */
    private boolean checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            MyApplication.log("Membuat request permission");
            // The user's answer arrives in onRequestPermissionsResult under the same request code
            // 10.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10);
            return false;
        }
        return true;
    }

    /**
     * Handles only request code 10, and only the first entry of grantResults decides the outcome.
     * If the first missing permission is granted and a later one is refused, this still takes the
     * granted branch. An empty result array goes to the refusal branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyApplication.log("permission sudah di kasih");
                } else {
                    MyApplication.log("permission belum di kasih : " + grantResults.length + " || => "
                            + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "-"));

                    // analyze
                    MyApplication.logEvent("Not Give Permission", userInfo, context);

                    // alert info untuk download
                    MyApplication.showAlert("Without giving permission to this apps, some features like download music adn video not work, so please give permission to this apps to write data!!", context);
                }
            }
            // Ends the case-10 handling; any other request code falls out of the switch without
            // action.
            return;
        }
    }


    /**
     * Copies the signed-in user's id, name and email into userInfo for analytics events. When the
     * id is the string "0", it opens WelcomeActivity and finishes this activity.
     */
    public void checkLogin() {
        userId = MyApplication.userId;
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;

        userInfo.putString("user_id", userId);
        userInfo.putString("user_name", user_name);
        userInfo.putString("user_email", user_email);

        // A user id of "0" marks no signed-in user; the row requests started earlier in onCreate
        // are not cancelled by finish.
        if (userId.equals("0")) {
            startActivity(new Intent(context, WelcomeActivity.class));
            finish();
        }
    }


    /**
     * Initializes the mobile ads SDK with the app id. It then builds a 50dp Facebook banner and an
     * AdMob smart banner with their configured ids, and passes both to AppUtils.showBannerAd.
     */
    private void setupAds() {
        MobileAds.initialize(context, MyApplication.admobAppId);

        LinearLayout adContainer = findViewById(R.id.bannerContainer);
        fbAdView = new com.facebook.ads.AdView(this, MyApplication.fbPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adMobView = new AdView(context);
        adMobView.setAdSize(AdSize.SMART_BANNER);
        adMobView.setAdUnitId(MyApplication.admobBannerId);

        AppUtils.showBannerAd(context, adContainer, fbAdView, adMobView);
    }

    /**
     * Opens the NewMovies listing, the same screen the latest row's MORE label opens.
     */
    @OnClick(R.id.btn_load_more)
    public void btn_load_more(View view) {
        Intent i = new Intent(context, NewMovies.class);
        context.startActivity(i);
    }


    /**
     * Membuat kategory Negara yang dirotasi dari nilai shared preferences
     */
    private void rotateCountry() {
        // buat all category label
        countryLabels.add("Film Barat");
        countryLabels.add("Film China");
        countryLabels.add("Film Jepang");
        countryLabels.add("Film Korea");
        countryLabels.add("Film Thailand");

        // buat all category name
        countryNames.add("West Movie");
        // Names must stay in the same order as the labels, because both lists are read with one
        // index.
        countryNames.add("Chinese Movie");
        countryNames.add("Japanese Movie");
        countryNames.add("Korean Movie");
        countryNames.add("Thailand Movie");

        // The stored position is 1-based and defaults to 1, so a first launch shows index 0, Film
        // Barat. The saved value is the next position and wraps after the last one. With 5
        // countries, a stored 2 shows Film China and saves 3, while a stored 5 shows Film Thailand
        // and saves 1.
        countryCount = countryLabels.size();
        currentCountry = preferences.getInt("main_negara_sekarang", 1);
        if (currentCountry >= countryCount) {
            nextCountry = 1;
        } else {
            nextCountry = currentCountry + 1;
        }

        MyApplication.log("negara_sekarang " + currentCountry);
        MyApplication.log("negara_selanjutnya " + nextCountry);

        // The advanced value is saved at once, so each creation of this activity moves to the next
        // country; a row retry does not.
        editor.putInt("main_negara_sekarang", nextCountry);
        editor.commit();
    }


    /**
     * membuat kategori genre yang dirotasi dari nilai shared preferences
     */
    private void rotateGenre() {
        //buat all category label
        genreLabels.add("Film Aksi");
        genreLabels.add("Film Horror");
        genreLabels.add("Film Komedi");
        genreLabels.add("Film Romantis");
        genreLabels.add("Film Thriller");
        genreLabels.add("Film Fantasi");
        genreLabels.add("Film Petualangan");
        genreLabels.add("Film Animasi");
        genreLabels.add("Film Misteri");

        // API names line up by index with the nine labels above.
        genreNames.add("Action");
        genreNames.add("Horror");
        genreNames.add("Comedy");
        genreNames.add("Romance");
        genreNames.add("Thriller");
        genreNames.add("Fantasy");
        genreNames.add("Adventure");
        genreNames.add("Animation");
        genreNames.add("Mistery");

        // Same 1-based cycle over nine genres: a stored 1 shows Film Aksi and saves 2, while a
        // stored 9 shows Film Misteri and saves 1.
        genreCount = genreLabels.size();
        currentGenre = preferences.getInt("main_genre_sekarang", 1);
        if (currentGenre >= genreCount) {
            nextGenre = 1;
        } else {
            nextGenre = currentGenre + 1;
        }

        MyApplication.log("genre_sekarang " + currentGenre);
        MyApplication.log("genre_selanjutnya " + nextGenre);

        // Committed at once, so a second creation of the activity reads the advanced genre.
        editor.putInt("main_genre_sekarang", nextGenre);
        editor.commit();
    }


    /**
     * Load List Data Latest Movies
     */
    private void loadLatestSection() {
        // pregress visible
        pb_film_terbaru.setVisibility(View.VISIBLE);
        // The action label is hidden while loading, so it cannot start a second reload in the
        // middle of a request.
        seall_film_terbaru.setVisibility(View.GONE);

        //declare recycle view
        rm_recycleViewterbaru = findViewById(R.id.recyclerViewterbaru);

        //declare adapter view
        terbaruMovies = new ArrayList<>();

        // Each row scrolls horizontally; a new layout manager is set on every load or retry.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewterbaru.setLayoutManager(layoutManager);
        // a retry reloads the row into the same list: it keeps its one spacing decoration
        if (rm_recycleViewterbaru.getItemDecorationCount() == 0) {
            rm_recycleViewterbaru.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        }
        // A fresh animator is set each time, along with the new adapter below.
        rm_recycleViewterbaru.setItemAnimator(new DefaultItemAnimator());

        // A new list and adapter replace the previous ones on every load, so a retry starts from
        // an empty row and does not append to old items.
        terbaruAdapter = new MovieAdapter(context, terbaruMovies, rm_recycleViewterbaru, 2, false);
        rm_recycleViewterbaru.setAdapter(terbaruAdapter);
        // Tapping any movie in the row opens its detail screen through AppUtils.openMovieDetail.
        terbaruAdapter.setOnItemClickListener(new MovieAdapter.OnMovieClickListener() {
            @Override
            public void onItemClick(View view, Movies movies, int pos) {
                AppUtils.openMovieDetail(context, movies);
            }
        });

        // call data
        terbaruCall = ApiClient.createAPI().getNewMovies(apiKey, deviceId, 1, 30);
        // Requests page 1 with 30 items. enqueue runs the call in the background, and on Android
        // Retrofit delivers the callbacks on the main thread, so they can update views directly.
        terbaruCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                // Retrofit's body() is null for responses that were not successful, so those fall
                // to the RETRY branch just as a failed call does.
                MoviesCallback resp = response.body();
                if (resp != null) {
                    // Only a status of "1" counts as success; any other status shows RETRY and
                    // inserts no data.
                    if (resp.status.equals("1")) {
                        terbaruAdapter.insertData(resp.data);

                        pb_film_terbaru.setVisibility(View.GONE);
                        // MORE is set only after data has arrived, and that text is what makes the
                        // next click open the full list.
                        seall_film_terbaru.setText("MORE");
                        seall_film_terbaru.setVisibility(View.VISIBLE);
                    } else {
                        seall_film_terbaru.setText("RETRY");
                        pb_film_terbaru.setVisibility(View.GONE);
                        seall_film_terbaru.setVisibility(View.VISIBLE);
                    }
                } else {
                    seall_film_terbaru.setText("RETRY");
                    pb_film_terbaru.setVisibility(View.GONE);
                    seall_film_terbaru.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                // Network errors and responses that cannot be converted land here and offer RETRY.
                seall_film_terbaru.setText("RETRY");
                pb_film_terbaru.setVisibility(View.GONE);
                seall_film_terbaru.setVisibility(View.VISIBLE);
            }
        });


        // click button
        seall_film_terbaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is the only state: MORE opens NewMovies, and anything else
                // reloads this row. Each load replaces the previous click listener with a new one.
                if (seall_film_terbaru.getText().equals("MORE")) {
                    Intent s = new Intent(context, NewMovies.class);
                    startActivity(s);
                } else {
                    loadLatestSection();
                }
            }
        });
    }


    /**
     * Load List Data Recomended Movies
     */
    private void loadRecomendedSection() {
        // pregress visible
        pb_film_rekomendasi.setVisibility(View.VISIBLE);
        // Hidden during the request for the same reason as the latest row.
        seall_film_rekomendasi.setVisibility(View.GONE);

        //declare recycle view
        rm_recycleViewrekomendasi = findViewById(R.id.recyclerViewrekomendasi);

        //declare adapter view
        recomendedMovies = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewrekomendasi.setLayoutManager(layoutManager);
        if (rm_recycleViewrekomendasi.getItemDecorationCount() == 0) {
            rm_recycleViewrekomendasi.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        }
        rm_recycleViewrekomendasi.setItemAnimator(new DefaultItemAnimator());

        // The list and adapter are rebuilt on every load, so a retry never keeps items from an
        // earlier attempt.
        recomendedAdapter = new MovieAdapter(context, recomendedMovies, rm_recycleViewrekomendasi, 2, false);
        rm_recycleViewrekomendasi.setAdapter(recomendedAdapter);
        recomendedAdapter.setOnItemClickListener(new MovieAdapter.OnMovieClickListener() {
            @Override
            public void onItemClick(View view, Movies movies, int pos) {
                AppUtils.openMovieDetail(context, movies);
            }
        });

        // call data
        recomendedCall = ApiClient.createAPI().getRecommendedMovies(apiKey, deviceId, 1, 20);
        // Requests page 1 with 20 recommended items; the callbacks follow the same success,
        // bad-status and failure paths as the latest row.
        recomendedCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                if (resp != null) {
                    // Data is inserted only for status "1"; a null body or any other status shows
                    // RETRY.
                    if (resp.status.equals("1")) {
                        recomendedAdapter.insertData(resp.data);

                        pb_film_rekomendasi.setVisibility(View.GONE);
                        seall_film_rekomendasi.setText("MORE");
                        seall_film_rekomendasi.setVisibility(View.VISIBLE);
                    } else {
                        seall_film_rekomendasi.setText("RETRY");
                        pb_film_rekomendasi.setVisibility(View.GONE);
                        seall_film_rekomendasi.setVisibility(View.VISIBLE);
                    }
                } else {
                    seall_film_rekomendasi.setText("RETRY");
                    pb_film_rekomendasi.setVisibility(View.GONE);
                    seall_film_rekomendasi.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                seall_film_rekomendasi.setText("RETRY");
                pb_film_rekomendasi.setVisibility(View.GONE);
                seall_film_rekomendasi.setVisibility(View.VISIBLE);
            }
        });

        // click button
        seall_film_rekomendasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MORE opens RecomendedMovies, and RETRY runs this method again with a fresh
                // adapter.
                if (seall_film_rekomendasi.getText().equals("MORE")) {
                    Intent s = new Intent(context, RecomendedMovies.class);
                    startActivity(s);
                } else {
                    loadRecomendedSection();
                }
            }
        });
    }


    /**
     * Load List Lainya Movies
     */
    private void loadLainyaSection() {
        // pregress visible
        pb_film_lainya.setVisibility(View.VISIBLE);
        // The label stays hidden while loading, so a click cannot start a second request for this
        // row.
        seall_film_lainya.setVisibility(View.GONE);

        //declare recycle view
        rm_recycleViewlainya = findViewById(R.id.recyclerViewlainya);

        //declare adapter view
        lainyaMovies = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewlainya.setLayoutManager(layoutManager);
        if (rm_recycleViewlainya.getItemDecorationCount() == 0) {
            rm_recycleViewlainya.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        }
        rm_recycleViewlainya.setItemAnimator(new DefaultItemAnimator());

        lainyaAdapter = new MovieAdapter(context, lainyaMovies, rm_recycleViewlainya, 2, false);
        rm_recycleViewlainya.setAdapter(lainyaAdapter);
        lainyaAdapter.setOnItemClickListener(new MovieAdapter.OnMovieClickListener() {
            @Override
            public void onItemClick(View view, Movies movies, int pos) {
                AppUtils.openMovieDetail(context, movies);
            }
        });

        // call data
        lainyaCall = ApiClient.createAPI().getRandomMovies(apiKey, deviceId, 20);
        // Asks for 20 random movies and passes no page number, unlike the latest and recommended
        // rows.
        lainyaCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                if (resp != null) {
                    if (resp.status.equals("1")) {
                        lainyaAdapter.insertData(resp.data);

                        pb_film_lainya.setVisibility(View.GONE);
                        // Unlike the other rows, success hides the label entirely, so this row
                        // never offers a MORE link.
                        seall_film_lainya.setVisibility(View.GONE);
                    } else {
                        seall_film_lainya.setText("RETRY");
                        pb_film_lainya.setVisibility(View.GONE);
                        seall_film_lainya.setVisibility(View.VISIBLE);
                    }
                } else {
                    seall_film_lainya.setText("RETRY");
                    pb_film_lainya.setVisibility(View.GONE);
                    seall_film_lainya.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                seall_film_lainya.setText("RETRY");
                pb_film_lainya.setVisibility(View.GONE);
                seall_film_lainya.setVisibility(View.VISIBLE);
            }
        });

        // click button
        seall_film_lainya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This label only ever reads RETRY or is hidden, so the MORE branch just returns
                // and every visible click reloads the row.
                if (seall_film_lainya.getText().equals("MORE")) {
                    return;
                } else {
                    loadLainyaSection();
                }
            }
        });
    }


    /**
     * Load List COuntry Movies
     */
    private void loadCountrySection() {
        // Declared final so the click handler below can pass the chosen category to
        // CategoryMovies.
        final String categoryName, categoryLabel;
        // currentCountry is 1-based, so a stored 1 maps to index 0, the Film Barat label and the
        // West Movie name.
        int index = currentCountry - 1;

        // The row header shows the rotated label, so the section title changes on each launch.
        txt_negara.setText(countryLabels.get(index));
        categoryName = countryNames.get(index);
        categoryLabel = countryLabels.get(index);

        // pregress visible
        pb_film_negara.setVisibility(View.VISIBLE);
        seall_film_negara.setVisibility(View.GONE);

        //declare recycle view
        rm_recycleViewnegara = findViewById(R.id.recyclerViewnegara);

        //declare adapter view
        countryMovies = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewnegara.setLayoutManager(layoutManager);
        if (rm_recycleViewnegara.getItemDecorationCount() == 0) {
            rm_recycleViewnegara.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        }
        rm_recycleViewnegara.setItemAnimator(new DefaultItemAnimator());

        countryAdapter = new MovieAdapter(context, countryMovies, rm_recycleViewnegara, 2, false);
        rm_recycleViewnegara.setAdapter(countryAdapter);
        countryAdapter.setOnItemClickListener(new MovieAdapter.OnMovieClickListener() {
            @Override
            public void onItemClick(View view, Movies movies, int pos) {
                AppUtils.openMovieDetail(context, movies);
            }
        });


        // call data
        countryCall = ApiClient.createAPI().getRandomMoviesByCategory(apiKey, deviceId, 20, categoryName);
        // The API name, not the label, selects the category; 20 random movies are requested.
        countryCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                if (resp != null) {
                    // Only status "1" fills the row; every other outcome leaves it empty with
                    // RETRY.
                    if (resp.status.equals("1")) {
                        countryAdapter.insertData(resp.data);

                        pb_film_negara.setVisibility(View.GONE);
                        seall_film_negara.setText("MORE");
                        seall_film_negara.setVisibility(View.VISIBLE);
                    } else {
                        seall_film_negara.setText("RETRY");
                        pb_film_negara.setVisibility(View.GONE);
                        seall_film_negara.setVisibility(View.VISIBLE);
                    }
                } else {
                    seall_film_negara.setText("RETRY");
                    pb_film_negara.setVisibility(View.GONE);
                    seall_film_negara.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                seall_film_negara.setText("RETRY");
                pb_film_negara.setVisibility(View.GONE);
                seall_film_negara.setVisibility(View.VISIBLE);
            }
        });

        // click button
        seall_film_negara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MORE passes both name and label so CategoryMovies can query and title its list.
                // A retry reloads the same category, because currentCountry only changes on the
                // next launch.
                if (seall_film_negara.getText().equals("MORE")) {
                    Intent s = new Intent(context, CategoryMovies.class);
                    s.putExtra("category_name", categoryName);
                    s.putExtra("category_label", categoryLabel);
                    startActivity(s);
                } else {
                    loadCountrySection();
                }
            }
        });
    }


    /**
     * Load List Genre Movies
     */
    private void loadGenreSection() {
        final String categoryName, categoryLabel;
        // Same 1-based mapping as the country row: a stored 3 picks index 2, the Film Komedi label
        // and the Comedy name.
        int index = currentGenre - 1;

        // The genre header label changes with each launch, following the rotation.
        txt_genre.setText(genreLabels.get(index));
        categoryName = genreNames.get(index);
        categoryLabel = genreLabels.get(index);

        // pregress visible
        pb_film_genre.setVisibility(View.VISIBLE);
        seall_film_genre.setVisibility(View.GONE);

        //declare recycle view
        rm_recycleViewgenre = findViewById(R.id.recyclerViewgenre);

        //declare adapter view
        genreMovies = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rm_recycleViewgenre.setLayoutManager(layoutManager);
        if (rm_recycleViewgenre.getItemDecorationCount() == 0) {
            rm_recycleViewgenre.addItemDecoration(new AppUtils.GridSpacingItemDecoration(1, AppUtils.dpToPx(2, context.getResources()), true));
        }
        rm_recycleViewgenre.setItemAnimator(new DefaultItemAnimator());

        genreAdapter = new MovieAdapter(context, genreMovies, rm_recycleViewgenre, 2, false);
        rm_recycleViewgenre.setAdapter(genreAdapter);
        genreAdapter.setOnItemClickListener(new MovieAdapter.OnMovieClickListener() {
            @Override
            public void onItemClick(View view, Movies movies, int pos) {
                AppUtils.openMovieDetail(context, movies);
            }
        });


        // call data
        genreCall = ApiClient.createAPI().getRandomMoviesByCategory(apiKey, deviceId, 20, categoryName);
        // Requests 20 random movies in the rotated genre through the same category endpoint the
        // country row uses.
        genreCall.enqueue(new Callback<MoviesCallback>() {
            @Override
            public void onResponse(Call<MoviesCallback> call, Response<MoviesCallback> response) {
                MoviesCallback resp = response.body();
                if (resp != null) {
                    // Success needs a non-null body with status "1"; anything else shows RETRY.
                    if (resp.status.equals("1")) {
                        genreAdapter.insertData(resp.data);

                        pb_film_genre.setVisibility(View.GONE);
                        seall_film_genre.setText("MORE");
                        seall_film_genre.setVisibility(View.VISIBLE);
                    } else {
                        seall_film_genre.setText("RETRY");
                        pb_film_genre.setVisibility(View.GONE);
                        seall_film_genre.setVisibility(View.VISIBLE);
                    }
                } else {
                    seall_film_genre.setText("RETRY");
                    pb_film_genre.setVisibility(View.GONE);
                    seall_film_genre.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MoviesCallback> call, Throwable t) {
                seall_film_genre.setText("RETRY");
                pb_film_genre.setVisibility(View.GONE);
                seall_film_genre.setVisibility(View.VISIBLE);
            }
        });

        // click button
        seall_film_genre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MORE opens CategoryMovies for this genre, and RETRY reloads the same genre.
                if (seall_film_genre.getText().equals("MORE")) {
                    Intent s = new Intent(context, CategoryMovies.class);
                    s.putExtra("category_name", categoryName);
                    s.putExtra("category_label", categoryLabel);
                    startActivity(s);
                } else {
                    loadGenreSection();
                }
            }
        });
    }


    /**
     * membuat tool bar baru
     */
    private void setupToolbar() {
        // Must run before setupNavigationDrawer, whose drawer toggle is bound to this toolbar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The up arrow is replaced with the menu icon below. Pressing it reaches
        // onOptionsItemSelected as android.R.id.home, which opens the drawer.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_home);
        actionBar.setTitle(R.string.app_name);
    }


    /**
     * Membuat navigation drawer baru
     */
    private void setupNavigationDrawer() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The header is inflated in code, so its views are looked up through headerView and not
        // through the activity.
        View headerView = navigationView.inflateHeaderView(R.layout.include_menu_header);

        drawerLayout = findViewById(R.id.drawer_layout);

        // top menu header
        TextView user_name = headerView.findViewById(R.id.user_name);
        TextView user_premium = headerView.findViewById(R.id.user_premium);
        TextView user_expirated = headerView.findViewById(R.id.user_expirated);
        TextView user_email = headerView.findViewById(R.id.user_email);
        ImageView l_user_image = headerView.findViewById(R.id.l_user_image);

        // The user's image is cropped to a circle by CircleTransform before it is shown in the
        // header.
        Glide.with(this)
                .load(MyApplication.userImage)
                .transform(new CircleTransform(context))
                .into(l_user_image);

        user_name.setText(MyApplication.userName);
        user_email.setText(MyApplication.userEmail);

        // accountType 1 shows Free, 2 shows Premium, and any other value, including 0, shows Pro,
        // each with its own text color.
        if (MyApplication.accountType == 1) {
            user_premium.setTextColor(ContextCompat.getColor(context, R.color.green_A200));
            user_premium.setText("(Free Account)");
        } else if (MyApplication.accountType == 2) {
            user_premium.setTextColor(ContextCompat.getColor(context, R.color.light_blue_A200));
            user_premium.setText("(Premium Account)");
        } else {
            user_premium.setTextColor(ContextCompat.getColor(context, R.color.green_400));
            user_premium.setText("(Pro Account)");
        }


        // main part
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                MainActivity.this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // Registering the toggle as a drawer listener lets it follow the drawer as it opens and
        // closes.
        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toggle's indicator to the drawer's current open or closed state.
        toggle.syncState();

        // Each menu id is tested with its own if and not an else-if chain, so one id can match
        // more than once: nav_genre both starts ListGenre and logs a message.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();

                // Logout calls MyApplication.logout, returns to WelcomeActivity and finishes this
                // activity, so back cannot lead here again.
                if (id == R.id.nav_logout) {
                    MyApplication.logout();

                    Intent l = new Intent(context, WelcomeActivity.class);
                    startActivity(l);
                    finish();
                }
                if (id == R.id.nav_film_terbaru) {
                    Intent l = new Intent(context, NewMovies.class);
                    startActivity(l);
                }
                if (id == R.id.nav_genre) {
                    Intent l = new Intent(context, ListGenre.class);
                    startActivity(l);
                }
                if (id == R.id.nav_populer) {
                    Intent l = new Intent(context, PopulerMovies.class);
                    startActivity(l);
                }

                // Each category entry sends an API name and a display label as extras to
                // CategoryMovies. Indonesia and India are reachable only from the drawer, because
                // the rotating row does not include them.
                if (id == R.id.nav_barat) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "West Movie");
                    m.putExtra("category_label", "Film Barat");
                    startActivity(m);
                }
                if (id == R.id.nav_indonesia) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Indonesia");
                    m.putExtra("category_label", "Film Indonesia");
                    startActivity(m);
                }
                // Chat opens the support conversation through openSupportChat, which sets up the
                // SDK on each call.
                if (id == R.id.nav_chat) {
                    openSupportChat();
                }
                if (id == R.id.nav_china) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Chinese Movie");
                    m.putExtra("category_label", "Film China");
                    startActivity(m);
                }
                if (id == R.id.nav_jepang) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Japanese Movie");
                    m.putExtra("category_label", "Film Jepang");
                    startActivity(m);
                }
                if (id == R.id.nav_thailand) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Thailand Movie");
                    m.putExtra("category_label", "Film Thailand");
                    startActivity(m);
                }
                if (id == R.id.nav_korea) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Korean Movie");
                    m.putExtra("category_label", "Film Korea");
                    startActivity(m);
                }
                if (id == R.id.nav_india) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "India Movie");
                    m.putExtra("category_label", "Film India");
                    startActivity(m);
                }

                if (id == R.id.nav_aksi) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Action");
                    m.putExtra("category_label", "Film Aksi");
                    startActivity(m);
                }
                if (id == R.id.nav_komedi) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Comedy");
                    m.putExtra("category_label", "Film Komedi");
                    startActivity(m);
                }
                if (id == R.id.nav_romantis) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Romance");
                    m.putExtra("category_label", "Film Romantis");
                    startActivity(m);
                }
                if (id == R.id.nav_horror) {
                    Intent m = new Intent(context, CategoryMovies.class);
                    m.putExtra("category_name", "Horror");
                    m.putExtra("category_label", "Film Horror");
                    startActivity(m);
                }
                if (id == R.id.nav_genre) {
                    MyApplication.log("Tampilkan semua genre");
                }

                if (id == R.id.nav_favorit) {
                    Intent l = new Intent(context, FavoriteMovies.class);
                    startActivity(l);
                }


                if (id == R.id.nav_help) {
                    // The help page opens inside the app through AppUtils.openWebPage, with a
                    // fixed title and a version parameter.
                    AppUtils.openWebPage("http://help.example/?versi=1.3", "Pusat Bantuan", context);
                }
                if (id == R.id.nav_premium) {
                    MyApplication.showAlert("Fitur ini masih dalam proses, di versi selanjutnya akan kami rilis fitur ini!", context);
                }
                if (id == R.id.nav_settings) {
                    Intent l = new Intent(context, ActivitySetting.class);
                    startActivity(l);
                }
                if (id == R.id.nav_about) {
                    MyApplication.showAlert("Aplikasi Sinema versi 1.3", context);
                }
                if (id == R.id.nav_request) {
                    MyApplication.showAlert("Fitur ini masih dalam proses, di versi selanjutnya akan kami rilis fitur ini!", context);
                }

                // menutup drawable nav
                drawerLayout.closeDrawers();
                return true;
            }
        });


        // cek sudah premium apa belum
        final MenuItem nav_premium = navigationView.getMenu().findItem(R.id.nav_premium);
        // The premium entry is hidden only for accountType 2; free and pro accounts still see it.
        if (MyApplication.accountType == 2) {
            nav_premium.setVisible(false);
        }
    }


    /**
     * Memeriksa apakah ada update terbaru aplikasi
     */
    private void checkUpdate() {
        // Both values come from MyApplication. Any latest version other than the literal "1.3",
        // including null, opens the update dialog.
        final String ss_version = MyApplication.latestVersion;
        final String ss_note = MyApplication.updateNote;

        if (!"1.3".equals(ss_version)) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
            // Inflated with no parent, because the dialog builder takes ownership of the view
            // through setView.
            View mView = getLayoutInflater().inflate(R.layout.dialog_update, null);
            mBuilder.setView(mView);

            TextView txt_update = mView.findViewById(R.id.txt_update);
            Button btn_update = mView.findViewById(R.id.btn_update);
            Button btn_no_update = mView.findViewById(R.id.btn_no_update);
            final WebView txt_detail = mView.findViewById(R.id.webview_detail);

            // tampilkan deatail dengan format html
            txt_detail.setBackgroundColor(Color.parseColor("#ffffff"));
            // Not focusable, so the WebView does not pull focus away from the dialog's buttons.
            txt_detail.setFocusableInTouchMode(false);
            txt_detail.setFocusable(false);
            txt_detail.getSettings().setDefaultTextEncodingName("UTF-8");
            WebSettings webSettings = txt_detail.getSettings();
            int fontSize = 13;
            // A fixed 13-pixel default font size keeps the update note readable inside the small
            // dialog.
            webSettings.setDefaultFontSize(fontSize);

            //htmlnya
            String mimeType = "text/html; charset=UTF-8";
            String encoding = "utf-8";
            String style = "<html><head><style type=\"text/css\">body{color: #525252;}</style></head><body>";

            // The update note is HTML from the server. Full-height rules are dropped and
            // full-width rules become max-width so the content fits the dialog. For example,
            // width:100%;height:100%; loses the height part and becomes max-width:100%;.
            String style_update = ss_note.replace("height:100%;", "").replace("width:100%", "max-width:100%");
            // The content is wrapped in a page whose body text is a fixed grey.
            String text = style + style_update + "</body></html>";

            AlertDialog dialog = mBuilder.create();
            // The dialog is shown first and its WebView is filled afterwards, so the view is
            // already on screen when loading starts.
            dialog.show();

            txt_detail.loadData(text, mimeType, encoding);
            // The headline names the server's latest version string as it stands.
            txt_update.setText("Update your app to version " + ss_version);

            btn_no_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed and its WebView destroyed.
                    dialog.dismiss();
                    txt_detail.destroy();
                }
            });

            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the update page leaves the dialog up, so the user can come back and
                    // still dismiss it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/go_update_android.php?version=1.3")));
                }
            });
        }
    }


    /**
     * Shows one server notification as a dialog unless the user earlier ticked its do-not-show
     * box. The flag is kept in preferences under notifikasi_ plus the notification id, where "0",
     * also the default, means show and "1" means hidden.
     */
    private void showNotificationDialog(final String id_njson, final String judul_njson, final String content_njson, String tipe_njson, final String action_njson) {
        final String key_notif = "notifikasi_" + id_njson;
        String isinotif = preferences.getString(key_notif, "0");

        // tipe "1" gives a green title bar, "2" yellow, "3" red and any other value blue.
        int titleColor = tipe_njson.equals("1") ? ContextCompat.getColor(context, R.color.green_800) :
                tipe_njson.equals("2") ? ContextCompat.getColor(context, R.color.yellow_800) :
                        tipe_njson.equals("3") ? ContextCompat.getColor(context, R.color.red_800) : ContextCompat.getColor(context, R.color.blue_800);


        // Already hidden notices return here without building any view.
        if (isinotif.equals("0")) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
            View mView = getLayoutInflater().inflate(R.layout.dialog_notif, null);
            mBuilder.setView(mView);

            // Each dialog keeps its own check box and dialog: several notifications stack on screen.
            final CheckBox dontShowCheck = mView.findViewById(R.id.ckdontshow);
            final TextView titleTextView = mView.findViewById(R.id.mainTitle);
            titleTextView.setBackgroundColor(titleColor);

            Button btn_buka = mView.findViewById(R.id.btn_buka);
            Button btn_tutup = mView.findViewById(R.id.btn_tutup);
            final WebView txt_detail = mView.findViewById(R.id.webview_detail);

            // tampilkan deatail dengan format html
            txt_detail.setBackgroundColor(Color.parseColor("#ffffff"));
            txt_detail.setFocusableInTouchMode(false);
            txt_detail.setFocusable(false);
            txt_detail.getSettings().setDefaultTextEncodingName("UTF-8");
            WebSettings webSettings = txt_detail.getSettings();
            int fontSize = 13;
            webSettings.setDefaultFontSize(fontSize);

            //htmlnya
            String mimeType = "text/html; charset=UTF-8";
            String encoding = "utf-8";
            String style = "<html><head><style type=\"text/css\">body{color: #525252;}</style></head><body>";

            // Same cleanup as the update note: full-height rules are removed and full-width rules
            // become max-width before the content is wrapped in the grey-text page.
            String style_update = content_njson.replace("height:100%;", "").replace("width:100%", "max-width:100%");
            String text = style + style_update + "</body></html>";

            final AlertDialog notifDialog = mBuilder.create();
            // Shown before content loads, like the update dialog.
            notifDialog.show();

            txt_detail.loadData(text, mimeType, encoding);
            titleTextView.setText(judul_njson);

            if (!action_njson.isEmpty()) {
                btn_buka.setVisibility(View.VISIBLE);
            }

            btn_tutup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is saved only if the box is ticked when closing; closing without it
                    // lets the notice show again on the next launch.
                    if (dontShowCheck.isChecked()) {
                        editor.putString(key_notif, "1");
                        editor.commit();
                    }
                    notifDialog.dismiss();
                }
            });

            btn_buka.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (action_njson.contains("http://") || action_njson.contains("https://")) {
                        // The link opens through AppUtils.openWebPage, with the notice title as
                        // the page title.
                        AppUtils.openWebPage(action_njson, judul_njson, context);
                    }
                }
            });
        }
    }


    /**
     * Fetches notices with a Volley POST whose key, app hash and version travel in the query
     * string, and opens one dialog per entry when status is "1".
     */
    private void loadNotifications() {
        final String url = AppUtils.decode(MyApplication.apiUrl);
        final String key = AppUtils.decode(MyApplication.apiKey);

        // The decoded base URL is joined directly with get_notif.php, so it must already end with
        // a slash.
        final String url_get_notif = url + "get_notif.php?key=" + key + "&hs=" + AppUtils.getHash(context) + "&version=" + "1.3";

        StringRequest subjectReq = new StringRequest(Request.Method.POST, url_get_notif, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String status = result.getString("status");

                    // Any status other than "1" shows nothing and raises no error.
                    if (status.equals("1")) {
                        JSONArray data = result.getJSONArray("data");

                        // A missing field throws JSONException and stops the loop, so entries
                        // before it are already shown and later ones are skipped.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject f = data.getJSONObject(i);
                            final String id_njson = f.getString("id_notif");
                            final String judul_njson = f.getString("judul_notif");
                            final String content_njson = f.getString("isi_notif");
                            final String tipe_njson = f.getString("tipe_notif");
                            final String action_njson = f.getString("action_notif");

                            showNotificationDialog(id_njson, judul_njson, content_njson, tipe_njson, action_njson);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The request goes into the shared Volley queue under the tag get_notif; Volley calls the
        // listener on the main thread, so dialogs can be built there.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(subjectReq, "get_notif");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu, which supplies the action_search item handled below.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }


    /**
     * Item action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer from the start edge, and the search action opens SearchMovies.
        // Returning true marks every item as handled, including ids not matched here.
        int id = item.getItemId();

        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                break;
        }

        if (id == R.id.action_search) {
            Intent a = new Intent(context, SearchMovies.class);
            startActivity(a);
        }

        return true;
    }


    /**
     * meqanganikan tombol kembali
     */
    private void handleBackPress() {

        // Two presses within 5000 ms exit. A first press at t=0 records the time and shows the
        // toast. A second press at t=3000 gives a gap of 3000, which is not over 5000, so the task
        // moves back and the activity finishes. A second press at t=6000 instead restarts the
        // window.
        final long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 5000) {
            lastBackPressTime = now;

            // Display toast that tells user to press once more to exit the app
            Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();

        } else {
            // moveTaskToBack sends the whole task behind other apps before this activity finishes,
            // so the user lands on the previous app and not on an earlier screen of this one.
            moveTaskToBack(true);
            finish();
        }
    }


    /**
     * tombol kembali device
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back handling entirely with the double-press rule above.
        handleBackPress();
    }


    /**
     * Configures and initializes the Freshchat SDK on every call. It then sets the user's name and
     * email and a premium property, and opens the conversation list.
     */
    private void openSupportChat() {
        // Initialize Freshchat SDK
        FreshchatConfig freshchatConfig = new FreshchatConfig(
                "YOUR_FRESHCHAT_APP_ID",
                "YOUR_FRESHCHAT_APP_KEY");

        freshchatConfig.setGallerySelectionEnabled(true);
        // Users may attach images from the gallery, but camera capture is turned off in the chat.
        freshchatConfig.setCameraCaptureEnabled(false);

        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

        FreshchatUser user = Freshchat.getInstance(getApplicationContext()).getUser();
        user.setFirstName(MyApplication.userName);
        user.setEmail(MyApplication.userEmail);

        // The updated user object is passed back to the SDK so the conversation carries the name
        // and email.
        Freshchat.getInstance(getApplicationContext()).setUser(user);

        Map<String, String> propertyMap = new HashMap<>();
        // is_premium is derived from the ads flag: showAds true reports No, and false reports Yes.
        propertyMap.put("is_premium", MyApplication.showAds ? "No" : "Yes");
        Freshchat.getInstance(getApplicationContext()).setUserProperties(propertyMap);

        // Initiate Freshchat Conversations
        Freshchat.showConversations(getApplicationContext());
    }

}
