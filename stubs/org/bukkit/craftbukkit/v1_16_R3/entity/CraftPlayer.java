// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public class CraftPlayer extends CraftLivingEntity implements Player {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public CraftPlayer(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public boolean isOnline() { return true; }
    public ItemStack getItemInHand() { return getEquipment().getItemInMainHand(); }
    public void setItemInHand(ItemStack item) { getEquipment().setItemInMainHand(item); }

    // Nodes never set are false.
    public boolean hasPermission(String node) { return permissions.contains(node.toLowerCase()); }

    public void setPermission(String node, boolean value) {
        if (value) {
            permissions.add(node.toLowerCase());
        } else {
            permissions.remove(node.toLowerCase());
        }
    }

    // Kept with colour codes, printed without them.
    public void sendMessage(String message) {
        messages.add(message);
        ((CraftWorld) getWorld()).getServer().out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    // What tellraw delivers: the raw JSON text, received as "json: <text>".
    public void receiveJson(String json) { sendMessage("json: " + json); }

    public List<String> getReceivedMessages() { return new ArrayList<>(messages); }
}
