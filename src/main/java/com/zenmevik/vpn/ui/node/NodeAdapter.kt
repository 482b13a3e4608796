/*
 * Renders a mixed list of title rows, ad rows and server node rows in a RecyclerView from
 * NodeItemBean entries. The type number from getItemViewType picks the binding class inflated in
 * onCreateViewHolder, and onBindViewHolder casts the holder's binding back to that same class, so
 * all three methods must agree on the numbers. Node rows show selection, name, country flag and a
 * signal icon derived from ping time, and taps on them go out through itemClickListener. The list
 * is replaced by assigning items, after which the caller must notify the adapter.
 */
package com.zenmevik.vpn.ui.node

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.flashap.vpn.R
import com.zenmevik.vpn.MyApplication
import com.zenmevik.vpn.data.model.NodeItemBean
import com.zenmevik.vpn.databinding.ItemAdBinding
import com.zenmevik.vpn.databinding.ItemContentBinding
import com.zenmevik.vpn.databinding.ItemTitleBinding
import utils.CountryFlagMapper

/**
 * Both the list and its entries may be null; a null list reports zero rows, and a null entry is
 * typed as a node row but left unbound.
 */
class NodeAdapter( var items: List<NodeItemBean?>?) : RecyclerView.Adapter<NodeAdapter.ViewHolder>() {
    /**
     * Invoked with the tapped row's bean; taps do nothing while it is null.
     */
    var itemClickListener: ((NodeItemBean) -> Unit)? = null

    // 0: title, 1: ad, anything else: node content
    override fun getItemViewType(position: Int): Int {
        // A null list or a null entry falls back to type 2, the node layout, so every position
        // still gets a valid holder.
        return if (items == null) {
            2
        } else {
            var type:Int? = null
            val nodeItemBean = items!![position]
            if (nodeItemBean != null) {
                type = nodeItemBean.itemType
            }
            type ?: 2
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        var viewHolder: ViewHolder
        // Types 0 and 1 share the generic ViewHolder and differ only in the binding inflated; any
        // other value, including 2, gets the content layout.
        when (viewType) {
            0, 1 -> {
                val binding: ViewBinding
                if (viewType == 0) {
                    binding = ItemTitleBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                } else {
                    binding = ItemAdBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                }
                viewHolder = ViewHolder(binding)
            }

            else -> {
                val contentBinding: ItemContentBinding = ItemContentBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                viewHolder = ViewHolder(contentBinding)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry returns before binding, so a recycled view keeps whatever it last showed.
        val itemBean = items?.get(position) ?: return
        val viewType: Int= getItemViewType(position)
        when (viewType) {
            0 ->{
                val binding = holder.binding as ItemTitleBinding
                // The title text holds a string resource id, parsed with toInt, so it must be
                // numeric; a null title clears the text.
                binding.titleTv.text = itemBean.title?.toInt()?.let {
                    MyApplication.instance.getString(it)
                }
            }
            1 -> {
                // Ad rows only need the cast; nothing is bound into them here.
                val binding = holder.binding as ItemAdBinding
            }else -> {
                val binding = holder.binding as ItemContentBinding
                // The listener is replaced on each bind so that it captures the bean now at this
                // position.
                holder.itemView.setOnClickListener {
                    itemClickListener?.invoke(itemBean)
                }
                binding.selectStatusIv.isSelected=itemBean.isSelected
                binding.cityNameTv.text=itemBean.nodeBean?.name
                // Both branches set a background, because a recycled view would otherwise keep the
                // previous row's highlight.
                if (itemBean.isSelected) {
                    binding.bgV.setBackgroundResource(R.drawable.node_selected)
                }else{
                    binding.bgV.setBackgroundResource(R.drawable.node_normal)
                }
                binding.countryIv.setImageResource(CountryFlagMapper.getDrawResByCountryCode(itemBean.nodeBean?.country))

                if (itemBean.nodeBean!=null){
                    binding.wifiIv.visibility=View.VISIBLE
                    // Signal icon chosen by ping time
                    when(itemBean.nodeBean!!.pingTime){
                        in 0.0..800.0->
                        {
                            // Branches are tested in order and the ranges are inclusive, so a
                            // boundary value gets the stronger icon: 800.0 shows i_signal3, 2000.0
                            // shows i_signal2 and 2500.0 shows i_signal1.
                            binding.wifiIv.setImageResource(R.drawable.i_signal3)
                        }
                        in 800.0..2000.0->
                        {
                            binding.wifiIv.setImageResource(R.drawable.i_signal2)
                        }
                        in 2000.0..3000.0->
                        {
                            binding.wifiIv.setImageResource(R.drawable.i_signal1)
                        }
                        else->
                        {
                            // Negative times and anything above 3000.0 land here.
                            binding.wifiIv.setImageResource(R.drawable.i_signal0)
                        }
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout unchanged when there is no
                    // node.
                    binding.wifiIv.visibility = View.INVISIBLE
                }

            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size?:0
    }

    /**
     * One holder class serves all three layouts; onBindViewHolder casts binding to the concrete
     * class chosen by the view type.
     */
    class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.getRoot())

    companion object
}
