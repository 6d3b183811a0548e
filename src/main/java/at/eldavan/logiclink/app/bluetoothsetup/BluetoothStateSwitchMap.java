package at.eldavan.logiclink.app.bluetoothsetup;

import at.eldavan.logiclink.app.info.ConnectionState;

/**
 * SwitchMap for bluetooth state.
 */

final public class BluetoothStateSwitchMap {
  /**
   * Sized from ConnectionState.values(). Any state not listed below reads as 0, and the listed ones get
   * 1 to 3.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$info$ConnectionState = new int[ConnectionState.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$app$info$ConnectionState[ConnectionState.CONNECTED.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$info$ConnectionState[ConnectionState.DISCONNECTED.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$info$ConnectionState[ConnectionState.CONNECTING.ordinal()] = 3;
  }
}
