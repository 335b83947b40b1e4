// Stand-in for the image loader's app module, the config that the registry is built with.
package com.bumptech.glide.module

open class AppGlideModule
