// Stand-in for the maker's vivo ad SDK init callback (ads are off).
package com.talrevo.luck.listener;

public interface VivoInitCallback {
    void onSuccess();

    void onFail(String msg);
}
