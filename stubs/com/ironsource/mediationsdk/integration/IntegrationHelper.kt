// Stand-in for the ironSource ads SDK's integration check: logs the context it checks.
package com.ironsource.mediationsdk.integration

import android.content.Context
import com.ironsource.mediationsdk.IronSource

object IntegrationHelper {
    /**
     * This only logs, unlike the SDK's check of installed adapters.
     */
    fun validateIntegration(context: Context) = IronSource.log("validateIntegration", context)
}
