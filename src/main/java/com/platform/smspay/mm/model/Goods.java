/*
 * Mutable holder for one shop item. The constructor leaves discount at 0, so no discount is shown
 * until a caller sets it.
 */
package com.platform.smspay.mm.model;

/**
 * One shop item: name and description as shown, price in yuan, the billing pay code, and a
 * discount shown after the price when it is 1 or more.
 */
public final class Goods {
	public String name;
	public String description;
	public double price;
	public String payCode;
	public double discount = 0;

	public Goods(String name, String description, double price, String payCode) {
		this.name = name;
		this.description = description;
		this.price = price;
		this.payCode = payCode;
	}
}
