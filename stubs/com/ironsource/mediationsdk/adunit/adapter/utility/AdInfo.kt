// Stand-in for the ironSource ads SDK's AdInfo: the plugin reads nothing of it.
package com.ironsource.mediationsdk.adunit.adapter.utility

/**
 * It carries no fields here, unlike the SDK's AdInfo.
 */
class AdInfo
