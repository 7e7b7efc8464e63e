/*
 * Runs a cleanup pass by collecting the entities of a chunk into a list and handing it to the
 * plugin's chunk manager through CheckChunk, with its remaining arguments given as null or false.
 * start resets the chunksChecked counter and then enters worldCycle with a copy of the current
 * world list.
 */
package com.RennoTix.Zrips.Util;

import com.RennoTix.Zrips.MFM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class TotalClean {

    /**
     * Count of chunks passed to CheckChunk in the current pass; start sets it back to zero before
     * each pass.
     */
    int chunksChecked = 0;

    public void start() {
        chunksChecked = 0;
        worldCycle(new ArrayList<>(Bukkit.getWorlds()));
    }

    private void worldCycle(List<World> worlds) {
        // Only a single fixed chunk of the first world is checked here
        Chunk chunk = Bukkit.getWorlds().get(0).getChunkAt(-54, -55);

        // A chunk with no entities still reaches CheckChunk, with this list left empty.
        List<Entity> ents = new ArrayList<>();
        try {
            if (chunk.getEntities().length > 0) {
                ents.addAll(Arrays.asList(chunk.getEntities()));
            }
        } catch (NoSuchElementException e) {
            return;
        }

        MFM.getInstance().getChunkManager().CheckChunk(ents, null, null, null, false, null);
    }

    @SuppressWarnings("unused")
    private void checkWorld(World world) {
        for (Chunk ch : world.getLoadedChunks()) {

            List<Entity> ents = new ArrayList<>();
            try {
                if (ch.getEntities().length > 0) {
                    ents.addAll(Arrays.asList(ch.getEntities()));
                }
            } catch (NoSuchElementException e) {
                return;
            }

            Feedback feedback = MFM.getInstance().getChunkManager().CheckChunk(ents, null, null, null, false, null);
            chunksChecked++;

            if (feedback.getTotalRemoved() > 0) {
                MFM.getInstance().consoleMessage("MFM Total remove: " + feedback.getTotalRemoved());
            }
        }
        chunksChecked = 0;
    }
}
