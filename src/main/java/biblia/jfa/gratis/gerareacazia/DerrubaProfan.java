/*
 * Text view that paints a translucent black rectangle behind each laid-out line, then draws the
 * text itself, so every line gets its own backing box.
 */
package biblia.jfa.gratis.gerareacazia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DerrubaProfan extends AppCompatTextView {

    public DerrubaProfan(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Layout layout = getLayout();
        if(layout != null){
            final int lineCount = layout.getLineCount();
            final Rect bounds = new Rect();
            final Paint sP = new Paint();
            // Opaque black, then alpha 200 of 255, about 78% opacity.
            sP.setColor(0xff000000);
            sP.setAlpha(200);
            for(int line = 0; line < lineCount; line++){
                bounds.top = getLayout().getLineTop(line);
                // The box extends 10 pixels past each side of the line's text.
                bounds.left = (int) (getLayout().getLineLeft(line) - 10);
                bounds.right = (int) getLayout().getLineRight(line) + 10;
                line++;
                // Bottom is the current line's bottom. For every line except the last, the extra
                // line spacing is subtracted, so boxes of adjacent lines leave a gap.
                bounds.bottom = (int) (getLayout().getLineBottom(line - 1) - (line != lineCount ? getLayout().getSpacingAdd() :0));
                line--;
                canvas.drawRect(bounds, sP);
            }
        }
        // Boxes are painted first so the text lands over them.
        super.draw(canvas);
    }
}
