package org.cocos2d.trunk;

import android.app.Activity;

/**
 * The screen SplashActivity forwards to once consent is given.
 */
public class PermissionActivity extends Activity {
}
