/*
 * Connects a Godot game to the IronSource mediation SDK on Android. Godot scripts call the
 * @UsedByGodot methods to start the SDK, set privacy metadata and show rewarded video, and SDK
 * callbacks come back as Godot signals emitted under this plugin's name. Startup goes through one
 * of three init methods: the general and rewarded variants also install the rewarded-video
 * listener and turn on network-state tracking, while the interstitial variant does neither. Every
 * SDK call that needs a context takes the Godot activity and asserts it is non-null. Activity
 * pause and resume are forwarded to the SDK.
 */
package com.rensanix.godot.ironsrc

import android.util.Log
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import org.godotengine.godot.Godot
import org.godotengine.godot.plugin.GodotPlugin
import org.godotengine.godot.plugin.SignalInfo
import org.godotengine.godot.plugin.UsedByGodot
import org.json.JSONException

class GodotIronSource(godot: Godot) : GodotPlugin(godot) {
    /**
     * The same string is the log tag, the plugin name returned to Godot and the plugin name passed
     * to every emitSignal call, so changing it changes the name scripts use to find the plugin.
     */
    private val tag = "GodotIronSource"

    override fun getPluginName(): String = tag

    private val signalInitializeDidComplete =
        SignalInfo("initialization_did_complete")
    private val signalRewardLoaded =
        SignalInfo("reward_loaded")
    private val signalRewardLoadedFailed =
        SignalInfo("reward_loaded_failed")
    /**
     * Carries the reward name and amount; the amount is declared as the boxed Integer type because
     * values reach emitSignal as objects, so an Int argument arrives boxed.
     */
    private val signalRewardReceive =
        SignalInfo("reward_recive", String::class.java, Int::class.javaObjectType)
    private val signalRewardClosed =
        SignalInfo("reward_closed")
    private val signalRewardShown =
        SignalInfo("reward_shown")
    private val signalRewardShownFailed =
        SignalInfo("reward_shown_failed", String::class.java)

    /**
     * The signals listed here are the ones declared to Godot; all seven fields appear, including
     * those only emitted after initReward has run.
     */
    override fun getPluginSignals(): Set<SignalInfo> {
        return setOf(
            signalInitializeDidComplete,
            signalRewardLoaded,
            signalRewardLoadedFailed,
            signalRewardReceive,
            signalRewardClosed,
            signalRewardShown,
            signalRewardShownFailed
        )
    }

    @UsedByGodot
    fun init_with_api_key(apiKey: String, adUnits: Array<String>) {
        // Runs when the SDK reports that initialization has finished, which can be after this
        // method has already returned.
        val listener = InitializationListener {
            Log.i(tag, " did itialization completed ")
            GodotPlugin.emitSignal(godot, tag, signalInitializeDidComplete)
        }

        // An empty list starts the SDK without naming units; otherwise each name is mapped in
        // order, so ["banner", "foo"] becomes [BANNER, REWARDED_VIDEO], and repeated names are
        // passed through unchanged.
        if (adUnits.isEmpty()){
            IronSource.init(godot.activity!!, apiKey, listener)
        }else {
            val newAdUnits = Array<IronSource.AD_UNIT>(adUnits.size) {
                toAdUnit(adUnits[it])
            }
            IronSource.init(godot.activity!!, apiKey, listener, *newAdUnits)
        }
        Log.i(tag, "init  ")
        // Registered after init whatever units were requested, so rewarded-video signals are wired
        // even if rewarded video was not among them.
        initReward()
        IronSource.shouldTrackNetworkState(godot.activity!!, true)
    }

    @UsedByGodot
    fun init_with_api_key_rewarded(apiKey: String) {
        val listener = InitializationListener {
            Log.i(tag, " did itialization completed ")
            GodotPlugin.emitSignal(godot, tag, signalInitializeDidComplete)
        }
        Log.i(tag, "init  REWARDED_VIDEO")
        IronSource.init(godot.activity!!, apiKey, listener, IronSource.AD_UNIT.REWARDED_VIDEO)
        initReward()
        IronSource.shouldTrackNetworkState(godot.activity!!, true)
    }

    @UsedByGodot
    fun init_with_api_key_interstitial(apiKey: String) {
        val listener = InitializationListener {
            Log.i(tag, " did itialization completed ")
            GodotPlugin.emitSignal(godot, tag, signalInitializeDidComplete)
        }
        Log.i(tag, "init  INTERSTITIAL")
        // initReward is not called here, so no reward signal is emitted unless one of the other
        // init methods has also run.
        IronSource.init(godot.activity!!, apiKey, listener, IronSource.AD_UNIT.INTERSTITIAL)
    }


    @UsedByGodot
    fun set_flag_consent(v: Boolean) {
        IronSource.setConsent(v)
    }

    @UsedByGodot
    fun set_flag_do_not_sell(v: Boolean) {
        // The SDK metadata is passed as the text "true" or "false", not as a boolean.
        if (v) {
            IronSource.setMetaData("do_not_sell", "true")
        } else {
            IronSource.setMetaData("do_not_sell", "false")
        }
    }

    @UsedByGodot
    fun set_flag_is_child_directed(v: Boolean) {
        // All three keys always receive the same value, so child-directed mode cannot be set
        // without also setting the device-id opt-out and the family self-certification key.
        if (v) {
            IronSource.setMetaData("is_deviceid_optout", "true")
            IronSource.setMetaData("is_child_directed", "true")
            IronSource.setMetaData("Google_Family_Self_Certified_SDKS", "true")
        } else {
            IronSource.setMetaData("is_deviceid_optout", "false")
            IronSource.setMetaData("is_child_directed", "false")
            IronSource.setMetaData("Google_Family_Self_Certified_SDKS", "false")
        }
    }

    @UsedByGodot
    fun validate_integration() {
        IntegrationHelper.validateIntegration(godot.activity!!)
    }

    @UsedByGodot
    @Throws(JSONException::class)
    fun launch_test_suite() {
        IronSource.launchTestSuite(godot.activity!!)
    }

    /**
     * Hands the SDK a single listener that maps each rewarded-video callback to one Godot signal;
     * calling an init method again registers a fresh listener object.
     */
    private fun initReward() {
        IronSource.setLevelPlayRewardedVideoListener(
            object : LevelPlayRewardedVideoListener {
                override fun onAdAvailable(adInfo: AdInfo) {
                    Log.i(tag, "reward on ad available")
                    GodotPlugin.emitSignal(godot, tag, signalRewardLoaded)
                }

                override fun onAdUnavailable() {
                    Log.i(tag, "reward on ad unavailable")
                    GodotPlugin.emitSignal(godot, tag, signalRewardLoadedFailed)
                }
                override fun onAdOpened(adInfo: AdInfo) {
                    Log.i(tag, "reward on ad shown")
                    GodotPlugin.emitSignal(godot, tag, signalRewardShown)
                }

                override fun onAdClosed(adInfo: AdInfo) {
                    Log.i(tag, "reward on ad closed")
                    GodotPlugin.emitSignal(godot, tag, signalRewardClosed)
                }

                override fun onAdRewarded(placement: Placement, adInfo: AdInfo) {
                    Log.i(tag, "reward on ad rewarded")
                    // Name and amount come from the placement configured on the SDK side, not from
                    // the key passed to reward_show.
                    GodotPlugin.emitSignal(godot, tag, signalRewardReceive, placement.rewardName, placement.rewardAmount)
                }

                override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
                    Log.i(tag, "reward on ad shown failed")
                    GodotPlugin.emitSignal(godot, tag, signalRewardShownFailed, error.errorMessage)
                }

                // Clicks are only logged; no signal is declared or emitted for them.
                override fun onAdClicked(placement: Placement, adInfo: AdInfo) {
                    Log.i(tag, "reward on ad clicked")

                }
            }
        )
    }

    @UsedByGodot
    fun reward_is_loaded() : Boolean {
        // A synchronous check that scripts can use instead of waiting for reward_loaded or
        // reward_loaded_failed.
        return IronSource.isRewardedVideoAvailable()
    }

    @UsedByGodot
    fun reward_show(key: String){
        // The key is handed to the SDK as the placement name for this showing.
        IronSource.showRewardedVideo(godot.activity!!, key)
    }

    @UsedByGodot
    fun advertiser_id():String{
        return IronSource.getAdvertiserId(godot.activity!!)
    }

    @UsedByGodot
    fun set_user_id(id: String){
        IronSource.setUserId(id)
    }

    override fun onMainPause() {
        // The SDK is told about pause and resume through these two hooks, so they mirror the
        // activity lifecycle.
        IronSource.onPause(godot.activity!!)
    }

    override fun onMainResume() {
        IronSource.onResume(godot.activity!!)
    }

    // Unknown unit names fall back to rewarded video.
    private fun toAdUnit(unit: String):IronSource.AD_UNIT {
        // Matching is exact and case-sensitive, so "Banner" or "rewarded_video" does not match and
        // falls through to the default below.
        when(unit) {
            "banner"-> return IronSource.AD_UNIT.BANNER
            "interstitial"-> return IronSource.AD_UNIT.INTERSTITIAL
            "rewardedvideo"-> return IronSource.AD_UNIT.REWARDED_VIDEO
            "offerwall"-> return IronSource.AD_UNIT.OFFERWALL
            "nativead"-> return IronSource.AD_UNIT.NATIVE_AD
        }
        return IronSource.AD_UNIT.REWARDED_VIDEO
    }
}
