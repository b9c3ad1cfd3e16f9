/*
 * Holds the view holder for call history rows and the DiffUtil callback that lets a ListAdapter
 * update that list record by record.
 */
package com.priverel.client

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.priverel.client.databinding.ItemHistoryBinding
import com.priverel.slushatelonline.core.data.CallRecord

/** A row of the call history. */
class HistoryViewHolder(val binding: ItemHistoryBinding) : RecyclerView.ViewHolder(binding.root)

object HistoryDiff : DiffUtil.ItemCallback<CallRecord>() {
    /**
     * Records carry no id, so the time and the listener name together identify a row. Two calls to
     * one listener in the same millisecond would count as one row.
     */
    override fun areItemsTheSame(a: CallRecord, b: CallRecord) =
        a.timestampMs == b.timestampMs && a.listenerName == b.listenerName
    override fun areContentsTheSame(a: CallRecord, b: CallRecord) = a == b
}
