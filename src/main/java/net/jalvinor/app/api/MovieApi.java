/*
 * Declares the server endpoints as Retrofit calls; each returns a Call that the caller must
 * execute or enqueue. Every request carries version=1.3 in its path, a key query parameter and the
 * same two headers. Movie lists come back as MoviesCallback, categories as CategoryCallback, and
 * login or registration as DUsers. Paged endpoints take page and limit, and the random ones take
 * only limit.
 */
package net.jalvinor.app.api;

import net.jalvinor.app.activities.MyApplication;
import net.jalvinor.app.callbacks.CategoryCallback;
import net.jalvinor.app.callbacks.MoviesCallback;
import net.jalvinor.app.models.DUsers;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MovieApi {

    /**
     * This value is evaluated once, when the interface is first initialized, so later changes to
     * what MyApplication.getPowder returns never reach it. The string starts with the version
     * number and ends with the powder value.
     */
    public static String queryParams = "1.3&powder="  + MyApplication.getPowder();

    /**
     * Cache-Control max-age=0 asks any cache to revalidate with the server rather than serve a
     * stored copy. Retrofit appends the query values after the version already in the path, giving
     * for example category.php?version=1.3&key=...&hs=...
     */
    @GET("category.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<CategoryCallback> getCategories(@Query("key") String api_key, @Query("hs") String hash);

    @GET("m_by_rand.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<MoviesCallback> getRandomMovies(@Query("key") String api_key, @Query("powder") String device_id, @Query("limit") int limit);

    @GET("m_by_new.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<MoviesCallback> getNewMovies(@Query("key") String api_key, @Query("powder") String device_id, @Query("page") int page, @Query("limit") int limit);

    /**
     * Retrofit URL-encodes category_name and leaves out any query parameter whose value is null.
     */
    @GET("m_by_cat.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<MoviesCallback> getMoviesByCategory(@Query("key") String api_key, @Query("powder") String device_id, @Query("page") int page, @Query("limit") int limit, @Query("category_name") String categoryname);

    @GET("m_by_cat_random.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<MoviesCallback> getRandomMoviesByCategory(@Query("key") String api_key, @Query("powder") String device_id, @Query("limit") int limit, @Query("category_name") String categoryname);

    @FormUrlEncoded
    @POST("login.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<DUsers> login(@Query("key") String api_key, @Query("hs") String hash, @Query("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("register.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<DUsers> register(@Query("key") String api_key, @Query("hs") String hash, @Query("name") String name, @Query("email") String email, @Field("password") String password, @Query("gender") String gender);

    @GET("m_by_recomended.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<MoviesCallback> getRecommendedMovies(@Query("key") String api_key, @Query("powder") String device_id, @Query("page") int page, @Query("limit") int limit);

    @GET("m_by_search.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<MoviesCallback> searchMovies(@Query("key") String api_key, @Query("powder") String device_id, @Query("page") int page, @Query("limit") int limit, @Query("q") String query);

    /**
     * Unlike login and register this is a GET, so every value, fb_id included, travels in the
     * query string and no form body is sent.
     */
    @GET("fb_login.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<DUsers> facebookLogin(@Query("key") String api_key, @Query("hs") String hash, @Query("name") String name, @Query("email") String email, @Query("fb_id") String fb_id, @Query("gender") String gender);

    @GET("m_by_pop.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<MoviesCallback> getPopularMovies(@Query("key") String api_key, @Query("powder") String device_id, @Query("page") int page, @Query("limit") int limit);

    @GET("m_by_fav.php?version=1.3")
    @Headers({"Cache-Control: max-age=0", "Data-Agent: moviebox Engine"})
    Call<MoviesCallback> getFavoriteMovies(@Query("key") String api_key, @Query("powder") String device_id, @Query("page") int page, @Query("limit") int limit, @Query("user_id") String user_id);

}
