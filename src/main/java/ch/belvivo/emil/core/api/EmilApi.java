/*
 * Declares the app's HTTP endpoints as a Retrofit service. The endpoints cover token grant,
 * refresh and revoke; fridge listing, inventory, registration and opening; and user account,
 * orders, receipts, ratings, payment methods, vouchers and promotions. Every call but addFridge
 * returns a Single of Response, so a non-2xx status arrives as a value the caller must check
 * rather than as an error. Each non-token call carries an AuthenticateBasic or AuthenticateBearer
 * marker header naming the credentials it needs. The three token calls carry no such header and
 * pass client id and secret as form fields.
 */
package ch.belvivo.emil.core.api;

import api.request.ChangePasswordBody;
import api.request.DeviceUpdateRequest;
import api.request.FridgeUpdateRequest;
import api.request.ProductRatingRequest;
import api.request.RegistrationResponse;
import api.request.ResetPasswordBody;
import api.request.TicketBody;

import io.reactivex.Observable;
import io.reactivex.Single;

import ch.belvivo.emil.model.auth.TokenResponse;
import ch.belvivo.emil.model.fridge.Fridge;
import ch.belvivo.emil.model.fridge.FridgeInventoryResponse;
import ch.belvivo.emil.model.promotions.Promotion;
import ch.belvivo.emil.model.user.CreditCardInfo;
import ch.belvivo.emil.model.user.CreditTransactionData;
import ch.belvivo.emil.model.user.DatatransMobileTokenData;
import ch.belvivo.emil.model.user.DatatransMobileTokenDataResponse;
import ch.belvivo.emil.model.user.OpenFridgeSessionResponse;
import ch.belvivo.emil.model.user.Purchase;
import ch.belvivo.emil.model.user.PurchaseDetailResponse;
import ch.belvivo.emil.model.user.QrRequestBody;
import ch.belvivo.emil.model.user.RegistrationBody;
import ch.belvivo.emil.model.user.ResetPasswordResponse;
import ch.belvivo.emil.model.user.UpdateBody;
import ch.belvivo.emil.model.user.User;
import ch.belvivo.emil.model.user.VoucherRedeemData;
import ch.belvivo.emil.model.user.VoucherRedeemResponse;

import retrofit2.http.PUT;

import card.PaymentCard;

import kotlin.Unit;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Retrofit builds the implementation, and each subscription to a returned Single issues a fresh
 * HTTP call, so subscribing twice sends the request twice.
 */
public interface EmilApi {

    /* ---------- auth ---------- */

    @FormUrlEncoded @POST("/o/token/")
    Single<Response<TokenResponse>> refreshToken(@Field("refresh_token") String refreshToken, @Field("grant_type") String grantType, @Field("client_id") String id, @Field("client_secret") String secret);

    /**
     * Password grant. The leading slash makes the path absolute, so with a base URL ending in
     * /api/ the request still goes to /o/token/ at the host root, while a relative path such as
     * fridges becomes /api/fridges. A null field such as scope is left out of the form.
     */
    @FormUrlEncoded @POST("/o/token/")
    Single<Response<TokenResponse>> requestToken(@Field("username") String username, @Field("password") String password, @Field("grant_type") String grantType, @Field("client_id") String id, @Field("client_secret") String secret, @Field("scope") String scope);

    /**
     * Sends the given token with its type hint; the body stays raw, so only the status matters.
     */
    @FormUrlEncoded @POST("/o/revoke_token/")
    Single<Response<ResponseBody>> revokeToken(@Field("token") String accessToken, @Field("token_type_hint") String tokenType, @Field("client_id") String id, @Field("client_secret") String secret);

    /* ---------- fridge ---------- */

    @Headers("AuthenticateBasic: true")
    @GET("fridges")
    Single<Response<List<Fridge>>> getFridges();

    /**
     * Path values are URL-encoded, so an id containing a slash is sent as %2F instead of adding a
     * path segment.
     */
    @Headers("AuthenticateBearer: true")
    @GET("users/{user_id}/fridges")
    Single<Response<List<Fridge>>> getUserFridges(@Path("user_id") String userId);

    /**
     * The Unit type carries no payload, so callers act on the status alone.
     */
    @Headers("AuthenticateBearer: true")
    @PUT("users/{mobile_id}/devices")
    Single<Response<Unit>> updateDevice(@Path("mobile_id") String mobileId, @Body DeviceUpdateRequest body);

    @Headers("AuthenticateBearer: true")
    @PUT("users/{user_id}/fridges/{fridge_id}")
    Single<Response<Fridge>> updateFridge(@Path("user_id") String userId, @Path("fridge_id") String fridgeId, @Body FridgeUpdateRequest lastOpenedRequest);

    /**
     * Posts the same id form field to the same path as addFridge; the two differ only in how the
     * reply is wrapped.
     */
    @FormUrlEncoded
    @Headers("AuthenticateBearer: true")
    @POST("users/{user_id}/fridges")
    Single<Response<Fridge>> createFridge(@Path("user_id") String userId, @Field("id") String friendlyName);

    /**
     * Unlike the Response-wrapped calls, this emits the parsed Fridge and signals any non-2xx
     * status as an HttpException error, giving no access to headers.
     */
    @FormUrlEncoded
    @Headers("AuthenticateBearer: true")
    @POST("users/{user_id}/fridges")
    Observable<Fridge> addFridge(@Path("user_id") String userId, @Field("id") String fridgeId);

    /**
     * One fridge of the user's fridges; an error status when the fridge is not among them.
     */
    @Headers("AuthenticateBearer: true")
    @GET("users/{user_id}/fridges/{fridge_id}")
    Single<Response<Fridge>> getUserFridge(@Path("user_id") String userId, @Path("fridge_id") String fridgeId);

    @DELETE("users/{user_id}/fridges/{fridge_id}")
    @Headers("AuthenticateBearer: true")
    Single<Response<ResponseBody>> deleteFridge(@Path("user_id") String userId, @Path("fridge_id") String fridgeId);

    /**
     * Marked for Basic credentials and takes no user id.
     */
    @Headers("AuthenticateBasic: true")
    @GET("fridges/{fridgeId}/inventory")
    Single<Response<FridgeInventoryResponse>> getFridgeInventory(@Path("fridgeId") String fridgeId);

    /**
     * The QR request body is serialized by the configured converter into the PUT body.
     */
    @Headers("AuthenticateBearer: true")
    @PUT("fridges/{fridge_id}/open")
    Single<Response<ResponseBody>> openFridge(@Path("fridge_id") String fridgeId, @Body QrRequestBody requestBody);

    /* ---------- user ---------- */

    @Headers("AuthenticateBasic: true")
    @POST("users")
    Single<Response<RegistrationResponse>> registerUser(@Body RegistrationBody registrationBody);

    @Headers("AuthenticateBearer: true")
    @DELETE("users/{mobile_id}")
    Single<Response<ResponseBody>> deleteUser(@Path("mobile_id") String mobileId);

    /**
     * Marked Basic, like registration, and keyed by the body alone.
     */
    @Headers("AuthenticateBasic: true")
    @POST("users/password-reset")
    Single<Response<ResetPasswordResponse>> resetPassword(@Body ResetPasswordBody body);

    @Headers("AuthenticateBearer: true")
    @PUT("users/{mobile_id}/password-change")
    Single<Response<ResponseBody>> changePassword(@Path("mobile_id") String mobileId, @Body ChangePasswordBody body);

    @Headers("AuthenticateBearer: true")
    @GET("users/{mobile_id}")
    Single<Response<User>> getUser(@Path("mobile_id") String mobileId);

    @Headers("AuthenticateBearer: true")
    @PUT("users/{mobile_id}")
    Single<Response<User>> updateUser(@Path("mobile_id") String mobileId, @Body UpdateBody body);

    /**
     * Both paging values are primitive ints, so they are always sent; page 2 with 20 per page for
     * user u1 requests users/u1/credit-history?page=2&per_page=20.
     */
    @Headers("AuthenticateBearer: true")
    @GET("users/{userId}/credit-history")
    Single<Response<CreditTransactionData>> getCreditHistory(@Path("userId") String userId, @Query("page") int page, @Query("per_page") int perPage);

    @Headers("AuthenticateBearer: true")
    @GET("users/{mobile_id}/orders")
    Single<Response<List<Purchase>>> getPurchases(@Path("mobile_id") String mobileId, @Query("page") int page, @Query("per_page") int perPage);

    @Headers("AuthenticateBearer: true")
    @GET("users/{mobile_id}/orders/{order_id}")
    Single<Response<PurchaseDetailResponse>> getPurchaseDetail(@Path("mobile_id") String mobileId, @Path("order_id") String orderId);

    @Headers("AuthenticateBearer: true")
    @POST("users/{mobile_id}/orders/{order_id}/email-receipt")
    Single<Response<ResponseBody>> sendEmailReceipt(@Path("mobile_id") String mobileId, @Path("order_id") String orderId);

    /**
     * With Object as the type, the converter yields an untyped value such as a map, so callers get
     * no typed fields.
     */
    @Headers("AuthenticateBearer: true")
    @POST("users/{mobile_id}/orders/{order_id}/ticket")
    Single<Response<Object>> requestOrderTicket(@Path("mobile_id") String mobileId, @Path("order_id") String orderId, @Body TicketBody body);

    @Headers("AuthenticateBearer: true")
    @POST("users/{user_id}/product/{product_id}/rating")
    Single<Response<ResponseBody>> rateProduct(@Path("user_id") String userId, @Path("product_id") String productId,
                                               @Body ProductRatingRequest productRatingRequest);

    @Headers("AuthenticateBearer: true")
    @POST("users/{user_id}/payment-methods/datatrans-mobile-token")
    Single<Response<DatatransMobileTokenDataResponse>> createDatatransMobileToken(@Path("user_id") String userId,
                                               @Body DatatransMobileTokenData datatransMobileTokenData);

    /**
     * The userId argument fills the {mobile_id} placeholder; the name in the annotation, not the
     * parameter, decides the slot.
     */
    @Headers("AuthenticateBearer: true")
    @GET("users/{mobile_id}/payment-methods")
    Single<Response<List<CreditCardInfo>>> getCreditCards(@Path("mobile_id") String userId);

    @Headers("AuthenticateBearer: true")
    @POST("users/{mobile_id}/payment-methods")
    Single<Response<ResponseBody>> addCreditCard(@Path("mobile_id") String userId, @Body PaymentCard paymentCard);

    @Headers("AuthenticateBearer: true")
    @GET("users/{userId}/session")
    Single<Response<OpenFridgeSessionResponse>> getOpenFridgeSession(@Path("userId") String userId);

    @Headers("AuthenticateBearer: true")
    @POST("users/{user_id}/voucher-redeem")
    Single<Response<VoucherRedeemResponse>> redeemVoucher(@Path("user_id") String userId, @Body VoucherRedeemData body);

    /**
     * Annotation order does not matter; this call is marked Basic like getFridges.
     */
    @GET("promotions")
    @Headers("AuthenticateBasic: true")
    Single<Response<List<Promotion>>> getPromotions();
}
