// Stand-ins for the image loader's parts: the loader, its config, its registry and a class helper.
package com.bumptech.glide

import kclass.TypeHandle

class b_2

class d_2

/** What the modules register, in order. */
class Registry {
    @JvmField val components = ArrayList<Any?>()

    fun append(component: Any?) = apply { components.add(component) }
}

object e_2 {
    @JvmStatic
    fun v(type: TypeHandle): Class<*> = type.java
}
