/*
 * When play is tapped, runs the callback given to the shop first, then refreshes the shop so
 * cards, items and counters match current data.
 */
package com.rennovel.escaptaingun.endgame;

final class PlayClickHandler extends ScaleButton.ClickHandler {
    private ShopPanel shop;
    private final Runnable onDone;

    PlayClickHandler(final ShopPanel shop, final Runnable onDone) {
        this.shop = shop;
        this.onDone = onDone;
    }

    @Override
    public final void onClick() {
        this.onDone.run();
        shop.refreshShop();
    }
}
