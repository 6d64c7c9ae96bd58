/*
 * Pairs an amount with a discount amount and orders instances by amount, lowest first.
 */
package com.module.store_module;

/**
 * 满减后期处理的实体Bean(Demo中实体形式)
 * 
 */
public class FullDiscountEntity implements Comparable<FullDiscountEntity> {
	private double discountAamount;
	private double amount;
	
	public FullDiscountEntity(double amount, double discountAamount){
		this.amount = amount;
		this.discountAamount = discountAamount;
	}
	
	public double getDiscountAamount() {
		return discountAamount;
	}
	public void setDiscountAamount(double discountAaount) {
		this.discountAamount = discountAaount;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}

	@Override
	public int compareTo(FullDiscountEntity another) {
		// Only integer parts are compared: 99.2 against 99.8 gives 0 (equal), and 100 against 50
		// gives 50.
		return (int) this.getAmount() - (int) another.getAmount();
	}
}
