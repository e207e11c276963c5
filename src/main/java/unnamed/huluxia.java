/*
 * Displays a fixed notice as a long Toast using the supplied Context.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class huluxia {

    public static void toast(Context context) {
        Toast.makeText(context, "示例站分享，请访问 share.example", Toast.LENGTH_LONG).show();
    }
}
