package com.r2.diablo.sdk.passport.account_container.ui

import androidx.appcompat.app.AppCompatActivity

/** Base of the passport container activities. */
open class BaseActivity : AppCompatActivity()
