/*
 * Runs getVersion for the given device type each time the Single is subscribed and emits its
 * result. A thrown exception becomes the Single's error.
 */
package at.eldavan.logiclink.rx

import at.eldavan.logiclink.LogicLink2
import at.eldavan.logiclink.device2.DeviceType
import at.eldavan.logiclink.device2.FirmwareVersion
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

fun LogicLink2.rxFirmwareVersion(deviceType: DeviceType): Single<FirmwareVersion> {
    return Single.create(
            SingleOnSubscribe<FirmwareVersion> { emitter ->
                emitter.onSuccess(getVersion(deviceType))
            }
    )
}
