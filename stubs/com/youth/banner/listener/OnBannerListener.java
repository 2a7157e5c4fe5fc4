// Stand-in for the Banner library (com.youth.banner): reports a click on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
