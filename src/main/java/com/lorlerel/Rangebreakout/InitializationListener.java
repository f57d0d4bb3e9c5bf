package com.lorlerel.Rangebreakout;

import d.b.b.c.a.b0.b_2;
import d.b.b.c.a.b0.c_2;

/**
 * Empty callback: the initialization status is ignored.
 */
public class InitializationListener implements c_2 {

    @Override
    public void a(b_2 initializationStatus) {
    }
}
