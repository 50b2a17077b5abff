// Stand-in for library.network.util.NetworkUtil (private network library): network state, as library.common.util.NetworkUtil.
package library.network.util;

import android.content.Context;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return library.common.util.NetworkUtil.isNetworkAvailable(context);
    }
}
