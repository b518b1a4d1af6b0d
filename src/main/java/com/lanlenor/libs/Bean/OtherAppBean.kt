package com.lanlenor.libs.Bean

/** One entry of the more-apps JSON array, as Gson reads it by field name. */
class OtherAppBean(
    val name: String? = null,
    val imageUrl: String? = null,
    val downloadLink: String? = null
)
