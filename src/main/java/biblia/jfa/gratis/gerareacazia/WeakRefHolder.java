package biblia.jfa.gratis.gerareacazia;

import java.lang.ref.WeakReference;

public enum WeakRefHolder {

    INSTANCE;

    public void watch(p.f_2 object) {
        WeakReference<p.f_2> weakRef = new WeakReference<>(object);
    }
}
