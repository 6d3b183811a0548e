/*
 * Stand-in for the Kotlin builder function of WorkManager (androidx.work): see WorkManager.java.
 */
package androidx.work

inline fun <reified W : Worker> OneTimeWorkRequestBuilder() = OneTimeWorkRequest.Builder(W::class.java)
