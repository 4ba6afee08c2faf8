// Stand-in for CheckVersionLib v2's AllenVersionChecker (not served by any registry here).
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

/**
 * Stand-in for CheckVersionLib v2's AllenVersionChecker (not served by any registry here): the
 * entry point of getInstance().requestVersion()...executeMission(context).
 */
public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }
}
