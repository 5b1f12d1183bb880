/*
 * Opens the shop's options dialog by marking it shown when the settings button is clicked.
 */
package com.rennovel.escaptaingun.endgame;

final class SettingsClickHandler extends ScaleButton.ClickHandler {
    private ShopPanel shop;

    SettingsClickHandler(final ShopPanel shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick() {
        shop.optionPanel.setShown(true);
    }
}
