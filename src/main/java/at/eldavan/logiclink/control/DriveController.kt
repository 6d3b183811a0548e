/*
 * Declares the three drive commands: move up, move down, or go to a given position.
 */
package at.eldavan.logiclink.control

interface DriveController {
    fun driveUp()
    fun driveDown()
    fun driveToPos(position: Int)
}
