// Stand-in for com.android.support's ResourcesCompat, which ShowcaseView 5.4.3 calls at run time
// and no registry here serves: the one member it calls, handed on to androidx.core's.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
