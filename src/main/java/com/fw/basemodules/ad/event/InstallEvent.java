package com.fw.basemodules.ad.event;

import com.fw.basemodules.ad.install.PendingInstallManager;

/**
 * Posted on the event bus when a pending install's package is installed.
 */
public class InstallEvent {

    public final PendingInstallManager.InstallInfo info;

    public InstallEvent(PendingInstallManager.InstallInfo info) {
        this.info = info;
    }
}
