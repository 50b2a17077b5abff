// Stand-in for library.util.net.NetworkUtil (private network library): network state, as library.common.util.NetworkUtil.
package library.util.net;

import android.content.Context;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return library.common.util.NetworkUtil.isNetworkAvailable(context);
    }
}
