// Stand-in for the host: not the real API.
package org.bukkit.craftbukkit.v1_16_R3.scheduler;

import java.util.*;
import java.util.concurrent.*;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.*;

// Sync tasks run on the thread that calls tick(); async tasks run on daemon threads.
public class CraftScheduler implements BukkitScheduler {
    private final List<Task> pending = new ArrayList<>();
    private final List<Future<?>> async = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private int nextId = 1;
    private long currentTick;

    private static final class Task implements BukkitTask {
        final int id;
        final Runnable runnable;
        final long period;
        long due;

        Task(int id, Runnable runnable, long due, long period) {
            this.id = id;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        public int getTaskId() { return id; }

        void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                System.err.println("Task #" + id + " generated an exception");
                e.printStackTrace();
            }
        }
    }

    // A delay below 1 still waits for the next tick; a period of 0 means run once.
    private synchronized Task add(Runnable r, long delay, long period) {
        Task t = new Task(nextId++, r, currentTick + Math.max(1, delay), period);
        pending.add(t);
        return t;
    }

    public int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return add(r, delay, 0).id; }
    public int scheduleSyncDelayedTask(Plugin p, Runnable r) { return add(r, 0, 0).id; }
    public int scheduleSyncRepeatingTask(Plugin p, Runnable r, long delay, long period) { return add(r, delay, Math.max(1, period)).id; }
    public BukkitTask runTask(Plugin p, Runnable r) { return add(r, 0, 0); }
    public synchronized void cancelTask(int id) { pending.removeIf(t -> t.id == id); }

    public synchronized BukkitTask runTaskAsynchronously(Plugin p, Runnable r) {
        Task t = new Task(nextId++, r, currentTick, 0);
        async.add(pool.submit(t::run));
        return t;
    }

    // One tick: due tasks run by due tick, then id; repeating ones come back after their period.
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task t : pending) {
                if (t.due <= currentTick) {
                    due.add(t);
                }
            }
            due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
        }
        for (Task t : due) {
            synchronized (this) {
                if (!pending.contains(t)) {
                    continue;
                }
                t.due = currentTick + t.period;
                if (t.period == 0) {
                    pending.remove(t);
                }
            }
            t.run();
        }
    }

    // Waits until every async task started so far, and any they start, has finished.
    public void awaitAsync() {
        while (true) {
            Future<?> f;
            synchronized (this) {
                async.removeIf(Future::isDone);
                if (async.isEmpty()) {
                    return;
                }
                f = async.get(0);
            }
            try {
                f.get();
            } catch (InterruptedException | ExecutionException e) {
                return;
            }
        }
    }

    public void shutdown() {
        awaitAsync();
        pool.shutdown();
    }
}
