// Stand-in of the Bukkit API (not the real server): only what HidePlayer calls, bodies our own.
package org.bukkit.event;

/**
 * Something that happens on the server and is passed to listeners.
 */
public abstract class Event {
}
