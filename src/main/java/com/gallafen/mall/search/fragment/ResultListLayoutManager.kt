package com.gallafen.mall.search.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The search results' vertical list. */
class ResultListLayoutManager(context: Context?) : LinearLayoutManager(context)
