// Stand-in for the Banner library 1.4.x (com.youth.banner, not served by the registry):
// receives a click on the banner page at the given position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
