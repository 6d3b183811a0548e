package at.eldavan.logiclink.app.g.range;

import at.eldavan.logiclink.app.timeline2.Aggregation;

/**
 * SwitchMaps for the period type.
 */

final public class DetailPeriodSwitchMap {
  /**
   * All four tables hold the same numbering: DAY_DETAIL, DAY, WEEK, MONTH and YEAR get 1 to 5.
   * That reverses PeriodSwitchMap's order for the constants both share.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType = new int[Aggregation.values().length];
  /**
   * This table and the two below are assigned only in the static block, each right before it is
   * filled.
   */
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$;
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$;
  public static final int[] $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$$;

  static {
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType[Aggregation.YEAR.ordinal()] = 5;
    // Sized from values() like the first table, so adding a PeriodType never overflows it. The new
    // constant simply reads as 0.
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$ = new int[Aggregation.values().length];
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$[Aggregation.YEAR.ordinal()] = 5;
    // Same content as the first table, kept as its own array.
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$ = new int[Aggregation.values().length];
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$[Aggregation.YEAR.ordinal()] = 5;
    // Same content as the first table, kept as its own array.
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$$ = new int[Aggregation.values().length];
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$$[Aggregation.DAY_DETAIL.ordinal()] = 1;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$$[Aggregation.DAY.ordinal()] = 2;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$$[Aggregation.WEEK.ordinal()] = 3;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$$[Aggregation.MONTH.ordinal()] = 4;
    $SwitchMap$at$eldavan$logiclink$app$timeline2$PeriodType$$$[Aggregation.YEAR.ordinal()] = 5;
  }
}
