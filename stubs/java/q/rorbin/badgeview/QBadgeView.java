/**
 * Stand-in for the BadgeView library's QBadgeView (not served). The app only declares a field of
 * this type and calls nothing on it, so this is a plain View with the inflation constructors; it
 * draws nothing.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class QBadgeView extends View {

    public QBadgeView(Context context) {
        super(context);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
