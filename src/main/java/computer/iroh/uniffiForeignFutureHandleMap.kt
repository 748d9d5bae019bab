/*
 * Jobs of running callback coroutines, keyed by foreign future handle.
 */
package computer.iroh

import kotlinx.coroutines.Job

internal val uniffiForeignFutureHandleMap = UniffiHandleMap<Job>()
