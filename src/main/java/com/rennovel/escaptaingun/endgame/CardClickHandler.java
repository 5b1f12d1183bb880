/*
 * Forwards a click on a weapon card to the shop's card selector, which marks that card as selected
 * and redraws the shop.
 */
package com.rennovel.escaptaingun.endgame;

final class CardClickHandler extends ScaleButton.ClickHandler {
    private final ShopPanel.CardSelector selector;
    private ShopPanel.WeaponCard card;

    CardClickHandler(final ShopPanel.WeaponCard card, final ShopPanel.CardSelector selector) {
        this.card = card;
        this.selector = selector;
    }

    @Override
    public final void onClick() {
        this.selector.selectCard(this.card);
    }
}
