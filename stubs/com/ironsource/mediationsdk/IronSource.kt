// Stand-in for the ironSource ads SDK (an ad service, not rebuilt): logs each call with its
// arguments under the tag IronSource, and plays one rewarded ad that loads after init.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import java.util.UUID

object IronSource {
    enum class AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO, OFFERWALL, NATIVE_AD }

    var rewardName = "coins"
    var rewardAmount = 10
    private var rewardedListener: LevelPlayRewardedVideoListener? = null
    private var rewardLoaded = false
    /**
     * In this stub the id is a random UUID made once per process, whereas the real SDK returns the
     * device's advertising ID.
     */
    private val advertiserId = UUID.randomUUID().toString()

    internal fun log(vararg args: Any?) = Log.i("IronSource", args.joinToString(" "))

    // Robolectric keeps this object from one test to the next.
    fun reset() {
        rewardedListener = null
        rewardLoaded = false
        rewardName = "coins"
        rewardAmount = 10
    }

    fun init(context: Context, appKey: String, listener: InitializationListener, vararg units: AD_UNIT) {
        log("init", appKey, units.toList())
        val main = Handler(Looper.getMainLooper())
        main.post { listener.onInitializationComplete() }
        if (units.isEmpty() || AD_UNIT.REWARDED_VIDEO in units) main.post {
            rewardLoaded = true
            rewardedListener?.onAdAvailable(AdInfo())
        }
    }

    fun setLevelPlayRewardedVideoListener(listener: LevelPlayRewardedVideoListener) {
        rewardedListener = listener
    }

    fun isRewardedVideoAvailable() = rewardLoaded

    /**
     * The stub plays the whole ad synchronously, calling opened, rewarded, closed and unavailable
     * in a row. The real SDK reports these while the user watches.
     */
    fun showRewardedVideo(activity: Activity, placementName: String) {
        log("showRewardedVideo", activity, placementName)
        val listener = rewardedListener ?: return
        if (!rewardLoaded) return listener.onAdShowFailed(IronSourceError("No rewarded ad is loaded"), AdInfo())
        rewardLoaded = false
        listener.onAdOpened(AdInfo())
        listener.onAdRewarded(Placement(rewardName, rewardAmount), AdInfo())
        listener.onAdClosed(AdInfo())
        listener.onAdUnavailable()
    }

    fun getAdvertiserId(context: Context) = advertiserId

    fun setConsent(consent: Boolean) = log("setConsent", consent)

    fun setMetaData(key: String, value: String) = log("setMetaData", key, value)

    fun setUserId(userId: String) = log("setUserId", userId)

    fun shouldTrackNetworkState(context: Context, track: Boolean) = log("shouldTrackNetworkState", context, track)

    fun launchTestSuite(context: Context) = log("launchTestSuite", context)

    fun onPause(activity: Activity) = log("onPause", activity)

    fun onResume(activity: Activity) = log("onResume", activity)
}
