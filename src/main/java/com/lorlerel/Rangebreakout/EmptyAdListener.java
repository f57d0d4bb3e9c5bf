package com.lorlerel.Rangebreakout;

import d.b.b.c.a.b0.b_2;
import d.b.b.c.a.b0.c_2;

/**
 * Initialization callback whose result is ignored; the constructor argument is not kept.
 */
public class EmptyAdListener implements c_2 {
    public EmptyAdListener(TrendStockDetails details) {}

    @Override
    public void a(b_2 initializationStatus) {
    }
}
