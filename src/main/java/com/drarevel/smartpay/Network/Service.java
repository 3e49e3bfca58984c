/*
 * getService lazily creates one shared Service. Each creatRetrofite call builds a new Retrofit
 * instance with Gson conversion against BASE_URL and returns a new ApiService proxy.
 * OneCardInquiry and GeneralFacilitiesPay call it once per request.
 */
package com.drarevel.smartpay.Network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// Retrofit access to the payment server (ApiService)
public class Service {
    private static final String BASE_URL = "https://payments.example/";
    private static Service service;

    public static Service getService() {
        if (service == null) {
            service = new Service();
        }
        return service;
    }

    public ApiService creatRetrofite() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
