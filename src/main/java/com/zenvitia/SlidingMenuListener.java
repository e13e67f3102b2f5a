/*
 * Sliding-menu listener tied to a ThreesAndFours activity; it keeps that reference and overrides
 * no methods.
 */
package com.zenvitia;

import com.zenvitia.ui.SlidingMenuUI;

final class SlidingMenuListener implements SlidingMenuUI.MenuListener {

    final ThreesAndFours activity;

    SlidingMenuListener(ThreesAndFours threesAndFours) {
        super();
        activity = threesAndFours;
    }

}
