/*
 * Base binding for a connection device row. It keeps the RelativeLayout container and the TextView
 * title as public final fields, assigned once when the concrete binding is built.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbstractConnectionDeviceViewBinding extends ViewDataBinding {
  public final RelativeLayout container;
  public final TextView title;

  /**
   * The field count is forwarded unchanged to ViewDataBinding; ConnectionDeviceViewBinding
   * supplies 0 here.
   */
  protected AbstractConnectionDeviceViewBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, RelativeLayout container, TextView title) {
    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.title = title;
  }
}
