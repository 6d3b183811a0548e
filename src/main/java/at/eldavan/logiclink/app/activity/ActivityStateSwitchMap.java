/*
 * Holds three lookup tables that turn an enum constant into a small case number: one for device
 * connection states, one for desk positions (sitting or standing) and one for user activity
 * levels. Each table is sized from its enum's values(), so any constant not listed reads as 0.
 */
package at.eldavan.logiclink.app.activity;

import at.eldavan.logiclink.device.ConnectionState;
import at.eldavan.logiclink.movement.DeskPosition;
import at.eldavan.logiclink.movement.UserActivity2;

/**
 * SwitchMaps for the connection state, the posture and the activity state.
 */

final public class ActivityStateSwitchMap {
  /**
   * Numbered with DISCONNECTED as 2 and CONNECTION_LOST as 3, which is the reverse of the
   * connection-menu table, so numbers from one table mean nothing in another. CONNECTING is not
   * listed and reads as 0.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$device$ConnectionState = new int[ConnectionState.values().length];
  public static final int[] $SwitchMap$at$eldavan$logiclink$movement$DeskPosition;
  public static final int[] $SwitchMap$at$eldavan$logiclink$movement$UserActivity2;

  static {
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.CONNECTED.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.DISCONNECTED.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$device$ConnectionState[ConnectionState.CONNECTION_LOST.ordinal()] = 3;
    // The final table must be allocated here in the static block before its ordinal slots are
    // written.
    $SwitchMap$at$eldavan$logiclink$movement$DeskPosition = new int[DeskPosition.values().length];
    $SwitchMap$at$eldavan$logiclink$movement$DeskPosition[DeskPosition.SITTING.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$movement$DeskPosition[DeskPosition.STANDING.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$movement$UserActivity2 = new int[UserActivity2.values().length];
    $SwitchMap$at$eldavan$logiclink$movement$UserActivity2[UserActivity2.ACTIVE.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$movement$UserActivity2[UserActivity2.AWAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$movement$UserActivity2[UserActivity2.INACTIVE.ordinal()] = 3;
  }
}
