// Stand-in for the ironSource ads SDK's IronSourceError: only the message that the plugin reads.
package com.ironsource.mediationsdk.logger

/**
 * There is no error code here, unlike the SDK's error.
 */
class IronSourceError(val errorMessage: String)
