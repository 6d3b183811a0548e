/*
 * Base binding for a reminder list item. It exposes seven views as public final fields: a
 * BalanceView, the RelativeLayout container, title, description and value TextViews, a
 * LinearLayout holding the texts, and an AppCompatRadioButton. A subclass fills them once in its
 * constructor.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.eldavan.logiclink.app.views.BalanceView;

public abstract class AbstractReminderItemViewBinding extends ViewDataBinding {
  public final BalanceView balanceView;
  public final RelativeLayout container;
  public final TextView descriptionText;
  public final AppCompatRadioButton radioView;
  public final LinearLayout textLayout;
  public final TextView titleText;
  public final TextView valueText;

  /**
   * The parameters come in alphabetical order by field name, not in layout order.
   * ReminderItemViewBinding therefore passes slot 2 (balanceView) first, then slot 1 (container),
   * then slot 5 (descriptionText), so any change to this list must be matched in that call.
   */
  protected AbstractReminderItemViewBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, BalanceView balanceView, RelativeLayout container,
        TextView descriptionText, AppCompatRadioButton radioView, LinearLayout textLayout,
        TextView titleText, TextView valueText) {
    super(bindingComponent, root, localFieldCount);
    this.balanceView = balanceView;
    this.container = container;
    this.descriptionText = descriptionText;
    this.radioView = radioView;
    this.textLayout = textLayout;
    this.titleText = titleText;
    this.valueText = valueText;
  }
}
