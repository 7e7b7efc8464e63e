// Stand-in for the host: not the real API.
package org.bukkit.inventory;

import org.bukkit.Material;

// Every slot holds AIR until set.
public class EntityEquipment {
    private final ItemStack helmet = new ItemStack(Material.AIR);
    private final ItemStack chestplate = new ItemStack(Material.AIR);
    private final ItemStack leggings = new ItemStack(Material.AIR);
    private final ItemStack boots = new ItemStack(Material.AIR);
    private final ItemStack offHand = new ItemStack(Material.AIR);
    private ItemStack mainHand = new ItemStack(Material.AIR);

    public ItemStack getHelmet() { return helmet; }
    public ItemStack getChestplate() { return chestplate; }
    public ItemStack getLeggings() { return leggings; }
    public ItemStack getBoots() { return boots; }
    public ItemStack getItemInOffHand() { return offHand; }
    public ItemStack getItemInMainHand() { return mainHand; }
    public void setItemInMainHand(ItemStack item) { mainHand = item == null ? new ItemStack(Material.AIR) : item; }
    public ItemStack getItemInHand() { return mainHand; }
    public void setItemInHand(ItemStack item) { setItemInMainHand(item); }
}
