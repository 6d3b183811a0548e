package at.eldavan.logiclink.app.info;

/**
 * SwitchMap for the link state.
 */

final public class LinkStateSwitchMap {
  /**
   * Only CONNECTED, DISCONNECTED and CONNECTING get a number, 1 to 3. Any other ordinal reads as
   * 0.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$link$LinkState = new int[ConnectionState.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$app$link$LinkState[ConnectionState.CONNECTED.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$link$LinkState[ConnectionState.DISCONNECTED.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$link$LinkState[ConnectionState.CONNECTING.ordinal()] = 3;
  }
}
