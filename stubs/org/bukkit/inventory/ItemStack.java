// Stand-in for Bukkit's ItemStack: an amount of one item, with its data value.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack
{
	private final Material type;
	private int amount;
	private final short damage;

	public ItemStack(Material type, int amount)
	{
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage)
	{
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public int getAmount()
	{
		return amount;
	}

	public void setAmount(int amount)
	{
		this.amount = amount;
	}

	@Override
	public String toString()
	{
		// Prints "2 WOOL:14"; Bukkit formats stacks otherwise.
		return amount + " " + type + (damage == 0 ? "" : ":" + damage);
	}
}
