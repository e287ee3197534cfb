/*
 * Shares an EnumSet of every SMB2 share-access flag and a lazily created SmbConfigFactory.
 */
package app.ui

import com.hierynomus.mssmb2.SMB2ShareAccess
import java.util.EnumSet

object ShareAccessSets {

    val allShareAccess = EnumSet.allOf(SMB2ShareAccess::class.java)
    val lazyShareAccess = lazy { SmbConfigFactory() }
}
