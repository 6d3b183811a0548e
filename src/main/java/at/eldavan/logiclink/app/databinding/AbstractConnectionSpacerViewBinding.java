/*
 * Base binding for the spacer row, which has no child view fields. It only hands the component,
 * the root and the field count on to ViewDataBinding.
 */
package at.eldavan.logiclink.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class AbstractConnectionSpacerViewBinding extends ViewDataBinding {

  protected AbstractConnectionSpacerViewBinding(DataBindingComponent bindingComponent, View root,
        int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }
}
