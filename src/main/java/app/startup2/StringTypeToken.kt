/*
 * Captures the type String through Gson's TypeToken for the response callback.
 */
package app.startup2

import com.google.gson.reflect.TypeToken

public class StringTypeToken : TypeToken<String>()
