/*
 * Retrofit endpoints resolved against BASE_URL; each returns the raw ResponseBody and leaves JSON
 * parsing to callers.
 */
package com.prinotia.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    String BASE_URL = "http://service.api.example";

    @GET("v1/news/list")
    Call<ResponseBody> list_news(@Query("tag") String coin, @Query("skip") int index, @Query("limit") int limit);

    /**
     * Same paged news query as above, with an extra t timestamp query parameter.
     */
    @GET("v1/news/list")
    Call<ResponseBody> list_news(@Query("tag") String coin, @Query("skip") int index, @Query("limit") int limit, @Query("t") long time
    );

    @GET("v1/icos/list")
    Call<ResponseBody> list_coin();
}
