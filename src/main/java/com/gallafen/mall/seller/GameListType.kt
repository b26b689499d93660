/*
 * Captures the full generic type List<Game> so Gson can deserialize JSON arrays into Game lists
 * despite erasure.
 */
package com.gallafen.mall.seller

import com.google.gson.reflect.TypeToken
import com.gallafen.mall.model.Game

class GameListType: TypeToken<List<Game>>()
