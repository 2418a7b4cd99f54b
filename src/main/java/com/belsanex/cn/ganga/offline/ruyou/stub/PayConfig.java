/*
 * Holds the pay points parsed by PayConfigLoader; the list starts out empty.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import java.util.ArrayList;
import java.util.List;

public final class PayConfig {

    public List<PayPoint> points;

    public PayConfig() {
        points = new ArrayList<PayPoint>();
    }

}
