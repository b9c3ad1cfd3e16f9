/*
 * Shows the online listeners through a ListAdapter. A submitted list is diffed by listener id.
 * Each row gets the name, an online label and the avatar, and a tap passes that row's ListenerInfo
 * back to onClick.
 */
package com.priverel.client

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.priverel.client.databinding.ItemListenerBinding
import com.priverel.slushatelonline.core.data.AvatarManager
import com.priverel.slushatelonline.protocol.SignalingMessage

/** Rows of the listeners who are online; a tap on a row calls [onClick]. */
class ListenersAdapter(private val onClick: (SignalingMessage.ListenerInfo) -> Unit) :
    ListAdapter<SignalingMessage.ListenerInfo, ListenersAdapter.Holder>(Diff) {

    class Holder(val binding: ItemListenerBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<SignalingMessage.ListenerInfo>() {
        /**
         * The same id means the same row, so a listener whose name or avatar changes is rebound in
         * place rather than removed and re-added.
         */
        override fun areItemsTheSame(a: SignalingMessage.ListenerInfo, b: SignalingMessage.ListenerInfo) = a.id == b.id
        override fun areContentsTheSame(a: SignalingMessage.ListenerInfo, b: SignalingMessage.ListenerInfo) = a == b
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemListenerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val listener = getItem(position)
        holder.binding.listenerName.text = listener.name
        holder.binding.listenerStatus.setText(R.string.listener_online)
        // decode gives null for a missing, blank, non-base64 or undecodable avatar. The
        // placeholder is set in that case too, because a recycled holder may still show the
        // previous listener's picture.
        val avatar = AvatarManager.decode(listener.avatar)
        if (avatar != null) holder.binding.avatarLetter.setImageBitmap(avatar)
        else holder.binding.avatarLetter.setImageResource(R.drawable.avatar_circle)
        // The listener is captured on each bind, so a recycled row reports the item it currently
        // shows.
        holder.binding.root.setOnClickListener { onClick(listener) }
    }
}
