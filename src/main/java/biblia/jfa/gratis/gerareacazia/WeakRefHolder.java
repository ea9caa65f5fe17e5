/*
 * Single-instance holder; watch wraps its argument in a local WeakReference.
 */
package biblia.jfa.gratis.gerareacazia;

import java.lang.ref.WeakReference;

public enum WeakRefHolder {

    INSTANCE;

    public void watch(Object object) {
        WeakReference<Object> weakRef = new WeakReference<>(object);
    }
}
