/*
 * Under Robolectric, the test builds an Activity and one shared Godot stub, then creates each
 * plugin by reflection. It runs each call and prints only the signals that the call added to the
 * Godot stub. After the calls, it pauses and resumes the Activity and passes each step to every
 * plugin.
 */
package com.rensanix.godot.ironsrc

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import org.godotengine.godot.Godot
import org.godotengine.godot.plugin.GodotPlugin
import org.godotengine.godot.plugin.UsedByGodot
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The start: does Godot's part and no more. Loads each plugin that the app's manifest names, then
 * runs the GDScript calls given in -Dcalls ("method arg...; method arg...") as GDScript reaches them.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleGame {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val game = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = game.get()
        val godot = Godot(activity)
        val metaData = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA).metaData
        val plugins = metaData.keySet().filter { it.startsWith("org.godotengine.plugin.v2.") }.map {
            // Each matching meta-data value must name a class with a constructor that takes Godot.
            // If it does not, forName, getConstructor or the cast throws, and the run fails.
            Class.forName(metaData.getString(it)).getConstructor(Godot::class.java).newInstance(godot) as GodotPlugin
        }
        plugins.forEach { println("plugin ${it.getPluginName()}, signals ${it.getPluginSignals().map { s -> s.name }}") }
        val calls = System.getProperty("calls")
            ?: "init_with_api_key my-key rewardedvideo; reward_is_loaded; reward_show Home; reward_show Home"
        for (call in calls.split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            val words = call.split(Regex("\\s+"))
            // The first annotated method with a matching name, across all plugins in order, wins,
            // so overloads and same-named methods in later plugins are never reached. An unknown
            // name prints an error and moves to the next call.
            val (plugin, method) = plugins.flatMap { plugin ->
                plugin.javaClass.methods.filter { it.name == words[0] && it.isAnnotationPresent(UsedByGodot::class.java) }
                    .map { plugin to it }
            }.firstOrNull() ?: run { println("error: no method ${words[0]}"); continue }
            val args = method.parameterTypes.mapIndexed { i, type ->
                val word = words.getOrElse(i + 1) { "" }
                when (type) {
                    Boolean::class.java -> word.toBoolean()
                    Array<String>::class.java -> word.split(",").filter { it.isNotEmpty() }.toTypedArray()
                    else -> word
                }
            }
            // Records the current count so the loop below prints only the signals this call
            // produced.
            val emitted = godot.signals.size
            println("> $call -> ${method.invoke(plugin, *args.toTypedArray())}")
            // Runs callbacks posted to the main looper, such as those from IronSource.init, before
            // the signals are read.
            shadowOf(Looper.getMainLooper()).idle()
            godot.signals.drop(emitted).forEach { println("signal $it") }
        }
        game.pause()
        plugins.forEach { it.onMainPause() }
        game.resume()
        plugins.forEach { it.onMainResume() }
    }
}
