/*
 * Turns connectivity-change broadcasts into a stream of Enabled or Disabled states. Each intent
 * from intentChanges is mapped by asking the connectivity service about the active network at that
 * moment. The intent's own contents are never read.
 */
package com.galrivo.android.common.modules.broadcast.network

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.galrivo.android.common.modules.broadcast.EnhancedBroadcastReceiver
import com.galrivo.android.common.reactive.Observable

private const val CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"

class NetworkConnectionStateReceiver : EnhancedBroadcastReceiver() {

    sealed class NetworkConnectionState {
        object Enabled : NetworkConnectionState()
        object Disabled : NetworkConnectionState()
    }

    /**
     * @return Network state as Observable
     */
    fun state(): Observable<NetworkConnectionState> {
        return intentChanges(IntentFilter(CONNECTIVITY_CHANGE_ACTION)).map {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            // With no active network, isConnected falls back to false, so Disabled is emitted.
            val isConnected: Boolean = activeNetwork?.isConnected ?: false

            if (isConnected)
                NetworkConnectionState.Enabled
            else
                NetworkConnectionState.Disabled
        }
    }
}
