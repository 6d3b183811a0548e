package at.eldavan.logiclink.app.g.range;

import at.eldavan.logiclink.app.timeline2.PeriodType;

/**
 * SwitchMap for the period type.
 */

final public class DetailDaySwitchMap {
  /**
   * Matches each DetailPeriodSwitchMap table: DAY_DETAIL is 1 and YEAR is 5. It is a separate
   * array, so changes there do not reach it.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType = new int[PeriodType.values().length];

  static {
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[PeriodType.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[PeriodType.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[PeriodType.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[PeriodType.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[PeriodType.YEAR.ordinal()] = 5;
  }
}
