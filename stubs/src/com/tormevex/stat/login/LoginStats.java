// Stand-in for the maker's analytics SDK (an analytics service, not served here): records nothing.
package com.tormevex.stat.login;

public class LoginStats {
    public static void setLoginUser(String name, String id, String token) {
    }
}
