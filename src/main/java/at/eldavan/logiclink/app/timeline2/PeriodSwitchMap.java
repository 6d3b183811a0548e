package at.eldavan.logiclink.app.timeline2;

/**
 * SwitchMap for the period type.
 */

final public class PeriodSwitchMap {
  /**
   * Numbers run from YEAR at 1 down to DAY at 4. DAY_DETAIL stays 0 here, while the range maps
   * give it 1.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType = new int[Aggregation.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.YEAR.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.MONTH.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.DAY.ordinal()] = 4;
  }
}
