/*
 * Handles a click on a shop item's button by reading how many of that weapon type are stored in
 * the shop preferences. If no count is saved, it uses the type's default count, then passes the
 * item to the purchase handler to buy or equip.
 */
package com.rennovel.escaptaingun.endgame;

final class ItemClickHandler extends ScaleButton.ClickHandler {
    private ShopPanel.ShopItem item;
    private final ShopPanel.PurchaseHandler handler;

    ItemClickHandler(final ShopPanel.ShopItem item, final ShopPanel.PurchaseHandler handler) {
        this.item = item;
        this.handler = handler;
    }

    @Override
    public final void onClick() {
        // Buy when none is in storage, otherwise equip a stored one
        if (ShopPanel.shopPrefs.getInteger(item.weaponType.name() + "_storage", ShopPanel.weaponDefaults.get(item.weaponType)) == 0) {
            handler.buyItem(item);
        } else {
            handler.equipItem(item);
        }
    }
}
