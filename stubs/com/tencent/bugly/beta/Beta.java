// Stands in for Bugly's upgrade settings (com.tencent.bugly.beta.Beta): kept, never acted on, as no upgrade service is reached.
package com.tencent.bugly.beta;

public class Beta {
    public static boolean autoInit;
    public static boolean autoCheckUpgrade;
    public static int upgradeDialogLayoutId;
}
