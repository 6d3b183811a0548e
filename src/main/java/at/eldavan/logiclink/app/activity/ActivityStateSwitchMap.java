package at.eldavan.logiclink.app.activity;

import at.eldavan.logiclink.device.ConnectionState;
import at.eldavan.logiclink.movement.DeskPosition;
import at.eldavan.logiclink.movement.UserActivity2;

/**
 * SwitchMaps for the connection state, the posture and the activity state.
 */

final public class ActivityStateSwitchMap {
  /**
   * CONNECTING stays 0 here, while the connection menu map gives it 4.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$connection$ConnectionState = new int[ConnectionState.values().length];
  public static final int[] $SwitchMap$at$eldavan$logiclink$motion$Posture;
  public static final int[] $SwitchMap$at$eldavan$logiclink$motion$ActivityState;

  static {
    $SwitchMap$at$eldavan$logiclink$connection$ConnectionState[ConnectionState.CONNECTED.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$connection$ConnectionState[ConnectionState.DISCONNECTED.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$connection$ConnectionState[ConnectionState.CONNECTION_LOST.ordinal()] = 3;
    // A final field without an initializer must be assigned exactly once in this block, before
    // anything reads it.
    $SwitchMap$at$eldavan$logiclink$motion$Posture = new int[DeskPosition.values().length];
    // SITTING is 1 and STANDING is 2. Any other posture reads as 0.
    $SwitchMap$at$eldavan$logiclink$motion$Posture[DeskPosition.SITTING.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$motion$Posture[DeskPosition.STANDING.ordinal()] = 2;
    // ACTIVE, AWAY and INACTIVE get 1 to 3.
    $SwitchMap$at$eldavan$logiclink$motion$ActivityState = new int[UserActivity2.values().length];
    $SwitchMap$at$eldavan$logiclink$motion$ActivityState[UserActivity2.ACTIVE.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$motion$ActivityState[UserActivity2.AWAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$motion$ActivityState[UserActivity2.INACTIVE.ordinal()] = 3;
  }
}
