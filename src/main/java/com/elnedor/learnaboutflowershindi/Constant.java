/*
 * Groups fixed string names as public static final fields, so other classes share one spelling.
 */
package com.elnedor.learnaboutflowershindi;

public class Constant {

    public static final String SHARED_PREFERENCE_APP_MAIN = "shared_preference_app_main";
    public static final String SHARED_PREFERENCE_GAME_UNLOCK = "sp_game_unlock";

    public static final String PREF = "KIDS_PREF";
}
