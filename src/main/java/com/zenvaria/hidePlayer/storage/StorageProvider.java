/*
 * Declares storage for a set of hidden player UUIDs, covering setup, bulk load and save, single
 * add or remove, and shutdown.
 */
package com.zenvaria.hidePlayer.storage;

import java.util.Set;
import java.util.UUID;

public interface StorageProvider {

    void initialize();

    Set<UUID> loadHiddenPlayers();

    void saveHiddenPlayers(Set<UUID> players);

    void addHiddenPlayer(UUID uuid);

    void removeHiddenPlayer(UUID uuid);

    void close();
}
