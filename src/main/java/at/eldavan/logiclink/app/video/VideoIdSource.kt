/*
 * Holds the video identifier the about screen loads; only this object can change it.
 */
package at.eldavan.logiclink.app.video

object VideoIdSource {
    var videoId = "_qrDqVDvzno"
        private set

    init {
        videoId = "_qrDqVDvzno"
    }
}
