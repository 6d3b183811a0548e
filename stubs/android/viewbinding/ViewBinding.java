package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the view binding library's interface (not served), which data binding's
 * ViewDataBinding implements.
 */
public interface ViewBinding {
  View getRoot();
}
