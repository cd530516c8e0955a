// Stand-in for the YYB store's sign-in service (not served): it never signs anyone in, and its
// answer says so. Type 1 asks for WeChat, any other type for QQ.
package standin.yyb;

import android.util.Log;

public class SignInService {
    public static String login(int type) {
        String platform = type == 1 ? "WX" : "QQ";
        Log.d("SignInService", "login by " + platform);
        return "{\"platform\":\"" + platform + "\",\"signedIn\":false,\"msg\":\"sign-in stand-in: nobody is signed in\"}";
    }
}
