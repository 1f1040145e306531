/*
 * Shows each Vocab as a swipe card by putting only its word into the flingview_item layout's text
 * view.
 */
package com.ixmeto.leitnary.review

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.models.Vocab

class CardsAdapter(private val mContext: Context, resource: Int, private val vocabs: MutableList<Vocab>) : ArrayAdapter<Vocab>(mContext, resource, vocabs) {
    override fun getCount(): Int {
        return super.getCount()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.flingview_item, parent, false)
        val tv = view.findViewById(R.id.textView) as TextView
        // vocabs is the same list handed to ArrayAdapter, so getCount follows its size and
        // removals made by the fragment show after notifyDataSetChanged.
        tv.text = vocabs[position].word
        return view
    }
}
