// Stand-in for AnyThink's ATAdConst (ad SDK, not rebuilt): the bid currencies.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        USD, RMB, RMB_CENT
    }
}
