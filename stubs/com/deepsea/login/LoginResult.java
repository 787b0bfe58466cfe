// Stand-in for the channel SDK's login result (the SDK is served by no registry).
package com.deepsea.login;

public class LoginResult
{
    private final String uid;
    private final String token;

    public LoginResult(String uid, String token)
    {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }

    public String getToken() { return token; }
}
