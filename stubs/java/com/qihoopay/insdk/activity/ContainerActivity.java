// Stand-in for the Qihoo 360 pay SDK's ContainerActivity: the SDK's screen that an intent for
// Matrix.invokeActivity names. The stand-in Matrix answers the function itself, so this screen shows nothing.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
