/*
 * Base binding for the connection footer, which exposes a single TextView title set once by the
 * subclass constructor.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class AbstractConnectionFooterViewBinding extends ViewDataBinding {
  public final TextView title;

  /**
   * ConnectionFooterViewBinding calls this with a field count of 0 and the title taken from its
   * binding slot 1.
   */
  protected AbstractConnectionFooterViewBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount, TextView title) {
    super(bindingComponent, root, localFieldCount);
    this.title = title;
  }
}
