/*
 * Declares a single Retrofit GET for nutritional data that takes all its parameters from the query
 * map and returns an RxJava Observable, which sends the request only when subscribed.
 */
package com.evretro.mobile.network.retrofit.apis;

import com.evretro.mobile.network.model.menu.NutritionDataWrapper;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface NutritionApis {
    @GET("NutritionServices/rest/nutritionalData")
    Observable<NutritionDataWrapper> getNutritionData(@QueryMap Map<String, String> options);
}
