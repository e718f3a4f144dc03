// Stand-in for the ironSource ads SDK's Placement: the reward that the plugin reads.
package com.ironsource.mediationsdk.model

/**
 * There is no placement name here, unlike the SDK's Placement.
 */
class Placement(val rewardName: String, val rewardAmount: Int)
