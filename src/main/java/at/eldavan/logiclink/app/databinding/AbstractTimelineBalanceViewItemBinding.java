/*
 * Base binding for a timeline balance row. It exposes a BalanceView, a ConstraintLayout container,
 * left and right value TextViews, title and subtitle TextViews, and a plain View for the motion
 * type. All of them are public final and assigned once by the subclass constructor.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import at.eldavan.logiclink.app.views.BalanceView;

public abstract class AbstractTimelineBalanceViewItemBinding extends ViewDataBinding {
  public final BalanceView balanceView;
  public final ConstraintLayout containerView;
  public final TextView leftValueTextView;
  public final View motionTypeView;
  public final TextView rightValueTextView;
  public final TextView subTitleTextView;
  public final TextView titleTextView;

  /**
   * Parameters follow alphabetical field order. TimelineBalanceViewItemBinding passes slot 6
   * (balanceView), slot 1 (containerView), slot 5, slot 4, slot 7, slot 3 and slot 2 in that
   * sequence, so reordering here means reordering there too.
   */
  protected AbstractTimelineBalanceViewItemBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, BalanceView balanceView, ConstraintLayout containerView,
        TextView leftValueTextView, View motionTypeView, TextView rightValueTextView,
        TextView subTitleTextView, TextView titleTextView) {
    super(bindingComponent, root, localFieldCount);
    this.balanceView = balanceView;
    this.containerView = containerView;
    this.leftValueTextView = leftValueTextView;
    this.motionTypeView = motionTypeView;
    this.rightValueTextView = rightValueTextView;
    this.subTitleTextView = subTitleTextView;
    this.titleTextView = titleTextView;
  }
}
