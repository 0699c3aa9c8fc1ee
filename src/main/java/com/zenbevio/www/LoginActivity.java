package com.zenbevio.www;

import android.app.Activity;

/**
 * The game's sign-in screen, which ProtocolActivity opens next. The game and its
 * sign-in are not part of this code: this is a plain stand-in screen.
 */
public class LoginActivity extends Activity {
}
