/*
 * Splash screen activity that adds nothing of its own to SplashBase.
 */
package com.utility.crafting.maps;

import com.evralin.mpce.maps.SplashBase;

public class MainSplashActivity extends SplashBase {}
