/*
 * Maps each device connection state the menu handles to a case number from 1 to 4, in a table
 * sized from ConnectionState.values().
 */
package at.eldavan.logiclink.app.connection.menu;

import at.eldavan.logiclink.device.ConnectionState;

/**
 * SwitchMap for connection menu.
 */

final public class ConnectionStateSwitchMap {
  /**
   * Here CONNECTION_LOST is 2 and DISCONNECTED is 3, unlike the activity table.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$device$ConnectionState = new int[ConnectionState.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.CONNECTED.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.CONNECTION_LOST.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.DISCONNECTED.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.CONNECTING.ordinal()] = 4;
  }
}
