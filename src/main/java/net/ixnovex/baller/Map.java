/*
 * Holds the player, built with a reference back to this map, and forwards each update to it.
 */
package net.ixnovex.baller;

import net.ixnovex.baller.entities.Player;

public class Map {
    public Player player;

    public Map() {
        player = new Player(this);

    }

    public void update(float delta) {
        player.update(delta);

    }

}
