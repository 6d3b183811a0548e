package at.eldavan.logiclink.user

/**
 * Raw byte sending; persistentMessage handling is left to each implementation.
 */
interface Transport {
  fun send(data: ByteArray, persistentMessage: Boolean)

  fun clearTransport()
}
