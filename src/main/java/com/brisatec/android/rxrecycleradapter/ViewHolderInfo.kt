package com.brisatec.android.rxrecycleradapter

/** The layout inflated for the rows of one view type. */
class ViewHolderInfo(val layoutRes: Int, val type: Int)
