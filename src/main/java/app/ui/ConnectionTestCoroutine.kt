package app.ui

import androidx.compose.runtime.MutableState
import app.iptv.IptvClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionTestCoroutine(private val settings:IptvConfig,private val status:MutableState<String>):suspend (CoroutineScope)->Unit{
    override suspend fun invoke(scope:CoroutineScope){
        var r:String
        try{val iptv=IptvClient(settings)
            // The login check runs on the IO dispatcher; only DataException is caught, anything
            // else propagates.
            r=withContext(Dispatchers.IO){CheckLogin(iptv).check()}
        }catch(t:DataException){

            status.value="Saved, but the test failed: ${t.message}"
            return
        }

        status.value=r

    }
}
