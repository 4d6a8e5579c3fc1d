/*
 * Static fields that share one security bridge instance, a context, and flags for whether the
 * bridge is ready and bound.
 */
package com.security.manager.meta;

import android.content.Context;

import com.security.manager.myinterface.ISecurityBridge;

public class SecurityTheBridge
{
    public static ISecurityBridge bridge;
    public static Context context;
    public static boolean bridgeReady = false;
    public static boolean bridgeBound = false;
}
