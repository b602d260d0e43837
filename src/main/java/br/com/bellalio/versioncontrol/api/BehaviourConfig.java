package br.com.bellalio.versioncontrol.api;

/**
 * What VersionControl does with a version status: show the block screen, notify an update.
 */
public class BehaviourConfig {

    private boolean showBlockScreen = true;

    private boolean showUpdateNotification = true;

    public boolean isShowBlockScreen() {
        return showBlockScreen;
    }

    public boolean isShowUpdateNotification() {
        return showUpdateNotification;
    }
}
