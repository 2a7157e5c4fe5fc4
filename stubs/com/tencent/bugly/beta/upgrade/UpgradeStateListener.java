// Stands in for Bugly's upgrade callbacks (com.tencent.bugly.beta.upgrade.UpgradeStateListener).
package com.tencent.bugly.beta.upgrade;

public interface UpgradeStateListener {
    void onUpgrading(boolean isUpdating);

    void onUpgradeSuccess(boolean isSuccess);

    void onDownloadCompleted(boolean isDownloaded);

    void onUpgradeFailed(boolean isFailed);

    void onUpgradeNoVersion(boolean isNoVersion);
}
