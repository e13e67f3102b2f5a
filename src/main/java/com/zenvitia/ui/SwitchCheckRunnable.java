/*
 * Defers a SwitchButton.setChecked call, applying the checked state captured at construction when
 * run.
 */
package com.zenvitia.ui;

final class SwitchCheckRunnable implements Runnable {
    final SwitchButton button;
    final boolean checked;

    SwitchCheckRunnable(SwitchButton switchButton,
            boolean isChecked) {
        button = switchButton;
        checked = isChecked;
    }

    @Override
    public void run() {
        this.button.setChecked(this.checked);
    }
}
