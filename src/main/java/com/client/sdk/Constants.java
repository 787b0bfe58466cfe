package com.client.sdk;

public class Constants
{
    /** Set by Sdk once a login has succeeded. */
    public static boolean isLoginedGame = false;
}
