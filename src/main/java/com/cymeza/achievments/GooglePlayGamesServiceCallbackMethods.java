/*
 * Unity method names that the Play Games service passes to UnitySendMessage; the Unity receiver
 * object must define methods with exactly these names.
 */
package com.cymeza.achievments;

public final class GooglePlayGamesServiceCallbackMethods 
{
    public static final String LOGOUT = "OnLogout";
    
    public static final String CONFIRM_PERMISSIONS = "OnConfirmPermissions";
    
    public static final String LOGIN_SUCCESS = "OnLoginSuccess";
    public static final String LOGIN_FAILED = "OnLoginFailed";                                             
}
