/*
 * Part of the desk stand-in (ShadowLLInterface.java): Robolectric resets a shadow's static state
 * after each test only through a ShadowProvider, so each test starts with a fresh desk. Listed in
 * src/test/resources/META-INF/services/org.robolectric.internal.ShadowProvider.
 */
package deskstub;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class DeskShadowProvider implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        ShadowLLInterface.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
