// Stand-in for JCollectionAuth of the JPush client (cn.jiguang.api.utils): the user's consent to data
// collection; nothing is collected, so the answer is not used.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
