/*
 * Receives a tab click with a nullable tab name and photoNumber.
 */
package com.gallafen.picture.api

interface TabClickCallback {
    fun onClick(tabName:String?,photoNumber:Int?)
}
