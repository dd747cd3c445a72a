/*
 * Lists MyQuranChild items with data binding, one list_group_child row each. Taps on a row's
 * container are reported to a dialog listener together with the position and the type string given
 * to the adapter. Each holder keeps its own binding and pushes its item into it on bind.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.model.MyQuranChild

class MyQuranChildAdapter(
    activity: Activity,
    myQuranChildList: ArrayList<MyQuranChild>,
    private val listener: InterfaceHelper.DialogRecyclerViewInterface,
    private var type: String
) :
    RecyclerView.Adapter<MyQuranChildAdapter.MyQuranChildViewHolder>() {
    private var myQuranChild = ArrayList<MyQuranChild>()
    private var context: Activity
    /**
     * Holds only the binding made most recently in onCreateViewHolder, while each holder keeps the
     * binding it was built with.
     */
    private lateinit var binding: ViewDataBinding

    init {
        this.myQuranChild = myQuranChildList
        this.context = activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyQuranChildViewHolder {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.list_group_child, parent, false
        )
        return MyQuranChildViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyQuranChildViewHolder, position: Int) {
        val myQuranChild: MyQuranChild = myQuranChild[position]
        holder.bind(context, myQuranChild)

        // Set anew on each bind, so a click reports the position from the most recent bind of this
        // holder.
        holder.itemView.findViewById<ConstraintLayout>(R.id.myQuranCellContainer)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onClick(holder.itemView, position, type)
                }

            })
    }

    override fun getItemCount(): Int {
        return myQuranChild.size
    }

    class MyQuranChildViewHolder(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            context: Activity, myQuranChild: MyQuranChild
        ) {
            binding.setVariable(1, myQuranChild)
            // Applies the new item at once instead of on the next frame, so a recycled row does
            // not briefly show its old content.
            binding.executePendingBindings()
        }

    }
}
