// Stand-ins for the image loader's parts: the loader and its registry.
package com.bumptech.glide

class Glide

/** What the modules register, in order. */
class Registry {
    @JvmField val components = ArrayList<Any?>()

    fun append(component: Any?) = apply { components.add(component) }
}
