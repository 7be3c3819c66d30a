/*
 * Stand-in for the red-dot badge library the SDK carries under this package (an open-source
 * badge view not served by the registries this build uses); the members the SDK calls.
 */
package com.cs.csgamesdk.ui.view.badgeview;

public interface Badge {

    /**
     * -1 shows a plain dot, a positive number shows the number, 0 hides the badge.
     */
    Badge setBadgeNumber(int number);

    void hide(boolean animate);
}
