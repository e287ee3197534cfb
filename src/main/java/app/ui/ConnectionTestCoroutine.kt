package app.ui

import androidx.compose.runtime.MutableState
import app.iptv.IptvClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionTestCoroutine(private val settings:SettingsState,private val status:MutableState<String>):suspend (CoroutineScope)->Unit{
    override suspend fun invoke(scope:CoroutineScope){
        var r:String
        try{val iptv=IptvClient(settings)
            // The login check runs on the IO dispatcher; only ApiException is caught, anything
            // else propagates.
            r=withContext(Dispatchers.IO,CheckLogin(iptv))
        }catch(t:ApiException){

            status.value="Saved, but the test failed: ${t.message}"
            return
        }

        status.value=r

    }
}
