package com.brironix.ergedd.data.constant

/**
 * Paths of the painting-works and game calls that are passed to the services as @Url (relative to
 * the API base). The %s placeholders take an id.
 */
object Constants {
    const val SAVE_WORK = "v1/works"
    const val WORK_LIST = "v1/works"
    const val DELETE_GAME_WORK = "v1/works/%s"
    const val GAME_LOBBY_LIST = "v1/games/lobby"
    const val MATERIAL_CLICK = "v1/materials/%s/click"
}
