/*
 * Holds one Game, set and read through a plain getter and setter.
 */
package com.garderex.peach.common.event;

import com.garderex.peach.model.Game;

public class GameFragmentEvent {
    private Game game;

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }
}
