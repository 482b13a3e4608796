/*
 * Shows the server list and hands the user's pick back through the activity-scoped MainViewModel.
 * loadData asks the view model for servers and gives the result to a NodeAdapter, replacing the
 * whole list, and a tap posts the chosen node to pendingNode and then navigates back.
 */
package com.zenmevik.vpn.ui.node

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenmevik.vpn.base.BaseFragment
import com.zenmevik.vpn.databinding.SelectLocationFragmentBinding
import com.zenmevik.vpn.ui.main.MainViewModel

class SelectLocationFragment : BaseFragment<SelectLocationFragmentBinding>() {



  override fun createBinding(): SelectLocationFragmentBinding {
    return  SelectLocationFragmentBinding.inflate(layoutInflater)
  }
    /**
     * activityViewModels shares one MainViewModel with the host activity, so the pendingNode
     * posted here can still be read after navigating up.
     */
    private val viewModel by activityViewModels<MainViewModel>()

    /**
     * Starts with no list, so the list shows zero rows until loadServers delivers.
     */
    private val adapter by lazy { NodeAdapter(null) }

    override fun setListeners() {
        binding?.run {
            backFl.setOnClickListener { findNavController().navigateUp() }
            // A row without a nodeBean posts nothing, but the screen still closes.
            adapter.itemClickListener={
                it.nodeBean?.let { node ->
                    viewModel.pendingNode.postValue(node)
                }
                findNavController().navigateUp()
            }
        }}

    override fun loadData() {

       viewModel.loadServers({

           // The callback swaps in the entire list, so a full notifyDataSetChanged is used rather
           // than item-level updates.
           adapter.items = it
           adapter.notifyDataSetChanged()
       })
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        binding?.run {
            recyclerView.layoutManager=LinearLayoutManager(context)
            recyclerView.adapter=adapter
        }
    }

    override fun observeData() {
        super.observeData()

    }

    companion object
}
