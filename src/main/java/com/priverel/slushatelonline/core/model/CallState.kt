/*
 * A call's states: RINGING and ACTIVE are in progress, and the rest are final.
 */
package com.priverel.slushatelonline.core.model

enum class CallState { RINGING, ACTIVE, ENDED, DECLINED, MISSED }
