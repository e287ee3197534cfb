/*
 * Suspend function object that builds an IptvClient for the held account and returns the result of
 * CheckLogin(...).check(), which runs on the IO dispatcher.
 */
package app.ui

import app.iptv.IptvClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CollectCoroutine(val account: IptvConfig) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val iptvClient = IptvClient(this.account)
        return withContext(Dispatchers.IO) { CheckLogin(iptvClient).check() }
    }
}
