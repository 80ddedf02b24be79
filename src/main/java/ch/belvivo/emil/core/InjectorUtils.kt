package ch.belvivo.emil.core

import barcode.BarcodeObservableFactory
import ch.belvivo.emil.R
import ch.belvivo.emil.core.api.ApiClient
import ch.belvivo.emil.core.api.ApiInterface
import ch.belvivo.emil.repository.FridgeRepository
import ch.belvivo.emil.repository.LocationLiveDataHolder
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.storage.SecureSharedPrefsWrapper
import ch.belvivo.emil.storage.SharedPrefsWrapper
import ch.belvivo.emil.util.ProjectCoreInitProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import preferences.PreferenceStore

object InjectorUtils {

    val scannerInterface by lazy {
        if ("MlKit" == "MlKit") BarcodeObservableFactory() else BarcodeObservableFactory()
    }

    /**
     * Dates use a numeric zone offset, as in +0100, not a literal Z.
     */
    val gson: Gson by lazy { GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create() }
    val apiInterface: ApiInterface by lazy { ApiClient.retrofit.create(ApiInterface::class.java) }

    /**
     * Requires ProjectCoreInitProvider to have stored the application context; a null appContext
     * throws here.
     */
    val context by lazy { ProjectCoreInitProvider.appContext!! }

    // pass locale language code to backend
    val languageCode: String
        get() = context.resources.getString(R.string.Language_Code)

    /**
     * Not lazy, unlike the rest: it is read when InjectorUtils is first touched, so appContext
     * must already be set by then or the !! on context throws.
     */
    val appVersionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    val appVersionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName.toString()

    val fridgeRepository by lazy { FridgeRepository.instance }
    val userRepository by lazy { UserRepository.instance }
    val locationRepository by lazy { LocationLiveDataHolder.instance }

    val keyValueDataSource: PreferenceStore by lazy { SharedPrefsWrapper.instance }
    val secureKeyValueDataSource by lazy { SecureSharedPrefsWrapper.instance }
}
