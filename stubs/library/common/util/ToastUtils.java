// Stand-in for library.common.util.ToastUtils (private library): a shared short-toast helper.
package library.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
