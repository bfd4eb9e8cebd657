package com.RalveRix.XiaoNiMei;

/**
 * Stand-in for the ad-config client's start-up manager, handed to ReadServerListener.success.
 */
public class StartupMgr {
}
