// Stand-in for the Bukkit API (the host): tasks run only when the server is ticked.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private static class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(task, currentTick + delay, -1));
    }

    /** A period of 0 runs the task every tick. */
    public void scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + delay, period));
    }

    /** One tick: runs each task that is due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due <= currentTick) {
                if (task.period < 0) {
                    tasks.remove(task);
                } else {
                    task.due = currentTick + Math.max(task.period, 1);
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    // like the real server, a failing task is reported and the others still run
                    e.printStackTrace();
                }
            }
        }
    }
}
