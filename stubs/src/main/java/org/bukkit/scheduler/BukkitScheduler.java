// Stand-in for the Paper server API: runs tasks once their ticks have passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private record Task(long due, Runnable task) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(tick + Math.max(1, delay), task));
    }

    /** Called by the server: one tick passes and the tasks due run. */
    public void tick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due() <= tick) {
                tasks.remove(task);
                task.task().run();
            }
        }
    }
}
