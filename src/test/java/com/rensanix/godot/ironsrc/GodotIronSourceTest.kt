/*
 * The tests check GodotIronSource against the stubbed SDK and Godot. Each test calls plugin
 * methods, then compares the SDK calls logged under the IronSource tag and the signals recorded on
 * the Godot stub with expected strings. JUnit gives each test a fresh Activity, Godot and plugin.
 * The IronSource object outlives them and is therefore reset first.
 */
package com.rensanix.godot.ironsrc

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import com.ironsource.mediationsdk.IronSource
import org.godotengine.godot.Godot
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GodotIronSourceTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val godot = Godot(activity)
    private val plugin = GodotIronSource(godot)

    @Before
    fun forgetSdk() = IronSource.reset()

    private fun sdkCalls(): List<String> {
        // Idles the main looper first so that callbacks posted by init have run. The log keeps
        // growing within a test, so each read also returns earlier entries.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowLog.getLogsForTag("IronSource").map { it.msg }
    }

    /**
     * Drops the plugin name and joins the rest with spaces. For example, [GodotIronSource,
     * reward_recive, gems, 10] becomes "reward_recive gems 10".
     */
    private fun signals() = godot.signals.map { it.drop(1).joinToString(" ") }

    @Test
    fun loadsAsGodotIronSourceWithItsSignals() {
        val metaData = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA).metaData
        assertEquals(GodotIronSource::class.java.name, metaData.getString("org.godotengine.plugin.v2.GodotIronSource"))
        assertEquals("GodotIronSource", plugin.getPluginName())
        assertEquals(setOf("initialization_did_complete", "reward_loaded", "reward_loaded_failed", "reward_recive",
            "reward_closed", "reward_shown", "reward_shown_failed"), plugin.getPluginSignals().map { it.name }.toSet())
    }

    @Test
    fun initWithApiKeyMapsUnitsAndLoadsTheRewardedAd() {
        plugin.init_with_api_key("key", arrayOf("banner", "interstitial", "rewardedvideo", "offerwall", "nativead", "foo"))
        plugin.init_with_api_key("key2", arrayOf())
        val track = "shouldTrackNetworkState $activity true"
        // "foo" maps to REWARDED_VIDEO, and the empty array passes no units. In both cases the
        // stub loads the rewarded ad, so reward_loaded follows each initialization_did_complete.
        assertEquals(listOf("init key [BANNER, INTERSTITIAL, REWARDED_VIDEO, OFFERWALL, NATIVE_AD, REWARDED_VIDEO]", track,
            "init key2 []", track), sdkCalls())
        assertEquals(listOf("initialization_did_complete", "reward_loaded").let { it + it }, signals())
    }

    @Test
    fun initForOneUnit() {
        plugin.init_with_api_key_interstitial("key")
        assertEquals(listOf("init key [INTERSTITIAL]"), sdkCalls())
        plugin.init_with_api_key_rewarded("key")
        // Index 1, because the log still holds the interstitial init from above.
        assertEquals("init key [REWARDED_VIDEO]", sdkCalls()[1])
        // The interstitial-only init produces no reward_loaded.
        assertEquals(listOf("initialization_did_complete", "initialization_did_complete", "reward_loaded"), signals())
    }

    @Test
    fun privacyFlagsReachTheSdk() {
        plugin.set_flag_consent(true)
        plugin.set_flag_do_not_sell(true)
        plugin.set_flag_do_not_sell(false)
        plugin.set_flag_is_child_directed(true)
        plugin.set_flag_is_child_directed(false)
        val child = listOf("is_deviceid_optout", "is_child_directed", "Google_Family_Self_Certified_SDKS")
        assertEquals(listOf("setConsent true", "setMetaData do_not_sell true", "setMetaData do_not_sell false") +
            child.map { "setMetaData $it true" } + child.map { "setMetaData $it false" }, sdkCalls())
    }

    @Test
    fun sdkToolsIdsAndLifecycle() {
        plugin.validate_integration()
        plugin.launch_test_suite()
        plugin.onMainPause()
        plugin.onMainResume()
        plugin.set_user_id("player-7")
        // The stub's id is random per process, so the test compares it with the SDK's value rather
        // than a literal.
        assertEquals(IronSource.getAdvertiserId(activity), plugin.advertiser_id())
        assertEquals(listOf("validateIntegration $activity", "launchTestSuite $activity", "onPause $activity",
            "onResume $activity", "setUserId player-7"), sdkCalls())
    }

    @Test
    fun rewardedAdIsShownOnceLoaded() {
        plugin.init_with_api_key_rewarded("key")
        // Called only to idle the looper, so the ad is loaded before the check.
        sdkCalls()
        assertEquals(true, plugin.reward_is_loaded())
        IronSource.rewardName = "gems"
        plugin.reward_show("Home")
        assertEquals(false, plugin.reward_is_loaded())
        plugin.reward_show("Home")
        // drop(2) skips the init and load signals. The first show yields shown, reward, closed,
        // and then reward_loaded_failed in the place where the stub reports the ad unavailable.
        // The second show fails because that first show cleared the loaded flag.
        assertEquals(listOf("reward_shown", "reward_recive gems 10", "reward_closed", "reward_loaded_failed",
            "reward_shown_failed No rewarded ad is loaded"), signals().drop(2))
        assertEquals("showRewardedVideo $activity Home", sdkCalls().last())
    }
}
