// Stand-in for the account SDK (com.belravex.api.auth.AuthManager): nobody is signed in, so there is no token.
package com.belravex.api.auth;

/** Sign-in state. */
public class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    /** No sign-in here: the token is empty. */
    public String getAccessToken() {
        return "";
    }
}
