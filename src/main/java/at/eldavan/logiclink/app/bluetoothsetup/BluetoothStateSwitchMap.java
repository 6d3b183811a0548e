package at.eldavan.logiclink.app.bluetoothsetup;

import at.eldavan.logiclink.app.info.ConnectionState;

/**
 * SwitchMap for bluetooth state.
 */

final public class BluetoothStateSwitchMap {
  /**
   * Sized from LinkState.values(). Any state not listed below reads as 0, and the listed ones get
   * 1 to 3.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$link$LinkState = new int[ConnectionState.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$app$link$LinkState[ConnectionState.CONNECTED.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$link$LinkState[ConnectionState.DISCONNECTED.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$link$LinkState[ConnectionState.CONNECTING.ordinal()] = 3;
  }
}
