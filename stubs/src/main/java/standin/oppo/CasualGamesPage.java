// Stand-in for the OPPO store's casual-games page (not served): it logs the page it would open
// over the given activity.
package standin.oppo;

import android.app.Activity;
import android.util.Log;

public class CasualGamesPage {
    public static void open(Activity activity) {
        Log.d("CasualGamesPage", "open casual games page over " + activity.getClass().getName());
    }
}
