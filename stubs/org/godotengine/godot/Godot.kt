// Stand-in for the Godot engine's Godot (its Android library is native code): holds the game's
// Activity and keeps each signal emitted to it, in order, as (plugin name, signal name, args...).
package org.godotengine.godot

import android.app.Activity

class Godot(val activity: Activity?) {
    /**
     * The real Godot keeps no such list; here signals are recorded instead of reaching GDScript.
     */
    val signals = mutableListOf<List<Any?>>()
}
