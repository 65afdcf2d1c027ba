package com.mileza.myInterface;

/**
 * Implemented by every activity that hosts the BelowBanner tab bar. The banner asks its host which
 * tab (1 to 5) is the current screen, so it can highlight that tab and ignore clicks on it.
 */
public interface IBelowBannerContainer {

    /**
     * @return 当前界面在底部导航栏中的序号
     */
    public int getBelowBannerIndex();
}
