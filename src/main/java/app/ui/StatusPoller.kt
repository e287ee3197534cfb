package app.ui

import kotlinx.coroutines.delay

/**
 * Every 500 ms copies two values from [store] into [Accounts]; a second value that is not
 * positive is stored as 0.
 */
suspend fun StatusPoller(store: b1.p_2) {
  while (true) {
    // Both casts throw unless store is a b1.E_2.
    Accounts.lastSyncMillis = (store as b1.E_2).F()
    Accounts.lastSaveTime = (store as b1.E_2).K().takeIf { it > 0 } ?: 0L
    delay(500)
  }
}
