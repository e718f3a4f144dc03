// Stand-in for the Godot engine's plugin API: GodotPlugin, SignalInfo and UsedByGodot.
package org.godotengine.godot.plugin

import org.godotengine.godot.Godot

abstract class GodotPlugin(val godot: Godot) {
    abstract fun getPluginName(): String

    open fun getPluginSignals(): Set<SignalInfo> = emptySet()

    open fun onMainPause() {}

    open fun onMainResume() {}

    companion object {
        /** Refuses arguments whose count or types differ from the signal's, as the engine does. */
        @JvmStatic
        fun emitSignal(godot: Godot, pluginName: String, signalInfo: SignalInfo, vararg args: Any?) {
            val types = signalInfo.paramTypes
            require(args.size == types.size && args.indices.all { types[it].isInstance(args[it]) }) {
                "wrong arguments for signal ${signalInfo.name}: ${args.toList()}"
            }
            godot.signals.add(listOf(pluginName, signalInfo.name, *args))
        }
    }
}

class SignalInfo(val name: String, vararg val paramTypes: Class<*>)

@Retention(AnnotationRetention.RUNTIME)
annotation class UsedByGodot
