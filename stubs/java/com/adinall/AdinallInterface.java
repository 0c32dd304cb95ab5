// Plain stand-in for the Adinall ad SDK's listener.
package com.adinall;

public interface AdinallInterface {
    void onDisplayAd();

    void onClosedAd();

    void onClickAd();
}
