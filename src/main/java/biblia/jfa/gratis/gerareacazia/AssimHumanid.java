/*
 * Preference subclass that adds no behaviour. Its three constructors pass straight to the androidx
 * Preference constructors, so it can be declared in preference XML with or without attributes and
 * a default style.
 */
package biblia.jfa.gratis.gerareacazia;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class AssimHumanid extends Preference {

    public AssimHumanid(Context context) {
        super(context);
    }

    public AssimHumanid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssimHumanid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
