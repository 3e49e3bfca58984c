/*
 * Declares the Retrofit endpoints the app calls; each method only describes a request and returns
 * a Call, which the caller must execute or enqueue before anything is sent. Every method is
 * form-urlencoded, so each @Field argument becomes one name=value pair in the POST body, while
 * VersionNumber fills a path segment and cType is appended as a query string. Four of the methods
 * post to the same PayInvoice path and differ only in the fields they send and in whether the
 * reply is parsed as PayBill or PayCards.
 */
package com.drarevel.smartpay.Network;

import com.drarevel.smartpay.model.Bills.InquiryBill;
import com.drarevel.smartpay.model.Bills.PayBill;
import com.drarevel.smartpay.model.ChargeCards.PayCards;
import com.drarevel.smartpay.model.ModelConvertCredit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations; only the paths and field
 * names reach the server, never the method names.
 */
public interface ApiService {

    /**
     * Field names are sent exactly as spelled here, for example tooken and resselerid, so they
     * must match what the server reads.
     */
    @FormUrlEncoded
    @POST("/api/servicesapi/transformationCredit")
    Call<ModelConvertCredit> convertCredit(@Field("Id") String id, @Field("tooken") String tooken,
                                           @Field("amount") String amount, @Field("notes") String notes,
                                           @Field("resselerid") String resselerid);

    /**
     * VersionNumber replaces {VersionNumber} in the path, so passing v1 posts to
     * /api/v1/InqueryMobServices/GetInvoce; the authorization argument is sent under the field
     * name SecretKey.
     */
    @FormUrlEncoded
    @POST("/api/{VersionNumber}/InqueryMobServices/GetInvoce")
    Call<InquiryBill> inquiryBills(@Path("VersionNumber") String VersionNumber,@Field("AgentId") String AgentId,
                                   @Field("SecretKey") String authorization,
                                   @Field("ServiceId") String ServiceId, @Field("Phone") String Phone,
                                   @Field("CustomerPhone") String CustomerPhone);

    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payBill(@Field("AgentId") String AgentId, @Field("SecretKey") String SecretKey,
                          @Field("ServiceId") String ServiceId, @Field("Phone") String Phone,
                          @Field("CustomerPhone") String CustomerPhone, @Field("AmountInServiceProvider") String AmountInServiceProvider,
                          @Field("ActualAmount") String ActualAmount, @Field("Commission") String Commission,
                          @Field("CustomerName") String CustomerName, @Field("Date") String Date);

    /**
     * Same path, fields and reply type as payBill, so both methods send an identical request for
     * identical arguments.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payBills(@Field("AgentId") String AgentId, @Field("SecretKey") String SecretKey,
                           @Field("ServiceId") String ServiceId, @Field("Phone") String Phone,
                           @Field("CustomerPhone") String CustomerPhone, @Field("AmountInServiceProvider") String AmountInServiceProvider,
                           @Field("ActualAmount") String ActualAmount, @Field("Commission") String Commission,
                           @Field("CustomerName") String CustomerName, @Field("Date") String Date);


    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayBill> payBillsWithoutData(@Field("AgentId") String AgentId, @Field("SecretKey") String SecretKey,
                           @Field("ServiceId") String ServiceId, @Field("Phone") String Phone,
                           @Field("CustomerPhone") String CustomerPhone, @Field("AmountInServiceProvider") String AmountInServiceProvider,
                           @Field("ActualAmount") String ActualAmount, @Field("Commission") String Commission);


    /**
     * Count is an int, so it is always sent, written as its decimal text; unlike the bill methods
     * there is no Phone field.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayCards> payCard(@Field("AgentId") String AgentId, @Field("SecretKey") String SecretKey,
                           @Field("ServiceId") String ServiceId,
                           @Field("CustomerPhone") String CustomerPhone,
                           @Field("AmountInServiceProvider") String AmountInServiceProvider
            , @Field("ActualAmount") String ActualAmount
            , @Field("Commission") String Commission,
                           @Field("Count") int Count
    );

    /**
     * Same body as payCard, with cType added to the URL as ?cType=value while the other arguments
     * stay in the form body.
     */
    @FormUrlEncoded
    @POST("/api/PaymentMobServices/PayInvoice")
    Call<PayCards> payCardCtype(@Query("cType") String cType, @Field("AgentId") String AgentId,
                                @Field("SecretKey") String SecretKey,
                                @Field("ServiceId") String ServiceId,
                                @Field("CustomerPhone") String CustomerPhone,
                                @Field("AmountInServiceProvider") String AmountInServiceProvider
            , @Field("ActualAmount") String ActualAmount
            , @Field("Commission") String Commission,
                                @Field("Count") int Count
    );


}
