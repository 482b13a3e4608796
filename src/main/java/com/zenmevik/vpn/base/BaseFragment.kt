/*
 * Gives subclasses a view-binding lifecycle and a loading spinner that is added only when first
 * needed. Subclasses supply createBinding and override only the hooks they use.
 */
package com.zenmevik.vpn.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Fragment base: creates the binding in onCreateView, then runs the hooks in order
 * setupViews, setListeners, loadData, observeData. The binding is null once the view is destroyed.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that run after the view is
     * gone see null.
     */
    var binding: VB? = null

    private var loadingView: View? = null

    abstract fun createBinding(): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // createBinding must not attach the root, because the fragment adds the returned view
        // itself.
        binding = createBinding()
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(savedInstanceState)
        setListeners()
        loadData()
        observeData()
    }

    open fun setupViews(savedInstanceState: Bundle?) {}

    open fun setListeners() {}

    open fun loadData() {}

    open fun observeData() {}

    /** Shows a spinner on top of the root view (when the root is a ViewGroup). */
    fun showLoading() {
        val root = binding?.root as? ViewGroup ?: return
        // Created once per view and added as the last child, so it draws above the earlier
        // children.
        if (loadingView == null) loadingView = ProgressBar(root.context).also { root.addView(it) }
        loadingView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Dropped with the view, so the next onCreateView gets a fresh spinner inside the new
        // root.
        loadingView = null
    }
}
