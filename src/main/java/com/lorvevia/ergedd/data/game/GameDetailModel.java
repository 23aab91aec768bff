package com.lorvevia.ergedd.data.game;

/**
 * Answer of GameDetailService.getGameDetail. No caller reads it yet, so it holds no field.
 */
public class GameDetailModel {
}
