package com.priverel.slushatelonline.core.model

/** The signed-in account. */
data class User(val id: String, val email: String, val name: String)
