/*
 * Pairs a JWT token string with the User it belongs to.
 */
package com.lorvevia.ergedd.data

data class UserResp(
    val jwt_token: String,
    val user: User
)
