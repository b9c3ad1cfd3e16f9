package com.priverel.slushatelonline.core.model

/** The other side of a call. */
data class Peer(val id: String, val name: String)

/** A call of this app; [id] stays null until the server names the call. */
data class Call(val id: String?, val callee: Peer, val state: CallState)
