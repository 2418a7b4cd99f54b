package com.belsanex.cn.ganga.offline.ruyou.stub;

import java.util.ArrayList;
import java.util.List;

public final class PayConfig {

    /**
     * Raw list of PayPoint objects; callers cast it when iterating.
     */
    public List points;

    public PayConfig() {
        points = new ArrayList();
    }

}
