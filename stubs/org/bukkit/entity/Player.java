// Stand-in for the host: not the real API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends LivingEntity, CommandSender, AnimalTamer {
    boolean isOnline();
    ItemStack getItemInHand();
    void setItemInHand(ItemStack item);
}
