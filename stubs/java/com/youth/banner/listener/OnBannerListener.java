// Stand-in for youth Banner 1.x's OnBannerListener: a tap on the image at the given index.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
