/*
 * Three constants, PI, PO and CHI, with ordinals 0, 1 and 2 in declaration order.
 */
package com.rennovel.escaptaingun;

public enum GreekSymbol {
	PI, PO, CHI
}
