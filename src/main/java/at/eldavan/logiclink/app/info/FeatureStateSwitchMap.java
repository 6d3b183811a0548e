package at.eldavan.logiclink.app.info;

import at.eldavan.logiclink.app.bluetooth.BluetoothState;
import at.eldavan.logiclink.device.ConnectionState;

/**
 * SwitchMaps for the Bluetooth state and the connection state.
 */

final public class FeatureStateSwitchMap {
  /**
   * Only DISABLED is numbered, so every other BluetoothState reads as 0.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$bluetooth$BluetoothState = new int[BluetoothState.values().length];
  public static final int[] $SwitchMap$at$eldavan$logiclink$device$ConnectionState;

  static {
    $SwitchMap$at$eldavan$logiclink$app$bluetooth$BluetoothState[BluetoothState.DISABLED.ordinal()] = 1;
    // CONNECTION_LOST and DISCONNECTED are not set here and read as 0.
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState = new int[ConnectionState.values().length];
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.CONNECTED.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.CONNECTING.ordinal()] = 2;
  }
}
