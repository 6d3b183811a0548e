/*
 * Holds two identical tables that map motion types to case numbers: ABSENT to 1, SITTING to 2 and
 * STANDING to 3. Any other MotionType constant reads as 0, because each table is a zero-filled
 * array sized from values().
 */
package at.eldavan.logiclink.app.timeline2;

/**
 * SwitchMaps for the motion type.
 */

final public class PresenceSwitchMap {
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType = new int[MotionType.values().length];
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType$;

  static {
    $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType[MotionType.ABSENT.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType[MotionType.SITTING.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType[MotionType.STANDING.ordinal()] = 3;
    // The second table is allocated in the static block before its writes. It is a separate array
    // from the first, even though its contents are the same.
    $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType$ = new int[MotionType.values().length];
    $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType$[MotionType.ABSENT.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType$[MotionType.SITTING.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$MotionType$[MotionType.STANDING.ordinal()] = 3;
  }
}
