package at.eldavan.logiclink.user

/**
 * User login and logout; force replaces a user who is already logged in.
 */
interface Transport {
  fun login(userId: ByteArray, force: Boolean)

  fun logout()
}
