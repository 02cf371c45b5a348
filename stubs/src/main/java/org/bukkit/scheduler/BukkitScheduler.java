// Stand-in for Paper's API, not served here.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's main thread, at the tick they are due. */
public class BukkitScheduler {

    private record Task(long due, Runnable runnable) {}

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public synchronized void runTask(Plugin plugin, Runnable task) { runTaskLater(plugin, task, 0); }

    public synchronized void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(delay, 1), task));
    }

    /** One tick of the main thread: the tasks that are due run in the order they were added. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.due() <= currentTick && due.add(task));
        }
        due.forEach(task -> task.runnable().run());
    }
}
