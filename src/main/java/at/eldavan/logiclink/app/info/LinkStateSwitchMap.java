/*
 * Maps the app-level connection states CONNECTED, DISCONNECTED and CONNECTING to 1, 2 and 3. Any
 * other state reads as 0.
 */
package at.eldavan.logiclink.app.info;

/**
 * SwitchMap for the link state.
 */

final public class LinkStateSwitchMap {
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$info$ConnectionState = new int[ConnectionState.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$app$info$ConnectionState[ConnectionState.CONNECTED.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$info$ConnectionState[ConnectionState.DISCONNECTED.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$info$ConnectionState[ConnectionState.CONNECTING.ordinal()] = 3;
  }
}
