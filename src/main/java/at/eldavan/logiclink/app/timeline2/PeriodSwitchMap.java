/*
 * Numbers the aggregation levels from coarse to fine, with YEAR as 1 and DAY as 4. DAY_DETAIL is
 * not listed and reads as 0. MONTH is 2 here but 4 in the detail tables.
 */
package at.eldavan.logiclink.app.timeline2;

/**
 * SwitchMap for the aggregation.
 */

final public class PeriodSwitchMap {
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation = new int[Aggregation.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.YEAR.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.MONTH.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$Aggregation[Aggregation.DAY.ordinal()] = 4;
  }
}
