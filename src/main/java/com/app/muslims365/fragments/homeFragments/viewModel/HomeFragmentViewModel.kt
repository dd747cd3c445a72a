/*
 * Backs the home screen with one LiveData per feature: the dua of the day read through
 * AssetsDataLayerHelper, the active tasbih chain, an app version check, the latest prayer request,
 * and like and share counts for a prayer. Each load method fills its own LiveData, which is
 * exposed directly or through a getter, so an observer can attach before or after the load and
 * still receive the value posted. The network methods build a parameter list, turn it into one
 * JSON string with Utils.getParamJson and enqueue a Retrofit call whose callback posts the result
 * with setValue. Null is the usual signal for failure, though some paths post nothing at all.
 */
package com.app.muslims365.fragments.homeFragments.viewModel

import android.database.Cursor
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.muslims365.Adapters.TasbihChainsModel
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.helpers.AssetsDataLayerHelper
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes its helpers as constructor arguments, so creating it through a ViewModelProvider needs a
 * factory that supplies both.
 */
class HomeFragmentViewModel(
        private val dataLayerHelper: DataLayerHelper,
        private val assetsDataLayerHelper: AssetsDataLayerHelper
) : ViewModel() {
    private var utils: Utils = Utils
    /**
     * Public and mutable, unlike the fields below; every cursor posted here is left open and
     * already moved onto its first row.
     */
    val randomDuaLiveData : MutableLiveData<Cursor> = MutableLiveData()
    /**
     * Receives a filled model, a model flagged as all completed, or null on any error.
     */
    private var tasbihChainModelLiveData: MutableLiveData<TasbihChainsModel> = MutableLiveData()
    private var checkAppVersionLiveData: MutableLiveData<List<MasterPOJO.CheckVersion>> = MutableLiveData()
    private var prayerRequestListLiveData: MutableLiveData<MasterPOJO.homeVideosPOJO> = MutableLiveData()
    /**
     * Carries the same prayer object passed to addRemoveLike, with the server's like count copied
     * in.
     */
    private var addRemoveLikeListLiveData: MutableLiveData<MasterPOJO.homeVideosPOJO> = MutableLiveData()
    private var sharePrayerRequestLiveData: MutableLiveData<MasterPOJO.homeVideosPOJO> = MutableLiveData()


    /**
     * Picks one dua per calendar day and keeps it stable: a post already stamped with today's date
     * is reused; otherwise the unstamped post first in PostId_PK order is stamped and posted; once
     * none are unstamped, all stamps are cleared and that pick is repeated. Database work runs on
     * the calling thread and results go out with setValue, so this must be called on the main
     * thread.
     */
    fun getRandomDua() {
        try {
            assetsDataLayerHelper.open()
            val today = Date()
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the stamp
            // written today matches the one searched for later; the pattern gives two-digit day
            // and month and a four-digit year joined by hyphens.
            val format = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            val duaDay: String = format.format(today)
            // Matches the exact string, so a stamp stored in any other format is never found.
            val cursor = assetsDataLayerHelper.getQuery("SELECT PostId_PK, Title, Description, Translation FROM Post Where DuaDay = '$duaDay'");
            if (cursor.count == 0) {
                cursor.close()
                // Order by 1 sorts on the first selected column, PostId_PK, so posts are handed
                // out in key order.
                val cursorNoDate = assetsDataLayerHelper.getQuery("SELECT PostId_PK, Title, Description, Translation FROM Post Where DuaDay IS NULL Order by 1 Limit 1");
                if (cursorNoDate.count > 0) {
                    // A fresh cursor sits before its first row; this moves onto the only row.
                    cursorNoDate.moveToNext()
                    val postId = cursorNoDate.getString(0)
                    // Stamping before posting makes later calls on the same day take the first
                    // branch and return this same post.
                    assetsDataLayerHelper.executeQuery("UPDATE Post Set DuaDay = '$duaDay' Where PostId_PK = $postId")
                    // Posted without closing so the observer can still read Title, Description and
                    // Translation from it.
                    randomDuaLiveData.value = cursorNoDate
                } else {
                    cursorNoDate.close()
                    // Every dua has had its day: clear all days and start over
                    val isReset = assetsDataLayerHelper.executeQuery("UPDATE Post Set DuaDay = null");
                    // If the reset returns false, nothing is posted and the LiveData keeps its
                    // previous value.
                    if (isReset) {
                        val cursorNoDate2 = assetsDataLayerHelper.getQuery("SELECT PostId_PK, Title, Description, Translation FROM Post Where DuaDay IS NULL Order by 1 Limit 1");
                        // An empty Post table still has no row after the reset, so nothing is
                        // posted.
                        if (cursorNoDate2.count > 0) {
                            cursorNoDate2.moveToNext()
                            val postId = cursorNoDate2.getString(0)
                            assetsDataLayerHelper.executeQuery("UPDATE Post Set DuaDay = '$duaDay' Where PostId_PK = $postId")
                            randomDuaLiveData.value = cursorNoDate2
                        }
                    }
                }
            } else {
                // Today's post already exists; move onto it and post it again.
                cursor.moveToNext()
                randomDuaLiveData.value = cursor
            }
            assetsDataLayerHelper.close()
        } catch (e: Exception) {
            // Errors are only logged, so observers receive no new value.
            Log.d("HomeFragment", "exception $e")
        }
    }

    fun getGlobalTabihLiveData(): MutableLiveData<TasbihChainsModel> {
        return tasbihChainModelLiveData
    }

    /**
     * Fetches the user's active tasbih chain and posts one of three results: a model copied from
     * the first list entry, a model with isAllTasbihCompleted true when the list is empty, or null
     * for a non-success reply, a null body, a network failure or any exception while copying.
     */
    fun getGlobalTabih() {
        val apiService: IMasterAPI.ITasbihApi = RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
        val paramModelList = listOf(
                ParamModel("UserId", CommonHelper.userId),ParamModel("records", "1")
        )
        val paramJson: String = utils.getParamJson(paramModelList)
        apiService.getActiveTasbihChains(paramJson).enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>?> {
            override fun onResponse(call: Call<List<MasterPOJO.TasbihChainsPojo>?>, response: Response<List<MasterPOJO.TasbihChainsPojo>?>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        // An empty list is read as every chain being finished, not as an error.
                        if (response.body()!!.isNotEmpty()) {
                            val tasbihChainsModel = TasbihChainsModel()
                            // Each !! throws when the server leaves that field null, and the catch
                            // below turns that into a null post; every field is stored as a string
                            // through toString().
                            tasbihChainsModel.chainIdPK = response.body()!![0].chainIdPK!!.toString()
                            tasbihChainsModel.tasbihId = response.body()!![0].tasbihId!!.toString()
                            tasbihChainsModel.startDate = response.body()!![0].startDate!!
                            tasbihChainsModel.expiryDate = response.body()!![0].expiryDate!!
                            tasbihChainsModel.remaining = response.body()!![0].remaining!!.toString()
                            tasbihChainsModel.total = response.body()!![0].total!!.toString()
                            // startedBy has no !!, so a missing value becomes the string "null"
                            // instead of aborting the copy.
                            tasbihChainsModel.startedBy = response.body()!![0].startedBy.toString()
                            tasbihChainsModel.tasbihId1 = response.body()!![0].tasbihId1!!.toString()
                            tasbihChainsModel.rem = response.body()!![0].rem!!.toString()
                            tasbihChainsModel.description = response.body()!![0].description!!.toString()
                            tasbihChainsModel.tasbih = response.body()!![0].tasbih!!.toString()
                            tasbihChainsModel.userCount = response.body()!![0].userCount!!.toString()
                            tasbihChainsModel.myContribution = response.body()!![0].myContribution!!.toString()
                            tasbihChainsModel.shareCode = response.body()!![0].shareCode!!.toString()
                            tasbihChainsModel.isAllTasbihCompleted = false
                            // setValue must run on the main thread, which holds when Retrofit
                            // delivers its callbacks there.
                            tasbihChainModelLiveData.setValue(tasbihChainsModel)
                        } else {
                            val tasbihChainsModel = TasbihChainsModel()
                            tasbihChainsModel.isAllTasbihCompleted = true
                            tasbihChainModelLiveData.setValue(tasbihChainsModel)
                        }
                    } else tasbihChainModelLiveData.setValue(null)
                } catch (e: Exception) {
                    tasbihChainModelLiveData.setValue(null)
                }
            }

            override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>?>, t: Throwable) {
                tasbihChainModelLiveData.setValue(null)
            }
        })
    }

    fun checkAppVersionLiveData(): MutableLiveData<List<MasterPOJO.CheckVersion>> {
        return checkAppVersionLiveData
    }

    /**
     * Sends a fixed app version string with the platform name and posts the server's list
     * unchanged.
     */
    fun checkAppVersion() {
        try {
            val apiService: IMasterAPI.ILoginApi = RetrofitHelper.getClient(false).create(IMasterAPI.ILoginApi::class.java)
            val paramModelList = listOf(
                    ParamModel("appVersion", "1.4.7"),
                    ParamModel("Platform", "android")
            )
            val paramJson: String = utils.getParamJson(paramModelList)
            apiService.checkVersion(paramJson).enqueue(object : Callback<List<MasterPOJO.CheckVersion>?> {
                override fun onResponse(call: Call<List<MasterPOJO.CheckVersion>?>, response: Response<List<MasterPOJO.CheckVersion>?>) {
                    // A non-success reply posts nothing; a successful one posts body() even when
                    // that is null.
                    if (response.isSuccessful) {
                        checkAppVersionLiveData.setValue(response.body())
                    }
                }

                override fun onFailure(call: Call<List<MasterPOJO.CheckVersion>?>, t: Throwable) {
                    checkAppVersionLiveData.setValue(null)
                }
            })
        } catch (e: Exception) {
            // Catches errors while building the client or the call, and posts null from the
            // calling thread.
            checkAppVersionLiveData.setValue(null)
        }
    }

    fun getPrayerRequestsLiveData(): MutableLiveData<MasterPOJO.homeVideosPOJO> {
        return prayerRequestListLiveData
    }

    /**
     * Loads prayer requests and posts only the first entry, or null when the list is empty, the
     * reply fails or the call fails.
     */
    fun getPrayerRequests() {
        val apiService: IMasterAPI.IHomeApi = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
        val paramModelList = listOf(
                ParamModel("userId", CommonHelper.userId),
                ParamModel("isRecent", "1"),
                ParamModel("MediaType", "4"),
                ParamModel("records", "1")
        )
        val paramJson: String = utils.getParamJson(paramModelList)
        apiService.getVideos(paramJson).enqueue(object : Callback<List<MasterPOJO.homeVideosPOJO?>?> {
            override fun onResponse(call: Call<List<MasterPOJO.homeVideosPOJO?>?>, response: Response<List<MasterPOJO.homeVideosPOJO?>?>) {
                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body() != null && response.body()!!.isNotEmpty()) {
                            // List elements are nullable, so the first entry itself may be posted
                            // as null.
                            prayerRequestListLiveData.setValue(response.body()!![0])
                        } else prayerRequestListLiveData.setValue(null)
                    } else prayerRequestListLiveData.setValue(null)
                } catch (e: Exception) {
                    prayerRequestListLiveData.setValue(null)
                }
            }

            override fun onFailure(call: Call<List<MasterPOJO.homeVideosPOJO?>?>, t: Throwable) {
                prayerRequestListLiveData.setValue(null)
            }
        })
    }

    fun addRemoveLikeLiveData(): MutableLiveData<MasterPOJO.homeVideosPOJO> {
        return addRemoveLikeListLiveData
    }

    /**
     * Toggles the like on a prayer. A null prayer, a null isLiked or any value other than 0 counts
     * as liked: isLiked is set to 0 and removeVideoLike is called; only isLiked equal to 0 takes
     * the insert branch and sets it to 1. For example, isLiked 1 goes to removal and becomes 0,
     * and a second call then inserts and sets it back to 1. The flag flips before the server
     * answers and stays flipped if the call fails.
     */
    fun addRemoveLike(prayer: MasterPOJO.homeVideosPOJO?) {
        // When this test is false, prayer and isLiked are both non-null and isLiked is 0, which
        // lets the else branch use prayer without a safe call.
        if (prayer?.isLiked == null || prayer.isLiked != 0) {
            prayer?.isLiked = 0
            val apiService: IMasterAPI.IHomeApi = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
            val paramModelList = listOf(
                    ParamModel("UserId", CommonHelper.userId),
                    ParamModel("PostId", prayer?.postIDPK.toString())
            )
            val paramJson: String = utils.getParamJson(paramModelList)
            apiService.removeVideoLike(paramJson).enqueue(object : Callback<List<MasterPOJO.videosLikePOJO>?> {
                override fun onResponse(call: Call<List<MasterPOJO.videosLikePOJO>?>, response: Response<List<MasterPOJO.videosLikePOJO>?>) {
                    if (response.isSuccessful && response.body() != null && response.body()!!.isNotEmpty()) {
                        // Copies the server's count into the caller's own object and posts that
                        // instance; with a null prayer, a success posts null.
                        if (prayer != null) prayer.likeCount = response.body()!![0].likeCount
                        addRemoveLikeListLiveData.setValue(prayer)
                    }
                }

                // A network failure posts null; a non-success or empty reply posts nothing.
                override fun onFailure(call: Call<List<MasterPOJO.videosLikePOJO>?>, t: Throwable) {
                    addRemoveLikeListLiveData.setValue(null)
                }
            })
        } else {
            prayer.isLiked = 1
            val apiService: IMasterAPI.IHomeApi = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
            val paramModelList = listOf(
                    ParamModel("UserId_FK", CommonHelper.userId),
                    ParamModel("PostId_FK", prayer.postIDPK.toString())
            )
            val paramJson: String = utils.getParamJson(paramModelList)
            apiService.insertVideoLike(paramJson).enqueue(object : Callback<List<MasterPOJO.videosLikePOJO>?> {
                override fun onResponse(call: Call<List<MasterPOJO.videosLikePOJO>?>, response: Response<List<MasterPOJO.videosLikePOJO>?>) {
                    if (response.isSuccessful && response.body() != null && response.body()!!.isNotEmpty()) {
                        // prayer is smart-cast to non-null here, so the count is always copied
                        // before posting.
                        prayer.likeCount = response.body()!![0].likeCount
                        addRemoveLikeListLiveData.setValue(prayer)
                    }
                }

                // Outcomes match the removal callback above.
                override fun onFailure(call: Call<List<MasterPOJO.videosLikePOJO>?>, t: Throwable) {
                    addRemoveLikeListLiveData.setValue(null)
                }
            })
        }
    }

    fun sharePrayerLiveData(): MutableLiveData<MasterPOJO.homeVideosPOJO> {
        return sharePrayerRequestLiveData
    }

    /**
     * Records a share of the prayer and posts the same object back with the server's shareCount;
     * no flag is changed beforehand, and a null prayer sends the PostId "null".
     */
    fun sharePrayer(prayer: MasterPOJO.homeVideosPOJO?) {
        val apiService: IMasterAPI.IHomeApi = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
        val paramModelList = listOf(
                ParamModel("UserId", CommonHelper.userId),
                ParamModel("PostId", prayer?.postIDPK.toString())
        )
        val paramJson: String = utils.getParamJson(paramModelList)
        apiService.insertVideoShare(paramJson).enqueue(object : Callback<List<MasterPOJO.VideoSharePOJO>?> {
            override fun onResponse(call: Call<List<MasterPOJO.VideoSharePOJO>?>, response: Response<List<MasterPOJO.VideoSharePOJO>?>) {
                // A non-success or empty reply posts nothing, leaving the previous value in place.
                if (response.isSuccessful && response.body() != null && response.body()!!.isNotEmpty()) {
                    if (prayer != null) prayer.shareCount = response.body()!![0].shareCount
                    sharePrayerRequestLiveData.setValue(prayer)
                }
            }

            override fun onFailure(call: Call<List<MasterPOJO.VideoSharePOJO>?>, t: Throwable) {
                // Only a network failure posts null.
                sharePrayerRequestLiveData.setValue(null)
            }
        })
    }
}
