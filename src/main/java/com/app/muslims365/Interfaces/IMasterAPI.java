/*
 * Declares the app's HTTP endpoints as Retrofit service interfaces, grouped by feature: tasbih
 * chains, academy, masjids, halal places, videos, Quran, notifications, login, file downloads,
 * location, weather, calendar and contact. Most methods POST a single pre-built string as the
 * "Params" query parameter and receive either raw bytes or JSON converted into nested MasterPOJO
 * types. Each nested interface is turned into a client on its own through Retrofit.create, which
 * resolves every relative path against that Retrofit instance's base URL. Nothing is sent until
 * the returned Call is executed or enqueued, and each Call runs at most once unless it is cloned.
 */
package com.app.muslims365.Interfaces;

import com.app.muslims365.POJO.MasterPOJO;
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.GooglePlaceDetail;
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.LocationExample;
import com.app.muslims365.model.TasbihModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

//ALl Api have been added to the below interface and the request call along with
// response object will be shown here

public interface IMasterAPI {

    /**
     * Takes no arguments, so Retrofit sends the POST with an empty body, and the String result
     * depends on the converter registered for that Retrofit instance.
     */
    interface IImagePicker{
        @POST("Common/Common/getEditorImages")
        Call<String> getThumbnailList();
    }

    interface ITasbihApi{
        /**
         * A leading slash makes Retrofit resolve the path from the host root and drop any path
         * segment in the base URL, unlike startChain below, which is resolved relative to the base
         * URL.
         */
        @POST("/TasbihAPI/Tasbih/Contribute")
        Call<MasterPOJO.ContributeResultTable> contributeList(@Query("Params") String Params);

        /**
         * Posts to the same path as contributeList but has the response read as a list instead of
         * a single table object, so the two only work against different response shapes.
         */
        @POST("/TasbihAPI/Tasbih/Contribute")
        Call<List<MasterPOJO.ContributeResultPOJO>> contribute(@Query("Params") String Params);


        /**
         * ResponseBody leaves the raw reply unparsed, and the caller must read or close it to
         * release the connection.
         */
        @POST("TasbihAPI/Tasbih/startChain")
        Call<ResponseBody> createTasbih(@Query("Params") String Params);


        /**
         * Another root-relative path, so changing the base URL's path does not affect this call.
         */
        @POST("/TasbihAPI/Tasbih/JoinChain")
        Call<List<MasterPOJO.TasbihChainsPojo>> joinChain(@Query("Params") String Params);

        /**
         * Every method in this group passes its whole payload as one query value, which Retrofit
         * URL-encodes, and a null Params is left out of the URL entirely.
         */
        @POST("TasbihAPI/Tasbih/getActiveChains_V2")
        Call<List<MasterPOJO.TasbihChainsPojo>> getActiveTasbihChains(@Query("Params") String Params);

        @POST("TasbihAPI/Tasbih/getMyChains")
        Call<List<MasterPOJO.TasbihChainsPojo>> getMyChains(@Query("Params") String Params);


        @POST("TasbihAPI/Tasbih/JoinedChain")
        Call<List<MasterPOJO.TasbihChainsPojo>> getJoinedChains(@Query("Params") String Params);

        /**
         * Has no parameters, so the same request is sent every time and the full list arrives in a
         * single response.
         */
        @POST("TasbihAPI/Tasbih/getAllTasbihat")
        Call<List<TasbihModel>> getTasbihFromServer();


    }

    /**
     * Reads academy sections, subsections, content and search results, and adds or removes
     * bookmarks; the bookmark calls return the reply as a converted String.
     */
    interface IAcademyApi{
        @POST("AcademyAPI/Academy/getSections")
        Call<List<MasterPOJO.AcademyMenuPOJO>> getAcademyMenus();

        @POST("AcademyAPI/Academy/getSubSections_V2")
        Call<List<MasterPOJO.AcademySubMenuPojo>> getAcademySubMenus(@Query("Params") String Params);

        @POST("AcademyAPI/Academy/getContent_V2")
        Call<List<MasterPOJO.AcademyContentPojo>> getAcademyContent(@Query("Params") String Params);

        @POST("AcademyAPI/Academy/GetUserBookmarks")
        Call<List<MasterPOJO.AcademySubMenuPojo>> getAcademyBookmarks(@Query("Params") String Params);

        @POST("AcademyAPI/Academy/insertBookmark")
        Call<String> insertAcademyBookmark(@Query("Params") String Params);

        @POST("AcademyAPI/Academy/removeBookmark")
        Call<String> removeAcademyBookmark(@Query("Params") String Params);

        @POST("AcademyAPI/Academy/academySearch")
        Call<List<MasterPOJO.AcademySubMenuPojo>> getSearchResult(@Query("Params") String Params);

    }

    /**
     * Masjid lookups, favourites, sorting, claims and iqama timing updates; getDetails and
     * getMasjidByUserId post to the same path and differ only in what the caller puts into Params.
     */
    interface IMasjidListApi{
        @POST("JamatAPI/MasjidAffinity/GetMasjidAffinityByUserID")
        Call<MasterPOJO.FavouriteMasjidPOJO> getAllFavMasjidByUserID(@Query("Params") String Params);

        @POST("JamatAPI/Jamat/getNearByMasjid")
        Call<MasterPOJO.MasjidListPOJO> getDetails(@Query("Params") String Params);

        @POST("JamatAPI/MasjidAffinity/InsertMasjidAffinity")
        Call<ResponseBody> makeMasjidFavourite(@Query("Params") String Params);

        @POST("JamatAPI/MasjidAffinity/DeleteMasjidAffinity")
        Call<ResponseBody> makeMasjidUnFavourite(@Query("Params") String Params);

        @POST("JamatAPI/Jamat/getNearByMasjid")
        Call<MasterPOJO.MasjidListPOJO> getMasjidByUserId(@Query("Params") String Params);


        /**
         * Sends every timing field as its own query parameter rather than one Params string; G_Id
         * is bound to the argument named Params, and UpdateFutureTime is the only extra field
         * compared with updateJamaatTiming.
         */
        @POST("JamatAPI/Jamat/InsertNamazTiming")
        Call<MasterPOJO.MasjidTimeUpdate> updateJamaatTimingLater(@Query("G_Id") String Params,
                                                                  @Query("G_Place_Id") String G_Place_Id,
                                                                  @Query("MousqueName") String MousqueName,
                                                                  @Query("lat") String lat,
                                                                  @Query("lng") String lng,
                                                                  @Query("NamazTime") String NamazTime,
                                                                  @Query("method") String method,
                                                                  @Query("school") String school,
                                                                  @Query("TimingToRemove") String Timing_To_remove,
                                                                  @Query("CustodianID") String CustodianID,
                                                                  @Query("UpdateFutureTime") String UpdateFutureTime);

        /**
         * Same endpoint and response type as updateJamaatTimingLater, but with UpdateFutureTime
         * left out of the query.
         */
        @POST("JamatAPI/Jamat/InsertNamazTiming")
        Call<MasterPOJO.MasjidTimeUpdate> updateJamaatTiming(@Query("G_Id") String Params,
                                                             @Query("G_Place_Id") String G_Place_Id,
                                                             @Query("MousqueName") String MousqueName,
                                                             @Query("lat") String lat,
                                                             @Query("lng") String lng,
                                                             @Query("NamazTime") String NamazTime,
                                                             @Query("method") String method,
                                                             @Query("school") String school,
                                                             @Query("TimingToRemove") String Timing_To_remove,
                                                             @Query("CustodianID") String CustodianID);

        /**
         * The Multipart annotation is needed before Part parameters can be used; the image part
         * brings its own headers and file name, while masjid_id is sent as a named form part with
         * the content type of its RequestBody.
         */
        @Multipart
        @POST("index.php")
        Call<JsonArray> uploadIqamaTimeImage(@Part MultipartBody.Part image, @Part("masjid_id") RequestBody masjidId);

        /**
         * Like the favourite and unfavourite calls, returns raw bytes that the caller has to
         * interpret and close.
         */
        @POST("CustodianAPI/Custodian/put")
        Call<ResponseBody> claimThisMasjid(@Query("Params") String Params);

        @POST("JamatAPI/MasjidAffinity/UpdateMasjidAffinitySorting")
        Call<ResponseBody> updateMasjidSorting(@Query("Params") String Params);

    }


    /**
     * Halal place search, favourites, reviews and details, each keyed by the contents of the
     * Params string.
     */
    interface IHalalPlaces{
        @POST("HalalPlacesApi/HalalPlaces/getNearByHalalPlaces_V2")
        Call<MasterPOJO.HalalPlacesListPOJO> getHalalRestaurantsOrPlace(@Query("Params") String Params);

        @POST("HalalPlacesApi/HalalPlaces/AddFavouriteHalalPlace")
        Call<ResponseBody> makeHalalPlaceFavourite(@Query("Params") String Params);

        @POST("HalalPlacesApi/HalalPlaces/deleteFavouriteHalalPlaces")
        Call<ResponseBody> makeHalalPlaceUnFavourite(@Query("Params") String Params);

        /**
         * Returns a list, so an empty JSON array yields an empty list rather than null when the
         * call succeeds.
         */
        @POST("HalalPlacesApi/HalalPlaces/GetFavouriteHalalPlaces")
        Call<List<MasterPOJO.HalalPlacesFavourite>> getHalalPlaceFavourite(@Query("Params") String Params);

        @POST("HalalPlacesApi/HalalPlaces/AddHalalPlaceReview")
        Call<ResponseBody> addHalalPlaceReview(@Query("Params")String Params);


        @POST("HalalPlacesApi/HalalPlaces/GetHalalPlacesDetails")
        Call<MasterPOJO.HalalPlaceDetail> getHalalPlaceDetail(@Query("Params")String Params);
    }


    /**
     * Video feed, comments, shares, likes, saving, the streaming URL and posting; getVideos and
     * getSavedVideos hit the same path and differ only in the Params sent.
     */
    interface IHomeApi{
        @POST("VideosAPI/Video/getVideosList")
        Call<List<MasterPOJO.homeVideosPOJO>> getVideos(@Query("Params") String Params);

        @POST("VideosAPI/Video/getVideosList")
        Call<List<MasterPOJO.homeVideosPOJO>> getSavedVideos(@Query("Params") String Params);


        @POST("VideosAPI/Video/getComments")
        Call<List<MasterPOJO.VideoCommentsPOJO>> getVideoComments(@Query("Params") String Params);

        @POST("VideosAPI/Video/insertComment")
        Call<List<MasterPOJO.VideoCommentPostPOJO>>
        insertVideoComments(@Query("Params") String Params);

        @POST("VideosAPI/Video/insertShare")
        Call<List<MasterPOJO.VideoSharePOJO>> insertVideoShare(@Query("Params") String Params);

        /**
         * Object as the response type leaves parsing to the converter, so the caller gets whatever
         * generic structure it produces.
         */
        @POST("VideosAPI/Video/saveVideo")
        Call<Object> saveVideo(@Query("Params") String Params);

        @POST("VideosAPI/Video/insertLike")
        Call<List<MasterPOJO.videosLikePOJO>> insertVideoLike(@Query("Params") String Params);

        @POST("VideosAPI/Video/removeLike")
        Call<List<MasterPOJO.videosLikePOJO>> removeVideoLike(@Query("Params") String Params);

        /**
         * Served under a different path prefix from the video calls around it, but still resolved
         * against the same base URL.
         */
        @POST("Common/Common/getLiveStreamingUrl")
        Call<List<MasterPOJO.StreamingVideo>> getStreamingUrl(@Query("Params") String Params);


        /**
         * Sits in the home group even though its path belongs to the academy API, and its reply is
         * also read as a generic Object.
         */
        @POST("AcademyApi/academy/insertpost")
        Call<Object> insertPost(@Query("Params") String Params);

    }


    /**
     * Quran contributions, statistics and search; path casing differs between methods, and it is
     * sent exactly as written.
     */
    interface IGlobalQuranApi{
        @POST("QuranAPI/Surah/getAnotherContribution")
        Call<List<MasterPOJO.GlobaQuranGetAnotherPOJO>> getAnotherVerse(@Query("Params")String Params);

        /**
         * Posts to the same path as INotificationApi.getNotification but converts the reply into
         * GlobalQuranPOJO, so the two calls rely on different response shapes.
         */
        @POST("NotificationApi/Settings/fetchNotification")
        Call<MasterPOJO.GlobalQuranPOJO> getVerse(@Query("Params") String Params);

        @POST("quranapi/surah/GlobalQuranContribute")
        Call<List<MasterPOJO.GlobalQuranContribution>> contributeGlobalQuran(@Query("Params") String Params);

        @POST("quranapi/surah/getUserGlobalContribute")
        Call<List<MasterPOJO.GlobalQuranStatsPOJO>> getStats(@Query("Params") String Params);

        @POST("QuranAPI/Surah/quranSearchMaster")
        Call<ArrayList<MasterPOJO.QuranSearch>> getSearchQuranData(@Query("Params") String Params);

        @POST("QuranAPI/Surah/quranSearch")
        Call<ArrayList<MasterPOJO.QuranSearchAyah>> getSearchQuranAyah(@Query("Params") String Params);

    }


    /**
     * Fetches notifications and deletes or clears them; the delete and clear calls return raw
     * bodies.
     */
    interface INotificationApi{
        @POST("NotificationApi/Settings/fetchNotification")
        Call<MasterPOJO.NotificationListPOJO> getNotification(@Query("Params") String Params);


        @POST("NotificationApi/Settings/deleteNotification")
        Call<ResponseBody> markNotificationRead(@Query("Params") String Params);

        /**
         * Sends a second query parameter, sp, next to Params; both are appended to the URL, in
         * that order.
         */
        @POST("GeneralAPI/General/GenericMethod")
        Call<ResponseBody> clearAllNotification(@Query("Params")String Params,@Query("sp") String sp);
    }


    /**
     * User check, user type, app version check, login and sign-up, each returning a JSON array
     * converted into a list.
     */
    interface ILoginApi{
        @POST("LoginAPI/Login/CheckUser")
        Call<List<MasterPOJO.CheckUserPOJO>> checkUser(@Query("Params") String Params);

        @POST("LoginAPI/Login/getUserType")
        Call<List<MasterPOJO.CheckUserForget>> checkUserType(@Query("Params") String Params);

        @POST("LoginAPI/Login/checkAppVersion")
        Call<List<MasterPOJO.CheckVersion>> checkVersion(@Query("Params") String Params);

        @POST("LoginAPI/Login/Login")
        Call<List<MasterPOJO.LoginPOJO>> getDetails(@Query("Params") String Params);

        @POST("LoginAPI/Login/SignUp")
        Call<List<MasterPOJO.SignupPOJO>> signup(@Query("Params") String Params);


    }


    /**
     * Verification code checks and resends plus password change for the forgotten-password flow.
     */
    interface IForgetPassword{
        @POST("LoginAPI/Login/verifyCode")
        Call<List<MasterPOJO.VerifyPOJO>> verifyCode(@Query("Params") String Params);

        @POST("LoginAPI/Login/resendCode")
        Call<List<MasterPOJO.ResendCodePOJO>> resendCode(@Query("Params") String Params);

        @POST("LoginAPI/Login/ChangeForgotPassword")
        Call<List<MasterPOJO.CheckUserPOJO>> changeForgotPassword(@Query("Params") String Params);

        /**
         * Same path and response type as ILoginApi.checkUserType, exposed again so this flow has
         * its own interface.
         */
        @POST("LoginAPI/Login/getUserType")
        Call<List<MasterPOJO.CheckUserForget>> checkUserForget(@Query("Params") String Params);
    }


    interface ITranslatorApi {

        /**
         * A GET without a path, combined with Url, makes the argument the request URL; an absolute
         * URL overrides the base URL completely.
         */
        @GET
        Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    }


    /**
     * Same pattern as the translator download: the caller supplies the full link and streams the
     * ResponseBody.
     */
    interface ISurahDownloadApi {
        @GET
        Call<ResponseBody> downloadSurahFileWithDynamicUrlSync(@Url String surahUrlLink);
    }


    /**
     * Returns the file as raw bytes; the caller must consume or close the body so the connection
     * is released.
     */
    interface IAdhanTuneDownloadApi {
        @GET
        Call<ResponseBody> downloadAdhanTuneWithDynamicUrlSync(@Url String adhanTuneUrlLink);

    }

    /**
     * Month and year go out as strings, so the caller has to format them the way the server
     * expects; the calendar comes back as an unparsed body.
     */
    interface IAdhanTimeDownloadApi {
        @GET("AdhanAPI/Adhan/getCalendarByLatLong")
        Call<ResponseBody> downloadAdhanTimeWithDynamicUrlSync(@Query("latitude") String lat,
                                                               @Query("longitude") String lng,
                                                               @Query("school") String school,
                                                               @Query("month") String month,
                                                               @Query("year") String year,
                                                               @Query("method") String method);

    }

    /**
     * Web service calls on the geocoding, time zone and place details paths; the base URL of the
     * Retrofit instance used must point at that host.
     */
    interface ILocationApi {
        /**
         * The latlng value is one comma-separated string, for example "24.86,67.00", even though
         * the parameter is called type.
         */
        @GET("maps/api/geocode/json")
        Call<LocationExample> getDetails(@Query("latlng") String type,
                                         @Query("sensor") String sensor,
                                         @Query("key") String key);


        /**
         * location uses the same "lat,lng" form, and timestamp is seconds since the Unix epoch,
         * which the service uses to decide whether daylight saving applies.
         */
        @GET("maps/api/timezone/json")
        Call<MasterPOJO.TimeZonePOJO> getTimeZone(@Query("location") String type,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("key") String key);

        /**
         * The first argument, named type, is sent as the key query parameter, and placeid picks
         * the place whose details are returned.
         */
        @GET("maps/api/place/details/json")
        Call<GooglePlaceDetail.PlaceDetail> getPhoneNumber(@Query("key")String type,
                                                           @Query("placeid") String placeid);

    }


    interface IWeatherApi
    {
                /**
                 * The lat and long values replace the placeholders in the path to form "lat,long",
                 * and the exclude query string is fixed in the relative URL.
                 */
                @GET("forecast/YOUR_DARKSKY_API_KEY/{lat},{long}?exclude=daily,hourly,flags")
                Call<JsonObject> getWeatherFromDarkSky(@Path("lat") String lat,
                                                       @Path("long") String longitude);


    }

    /**
     * Islamic holidays and saved birthdays; every add, edit and delete returns the updated
     * birthday list.
     */
    interface IIslamicCalendar{
    @POST("calendarapi/calendar/getIslamicHoliday")
    Call<List<MasterPOJO.AnualHolidayPOJO>> getAnualHolidays(@Query("Params") String Params);

    @POST("IslamicBirthdateAPI/IslamicBirthDate/getMyBirthDate")
    Call<List<MasterPOJO.InsertBirthdayPOJO>> getBirthdays(@Query("Params") String Params);

    @POST("IslamicBirthdateAPI/IslamicBirthDate/getBirthDateFriendAndFamily")
    Call<List<MasterPOJO.InsertBirthdayPOJO>> getBirthdaysFriendAndFamily(@Query("Params") String Params);

    @POST("IslamicBirthdateAPI/IslamicBirthDate/insertBirthDate")
    Call<List<MasterPOJO.InsertBirthdayPOJO>> addBirthday(@Query("Params") String Params);

    @POST("IslamicBirthdateAPI/IslamicBirthDate/editName")
    Call<List<MasterPOJO.InsertBirthdayPOJO>> editName(@Query("Params") String Params);

    @POST("IslamicBirthdateAPI/IslamicBirthDate/editDate")
    Call<List<MasterPOJO.InsertBirthdayPOJO>> editDate(@Query("Params") String Params);


    @POST("IslamicBirthdateAPI/IslamicBirthDate/deleteBirthdate")
    Call<List<MasterPOJO.InsertBirthdayPOJO>> deleteBirthday(@Query("Params") String Params);

}

    /**
     * One contact form submission sent as Params; the reply comes back as a raw body.
     */
    interface IContactus
    {
        @POST("Feedback/FeedContact/ContactUs")
        Call<ResponseBody> contactUS(@Query("Params") String Params);
    }

}
