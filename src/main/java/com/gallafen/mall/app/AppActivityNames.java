/*
 * Fixed lists of fully qualified activity class names, one array for the launch screen and one for
 * the main host screen.
 */
package com.gallafen.mall.app;

public final class AppActivityNames {

    /**
     * 启动页Launch页面
     *
     */
    public static final String[] launchActivities = new String[] {
            "com.gallafen.mall.launch.LaunchActivity"
    };

    /**
     * 主页面列表
     *
     */
    public static final String[] mainActivities = new String[]{
            "com.gallafen.mall.activity.MainHostActivity",
    };
}
