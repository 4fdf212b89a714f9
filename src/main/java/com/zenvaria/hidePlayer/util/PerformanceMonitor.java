package com.zenvaria.hidePlayer.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Measures named pieces of work: how often each ran and how long it took in all. A timing started
 * on one thread is ended on the same thread.
 */
public final class PerformanceMonitor {

    private static final ThreadLocal<Map<String, Long>> STARTS = ThreadLocal.withInitial(HashMap::new);
    private static final Map<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();
    private static final Map<String, AtomicLong> NANOS = new ConcurrentHashMap<>();

    private PerformanceMonitor() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * Starts timing the named work on this thread.
     */
    public static void startTiming(String name) {
        STARTS.get().put(name, System.nanoTime());
    }

    /**
     * Ends the timing that startTiming began on this thread; without one, nothing is counted.
     */
    public static void endTiming(String name) {
        Long start = STARTS.get().remove(name);
        if (start == null) {
            return;
        }

        COUNTS.computeIfAbsent(name, key -> new AtomicLong()).incrementAndGet();
        NANOS.computeIfAbsent(name, key -> new AtomicLong()).addAndGet(System.nanoTime() - start);
    }

    /**
     * @return A line per name, sorted by name, e.g. "hidePlayer: 2 calls, 0.150 ms avg, 0.300 ms total"
     */
    public static List<String> getReport() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, AtomicLong> entry : new TreeMap<>(COUNTS).entrySet()) {
            long count = entry.getValue().get();
            double totalMs = NANOS.get(entry.getKey()).get() / 1_000_000.0;
            lines.add(String.format("%s: %d calls, %.3f ms avg, %.3f ms total",
                    entry.getKey(), count, totalMs / count, totalMs));
        }
        return lines;
    }
}
