/*
 * The two roles; a role's name is sent to the server in Hello.
 */
package com.priverel.slushatelonline.core.model

enum class UserRole { CLIENT, LISTENER }
