/*
 * Retrofit declarations for the backend endpoints used by the feed wall, scanning challenge,
 * gamification, user and abstracts features. Paths are relative to the base URL of the Retrofit
 * instance that creates the service, as in AbstractsModule.getApiService. Most calls return RxJava
 * Observables that send the request when subscribed. The two abstract vote calls instead return
 * Calls that the caller must execute or enqueue. The access token and the app id travel as headers
 * on the calls that declare them.
 */
package us.elrotro.conferenceapp2.module.abstracts;

import com.google.gson.JsonElement;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import us.elrotro.conferenceapp2.module.feedwall.model.Attachment;
import us.elrotro.conferenceapp2.module.feedwall.model.Comment;
import us.elrotro.conferenceapp2.module.feedwall.model.ContentComment;
import us.elrotro.conferenceapp2.module.feedwall.model.NewPost;
import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;
import us.elrotro.conferenceapp2.module.gamifications.common.response.GameResponse;
import us.elrotro.conferenceapp2.module.gamifications.common.response.MyQrResponse;
import us.elrotro.conferenceapp2.module.gamifications.common.response.ResponseTopList;
import us.elrotro.conferenceapp2.module.gamifications.common.response.UserResponse;

public interface ApiService {

    /**
     * Uploads a single multipart file part and returns the stored attachment.
     */
    @Multipart
    @POST("upload/file")
    Observable<Attachment> postAttachment(@Header("AccessToken") String token, @Part MultipartBody.Part file);

    @GET("feedwall/feedwalls/{feedwall_id}/threads/")
    Observable<List<WallThread>> getThreadsForFeedwall(@Path("feedwall_id") int id);

    @POST("feedwall/thread")
    Observable<WallThread> postNewThread(@Header("AccessToken") String token, @Body NewPost newPost);

    /**
     * Uses the same path as getThreadsForFeedwall but adds the token and paging values; limit=20
     * with offset=40 asks for the third page of 20.
     */
    @GET("feedwall/feedwalls/{feedwall_id}/threads/")
    Observable<List<WallThread>> getThreadsForFeedwallPagination(@Header("AccessToken") String token,
                                                                 @Path("feedwall_id") int id, @Query("limit") int limit,
                                                                 @Query("offset") int offset);

    /**
     * The thread id fills the path, and the token header identifies the requesting user.
     */
    @GET("feedwall/thread/{thread_id}/comments")
    Observable<List<Comment>> getAllComments(@Header("AccessToken") String accessToken,
                                             @Path("thread_id") int id);

    @POST("feedwall/thread/{thread_id}/comment")
    Observable<Comment> postNewComment(@Header("AccessToken") String accessToken,
                                       @Path("thread_id") int id,
                                       @Body ContentComment newComment);

    /**
     * Like and unlike both reply with a list of threads rather than a single thread.
     */
    @POST("feedwall/thread/{thread_id}/like")
    Observable<List<WallThread>> postLikeComment(@Header("AccessToken") String accessToken,
                                                 @Path("thread_id") int id);

    @POST("feedwall/thread/{thread_id}/unlike")
    Observable<List<WallThread>> postUnlikeComment(@Header("AccessToken") String accessToken,
                                                   @Path("thread_id") int id);


    @GET("scanningchallenge/{component_id}/toplist")
    Observable<List<ResponseTopList>> getChallengeTopList(@Header("AppId") String appId,
                                                          @Header("AccessToken") String accessToken,
                                                          @Path("component_id") String component_id);

    /**
     * Form-encoded: the scanned code goes in the body as the qr field, and the component id goes
     * in the path.
     */
    @FormUrlEncoded
    @POST("scanningchallenge/{component_id}/qr")
    Observable<JsonElement> sendQrCode(@Header("AccessToken") String accessToken,
                                       @Field("qr") String qr,
                                       @Path("component_id") String component_id);

    /**
     * Takes the same headers and path shape as the scanning challenge top list, under the
     * gamification prefix.
     */
    @GET("gamification/{component_id}/toplist")
    Observable<List<ResponseTopList>> getGamificationTopList(@Header("AppId") String appId,
                                                            @Header("AccessToken") String accessToken,
                                                            @Path("component_id") String component_id);

    @GET("gamification/{component_id}/getmytoken")
    Observable<MyQrResponse> getMyToken(@Header("AppId") String appId,
                                       @Header("AccessToken") String accessToken,
                                       @Path("component_id") String component_id);

    /**
     * Start and stop share one shape: app id and access token headers, a token form field and the
     * component id in the path.
     */
    @FormUrlEncoded
    @POST("gamification/{component_id}/start")
    Observable<GameResponse> startGamification(@Header("AppId") String appId,
                                               @Header("AccessToken") String accessToken,
                                               @Field("token") String token,
                                               @Path("component_id") String component_id);

    @FormUrlEncoded
    @POST("gamification/{component_id}/stop")
    Observable<GameResponse> stopGamification(@Header("AppId") String appId,
                                              @Header("AccessToken") String accessToken,
                                              @Field("token") String token,
                                              @Path("component_id") String component_id);

    /**
     * Retrofit repeats the id[] query parameter once for each entry in the list.
     */
    @GET("users/global/get")
    Observable<List<UserResponse>> getUserDetails(@Query("id[]") List<String> userIds);

    /**
     * Sends no body; the token and app id headers say which user leaves which app.
     */
    @POST("users/unsubscribe_user")
    Observable<JsonElement> unsubscribeUser(@Header("AccessToken") String accessToken,
                                            @Header("AppId") String appId);





    /**
     * A GET on the vote path reads the current rating aggregate, and the POST on the same path
     * below submits a vote.
     */
    @GET("abstracts/{component_id}/abstract/{abstract_id}/vote")
    Call<ResponseAbstractRate> getAbstractRate(@Path("component_id") int component,
                                               @Path("abstract_id") int id);

    /**
     * The reply is mapped onto ResponseAbstractsConfiguration, whose lists AbstractsModule stores
     * after each fetch.
     */
    @GET("config/{app_id}")
    Observable<ResponseAbstractsConfiguration> getConfiguration(@Path("app_id") int appId);


    /**
     * The component id and abstract id are sent twice, once in the path and again as form fields
     * next to the rate.
     */
    @FormUrlEncoded
    @POST("abstracts/{component_id}/abstract/{abstract_id}/vote")
    Call<ResponseAbstractRate> rateAbstract(@Path("component_id") int component,
                                            @Path("abstract_id") int idPath,
                                            @Field("component_id") int component_id,
                                            @Field("abstract_id") int id,
                                            @Field("rate") int rate);


}
